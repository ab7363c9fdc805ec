/*
 * Spawns one controlled mob near a raft anchor. spawn checks the mode setting and the anchor,
 * takes a point from findSpawnPosition and builds the entity from resolveEntityType. It falls back
 * to EntityType.f_20563_ when the configured type yields no Mob. The mob is then configured,
 * registered with BruceAreaTracker.markControlled and, if the settings ask, has its AI suppressed
 * before it is added to the level. Each failure path returns Optional.empty() rather than
 * throwing.
 */
package com.welvanex.world;

import com.welvanex.WelvaNex;
import com.welvanex.config.WelvaNexSettings;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class BruceSpawnManager {
    private BruceSpawnManager() {
    }

    /**
     * Returns empty when the mode forbids spawning, the anchor is invalid, no spawn point is
     * found, the fallback still is not a Mob, or m_7967_ returns false; only a true result from
     * m_7967_ hands the mob back.
     */
    public static Optional<Mob> spawn(ServerLevel level, RaftAnchor anchor, WelvaNexSettings settings) {
        if (!settings.maySpawnInCurrentMode() || !anchor.isValid()) {
            return Optional.empty();
        }

        Optional<Vec3> spawnPos = findSpawnPosition(level, anchor, settings);
        if (spawnPos.isEmpty()) {
            WelvaNex.debug("No valid water spawn found near {}", anchor.getDebugName());
            return Optional.empty();
        }

        EntityType<?> type = resolveEntityType(settings);
        Entity entity = type.m_20615_(level);
        Mob mob;
        // A resolved type that does not produce a Mob gets one fallback attempt; if that also is
        // not a Mob, nothing is spawned.
        if (entity instanceof Mob configuredMob) {
            mob = configuredMob;
        } else {
            WelvaNex.LOGGER.warn("Configured entity {} is not a mob. Falling back to minecraft:elder_guardian.", settings.controlledEntityType());
            entity = EntityType.f_20563_.m_20615_(level);
            if (!(entity instanceof Mob fallback)) {
                return Optional.empty();
            }
            mob = fallback;
        }

        Vec3 pos = spawnPos.get();
        // The rotation argument is the random value times 360, and the second angle is fixed at 0.
        mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        BruceAttributes.initialize(mob);
        mob.m_6593_(Component.m_237113_(settings.customName()));
        mob.m_20340_(settings.showCustomName());
        mob.m_21530_();
        // The mark lets BruceVanillaSuppression.shouldSuppress recognise this mob on later ticks.
        BruceAreaTracker.markControlled(mob);
        if (settings.modifyEntityAttackBehavior()) {
            BruceVanillaSuppression.suppressOriginalAi(mob);
        }

        if (level.m_7967_(mob)) {
            WelvaNex.debug("Spawned controlled Bruce {} at {}", mob.m_20148_(), mob.m_20183_().m_123344_());
            return Optional.of(mob);
        }

        return Optional.empty();
    }

    /**
     * A null parsed id and an id missing from the entity registry both log a warning and return
     * EntityType.f_20563_.
     */
    public static EntityType<?> resolveEntityType(WelvaNexSettings settings) {
        ResourceLocation id = ResourceLocation.m_135820_(settings.controlledEntityType());
        if (id != null) {
            Optional<EntityType<?>> configured = BuiltInRegistries.f_256780_.m_6612_(id);
            if (configured.isPresent()) {
                return configured.get();
            }
        }

        WelvaNex.LOGGER.warn("Invalid controlledEntityType '{}'. Falling back to minecraft:elder_guardian.", settings.controlledEntityType());
        return EntityType.f_20563_;
    }

    /**
     * Tries 32 random points in a ring between spawnRadiusMin and spawnRadiusMax around the
     * anchor. For each point it scans nine block heights, from two above to six below the anchor's
     * block Y, top first, so at most 288 positions are checked. The first one that passes m_46749_
     * and, when requireWaterSpawn is set, the water tag, is returned; with requireWaterSpawn off,
     * a dry position is accepted.
     */
    private static Optional<Vec3> findSpawnPosition(ServerLevel level, RaftAnchor anchor, WelvaNexSettings settings) {
        Vec3 center = anchor.getPosition();
        int attempts = 32;

        for (int i = 0; i < attempts; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // Distance spreads across the ring width: with min 8 and max 20, a random value of 0.5
            // gives 8 + 0.5 * 12 = 14 blocks.
            double distance = settings.spawnRadiusMin() + level.f_46441_.m_188500_() * (settings.spawnRadiusMax() - settings.spawnRadiusMin());
            double x = center.f_82479_ + Math.cos(angle) * distance;
            double z = center.f_82481_ + Math.sin(angle) * distance;

            int baseY = BlockPos.m_274446_(center).m_123342_();
            for (int yOffset = 2; yOffset >= -6; yOffset--) {
                BlockPos pos = BlockPos.m_274561_(x, baseY + yOffset, z);
                if (!level.m_46749_(pos)) {
                    continue;
                }

                boolean water = level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
                if (!settings.requireWaterSpawn() || water) {
                    return Optional.of(Vec3.m_82539_(pos));
                }
            }
        }

        return Optional.empty();
    }
}
