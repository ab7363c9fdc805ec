/*
 * Adapts one boat entity to RaftAnchor, with a started flag and damage and hit counters that track
 * one raft attack at a time. beginRaftAttack resets the counters and sets the flag; tickRaftAttack
 * advances only while the flag is set and the boat is valid; cancelRaftAttack clears all three.
 * hasTakenInterruptDamage reads the counters that applyBruceDamage feeds. The geometry overrides
 * replace the interface's sphere tests with the boat's bounding box, putting the attack point just
 * outside the box along a chosen side.
 */
package com.welvanex.world;

import com.welvanex.WelvaNex;
import com.welvanex.config.RaftAttackInterruptMode;
import com.welvanex.config.WelvaNexSettings;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VanillaBoatAnchor implements RaftAnchor {
    /**
     * Extra clearance added past the box-plus-mob-radius distance in attackStandoffDistance.
     */
    private static final double BOAT_ATTACK_CONTACT_MARGIN = 0.18D;
    private final Boat boat;
    private final WelvaNexSettings settings;
    private boolean raftAttackStarted;
    /**
     * Read by hasTakenInterruptDamage; reset by begin and cancel but not by complete.
     */
    private float bruceDamage;
    private int bruceHits;

    public VanillaBoatAnchor(Boat boat, WelvaNexSettings settings) {
        this.boat = boat;
        this.settings = settings;
    }

    public Boat boat() {
        return boat;
    }

    @Override
    public Vec3 getPosition() {
        return boat.m_20182_();
    }

    @Override
    public Vec3 getVelocity() {
        return boat.m_20184_();
    }

    @Override
    public Level getLevel() {
        return boat.m_9236_();
    }

    /**
     * Invalid once m_6084_ is false or m_213877_ is true. With requireWaterSpawn, the boat's block
     * or the one below must hold water. With onlySpawnInOceanOrRiver, the biome must carry one of
     * the two tags.
     */
    @Override
    public boolean isValid() {
        if (!boat.m_6084_() || boat.m_213877_()) {
            return false;
        }

        BlockPos pos = boat.m_20183_();
        if (settings.requireWaterSpawn() && !isWaterAtBoat(pos)) {
            return false;
        }
        if (!settings.onlySpawnInOceanOrRiver()) {
            return true;
        }

        return boat.m_9236_().m_204166_(pos).m_203656_(BiomeTags.f_207603_)
                || boat.m_9236_().m_204166_(pos).m_203656_(BiomeTags.f_207605_);
    }

    @Override
    public boolean hasPlayerNearby() {
        return !getNearbyPlayers().isEmpty();
    }

    @Override
    public List<Player> getNearbyPlayers() {
        // Players are filtered by m_5833_ and m_6084_ and sorted nearest first by squared distance
        // to the boat. The search box is a cube, so a player near a corner can be up to sqrt(3)
        // times the radius away.
        double radius = settings.playerDetectionRadius();
        AABB box = AABB.m_165882_(boat.m_20182_(), radius * 2.0D, radius * 2.0D, radius * 2.0D);
        return boat.m_9236_().m_6443_(Player.class, box, player -> !player.m_5833_() && player.m_6084_()).stream()
                .sorted(Comparator.comparingDouble(player -> player.m_20280_(boat)))
                .toList();
    }

    @Override
    public boolean isPlayerInWaterNearAnchor(Player player) {
        // Compares squared distance with the squared radius: a radius of 24 allows up to 576.
        return player.m_6084_()
                && !player.m_5833_()
                && !player.m_20159_()
                && player.m_20069_()
                && player.m_20280_(boat) <= settings.playerDetectionRadius() * settings.playerDetectionRadius();
    }

    @Override
    public void applyBruceDamage(float amount) {
        // A negative amount adds nothing to the damage total but still counts as a hit.
        bruceDamage += Math.max(0.0F, amount);
        bruceHits++;
    }

    @Override
    public boolean beginRaftAttack() {
        // A second begin while an attack is running returns false and leaves the counters as they
        // are.
        if (!isValid() || raftAttackStarted) {
            return false;
        }

        raftAttackStarted = true;
        bruceDamage = 0.0F;
        bruceHits = 0;
        return true;
    }

    @Override
    public boolean tickRaftAttack(int elapsedTicks, int requiredTicks) {
        if (!raftAttackStarted || !isValid()) {
            return false;
        }

        // On ticks 20, 40 and so on, never tick 0, the boat gets m_6053_(1.0F), m_38354_(10) and a
        // negated m_38386_ value. With requiredTicks 100 that happens five times, and the method
        // returns true from tick 100 onward.
        if (elapsedTicks > 0 && elapsedTicks % 20 == 0) {
            boat.m_6053_(1.0F);
            boat.m_38354_(10);
            boat.m_38362_(-boat.m_38386_());
        }

        return elapsedTicks >= requiredTicks;
    }

    @Override
    public void cancelRaftAttack() {
        raftAttackStarted = false;
        bruceDamage = 0.0F;
        bruceHits = 0;
    }

    @Override
    public void completeRaftAttack() {
        // Does nothing on an invalid boat. Otherwise it calls m_20153_ and deals 1000 damage;
        // m_6074_ runs only if m_6084_ is still true, and m_142687_ with KILLED only if m_213877_
        // is still false.
        if (!isValid()) {
            return;
        }

        boat.m_20153_();
        boat.m_6469_(boat.m_269291_().m_269264_(), 1000.0F);
        if (boat.m_6084_()) {
            boat.m_6074_();
        }
        if (!boat.m_213877_()) {
            boat.m_142687_(Entity.RemovalReason.KILLED);
        }
        WelvaNex.debug("Bruce completed boat attack on {}", getDebugName());
    }

    @Override
    public boolean isWithinAttackReach(Mob mob, Vec3 preferredSide) {
        Vec3 bitePosition = attackPosition(mob, 0.0D, preferredSide);
        double distanceSqr = mob.m_20182_().m_82557_(bitePosition);
        // In reach within 0.8 blocks of the bite point (0.64 squared), or when the mob's box is
        // within 0.20 horizontally of the boat's box.
        return distanceSqr <= 0.8D * 0.8D || horizontalGapToBoat(mob) <= 0.20D;
    }

    @Override
    public boolean isReadyToLatch(Mob mob, Vec3 preferredSide) {
        Vec3 bitePosition = attackPosition(mob, 0.0D, preferredSide);
        double distanceSqr = mob.m_20182_().m_82557_(bitePosition);
        // Looser than reach: 0.9025 is 0.95 squared, and the box gap limit is 0.35 instead of
        // 0.20.
        return distanceSqr <= 0.9025D || horizontalGapToBoat(mob) <= 0.35D;
    }

    @Override
    public boolean isNearMissCorrectionCandidate(Mob mob, Vec3 preferredSide) {
        Vec3 bitePosition = attackPosition(mob, 0.0D, preferredSide);
        double verticalGap = Math.abs(mob.m_20186_() - bitePosition.f_82480_);
        // 11.2225 is 3.35 squared: a candidate is within 3.25 vertically, and either within 3.35
        // horizontally of the bite point or within 2.35 of the boat's box.
        return verticalGap <= 3.25D && (horizontalDistanceToAttackPositionSqr(mob, preferredSide) <= 11.2225D || horizontalGapToBoat(mob) <= 2.35D);
    }

    @Override
    public double horizontalDistanceToAttackPositionSqr(Mob mob, Vec3 preferredSide) {
        Vec3 bitePosition = attackPosition(mob, 0.0D, preferredSide);
        double dx = mob.m_20185_() - bitePosition.f_82479_;
        double dz = mob.m_20189_() - bitePosition.f_82481_;
        return dx * dx + dz * dz;
    }

    @Override
    public double horizontalGapToAnchor(Mob mob) {
        return horizontalGapToBoat(mob);
    }

    /**
     * Horizontal distance between the two boxes, ignoring Y; an axis where they overlap
     * contributes zero, so touching or overlapping boxes give 0.
     */
    public double horizontalGapToBoat(Mob mob) {
        AABB mobBox = mob.m_20191_();
        AABB boatBox = boat.m_20191_();
        double xGap = axisGap(mobBox.f_82288_, mobBox.f_82291_, boatBox.f_82288_, boatBox.f_82291_);
        double zGap = axisGap(mobBox.f_82290_, mobBox.f_82293_, boatBox.f_82290_, boatBox.f_82293_);
        return Math.sqrt(xGap * xGap + zGap * zGap);
    }

    /**
     * Half the boat box's x and z extents plus a mob radius of at least 0.5, because the mob's
     * width is floored at 1, with BOAT_ATTACK_CONTACT_MARGIN added to the ray distance.
     */
    public double attackStandoffDistance(Mob mob, Vec3 direction) {
        AABB box = boat.m_20191_();
        double boatHalfX = box.m_82362_() * 0.5D;
        double boatHalfZ = box.m_82385_() * 0.5D;
        double mobRadius = Math.max(mob.m_20205_(), 1.0F) * 0.5D;
        return aabbRayStandoffDistance(boatHalfX, boatHalfZ, mobRadius, direction) + BOAT_ATTACK_CONTACT_MARGIN;
    }

    @Override
    public Vec3 attackPosition(Mob mob, double leadTicks, Vec3 preferredSide) {
        // The side falls back from preferredSide, to the boat-to-mob offset, to (-sin, 0, cos) of
        // the boat's m_146908_. The point is the led boat position plus the normalised direction
        // times attackStandoffDistance, just outside the box on that side.
        Vec3 ledBoatPosition = boat.m_20182_().m_82549_(boat.m_20184_().m_82490_(leadTicks));
        Vec3 horizontal = new Vec3(preferredSide.f_82479_, 0.0D, preferredSide.f_82481_);
        if (horizontal.m_82556_() < 0.01D) {
            Vec3 fromBoat = mob.m_20182_().m_82546_(boat.m_20182_());
            horizontal = new Vec3(fromBoat.f_82479_, 0.0D, fromBoat.f_82481_);
        }
        if (horizontal.m_82556_() < 0.01D) {
            horizontal = new Vec3(-Math.sin(Math.toRadians(boat.m_146908_())), 0.0D, Math.cos(Math.toRadians(boat.m_146908_())));
        }

        Vec3 direction = horizontal.m_82541_();
        return ledBoatPosition.m_82549_(direction.m_82490_(attackStandoffDistance(mob, direction)));
    }

    @Override
    public Vec3 localSideFromWorld(Vec3 worldSide) {
        // Zero input falls back to the boat's facing vector; rotating by the negated m_146908_
        // undoes worldSideFromLocal.
        Vec3 horizontal = new Vec3(worldSide.f_82479_, 0.0D, worldSide.f_82481_);
        if (horizontal.m_82556_() < 0.01D) {
            horizontal = new Vec3(-Math.sin(Math.toRadians(boat.m_146908_())), 0.0D, Math.cos(Math.toRadians(boat.m_146908_())));
        }

        horizontal = horizontal.m_82541_();
        return rotateHorizontal(horizontal, -boat.m_146908_()).m_82541_();
    }

    @Override
    public Vec3 worldSideFromLocal(Vec3 localSide) {
        Vec3 horizontal = new Vec3(localSide.f_82479_, 0.0D, localSide.f_82481_);
        // Zero input defaults to local +x before rotation by the boat's m_146908_.
        if (horizontal.m_82556_() < 0.01D) {
            horizontal = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return rotateHorizontal(horizontal.m_82541_(), boat.m_146908_()).m_82541_();
    }

    /**
     * Gap between two intervals on one axis, zero when they overlap or touch: [0,1] and [3,4] give
     * 2.
     */
    private static double axisGap(double firstMin, double firstMax, double secondMin, double secondMax) {
        if (firstMax < secondMin) {
            return secondMin - firstMax;
        }
        if (secondMax < firstMin) {
            return firstMin - secondMax;
        }
        return 0.0D;
    }

    /**
     * Distance along a horizontal ray from the box centre to where it leaves the box grown by
     * mobRadius on x and z, taken as the smaller per-axis exit. With half sizes of 0.6875 and
     * mobRadius 0.5, a ray straight along x gives 1.1875; direction (1, 0, 1) normalises to about
     * 0.7071 per axis and gives 1.1875 / 0.7071 ≈ 1.679. A zero direction returns the larger half
     * size plus the radius.
     */
    static double aabbRayStandoffDistance(double boatHalfX, double boatHalfZ, double mobRadius, Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        if (horizontal.m_82556_() < 1.0E-6D) {
            return Math.max(boatHalfX, boatHalfZ) + mobRadius;
        }

        horizontal = horizontal.m_82541_();
        double x = Math.abs(horizontal.f_82479_);
        double z = Math.abs(horizontal.f_82481_);
        double xDistance = x < 1.0E-6D ? Double.POSITIVE_INFINITY : (boatHalfX + mobRadius) / x;
        double zDistance = z < 1.0E-6D ? Double.POSITIVE_INFINITY : (boatHalfZ + mobRadius) / z;
        double distance = Math.min(xDistance, zDistance);
        return Double.isFinite(distance) ? distance : Math.max(boatHalfX, boatHalfZ) + mobRadius;
    }

    /**
     * Rotation in the x-z plane: (1, 0, 0) rotated by 90 degrees gives about (0, 0, 1).
     */
    private static Vec3 rotateHorizontal(Vec3 direction, double degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(direction.f_82479_ * cos - direction.f_82481_ * sin, 0.0D, direction.f_82479_ * sin + direction.f_82481_ * cos);
    }

    /**
     * Water at the boat's own block or at the block below both count.
     */
    private boolean isWaterAtBoat(BlockPos pos) {
        return boat.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)
                || boat.m_9236_().m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
    }

    @Override
    public boolean hasTakenInterruptDamage(WelvaNexSettings settings) {
        // HITS mode compares the hit count; any other mode compares accumulated damage, so a total
        // of 6.5 against a threshold of 6 interrupts.
        if (settings.raftAttackInterruptMode() == RaftAttackInterruptMode.HITS) {
            return bruceHits >= settings.hitsRequiredToInterruptRaftAttack();
        }
        return bruceDamage >= settings.damageRequiredToInterruptRaftAttack();
    }

    @Override
    public String getDebugName() {
        return "vanilla_boat@" + boat.m_20183_().m_123344_();
    }

    @Override
    public Optional<UUID> stableId() {
        // Always present here, carrying the boat's m_20148_ value.
        return Optional.of(boat.m_20148_());
    }
}
