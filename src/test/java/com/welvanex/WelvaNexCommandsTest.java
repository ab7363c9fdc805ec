/*
 * Runs /welvanex lines through StandInServer as a user would type them, and checks the replies,
 * the written config and which Bruce entities exist. Each test gets a fresh server in its own
 * temporary folder, with Alice on a boat at 0, 62.5, 0. Lines that start with "as <name>" run for
 * that player, and the other lines run from the console. Several tests first run 40 ticks so that
 * one controlled Bruce exists.
 */
package com.welvanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvanex.world.BruceControllerManager;
import com.welvanex.world.BruceState;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 to 11: loading, and each /welvanex line as a user types it. Alice, an operator, rides a
 * boat on the sea at the origin.
 */
class WelvaNexCommandsTest {
    /**
     * Fresh for each test; writeConfig writes the config file into this folder.
     */
    @TempDir
    Path dir;
    StandInServer server;
    int boat;

    /**
     * The boat is summoned before Alice joins so the ride line can put her on it. The op line lets
     * her "as Alice" lines pass the permission check that stops Bob.
     */
    @BeforeEach
    void start() {
        server = StandInServer.start(dir);
        boat = server.add("summon minecraft:boat 0 62.5 0");
        server.add("join Alice 0 62.5 0");
        server.run("ride Alice " + boat, "op Alice");
    }

    /**
     * Trims the reply so tests can compare exact strings without line ends.
     */
    private String run(String line) {
        return server.run(line).trim();
    }

    @Test
    void loadWritesTheConfigRegistersSoundsCommandsAndListeners() throws IOException {
        assertTrue(server.startOutput.contains("WelvaNex initialized for Forge"));
        assertTrue(server.config().contains("difficultyMode = \"NORMAL\""));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("raft_bruce", "entity.bruce.bite")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("raft_bruce", "entity.bruce.raft_bite")));
        assertTrue(run("welvanex status").startsWith("WelvaNex enabled=true"));
        server.run("tick 40");
        assertEquals(1, server.bruces().size());
    }

    /**
     * Bob is not an operator, so the requirement hides the welvanex node from him. The dispatcher
     * then answers as if the word were unknown.
     */
    @Test
    void onlyPermissionLevelTwoRunsTheCommand() {
        server.add("join Bob 6 61 0");
        assertEquals("Unknown or incomplete command", run("as Bob welvanex status"));
        assertTrue(run("as Alice welvanex status").startsWith("WelvaNex enabled"));
        assertTrue(run("welvanex status").startsWith("WelvaNex enabled"));
    }

    @Test
    void statusCountsControlledBruces() {
        server.run("tick 40");
        assertEquals("WelvaNex enabled=true, difficulty=NORMAL, controlledEntityType=minecraft:elder_guardian, controlledBruces=1",
                run("welvanex status"));
    }

    /**
     * The boat is at y 62.5, which floors to 62 in the anchor name. The second spawn reuses the
     * first Bruce, so the count stays at 1.
     */
    @Test
    void spawnPutsOneBruceNearTheRiddenBoat() {
        assertEquals("Spawned or reused Bruce near vanilla_boat@0, 62, 0.", run("as Alice welvanex spawn"));
        assertEquals("Spawned or reused Bruce near vanilla_boat@0, 62, 0.", run("as Alice welvanex spawn"));
        assertEquals(1, server.bruces().size());
    }

    /**
     * The console has no player. Once Alice is off the boat and 40 blocks away, no boat is near
     * her, so neither call spawns a Bruce.
     */
    @Test
    void spawnFailsFromTheConsoleOrWithoutABoat() {
        assertEquals("Error: This command needs a player source near a valid boat.", run("welvanex spawn"));
        server.run("dismount Alice", "tp Alice 40 61 0");
        assertEquals("Error: No valid vanilla boat anchor found near you.", run("as Alice welvanex spawn"));
        assertEquals(0, server.bruces().size());
    }

    /**
     * After 100 damage to the Bruce from the ticks and a fresh spawn, clear reports one removed;
     * 40 more ticks then bring one Bruce back, as at load.
     */
    @Test
    void clearRemovesBrucesAndRespawnTimers() {
        server.run("tick 40");
        server.run("damage " + server.bruce().getId() + " 100 Alice", "as Alice welvanex spawn");
        assertEquals("Removed 1 controlled Bruce entities and respawn timers.", run("welvanex clear"));
        assertEquals(0, server.bruces().size());
        server.run("tick 40");
        assertEquals(1, server.bruces().size());
    }

    @Test
    void reloadTakesAnEditWithoutARestart() {
        StandInServer.writeConfig(dir, "customName = \"Jaws\"");
        assertEquals("Reloaded raft_bruce.toml.", run("welvanex reload"));
        server.run("tick 40");
        assertEquals("Jaws", server.bruce().getName());
    }

    /**
     * Lifting the boat from y 62.5 to 70 leaves no valid anchor for the console line.
     */
    @Test
    void anchorNamesTheNearestValidBoat() {
        assertEquals("Nearest anchor: vanilla_boat@0, 62, 0", run("as Alice welvanex anchor"));
        assertEquals("Nearest anchor: vanilla_boat@0, 62, 0", run("welvanex anchor"));
        server.run("tp " + boat + " 0 70 0");
        assertEquals("Error: No valid vanilla boat anchor found nearby.", run("welvanex anchor"));
    }

    /**
     * No tick has run yet, so no Bruce exists and the first call fails. Afterwards the state is
     * read from the controller nearest the boat within 48.
     */
    @Test
    void forceAttackRaftStartsTheRaftAttackNow() {
        assertEquals("Error: No controlled Bruce found near that anchor.", run("as Alice welvanex forceattackraft"));
        server.run("tick 40");
        assertEquals("Forced Bruce to attack vanilla_boat@0, 62, 0.", run("as Alice welvanex forceattackraft"));
        assertEquals(BruceState.ATTACK_RAFT, BruceControllerManager.nearestController(
                server.level(), server.entity(boat).m_20182_(), 48).orElseThrow().state());
    }

    @Test
    void areaComparesTheCountWithTheCap() {
        server.run("tick 40");
        assertEquals("Controlled Bruces in area radius 48: 1 / 1", run("welvanex area"));
    }

    @Test
    void difficultyInfoShowsTheEffectiveValues() {
        String info = "Difficulty=NORMAL, biteDamage=7.0, biteCooldown=10s, boatAttack=300s, breakTime=10s, interruptMode=DAMAGE,"
                + " interruptDamage=15.0, interruptHits=3, respawn=180s, maxArea=1";
        assertEquals(info, run("welvanex difficulty"));
        assertEquals(info, run("welvanex difficulty info"));
    }

    /**
     * The suggest line ends in a space, so the partial word is empty and every mode is offered.
     * The set command takes lower case and writes the mode in upper case.
     */
    @Test
    void difficultySetWritesTheModeAndPutsItInForce() throws IOException {
        assertEquals("PEACEFUL EASY NORMAL HARD CUSTOM", run("suggest welvanex difficulty set "));
        assertEquals("Set WelvaNex difficultyMode to EASY.", run("welvanex difficulty set easy"));
        assertTrue(server.config().contains("difficultyMode = \"EASY\""));
        assertTrue(run("welvanex difficulty").startsWith("Difficulty=EASY, biteDamage=4.0"));
        assertEquals("Error: Unknown difficulty mode: foo", run("welvanex difficulty set foo"));
    }
}
