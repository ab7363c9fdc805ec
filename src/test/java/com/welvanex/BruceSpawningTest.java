/*
 * Starts one server per case and checks when and where a Bruce spawns at each anchor scan: its
 * type, health, name and tags, what makes a boat an anchor, and the per-anchor and per-area caps.
 * ridden builds each server in its own subdirectory so that several servers in one test keep
 * separate config files, and seats player P0, P1 and so on in the boat at each x.
 */
package com.welvanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 12: automatic spawning at each scan, and the anchor, cap and entity type rules it rests on.
 */
class BruceSpawningTest {
    @TempDir
    Path dir;

    /**
     * A server with one boat per x, each ridden by its own player.
     */
    private StandInServer ridden(String subdirectory, double[] boatXs, String... config) {
        StandInServer server = StandInServer.start(dir.resolve(subdirectory), config);
        for (int i = 0; i < boatXs.length; i++) {
            int boat = server.add("summon minecraft:boat " + boatXs[i] + " 62.5 0");
            server.add("join P" + i + " " + boatXs[i] + " 62.5 0");
            server.run("ride P" + i + " " + boat);
        }
        return server;
    }

    @Test
    void aRiddenBoatGetsAControlledBruceAtTheScanInterval() {
        StandInServer server = ridden("a", new double[] {0});
        // Scans run every 40 ticks by default, so tick 39 shows none and tick 40 exactly one.
        server.run("tick 39");
        assertEquals(0, server.bruces().size());
        server.run("tick 1");
        Mob bruce = server.bruce();
        assertEquals("minecraft:elder_guardian", bruce.getType().toString());
        assertEquals(60.0F, bruce.m_21223_());
        assertEquals(60.0D, bruce.m_21051_(Attributes.f_22276_).m_22115_());
        assertEquals("Bruce", bruce.getName());
        assertTrue(bruce.isCustomNameVisible() && bruce.isPersistenceRequired() && bruce.m_21525_());
        assertTrue(bruce.m_19880_().contains("raft_bruce.controlled"));
        assertTrue(bruce.m_20069_());
        // The bounds leave a margin around the default spawnRadiusMin of 8 and spawnRadiusMax of
        // 24 from the boat at the origin.
        double distance = Math.hypot(bruce.m_20185_(), bruce.m_20189_());
        assertTrue(distance > 7.0D && distance < 25.5D, "spawned " + distance + " from the boat");
    }

    @Test
    void onlyAValidBoatNearAPlayerIsAnAnchor() {
        StandInServer server = StandInServer.start(dir);
        // An unridden boat with Alice 4 away is an anchor; after clear and a move to x 20 it is
        // not, and a boat ridden at y 70, out of the water, gets no Bruce.
        server.add("summon minecraft:boat 0 62.5 0");
        server.add("join Alice 4 63 0");
        server.run("tick 40");
        assertEquals(1, server.bruces().size());
        server.run("welvanex clear", "tp Alice 20 63 0", "tick 40");
        assertEquals(0, server.bruces().size());
        int dryBoat = server.add("summon minecraft:boat 40 70 0");
        server.run("ride Alice " + dryBoat, "tick 40");
        assertEquals(0, server.bruces().size());
    }

    @Test
    void thePerAnchorCapComesFromTheDifficulty() {
        StandInServer normal = ridden("normal", new double[] {0});
        // 120 ticks is three scans: Normal stays at one Bruce and Hard reaches two, with
        // allowMultipleBrucesInHard at its default true so effectiveSettings does not cap Hard at
        // one.
        normal.run("tick 120");
        assertEquals(1, normal.bruces().size());
        StandInServer hard = ridden("hard", new double[] {0}, "difficultyMode = \"HARD\"");
        hard.run("tick 120");
        assertEquals(2, hard.bruces().size());
    }

    @Test
    void boatsInOneAreaShareTheAreaCap() {
        // Boats 16 apart share an area and so one Bruce; boats 200 apart each get their own.
        StandInServer near = ridden("near", new double[] {0, 16});
        near.run("tick 120");
        assertEquals(1, near.bruces().size());
        StandInServer apart = ridden("apart", new double[] {0, 200});
        apart.run("tick 120");
        assertEquals(2, apart.bruces().size());
    }

    @Test
    void anInvalidOrNonMobEntityTypeFallsBackToTheElderGuardian() {
        for (String type : List.of("minecraft:guardian", "minecraft:item_frame", "Not An Id", "minecraft:dragon")) {
            // replaceAll turns each type into a directory name, for example "Not An Id" into
            // Not_An_Id; only minecraft:guardian is kept, and every Bruce has 60 health either
            // way.
            StandInServer server = ridden(type.replaceAll("\\W", "_"), new double[] {0}, "controlledEntityType = \"" + type + "\"");
            server.run("tick 40");
            assertEquals(type.equals("minecraft:guardian") ? type : "minecraft:elder_guardian", server.bruce().getType().toString());
            assertEquals(60.0F, server.bruce().m_21223_());
        }
    }
}
