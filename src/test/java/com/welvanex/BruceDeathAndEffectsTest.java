/*
 * Checks what follows Bruce's death, how controlled mobs' hits on players are handled, and how
 * mining fatigue near Bruce is kept or taken away, each on a server where Alice rides a boat at
 * the origin and a first scan has spawned Bruce. Tests kill Bruce with console damage lines, then
 * count the item and experience-orb entities left in the overworld through drops and experience.
 * modifyEntityAttackBehavior is toggled by writeConfig followed by a "welvanex reload" line, and
 * dropRespawnTimers clears state after every test.
 */
package com.welvanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 16 to 18: death, loot and respawn; the rewrite of damage from controlled mobs; mining
 * fatigue near Bruce. Alice rides a boat at the origin; Bruce has spawned at the first scan.
 */
class BruceDeathAndEffectsTest {
    @TempDir
    Path dir;
    StandInServer server;
    LivingEntity alice;

    private void start(String... config) {
        server = StandInServer.start(dir, config);
        int boat = server.add("summon minecraft:boat 0 62.5 0");
        // add returns the id printed by the join line, which entity turns into Alice's
        // LivingEntity.
        alice = (LivingEntity) server.entity(server.add("join Alice 0 62.5 0"));
        server.run("ride Alice " + boat, "op Alice", "tick 40");
    }

    /**
     * Respawn timers live as long as the mod's classes; the next test's server must not inherit
     * them.
     */
    @AfterEach
    void dropRespawnTimers() {
        server.run("welvanex clear");
    }

    /**
     * Item counts dropped, by item id, one entry per dropped stack.
     */
    private Map<String, List<Integer>> drops() {
        return server.level().getEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast)
                .collect(Collectors.groupingBy(item -> item.getItem().getItem().toString(),
                        Collectors.mapping(item -> item.getItem().getCount(), Collectors.toList())));
    }

    /**
     * One value per orb, so the list's size counts orbs, not points.
     */
    private List<Integer> experience() {
        return server.level().getEntities().stream().filter(ExperienceOrb.class::isInstance)
                .map(orb -> ((ExperienceOrb) orb).getValue()).toList();
    }

    @Test
    void aPlayerKillDropsBrucesOwnLootAndANewBruceComesAfterTheDelay() {
        // 10 seconds is 200 ticks: 199 ticks after the kill there is still no Bruce, and 41 more,
        // 240 since the kill, bring a new one; the kill leaves cod and bone, no prismarine shard
        // and one orb.
        start("difficultyMode = \"CUSTOM\"", "deathRespawnDelaySeconds = 10");
        server.run("damage " + server.bruce().getId() + " 100 Alice", "tick 199");
        Map<String, List<Integer>> drops = drops();
        assertTrue(drops.containsKey("minecraft:cod") && drops.containsKey("minecraft:bone"));
        assertFalse(drops.containsKey("minecraft:prismarine_shard"));
        assertEquals(1, experience().size());
        assertEquals(0, server.bruces().size());
        server.run("tick 41");
        assertEquals(1, server.bruces().size());
    }

    @Test
    void lootAndExperienceStayInTheirRanges() {
        start();
        // Each pass spawns a Bruce at Alice and kills it with 100 damage from her, giving 200
        // kills to sample the random counts.
        for (int i = 0; i < 200; i++) {
            server.run("as Alice welvanex spawn");
            server.run("damage " + server.bruce().getId() + " 100 Alice");
        }
        Map<String, List<Integer>> drops = drops();
        // Every cod count from 3 to 6 and every bone count from 2 to 4 must turn up, and no other
        // count.
        assertEquals(Set.of(3, 4, 5, 6), Set.copyOf(drops.get("minecraft:cod")));
        assertEquals(Set.of(2, 3, 4), Set.copyOf(drops.get("minecraft:bone")));
        // Nautilus shells are rare: between 1 and 30 stacks over 200 kills.
        int shells = drops.getOrDefault("minecraft:nautilus_shell", List.of()).size();
        assertTrue(shells >= 1 && shells <= 30, shells + " nautilus shells in 200 kills");
        TreeSet<Integer> experience = new TreeSet<>(experience());
        // Exactly one orb per kill, with values running from 5 to 15.
        assertEquals(200, experience().size());
        assertEquals(5, experience.first());
        assertEquals(15, experience.last());
    }

    @Test
    void onlyAPlayerKillDropsExperience() {
        start();
        // A kill command with no player still drops the loot but no orb.
        server.run("kill " + server.bruce().getId());
        assertTrue(drops().containsKey("minecraft:cod"));
        assertEquals(List.of(), experience());
    }

    @Test
    void aControlledMobsHitOutsideABiteIsRewritten() {
        start();
        Mob bruce = server.bruce();
        // Bruce's 5-point hit outside a bite leaves Alice at 20, while an uncontrolled guardian's
        // 5-point hit takes her to 15.
        alice.m_6469_(server.level().m_269111_().m_269333_(bruce), 5.0F);
        assertEquals(20.0F, alice.m_21223_());
        Mob guardian = (Mob) server.entity(server.add("summon minecraft:guardian 3 60 3"));
        alice.m_6469_(server.level().m_269111_().m_269333_(guardian), 5.0F);
        assertEquals(15.0F, alice.m_21223_());
        // writeConfig replaces the whole file, so the other keys take their defaults at the
        // reload; with the setting off Bruce's hit lands again, taking Alice from 15 to 8.
        StandInServer.writeConfig(dir, "modifyEntityAttackBehavior = false");
        server.run("welvanex reload");
        alice.m_6469_(server.level().m_269111_().m_269333_(bruce), 5.0F);
        assertEquals(8.0F, alice.m_21223_());
    }

    @Test
    void noPlayerNearBruceKeepsMiningFatigue() {
        start();
        int bruce = server.bruce().getId();
        // Alice, beside Bruce, does not keep the effect, nor does Bob at x 300 when the line also
        // names Bruce's id.
        server.run("effect Alice mining_fatigue");
        assertFalse(alice.m_21023_(MobEffects.f_19599_));
        server.add("join Bob 300 63 0");
        server.run("effect Bob mining_fatigue " + bruce);
        assertFalse(((LivingEntity) server.entity("Bob")).m_21023_(MobEffects.f_19599_));
        // Given plainly and moved to x 10, Bob holds the effect only until the next tick takes it.
        server.run("effect Bob mining_fatigue", "tp Bob 10 63 0");
        assertTrue(((LivingEntity) server.entity("Bob")).m_21023_(MobEffects.f_19599_));
        server.run("tick 1");
        assertFalse(((LivingEntity) server.entity("Bob")).m_21023_(MobEffects.f_19599_));
    }

    @Test
    void withAttackBehaviourUnmodifiedBrucesAiComesBack() {
        start();
        Mob bruce = server.bruce();
        StandInServer.writeConfig(dir, "modifyEntityAttackBehavior = false");
        // After the reload and a tick, m_21525_ reads false, the suppression tag is gone and Alice
        // keeps mining fatigue.
        server.run("welvanex reload", "tick 1", "effect Alice mining_fatigue");
        assertFalse(bruce.m_21525_());
        assertFalse(bruce.m_19880_().contains("raft_bruce.original_ai_suppressed"));
        assertTrue(alice.m_21023_(MobEffects.f_19599_));
    }

    @Test
    void restoringLeavesOffAnAiThatWasOffForAnotherReason() {
        start("modifyEntityAttackBehavior = false");
        Mob bruce = server.bruce();
        // The AI is switched off before the mod ever suppresses it; turning the setting on and
        // off, each with a reload and a tick, must leave m_21525_ true.
        bruce.m_21557_(true);
        StandInServer.writeConfig(dir, "modifyEntityAttackBehavior = true");
        server.run("welvanex reload", "tick 1");
        StandInServer.writeConfig(dir, "modifyEntityAttackBehavior = false");
        server.run("welvanex reload", "tick 1");
        assertTrue(bruce.m_21525_());
    }
}
