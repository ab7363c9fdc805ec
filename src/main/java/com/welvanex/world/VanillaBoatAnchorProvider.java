/*
 * Finds boats that can serve as raft anchors: each candidate is wrapped in a VanillaBoatAnchor
 * built with the settings and kept only if isValid holds, and among several valid boats the one
 * closest to a player or point wins. scan runs the per-player lookup for each player the level
 * returns and drops players without an anchor.
 */
package com.welvanex.world;

import com.welvanex.config.WelvaNexSettings;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VanillaBoatAnchorProvider implements RaftAnchorProvider {
    @Override
    public List<RaftAnchor> scan(ServerLevel level, WelvaNexSettings settings) {
        return level.m_6907_().stream()
                .map((ServerPlayer player) -> findAnchorForPlayer(player, settings))
                .flatMap(Optional::stream)
                .toList();
    }

    @Override
    public Optional<RaftAnchor> findAnchorForPlayer(ServerPlayer player, WelvaNexSettings settings) {
        Entity vehicle = player.m_20202_();
        // A boat the player is in takes priority; if that boat is invalid the result is empty and
        // nearby boats are not searched.
        if (vehicle instanceof Boat boat) {
            VanillaBoatAnchor anchor = new VanillaBoatAnchor(boat, settings);
            return anchor.isValid() ? Optional.of(anchor) : Optional.empty();
        }

        double radius = settings.boatDetectionRadius();
        // The box side is twice the radius, so it reaches radius blocks each way; a radius of 4
        // gives an 8-wide box.
        AABB search = AABB.m_165882_(player.m_20182_(), radius * 2.0D, radius * 2.0D, radius * 2.0D);
        return player.m_9236_().m_6443_(Boat.class, search, Entity::m_6084_).stream()
                .map(candidate -> new VanillaBoatAnchor(candidate, settings))
                .filter(VanillaBoatAnchor::isValid)
                .min(Comparator.comparingDouble(candidate -> candidate.boat().m_20280_(player)))
                .map(anchor -> anchor);
    }

    @Override
    public Optional<RaftAnchor> findNearestAnchor(ServerLevel level, WelvaNexSettings settings, double x, double y, double z, double radius) {
        // Ranking here uses the anchor's reported position measured from the given point, not the
        // boat entity's distance to a player.
        AABB search = AABB.m_165882_(new Vec3(x, y, z), radius * 2.0D, radius * 2.0D, radius * 2.0D);
        return level.m_6443_(Boat.class, search, Entity::m_6084_).stream()
                .map(boat -> new VanillaBoatAnchor(boat, settings))
                .filter(VanillaBoatAnchor::isValid)
                .min(Comparator.comparingDouble(anchor -> anchor.getPosition().m_82531_(x, y, z)))
                .map(anchor -> anchor);
    }
}
