/*
 * Entry points that loader events call for controlled mobs. Damage dealt to players by a
 * controlled mob is zeroed or replaced by a fixed bite value, except inside runManualDamage. Hurts
 * and deaths of controlled mobs go to BruceControllerManager, and loot and experience calls
 * delegate to BruceLoot.
 */
package com.welvanex.world;

import com.welvanex.WelvaNex;
import com.welvanex.config.WelvaNexSettings;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public final class BruceEvents {
    /**
     * The flag is per thread and starts false. It marks damage that runManualDamage is applying.
     */
    private static final ThreadLocal<Boolean> MANUAL_DAMAGE = ThreadLocal.withInitial(() -> false);

    private BruceEvents() {
    }

    public static void runManualDamage(Runnable runnable) {
        MANUAL_DAMAGE.set(true);
        // finally resets the flag, so an exception thrown by the runnable does not leave later
        // damage treated as manual.
        try {
            runnable.run();
        } finally {
            MANUAL_DAMAGE.set(false);
        }
    }

    /**
     * The checks run in order. If the attacker is not a controlled mob, or there is no server, the
     * amount is unchanged. Manual damage also passes through unchanged. With attack modification
     * on, the damage becomes 0. Otherwise the damage is the configured bite value whatever the
     * original amount, so 7 with playerBiteDamage 4 becomes 4.
     */
    public static float adjustIncomingDamage(Player target, DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        if (!(attacker instanceof Mob mob) || !BruceAreaTracker.isControlled(mob)) {
            return amount;
        }
        MinecraftServer server = target.m_20194_();
        if (server == null) {
            return amount;
        }
        WelvaNexSettings settings = WelvaNex.settings(server);
        if (MANUAL_DAMAGE.get()) {
            return amount;
        }
        if (settings.modifyEntityAttackBehavior()) {
            return 0.0F;
        }
        return (float) settings.playerBiteDamage();
    }

    public static void onEntityHurt(LivingEntity target, DamageSource source, float amount) {
        if (!(target instanceof Mob mob) || !BruceAreaTracker.isControlled(mob)) {
            return;
        }
        // Only damage caused by a player to a mob in a server level is recorded.
        if (source.m_7639_() instanceof Player player && mob.m_9236_() instanceof ServerLevel level) {
            BruceControllerManager.recordPlayerDamage(level, mob, player, amount);
        }
    }

    public static void onEntityDeath(LivingEntity target, DamageSource source) {
        if (!(target instanceof Mob mob) || !BruceAreaTracker.isControlled(mob)) {
            return;
        }
        if (mob.m_9236_() instanceof ServerLevel level) {
            BruceControllerManager.recordDeath(level, mob);
        }
    }

    /**
     * These three methods delegate to BruceLoot unchanged.
     */
    public static boolean dropCustomLoot(LivingEntity target, DamageSource source) {
        return BruceLoot.dropCustomLoot(target, source);
    }

    public static int customExperience(LivingEntity target) {
        return BruceLoot.customExperience(target);
    }

    public static boolean dropCustomExperience(LivingEntity target) {
        return BruceLoot.dropCustomExperience(target);
    }
}
