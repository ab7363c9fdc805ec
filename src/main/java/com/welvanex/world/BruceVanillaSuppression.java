/*
 * Keeps the AI flag of controlled mobs in line with modifyEntityAttackBehavior, using the
 * AI_SUPPRESSED_TAG entity tag to remember which mobs this class switched off, so restore touches
 * only those.
 */
package com.welvanex.world;

import com.welvanex.WelvaNex;
import com.welvanex.config.WelvaNexSettings;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class BruceVanillaSuppression {
    public static final String AI_SUPPRESSED_TAG = "raft_bruce.original_ai_suppressed";

    private BruceVanillaSuppression() {
    }

    /**
     * Each call either restores or re-applies suppression. When suppressing, it passes null to
     * m_6710_ and removes f_19599_ from players inside a cube of side 2 *
     * max(playerDetectionRadius, 64); a radius of 40 gives a 128-block cube.
     */
    public static void tick(Mob mob, WelvaNexSettings settings) {
        if (!shouldSuppress(mob, settings)) {
            restoreOriginalAiIfNeeded(mob);
            return;
        }

        suppressOriginalAi(mob);
        mob.m_6710_(null);

        double radius = Math.max(settings.playerDetectionRadius(), 64);
        AABB box = AABB.m_165882_(mob.m_20182_(), radius * 2.0D, radius * 2.0D, radius * 2.0D);
        for (Player player : mob.m_9236_().m_6443_(Player.class, box, affected -> affected.m_21023_(MobEffects.f_19599_))) {
            player.m_21195_(MobEffects.f_19599_);
        }
    }

    public static boolean shouldSuppress(Mob mob, WelvaNexSettings settings) {
        return settings.modifyEntityAttackBehavior() && BruceAreaTracker.isControlled(mob);
    }

    public static void suppressOriginalAi(Mob mob) {
        // Only a mob whose m_21525_ is false gets switched and tagged, so a mob that already had
        // it set is never tagged and restore leaves it alone.
        if (!mob.m_21525_()) {
            mob.m_21557_(true);
            if (!mob.m_19880_().contains(AI_SUPPRESSED_TAG)) {
                mob.m_20049_(AI_SUPPRESSED_TAG);
                WelvaNex.debug("Disabled vanilla AI for controlled Bruce {}", mob.m_20148_());
            }
        }
    }

    private static void restoreOriginalAiIfNeeded(Mob mob) {
        // Skips mobs that are not controlled or carry no tag, which covers every mob this class
        // never switched off.
        if (!BruceAreaTracker.isControlled(mob) || !mob.m_19880_().contains(AI_SUPPRESSED_TAG)) {
            return;
        }

        mob.m_21557_(false);
        mob.m_20137_(AI_SUPPRESSED_TAG);
        WelvaNex.debug("Restored vanilla AI for controlled Bruce {}", mob.m_20148_());
    }
}
