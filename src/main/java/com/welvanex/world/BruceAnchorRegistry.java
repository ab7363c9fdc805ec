/*
 * Collects raft anchors from pluggable providers; static initialization seeds the list with the
 * vanilla boat provider. scan merges the results of all providers and drops duplicates by stable
 * id. The single-anchor lookups query the providers in registration order.
 */
package com.welvanex.world;

import com.welvanex.config.WelvaNexSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class BruceAnchorRegistry {
    /**
     * A copy-on-write list lets a provider be registered while another thread is iterating the
     * list, without a ConcurrentModificationException.
     */
    private static final List<RaftAnchorProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    static {
        registerProvider(new VanillaBoatAnchorProvider());
    }

    private BruceAnchorRegistry() {
    }

    public static void registerProvider(RaftAnchorProvider provider) {
        PROVIDERS.add(provider);
    }

    public static List<RaftAnchor> scan(ServerLevel level, WelvaNexSettings settings) {
        List<RaftAnchor> anchors = new ArrayList<>();
        for (RaftAnchorProvider provider : PROVIDERS) {
            for (RaftAnchor anchor : provider.scan(level, settings)) {
                // Each new anchor is checked against every anchor already collected. An anchor
                // with no stable id is never treated as a duplicate, so it is always kept.
                if (anchors.stream().noneMatch(existing -> sameAnchor(existing, anchor))) {
                    anchors.add(anchor);
                }
            }
        }
        return anchors;
    }

    /**
     * The first provider in registration order that returns an anchor wins. This is not
     * necessarily the nearest anchor.
     */
    public static Optional<RaftAnchor> findAnchorForPlayer(ServerPlayer player, WelvaNexSettings settings) {
        return PROVIDERS.stream()
                .map(provider -> provider.findAnchorForPlayer(player, settings))
                .flatMap(Optional::stream)
                .findFirst();
    }

    /**
     * Each provider contributes its own nearest candidate. The winner is the candidate whose
     * position has the smallest m_82531_ value relative to (x, y, z).
     */
    public static Optional<RaftAnchor> findNearestAnchor(ServerLevel level, WelvaNexSettings settings, double x, double y, double z, double radius) {
        return PROVIDERS.stream()
                .map(provider -> provider.findNearestAnchor(level, settings, x, y, z, radius))
                .flatMap(Optional::stream)
                .min((first, second) -> Double.compare(
                        first.getPosition().m_82531_(x, y, z),
                        second.getPosition().m_82531_(x, y, z)
                ));
    }

    public static boolean sameAnchor(RaftAnchor a, RaftAnchor b) {
        // If either anchor lacks a stable id, the result is false, even when an anchor is compared
        // with itself.
        if (a.stableId().isPresent() && b.stableId().isPresent()) {
            return a.stableId().get().equals(b.stableId().get());
        }
        return false;
    }
}
