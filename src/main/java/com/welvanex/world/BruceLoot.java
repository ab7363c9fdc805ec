/*
 * Replaces drops and experience for controlled entities. dropCustomLoot spawns item stacks and
 * reports whether it did. customExperience returns an amount, or -1 for entities that are not
 * controlled. dropCustomExperience spawns an orb with a fresh roll.
 */
package com.welvanex.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BruceLoot {
    private BruceLoot() {
    }

    public static boolean dropCustomLoot(LivingEntity entity, DamageSource source) {
        // Returns false for entities that are not controlled, or when m_5776_ is true for their
        // level. In those cases the caller keeps the default drops.
        if (!BruceAreaTracker.isControlledLiving(entity) || entity.m_9236_().m_5776_()) {
            return false;
        }
        // Stack sizes are inclusive ranges, 3 to 6 and 2 to 4.
        entity.m_19983_(new ItemStack(Items.f_42526_, randomBetween(entity, 3, 6)));
        entity.m_19983_(new ItemStack(Items.f_42500_, randomBetween(entity, 2, 4)));
        // A third single-item stack drops only when m_188501_ returns below 0.05.
        if (entity.m_217043_().m_188501_() < 0.05F) {
            entity.m_19983_(new ItemStack(Items.f_42715_));
        }
        return true;
    }

    public static int customExperience(LivingEntity entity) {
        if (!BruceAreaTracker.isControlledLiving(entity)) {
            return -1;
        }
        return randomBetween(entity, 5, 15);
    }

    public static boolean dropCustomExperience(LivingEntity entity) {
        if (!BruceAreaTracker.isControlledLiving(entity) || !(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        // customExperience is called again here, so the orb uses a new roll that is independent of
        // any earlier call.
        ExperienceOrb.m_147082_(level, entity.m_20182_(), customExperience(entity));
        return true;
    }

    private static int randomBetween(LivingEntity entity, int min, int max) {
        // Passes max - min + 1 as the bound and adds min. For 5 and 15, that is a bound of 11 plus
        // 5.
        return min + entity.m_217043_().m_188503_(max - min + 1);
    }
}
