/*
 * Marks mobs as controlled by adding an entity tag, and finds tagged mobs around a point. Searches
 * query an axis-aligned cube with side 2 × radius and then filter by squared distance, so the
 * results lie within a sphere.
 */
package com.welvanex.world;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BruceAreaTracker {
    private static final String CONTROLLED_TAG = "raft_bruce.controlled";

    private BruceAreaTracker() {
    }

    public static List<Mob> controlledInRadius(ServerLevel level, Vec3 center, double radius) {
        AABB box = AABB.m_165882_(center, radius * 2.0, radius * 2.0, radius * 2.0);
        // Example: radius 16 gives a box 32 wide and radiusSqr 256. A mob in a box corner, about
        // 27.7 blocks away, is filtered out.
        double radiusSqr = radius * radius;
        return level.m_6443_(Mob.class, box, mob -> isControlled(mob) && mob.m_20238_(center) <= radiusSqr);
    }

    public static Optional<Mob> nearestControlled(ServerLevel level, Vec3 center, double radius) {
        return controlledInRadius(level, center, radius).stream()
                .filter(Mob::m_6084_)
                .min(Comparator.comparingDouble(mob -> mob.m_20238_(center)));
    }

    public static int countControlledNearAnchor(ServerLevel level, RaftAnchor anchor, double radius) {
        return controlledInRadius(level, anchor.getPosition(), radius).size();
    }

    public static boolean isControlled(Mob mob) {
        return mob.m_19880_().contains(CONTROLLED_TAG);
    }

    /**
     * Performs the same tag check for any LivingEntity, for callers such as BruceLoot that do not
     * hold a Mob.
     */
    public static boolean isControlledLiving(LivingEntity entity) {
        return entity.m_19880_().contains(CONTROLLED_TAG);
    }

    public static void markControlled(Mob mob) {
        mob.m_20049_(CONTROLLED_TAG);
    }
}
