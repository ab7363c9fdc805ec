/*
 * Checks on a running server how the server's own difficulty, spawnInPeaceful, enabled and
 * debugLogging change Bruce, with Alice on a boat at the origin. Unlike the other tests' start,
 * this one runs no ticks, so each test chooses when the first scan happens.
 */
package com.welvanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 19 as the server runs it: the server's difficulty, spawnInPeaceful, enabled and
 * debugLogging. Alice rides a boat at the origin.
 */
class SettingsRulesTest {
    @TempDir
    Path dir;
    StandInServer server;

    private void start(String... config) {
        server = StandInServer.start(dir, config);
        int boat = server.add("summon minecraft:boat 0 62.5 0");
        server.add("join Alice 0 62.5 0");
        server.run("ride Alice " + boat);
    }

    @Test
    void syncFollowsTheServersDifficulty() {
        start("syncWithMinecraftDifficulty = true");
        // With sync on the mode follows the server, so difficulty hard shows HARD with an 8.0
        // bite.
        server.run("difficulty hard");
        assertTrue(server.run("welvanex difficulty").startsWith("Difficulty=HARD, biteDamage=8.0"));
    }

    @Test
    void peacefulSpawnsOnlyWithSpawnInPeacefulAndNeverBites() {
        start("difficultyMode = \"PEACEFUL\"");
        server.run("tick 80");
        assertEquals(0, server.bruces().size());
        // writeConfig replaces the file, so difficultyMode is written again beside
        // spawnInPeaceful; Bob, a swimmer, keeps all 20 health through 400 ticks beside the one
        // Bruce.
        StandInServer.writeConfig(dir, "difficultyMode = \"PEACEFUL\"", "spawnInPeaceful = true");
        server.add("join Bob 6 61 0");
        server.run("welvanex reload", "tick 400");
        assertEquals(1, server.bruces().size());
        assertEquals(20.0F, ((LivingEntity) server.entity("Bob")).m_21223_());
    }

    @Test
    void disabledNothingSpawnsOrMoves() {
        start();
        server.run("tick 40");
        StandInServer.writeConfig(dir, "enabled = false");
        int farBoat = server.add("summon minecraft:boat 200 62.5 0");
        server.add("join Bob 200 62.5 0");
        // With enabled off, the Bruce already spawned neither moves over 80 ticks nor is removed,
        // and Bob's boat at x 200 gets none.
        server.run("ride Bob " + farBoat, "welvanex reload");
        Vec3 before = server.bruce().m_20182_();
        server.run("tick 80");
        assertEquals(before, server.bruce().m_20182_());
        assertEquals(1, server.bruces().size());
    }

    @Test
    void debugLoggingPrintsDebugLines() {
        start();
        assertFalse(server.run("tick 40").contains("[debug]"));
        StandInServer.writeConfig(dir, "debugLogging = true");
        // clear removes the current Bruce so the next 40 ticks spawn a new one and print its debug
        // line.
        server.run("welvanex reload", "welvanex clear");
        assertTrue(server.run("tick 40").contains("[debug] Spawned controlled Bruce"));
    }
}
