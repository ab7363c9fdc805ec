/*
 * Abstracts a target the controlled mob can pursue and attack: its position, velocity, nearby
 * players and a begin, tick, cancel and complete raft-attack sequence. The defaults give a sphere
 * reach test and an attack point 2.25 blocks out from the anchor. VanillaBoatAnchor overrides
 * these with geometry based on the boat's bounding box.
 */
package com.welvanex.world;

import com.welvanex.config.RaftAttackInterruptMode;
import com.welvanex.config.WelvaNexSettings;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface RaftAnchor {
    Vec3 getPosition();

    default Vec3 getVelocity() {
        return Vec3.f_82478_;
    }

    Level getLevel();

    boolean isValid();

    boolean hasPlayerNearby();

    List<Player> getNearbyPlayers();

    boolean isPlayerInWaterNearAnchor(Player player);

    void applyBruceDamage(float amount);

    /**
     * The trailing && false makes this default false for every mode.
     */
    default boolean hasTakenInterruptDamage(WelvaNexSettings settings) {
        return settings.raftAttackInterruptMode() != RaftAttackInterruptMode.HITS && false;
    }

    default boolean canAttackRaft(WelvaNexSettings settings) {
        return settings.canAttackBoats();
    }

    default int raftAttackCooldownSeconds(WelvaNexSettings settings) {
        return settings.raftAttackCooldownSeconds();
    }

    default int raftBlockBreakSeconds(WelvaNexSettings settings) {
        return settings.raftBlockBreakSeconds();
    }

    default boolean usesSurfaceRaftAttackMovement() {
        return true;
    }

    default boolean usesExactRaftAttackContact() {
        return false;
    }

    boolean beginRaftAttack();

    boolean tickRaftAttack(int elapsedTicks, int requiredTicks);

    void cancelRaftAttack();

    void completeRaftAttack();

    String getDebugName();

    Optional<UUID> stableId();

    /**
     * Default reach is a 4-block sphere around the anchor, since 16 is compared with a squared
     * distance; the side argument is ignored.
     */
    default boolean isWithinAttackReach(Mob mob, Vec3 side) {
        return mob.m_20182_().m_82557_(getPosition()) <= 16.0D;
    }

    default boolean isReadyToLatch(Mob mob, Vec3 side) {
        return isWithinAttackReach(mob, side);
    }

    default boolean isNearMissCorrectionCandidate(Mob mob, Vec3 side) {
        return false;
    }

    default double horizontalDistanceToAttackPositionSqr(Mob mob, Vec3 side) {
        // Zero lead, so the anchor's velocity does not shift the point.
        Vec3 bitePosition = attackPosition(mob, 0.0D, side);
        double dx = mob.m_20185_() - bitePosition.f_82479_;
        double dz = mob.m_20189_() - bitePosition.f_82481_;
        return dx * dx + dz * dz;
    }

    default double horizontalGapToAnchor(Mob mob) {
        return Math.sqrt(horizontalDistanceToAttackPositionSqr(mob, Vec3.f_82478_));
    }

    /**
     * The direction falls back from side, to the anchor-to-mob offset, to a vector from the mob's
     * m_146908_ plus 90 degrees; each test uses a squared length under 0.01, that is, a length
     * under 0.1. The result is the anchor position, led by velocity times leadTicks, plus that
     * direction scaled to 2.25. Velocity (0.5, 0, 0) with 4 lead ticks shifts the base 2 blocks
     * along x.
     */
    default Vec3 attackPosition(Mob mob, double leadTicks, Vec3 side) {
        Vec3 anchorPos = getPosition().m_82549_(getVelocity().m_82490_(leadTicks));
        Vec3 horizontal = new Vec3(side.f_82479_, 0.0D, side.f_82481_);
        if (horizontal.m_82556_() < 0.01D) {
            horizontal = mob.m_20182_().m_82546_(getPosition());
            horizontal = new Vec3(horizontal.f_82479_, 0.0D, horizontal.f_82481_);
        }
        if (horizontal.m_82556_() < 0.01D) {
            horizontal = new Vec3(Math.cos(Math.toRadians(mob.m_146908_() + 90.0F)), 0.0D, Math.sin(Math.toRadians(mob.m_146908_() + 90.0F)));
        }
        return anchorPos.m_82549_(horizontal.m_82541_().m_82490_(2.25D));
    }

    /**
     * The default local and world conversions are identical: both flatten to horizontal and
     * normalise, return zero for near-zero input and apply no rotation.
     */
    default Vec3 localSideFromWorld(Vec3 worldSide) {
        Vec3 horizontal = new Vec3(worldSide.f_82479_, 0.0D, worldSide.f_82481_);
        return horizontal.m_82556_() < 0.01D ? Vec3.f_82478_ : horizontal.m_82541_();
    }

    default Vec3 worldSideFromLocal(Vec3 localSide) {
        Vec3 horizontal = new Vec3(localSide.f_82479_, 0.0D, localSide.f_82481_);
        return horizontal.m_82556_() < 0.01D ? Vec3.f_82478_ : horizontal.m_82541_();
    }
}
