/*
 * Exercises WelvaNexConfig directly. load reads or creates raft_bruce.toml in a temporary folder,
 * raw() gives the values as written, and effectiveSettings(server) gives the values after the
 * difficulty rules apply. The helpers write the given lines as the whole file before loading;
 * given no lines, they leave the folder alone. So a load with no arguments either creates the
 * defaults file or re-reads the previous one.
 */
package com.welvanex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 19's file and difficulty rules, through WelvaNexConfig as WelvaNex loads and reads it.
 */
class WelvaNexConfigTest {
    @TempDir
    Path dir;
    /**
     * Difficulty source for effectiveSettings; only the sync test changes it.
     */
    final MinecraftServer server = new MinecraftServer();

    /**
     * With no lines the file is left as it is. The first call therefore creates the defaults file,
     * and later calls re-read whatever is there.
     */
    private WelvaNexConfig load(String... lines) throws IOException {
        Path file = dir.resolve("raft_bruce.toml");
        if (lines.length > 0) {
            Files.write(file, List.of(lines));
        }
        return WelvaNexConfig.load(file);
    }

    private WelvaNexSettings effective(String... lines) throws IOException {
        return load(lines).effectiveSettings(server);
    }

    /**
     * The second load reads the written file, so the defaults must survive a round trip through
     * the file's text.
     */
    @Test
    void aMissingFileIsWrittenWithTheDefaultsAndReadBack() throws IOException {
        assertEquals(WelvaNexConfig.DEFAULTS, load().raw());
        String text = Files.readString(dir.resolve("raft_bruce.toml"));
        assertTrue(text.contains("controlledEntityType = \"minecraft:elder_guardian\""));
        assertTrue(text.contains("raftAttackInterruptMode = \"DAMAGE\""));
        assertEquals(WelvaNexConfig.DEFAULTS, load().raw());
    }

    /**
     * The integer 5 is read as the double 5.0, and keys missing from the file take the values in
     * DEFAULTS.
     */
    @Test
    void anEditedFileIsReadAndMissingKeysTakeTheirDefaults() throws IOException {
        WelvaNexSettings raw = load("playerBiteDamage = 5", "raftAttackInterruptMode = \"HITS\"", "customName = \"Jaws\"",
                "enabled = false").raw();
        assertEquals(5.0D, raw.playerBiteDamage());
        assertEquals(RaftAttackInterruptMode.HITS, raw.raftAttackInterruptMode());
        assertEquals("Jaws", raw.customName());
        assertEquals(false, raw.enabled());
        assertEquals(WelvaNexConfig.DEFAULTS.raftAttackCooldownSeconds(), raw.raftAttackCooldownSeconds());
    }

    /**
     * The file asks for 99.0 bite damage, a 1 second cooldown and caps of 5. Each preset mode
     * replaces all of these, and bite damage becomes 0.0 when the preset does not attack players.
     */
    @Test
    void eachDifficultyPutsItsPresetInForce() throws IOException {
        for (BruceDifficulty mode : List.of(BruceDifficulty.PEACEFUL, BruceDifficulty.EASY, BruceDifficulty.NORMAL, BruceDifficulty.HARD)) {
            WelvaNexSettings settings = effective("difficultyMode = \"" + mode + "\"", "playerBiteDamage = 99.0",
                    "raftAttackCooldownSeconds = 1", "maxBrucesPerAnchor = 5", "maxBrucesPerArea = 5");
            BruceDifficultyPreset preset = BruceDifficultyPreset.forDifficulty(mode);
            assertEquals(mode, settings.difficultyMode());
            assertEquals(preset.attackPlayers() ? preset.playerBiteDamage() : 0.0D, settings.playerBiteDamage());
            assertEquals(preset.allowAttackVanillaBoats(), settings.allowAttackVanillaBoats());
            assertEquals(preset.playerAttackCooldownSeconds(), settings.playerAttackCooldownSeconds());
            assertEquals(preset.raftAttackCooldownSeconds(), settings.raftAttackCooldownSeconds());
            assertEquals(preset.raftBlockBreakSeconds(), settings.raftBlockBreakSeconds());
            assertEquals(preset.damageRequiredToInterruptRaftAttack(), settings.damageRequiredToInterruptRaftAttack());
            assertEquals(preset.deathRespawnDelaySeconds(), settings.deathRespawnDelaySeconds());
            assertEquals(preset.maxBrucesPerAnchor(), settings.maxBrucesPerAnchor());
            assertEquals(preset.maxBrucesPerArea(), settings.maxBrucesPerArea());
        }
        assertEquals(false, effective("difficultyMode = \"PEACEFUL\"").canAttackPlayers());
    }

    /**
     * The file says EASY, but with sync on, the Difficulty.HARD given to the server through
     * m_129827_ wins. Without sync, EASY stays.
     */
    @Test
    void syncTakesTheServersDifficulty() throws IOException {
        server.m_129827_(Difficulty.HARD, true);
        assertEquals(BruceDifficulty.HARD, effective("syncWithMinecraftDifficulty = true", "difficultyMode = \"EASY\"").difficultyMode());
        assertEquals(BruceDifficulty.EASY, effective("difficultyMode = \"EASY\"").difficultyMode());
    }

    /**
     * Either CUSTOM mode or the override flag lets the file's values stand over the preset.
     */
    @Test
    void customAndOverridesKeepTheFilesValues() throws IOException {
        for (String rule : List.of("difficultyMode = \"CUSTOM\"", "allowDifficultyPresetOverrides = true")) {
            WelvaNexSettings settings = effective(rule, "playerBiteDamage = 3.5", "raftAttackCooldownSeconds = 20",
                    "raftBlockBreakSeconds = 2", "deathRespawnDelaySeconds = 5", "maxBrucesPerArea = 3");
            assertEquals(3.5D, settings.playerBiteDamage());
            assertEquals(20, settings.raftAttackCooldownSeconds());
            assertEquals(2, settings.raftBlockBreakSeconds());
            assertEquals(5, settings.deathRespawnDelaySeconds());
            assertEquals(3, settings.maxBrucesPerArea());
        }
    }

    /**
     * With multiple Bruces turned off, HARD caps both the anchor and the area at 1. Left on,
     * HARD's area cap is 2.
     */
    @Test
    void hardAllowsOneBruceWhenMultipleBrucesAreOff() throws IOException {
        WelvaNexSettings settings = effective("difficultyMode = \"HARD\"", "allowMultipleBrucesInHard = false");
        assertEquals(1, settings.maxBrucesPerAnchor());
        assertEquals(1, settings.maxBrucesPerArea());
        assertEquals(2, effective("difficultyMode = \"HARD\"").maxBrucesPerArea());
    }

    /**
     * NIGHTMARE is not a known mode, so the setting falls back to NORMAL.
     */
    @Test
    void anUnknownModeFallsBackToNormal() throws IOException {
        assertEquals(BruceDifficulty.NORMAL, effective("difficultyMode = \"NIGHTMARE\"").difficultyMode());
    }

    /**
     * setDifficultyMode rewrites the file. The next load, which writes nothing, finds HARD and
     * still finds Jaws, so the other keys are kept.
     */
    @Test
    void setDifficultyModeSurvivesAReload() throws IOException {
        load("customName = \"Jaws\"").setDifficultyMode(BruceDifficulty.HARD);
        WelvaNexSettings raw = load().raw();
        assertEquals(BruceDifficulty.HARD, raw.difficultyMode());
        assertEquals("Jaws", raw.customName());
    }
}
