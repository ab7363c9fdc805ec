/*
 * Checks the two hooks other code can register: a RaftAnchorProvider whose anchors join the mod's
 * scans and nearest-anchor searches, and a config reload listener. The provider built here lists
 * each live boat in a wide box twice and never finds an anchor for a player, so the test shows how
 * duplicates and the nearest-anchor command are handled.
 */
package com.welvanex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvanex.config.WelvaNexSettings;
import com.welvanex.world.BruceAnchorRegistry;
import com.welvanex.world.RaftAnchor;
import com.welvanex.world.RaftAnchorProvider;
import com.welvanex.world.VanillaBoatAnchor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 20: what another mod's code registers. The provider here offers every boat in the level,
 * twice over, wherever the players are.
 */
class ExtensionPointsTest {
    @TempDir
    Path dir;

    private static List<RaftAnchor> everyBoat(ServerLevel level, WelvaNexSettings settings) {
        List<RaftAnchor> anchors = new ArrayList<>();
        // The box spans -1000 to 1000 on x and z and 0 to 256 on y, covering every boat these
        // tests summon.
        for (Boat boat : level.m_6443_(Boat.class, new AABB(-1000, 0, -1000, 1000, 256, 1000), Boat::m_6084_)) {
            anchors.add(new VanillaBoatAnchor(boat, settings));
            anchors.add(new VanillaBoatAnchor(boat, settings));
        }
        return anchors;
    }

    @Test
    void aRegisteredProviderAddsItsAnchorsToScansAndSearches() {
        StandInServer server = StandInServer.start(dir);
        BruceAnchorRegistry.registerProvider(new RaftAnchorProvider() {
            @Override
            public List<RaftAnchor> scan(ServerLevel level, WelvaNexSettings settings) {
                return everyBoat(level, settings);
            }

            @Override
            public Optional<RaftAnchor> findAnchorForPlayer(ServerPlayer player, WelvaNexSettings settings) {
                return Optional.empty();
            }

            @Override
            public Optional<RaftAnchor> findNearestAnchor(ServerLevel level, WelvaNexSettings settings, double x, double y, double z, double radius) {
                return everyBoat(level, settings).stream().findFirst();
            }
        });
        server.add("summon minecraft:boat 0 62.5 0");
        server.add("join Alice 12 64 0");
        server.run("op Alice");
        // The one boat is listed twice, yet the registry's scan counts a single anchor, and a scan
        // later only one Bruce has spawned.
        assertEquals(1, BruceAnchorRegistry.scan(server.level(), WelvaNex.settings(server.main.server())).size());
        server.run("tick 40");
        assertEquals(1, server.bruces().size());
        // findNearestAnchor returns the first listed boat, which prints with y 62 after being
        // summoned at 62.5.
        assertEquals("Nearest anchor: vanilla_boat@0, 62, 0", server.run("as Alice welvanex anchor").trim());
    }

    @Test
    void reloadListenersRunAfterEachReloadWithTheNewValues() {
        StandInServer server = StandInServer.start(dir);
        List<String> seen = new ArrayList<>();
        WelvaNex.registerConfigReloadListener(() -> seen.add(WelvaNex.config().raw().customName()));
        StandInServer.writeConfig(dir, "customName = \"Jaws\"");
        // The listener runs after both lines and reads "Jaws" each time, since setting the
        // difficulty writes only difficultyMode back to the file and leaves customName as
        // reloaded.
        server.run("welvanex reload", "welvanex difficulty set hard");
        assertEquals(List.of("Jaws", "Jaws"), seen);
    }
}
