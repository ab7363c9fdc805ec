/*
 * Per-level bookkeeping that drives controlled mobs on every server tick. CONTROLLERS maps each
 * level key to controllers keyed by mob UUID, and RESPAWNS holds pending respawns per level key.
 * tickLevel runs in this order: prune stale controllers, process due respawns, suppress vanilla
 * behaviour, scan anchors every few ticks to spawn or reuse and retarget mobs, then tick each
 * controller. Damage and death hooks feed data in. Death removes the controller and can schedule a
 * respawn at the death position.
 */
package com.welvanex.world;

import com.welvanex.WelvaNex;
import com.welvanex.config.WelvaNexSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class BruceControllerManager {
    private static final Map<ResourceKey<Level>, Map<UUID, BruceController>> CONTROLLERS = new HashMap<>();
    private static final Map<ResourceKey<Level>, List<RespawnRecord>> RESPAWNS = new HashMap<>();

    private BruceControllerManager() {
    }

    public static void tick(MinecraftServer server) {
        WelvaNexSettings settings = WelvaNex.settings(server);
        for (ServerLevel level : server.m_129785_()) {
            tickLevel(level, settings);
        }
    }

    public static void recordPlayerDamage(ServerLevel level, Mob mob, Player player, float amount) {
        WelvaNexSettings settings = WelvaNex.settings(level.m_7654_());
        // Damage to a controlled mob that has no controller in this level is ignored.
        BruceController controller = controllerMap(level).get(mob.m_20148_());
        if (controller != null) {
            controller.recordPlayerDamage(player, amount, settings, level.m_46467_());
        }
    }

    public static void recordDeath(ServerLevel level, Mob mob) {
        Map<UUID, BruceController> map = controllerMap(level);
        // The controller is removed before the settings check, so a dead mob's controller is
        // always dropped. A respawn is only scheduled when a controller existed.
        BruceController controller = map.remove(mob.m_20148_());
        WelvaNexSettings settings = WelvaNex.settings(level.m_7654_());
        if (controller == null || !settings.respawnTimerStartsOnDeath()) {
            return;
        }
        // The delay is converted at 20 ticks per second. For example, 30 seconds at game time 1000
        // gives a due tick of 1600.
        long dueTick = level.m_46467_() + settings.deathRespawnDelaySeconds() * 20L;
        // The position is stored instead of the anchor. When the respawn is due, the nearest
        // anchor to this position is looked up again.
        RESPAWNS.computeIfAbsent(level.m_46472_(), ignored -> new ArrayList<>())
                .add(new RespawnRecord(mob.m_20182_(), dueTick));
        WelvaNex.debug("Recorded Bruce death at {} respawn due at {}", mob.m_20183_().m_123344_(), dueTick);
    }

    public static Optional<BruceController> nearestController(ServerLevel level, Vec3 center, double radius) {
        return BruceAreaTracker.nearestControlled(level, center, radius)
                .flatMap(mob -> Optional.ofNullable(controllerMap(level).get(mob.m_20148_())));
    }

    public static int controlledCount(ServerLevel level, Vec3 center, double radius) {
        return BruceAreaTracker.controlledInRadius(level, center, radius).size();
    }

    public static int clearAll(MinecraftServer server) {
        int count = 0;
        for (ServerLevel level : server.m_129785_()) {
            // A radius of Double.MAX_VALUE / 8 keeps the box side (MAX_VALUE / 4) finite, while
            // its square overflows to infinity. The distance filter therefore passes every tagged
            // mob the box query returns.
            for (Mob mob : BruceAreaTracker.controlledInRadius(level, Vec3.f_82478_, Double.MAX_VALUE / 8)) {
                mob.m_146870_();
                count++;
            }
            controllerMap(level).clear();
            RESPAWNS.remove(level.m_46472_());
        }
        return count;
    }

    /**
     * The order of checks matters. If a live controlled mob exists and the count has reached
     * maxBrucesPerArea, the nearest mob is reused and retargeted. Otherwise, if the count has
     * reached maxBrucesPerAnchor, nothing spawns. Otherwise a new mob is spawned and given a
     * controller. Example: with an area max of 1 and one mob nearby, that mob is reused.
     */
    public static Optional<Mob> spawnOrReuse(ServerLevel level, RaftAnchor anchor, WelvaNexSettings settings) {
        Optional<Mob> existing = BruceAreaTracker.nearestControlled(level, anchor.getPosition(), settings.enemyExclusionRadius());
        int count = BruceAreaTracker.countControlledNearAnchor(level, anchor, settings.enemyExclusionRadius());
        if (existing.isPresent() && count >= settings.maxBrucesPerArea()) {
            controllerFor(level, existing.get(), anchor, settings).retarget(anchor);
            return existing;
        }
        // count also includes mobs that failed the m_6084_ filter, so existing can be empty here
        // even though spawning is blocked.
        if (count >= settings.maxBrucesPerAnchor()) {
            return existing;
        }
        Optional<Mob> spawned = BruceSpawnManager.spawn(level, anchor, settings);
        spawned.ifPresent(mob -> controllerFor(level, mob, anchor, settings));
        // If spawning fails, the existing mob is returned, which may also be empty.
        return spawned.or(() -> existing);
    }

    private static void tickLevel(ServerLevel level, WelvaNexSettings settings) {
        Map<UUID, BruceController> controllers = controllerMap(level);
        // Stale controllers are pruned first so the later steps never touch them. A controller is
        // stale when its mob reports m_213877_, fails m_6084_, or is now in a different level.
        controllers.entrySet().removeIf(entry -> {
            Mob mob = entry.getValue().mob();
            return mob.m_213877_() || !mob.m_6084_() || mob.m_9236_() != level;
        });
        tickRespawns(level, settings);
        // The loop iterates over a snapshot, so changes to the map during these calls do not
        // disturb it.
        for (BruceController controller : new ArrayList<>(controllers.values())) {
            controller.suppressVanilla(settings);
        }
        long gameTime = level.m_46467_();
        // The scan runs when game time is a multiple of the interval, for example every 40 ticks
        // for an interval of 40. The interval must be positive, because the modulo throws on zero.
        if (settings.maySpawnInCurrentMode() && gameTime % settings.anchorScanIntervalTicks() == 0L) {
            for (RaftAnchor anchor : BruceAnchorRegistry.scan(level, settings)) {
                // Anchors near a death whose respawn timer is still running are skipped, so the
                // periodic scan does not refill them early.
                if (isWaitingForRespawn(level, anchor, settings, gameTime)) {
                    continue;
                }
                spawnOrReuse(level, anchor, settings);
                // Every controlled mob within the exclusion radius gets a controller if it lacks
                // one and is pointed at this anchor. When anchors overlap, the anchor scanned last
                // wins.
                BruceAreaTracker.controlledInRadius(level, anchor.getPosition(), settings.enemyExclusionRadius())
                        .forEach(mob -> controllerFor(level, mob, anchor, settings).retarget(anchor));
            }
        }
        // Controllers tick last, after pruning and retargeting, so they act on this tick's
        // targets.
        for (BruceController controller : new ArrayList<>(controllers.values())) {
            controller.tick(level, settings);
        }
    }

    private static void tickRespawns(ServerLevel level, WelvaNexSettings settings) {
        List<RespawnRecord> records = RESPAWNS.get(level.m_46472_());
        // While the current mode forbids spawning, records are kept and not processed.
        if (records == null || records.isEmpty() || !settings.maySpawnInCurrentMode()) {
            return;
        }
        Iterator<RespawnRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            RespawnRecord record = iterator.next();
            if (level.m_46467_() < record.dueTick()) {
                continue;
            }
            Optional<RaftAnchor> anchor = BruceAnchorRegistry.findNearestAnchor(
                    level,
                    settings,
                    record.position().f_82479_,
                    record.position().f_82480_,
                    record.position().f_82481_,
                    settings.boatDetectionRadius()
            );
            // A record is removed once an anchor is found and a mob is spawned or reused. It is
            // also dropped when m_46749_ is false for the block at its position. Otherwise it is
            // retried on every later tick.
            if (anchor.isPresent() && spawnOrReuse(level, anchor.get(), settings).isPresent()) {
                iterator.remove();
            } else if (!level.m_46749_(BlockPos.m_274446_(record.position()))) {
                iterator.remove();
            }
        }
    }

    private static boolean isWaitingForRespawn(ServerLevel level, RaftAnchor anchor, WelvaNexSettings settings, long gameTime) {
        List<RespawnRecord> records = RESPAWNS.get(level.m_46472_());
        if (records == null || records.isEmpty()) {
            return false;
        }
        // Both sides are squared, so distances are compared without a square root.
        double radiusSqr = settings.enemyExclusionRadius() * settings.enemyExclusionRadius();
        return records.stream().anyMatch(record ->
                gameTime < record.dueTick()
                        && record.position().m_82557_(anchor.getPosition()) <= radiusSqr);
    }

    private static BruceController controllerFor(ServerLevel level, Mob mob, RaftAnchor anchor, WelvaNexSettings settings) {
        // The anchor passed in is only used when the controller is first created. An existing
        // controller is returned as is, and callers retarget it themselves.
        return controllerMap(level).computeIfAbsent(
                mob.m_20148_(),
                uuid -> new BruceController(mob, anchor, settings, level.m_46467_())
        );
    }

    private static Map<UUID, BruceController> controllerMap(ServerLevel level) {
        return CONTROLLERS.computeIfAbsent(level.m_46472_(), ignored -> new HashMap<>());
    }

    /**
     * Holds the world position of the death and the game tick when the respawn becomes due.
     */
    private record RespawnRecord(Vec3 position, long dueTick) {
    }
}
