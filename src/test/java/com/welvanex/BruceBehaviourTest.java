/*
 * Drives a server through console lines to check how a spawned Bruce patrols, bites swimmers,
 * attacks and breaks the raft, gives up under player hits, and is removed once its boat or nearby
 * players are gone. Every test calls start, which puts Alice on a boat at the origin and runs 40
 * ticks, the default anchorScanIntervalTicks, so a Bruce exists before any check. State is read
 * through StandInServer and the BruceController nearest SEA, and tickUntil lets a test wait for a
 * printed sound line rather than a fixed tick count.
 */
package com.welvanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvanex.world.BruceController;
import com.welvanex.world.BruceControllerManager;
import com.welvanex.world.BruceState;

import java.nio.file.Path;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 13 to 15: hunting swimmers, the raft attack and its interrupts, and despawning. Alice rides
 * a boat at the origin; Bruce has spawned at the first scan.
 */
class BruceBehaviourTest {
    @TempDir
    Path dir;
    static final Vec3 SEA = new Vec3(0.0D, 62.5D, 0.0D);
    StandInServer server;
    int boat;

    private void start(String... config) {
        server = StandInServer.start(dir, config);
        boat = server.add("summon minecraft:boat 0 62.5 0");
        server.add("join Alice 0 62.5 0");
        server.run("ride Alice " + boat, "op Alice", "tick 40");
    }

    /**
     * orElseThrow fails the test at once if no controller lies within 64 of SEA.
     */
    private BruceController controller() {
        return BruceControllerManager.nearestController(server.level(), SEA, 64).orElseThrow();
    }

    private float health(String who) {
        return ((LivingEntity) server.entity(who)).m_21223_();
    }

    /**
     * The line names Bruce's entity id, the amount and the attacking player, so each call lands as
     * one hit from that player.
     */
    private String hit(double amount, String attacker) {
        return server.run("damage " + server.bruce().getId() + " " + amount + " " + attacker);
    }

    /**
     * Ticks one at a time until a line containing the text is printed, at most the limit.
     */
    private void tickUntil(String text, int limit) {
        // Single ticks make the later fixed tick counts start from the exact tick that printed the
        // text.
        for (int i = 0; i < limit; i++) {
            if (server.run("tick 1").contains(text)) {
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + limit + " ticks");
    }

    @Test
    void withNoSwimmerBrucePatrolsAroundTheBoat() {
        start();
        Vec3 spawned = server.bruce().m_20182_();
        // Ten steps of 20 ticks watch Bruce for 200 ticks: movedAway must turn true on some step,
        // while on every step Bruce stays in PATROL and within 36 of the boat across the two
        // horizontal fields.
        boolean movedAway = false;
        for (int step = 0; step < 10; step++) {
            server.run("tick 20");
            Vec3 now = server.bruce().m_20182_();
            movedAway |= now.m_82557_(spawned) > 25.0D;
            assertEquals(BruceState.PATROL, controller().state());
            assertTrue(Math.hypot(now.f_82479_, now.f_82481_) < 36.0D);
        }
        assertTrue(movedAway);
    }

    @Test
    void bruceBitesASwimmerThenRetreatsAndKeepsTheCooldown() {
        start();
        server.add("join Bob 6 61 0");
        tickUntil("Sound raft_bruce:entity.bruce.bite", 200);
        // Bob, joined at y 61 in the water, drops from 20 to 13, a 7-point bite, while Alice on
        // the boat keeps 20.
        assertEquals(13.0F, health("Bob"));
        assertEquals(20.0F, health("Alice"));
        assertEquals(BruceState.RETREAT, controller().state());
        // 199 more ticks bring no second bite, so the cooldown outlasts the retreat; the next bite
        // takes Bob from 13 to 6, another 7.
        server.run("tick 199");
        assertEquals(13.0F, health("Bob"));
        tickUntil("Sound raft_bruce:entity.bruce.bite", 200);
        assertEquals(6.0F, health("Bob"));
    }

    @Test
    void onlyASwimmersHitMakesAChasingBruceRetreat() {
        start();
        server.add("join Bob 6 61 0");
        server.run("tick 1");
        assertEquals(BruceState.CHASE_PLAYER, controller().state());
        // A hit from Alice on the boat leaves the chase going; the same hit from Bob, the swimmer,
        // turns Bruce to RETREAT.
        hit(1, "Alice");
        assertEquals(BruceState.CHASE_PLAYER, controller().state());
        hit(1, "Bob");
        assertEquals(BruceState.RETREAT, controller().state());
    }

    @Test
    void theRaftAttackStartsAfterTheCooldownAndBreaksTheBoatAfterTheBreakTime() {
        // CUSTOM keeps the file's values, so the 2-second cooldown is 40 ticks at 20 a second: 39
        // ticks after the spawn Bruce still patrols and the 40th starts the attack.
        start("difficultyMode = \"CUSTOM\"", "raftAttackCooldownSeconds = 2", "raftBlockBreakSeconds = 3");
        server.run("tick 39");
        assertEquals(BruceState.PATROL, controller().state());
        server.run("tick 1");
        assertEquals(BruceState.ATTACK_RAFT, controller().state());
        Entity boatEntity = server.entity(boat);
        tickUntil("Sound raft_bruce:entity.bruce.raft_bite", 300);
        // The 3-second break time is 60 ticks: the tick that printed the raft bite plus 58 leave
        // the boat alive, and one more breaks it, unmounting Alice.
        server.run("tick 58");
        assertTrue(boatEntity.m_6084_());
        server.run("tick 1");
        assertFalse(boatEntity.m_6084_());
        assertFalse(server.entity("Alice").m_20159_());
        assertEquals(BruceState.RETREAT, controller().state());
    }

    @Test
    void damageOverTheThresholdCallsTheRaftAttackOff() {
        start();
        server.run("as Alice welvanex forceattackraft");
        // Hits are summed in DAMAGE mode: 14 keeps the attack going and 1 more, 15 in all, calls
        // it off.
        hit(14, "Alice");
        assertEquals(BruceState.ATTACK_RAFT, controller().state());
        hit(1, "Alice");
        assertEquals(BruceState.RETREAT, controller().state());
        // The boat survives 400 more ticks, so the called-off attack does not go on to break it.
        server.run("tick 400");
        assertTrue(server.entity(boat).m_6084_());
    }

    @Test
    void hitsOverTheCountCallTheRaftAttackOffInHitsMode() {
        // Amounts do not count in HITS mode: three 0.5 hits, only 1.5 in all, call the attack off
        // on the third.
        start("raftAttackInterruptMode = \"HITS\"", "hitsRequiredToInterruptRaftAttack = 3");
        server.run("as Alice welvanex forceattackraft");
        hit(0.5, "Alice");
        hit(0.5, "Alice");
        assertEquals(BruceState.ATTACK_RAFT, controller().state());
        hit(0.5, "Alice");
        assertEquals(BruceState.RETREAT, controller().state());
    }

    @Test
    void aHittersOutwardPushIsDampedForThreeTicks() {
        start();
        server.run("as Alice welvanex forceattackraft");
        Entity alice = server.entity("Alice");
        Vec3 out = alice.m_20182_().m_82546_(server.bruce().m_20182_());
        Vec3 away = new Vec3(out.f_82479_, 0.0D, out.f_82481_).m_82541_();
        // away is the horizontal unit direction from Bruce to Alice; push is 0.6 along it plus 0.2
        // upward.
        Vec3 push = away.m_82490_(0.6D).m_82520_(0.0D, 0.2D, 0.0D);
        alice.m_20256_(push);
        // The hit cancels the outward part to within 0.01 and keeps the upward 0.2 exactly.
        hit(1, "Alice");
        assertEquals(0.0D, alice.m_20184_().m_82526_(away), 0.01D);
        assertEquals(0.2D, alice.m_20184_().f_82480_, 1.0E-9D);
        // The push set again is still cancelled on the third tick after the hit, and survives
        // whole at 0.6 on the fourth.
        server.run("tick 2");
        alice.m_20256_(push);
        server.run("tick 1");
        assertEquals(0.0D, alice.m_20184_().m_82526_(away), 0.01D);
        alice.m_20256_(push);
        server.run("tick 1");
        assertEquals(0.6D, alice.m_20184_().m_82526_(away), 0.01D);
    }

    @Test
    void bruceIsRemovedWhenNoPlayerIsNearItsBoat() {
        start();
        server.run("dismount Alice", "tp Alice 100 63 0", "tick 1");
        assertEquals(0, server.bruces().size());
    }

    @Test
    void withItsBoatGoneBrucePatrolsUntilTheLostAnchorTimeout() {
        // 5 seconds is 100 ticks: 99 ticks after the boat dies Bruce still patrols within 40 of
        // SEA, compared as the square 1600, and the 100th removes him; Alice waits above at y 66
        // so a player stays near.
        start("anchorLostDespawnSeconds = 5");
        server.run("dismount Alice", "tp Alice 0 66 0", "kill " + boat, "tick 99");
        assertEquals(BruceState.PATROL, controller().state());
        assertTrue(server.bruce().m_20182_().m_82557_(SEA) < 40 * 40);
        server.run("tick 1");
        assertEquals(0, server.bruces().size());
    }

    @Test
    void withItsBoatGoneAndNoPlayerNearBruceIsRemoved() {
        start();
        // With Alice 200 away, Bruce goes after one tick instead of waiting out the lost-anchor
        // timeout.
        server.run("dismount Alice", "tp Alice 200 66 0", "kill " + boat, "tick 1");
        assertEquals(0, server.bruces().size());
    }
}
