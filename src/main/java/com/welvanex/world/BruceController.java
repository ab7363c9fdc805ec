/*
 * Drives one water mob around a raft anchor as a per-tick state machine: it patrols the anchor,
 * chases and bites players in the water, retreats after biting or being hit, and latches onto the
 * raft to wear it down. tick chooses one branch each game tick, and every non-latched movement
 * goes through moveTo. moveTo keeps the target in water, picks a waypoint from a vanilla
 * navigation path or from its own A* water path, steers around blocked steps and moves the mob
 * directly. Path caches, boat-attack contact counters and cooldown ticks are shared fields, and
 * setState, clearWaterPath and resetBoatAttackContact reset them in groups. State changes should
 * therefore go through setState so stale paths and the collision flag are cleared.
 */
package com.welvanex.world;

import com.welvanex.WelvaNex;
import com.welvanex.config.WelvaNexSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds all AI state for one mob. tick is expected once per game tick with that level's game time,
 * because every cooldown, retreat window and stuck timer below is an absolute tick number compared
 * against that clock.
 */
public final class BruceController {
	private static final int WATER_PATH_MAX_NODES = 3500;
	private static final int WATER_PATH_MARGIN = 14;
	private static final int WATER_PATH_VERTICAL_MARGIN = 8;
	private static final double WATER_PATH_DIRECT_STEP = 0.75D;
	private static final double UNDERWATER_VISIBLE_CLEARANCE = 2.25D;
	private static final long BOAT_ATTACK_APPROACH_STUCK_TIMEOUT_TICKS = 320L;
	private static final long BOAT_ATTACK_APPROACH_MAX_TICKS = 700L;
	private static final long BOAT_ATTACK_APPROACH_RETRY_COOLDOWN_TICKS = 120L;
	/**
	 * The 26 neighbour offsets of a block, ordered so that face steps come before edge steps and
	 * edge steps before corner steps. findWaterPath expands each node's neighbours in this order.
	 */
	private static final int[][] WATER_PATH_DIRECTIONS = createWaterPathDirections();

	private final Mob mob;
	private RaftAnchor anchor;
	private BruceState state = BruceState.PATROL;
	private UUID lastDamager;
	private long nextPlayerBiteTick;
	private long nextBoatAttackTick;
	private long stateStartTick;
	private Vec3 lastValidAnchorPosition;
	private long lastValidAnchorTick;
	/**
	 * -1 means not latched. tickBoatAttack treats any value of 0 or more as being in contact with
	 * the raft, so every reset path must put -1 back.
	 */
	private long boatAttackContactStartTick = -1L;
	private long boatAttackLastContactTick = -1L;
	private long nextRaftBiteSoundTick;
	private int boatAttackContactTicks;
	private int boatAttackNearMissTicks;
	/**
	 * Double.MAX_VALUE means no distance has been recorded yet. The first comparison against it
	 * always counts as progress, so the first real sample becomes the baseline.
	 */
	private double lastBoatAttackApproachDistanceSqr = Double.MAX_VALUE;
	private double lastBoatAttackNearMissDistanceSqr = Double.MAX_VALUE;
	private long boatAttackApproachStartTick;
	private long boatAttackLastProgressTick;
	/**
	 * boatAttackPreviousNoPhysics keeps the mob's own f_19794_ value from before latching. The
	 * applied flag makes sure only the first enable saves it and only one release restores it.
	 */
	private boolean boatAttackNoPhysicsApplied;
	private boolean boatAttackPreviousNoPhysics;
	/**
	 * Maps a player's UUID to the last game tick (inclusive) on which that player's outward
	 * velocity is damped after hitting the mob during a raft attack.
	 */
	private final Map<UUID, Long> boatAttackPushbackSuppressions = new HashMap<>();
	/**
	 * World-space side of the raft to approach. boatAttackLocalSide holds the same side relative
	 * to the anchor, so the latch point turns with the raft; a zero local side means the world
	 * side is used instead.
	 */
	private Vec3 boatAttackSide = Vec3.f_82478_;
	private Vec3 boatAttackLocalSide = Vec3.f_82478_;
	private Vec3 retreatFrom = Vec3.f_82478_;
	/**
	 * Always +1 or -1. steerAroundObstacles tries this turn direction first and keeps it across
	 * ticks, so the mob keeps going around an obstacle the same way instead of swapping sides
	 * every tick.
	 */
	private int obstacleAvoidanceSide = 1;
	/**
	 * Counts consecutive ticks on which neither the full nor the shortened step was clear. Above 8
	 * it forces a new navigation path, and above 12 it favours wide turns of 70 degrees or more.
	 */
	private int blockedMovementTicks;
	/**
	 * Cached A* waypoints, the destination and depth they were built for, a cursor into the list,
	 * and the tick after which they are rebuilt.
	 */
	private List<Vec3> activeWaterPath = List.of();
	private Vec3 activeWaterPathDestination = Vec3.f_82478_;
	private TravelDepth activeWaterPathDepth = TravelDepth.UNDERWATER;
	private int activeWaterPathIndex;
	private long nextWaterPathRefreshTick;
	/**
	 * Cached vanilla navigation path with its destination, depth and refresh tick. A null value
	 * makes the next lookup build a new one.
	 */
	private Path activeNavigationPath;
	private Vec3 activeNavigationPathDestination = Vec3.f_82478_;
	private TravelDepth activeNavigationPathDepth = TravelDepth.UNDERWATER;
	private long nextNavigationPathRefreshTick;

	/**
	 * The first raft attack waits the anchor's full cooldown from spawn, so a fresh mob patrols
	 * first. A negative cooldown setting pushes the first attack out of reach through
	 * cooldownTicks.
	 */
	public BruceController(Mob mob, RaftAnchor anchor, WelvaNexSettings settings, long gameTime) {
		this.mob = mob;
		this.anchor = anchor;
		this.lastValidAnchorPosition = anchor.getPosition();
		this.lastValidAnchorTick = gameTime;
		this.nextBoatAttackTick = gameTime + cooldownTicks(anchor.raftAttackCooldownSeconds(settings));
		this.stateStartTick = gameTime;
	}

	public Mob mob() {
		return this.mob;
	}

	public BruceState state() {
		return this.state;
	}

	public void suppressVanilla(WelvaNexSettings settings) {
		BruceVanillaSuppression.tick(this.mob, settings);
	}

	/**
	 * Null or invalid anchors are ignored. During a raft attack, a new anchor object with the same
	 * stable id is dropped so the contact and break progress stay; any other accepted anchor
	 * replaces the old one and drops the cached paths, which led to the old one. The state is left
	 * as it is.
	 */
	public void retarget(RaftAnchor newAnchor) {
		if (newAnchor != null && newAnchor.isValid()) {
			if (this.state == BruceState.ATTACK_RAFT && sameStableAnchor(this.anchor, newAnchor)) {
				return;
			}

			this.anchor = newAnchor;
			this.lastValidAnchorPosition = newAnchor.getPosition();
			this.lastValidAnchorTick = this.mob.m_9236_().m_46467_();
			this.clearWaterPath();
		}
	}

	/**
	 * Each tick runs in this order: settings gate, attribute and vanilla suppression, recovery
	 * from falling above water, anchor bookkeeping, lost-anchor handling or despawn check,
	 * pushback damping, then one behaviour branch. Nothing runs when the mob fails the m_6084_ or
	 * m_213877_ guard.
	 */
	public void tick(ServerLevel level, WelvaNexSettings settings) {
		if (this.mob.m_6084_() && !this.mob.m_213877_()) {
			// With the feature off, the mob's navigation is stopped and the collision flag is
			// given back, so a mob that was latched mid-attack is not left with its saved flag
			// overwritten.
			if (!settings.enabled()) {
				this.mob.m_21573_().m_26573_();
				this.setBoatAttackNoPhysics(false);
				return;
			}

			if (settings.debugLogging()) {
				this.mob.m_20340_(settings.showCustomName());
			}

			BruceAttributes.enforce(this.mob);
			this.suppressVanilla(settings);
			long gameTime = level.m_46467_();
			// Falling back to water comes before every other step, so anchor tracking, despawning
			// and attacks all wait until the mob is back near the water surface.
			if (this.recoverAboveWaterFall()) {
				return;
			}

			// lastValidAnchorPosition and lastValidAnchorTick are only moved forward while the
			// anchor is valid; tickLostAnchor patrols around that position and counts its timeout
			// from that tick.
			if (this.anchor.isValid()) {
				this.lastValidAnchorPosition = this.anchor.getPosition();
				this.lastValidAnchorTick = gameTime;
			}

			if (this.isAnchorUnavailable(settings)) {
				this.tickLostAnchor(level, settings, gameTime);
			} else if (!this.despawnIfNoPlayersNearby()) {
				this.applyBoatAttackPushbackSuppressions(level, gameTime);
				if (this.state == BruceState.ATTACK_RAFT) {
					this.tickBoatAttack(level, settings, gameTime);
				} else {
					Optional<Player> target = this.selectTarget(settings);
					if (target.isPresent() && settings.canAttackPlayers()) {
						this.tickPlayerPressure(level, settings, target.get(), gameTime);
						// Each tick spent chasing moves a pending raft attack one tick later,
						// which pauses the countdown in effect. A timer that has already run out
						// is not touched, so the raft attack can start as soon as the chase ends.
						if (settings.pauseRaftAttackTimerWhileChasingPlayer() && this.nextBoatAttackTick > gameTime) {
							this.nextBoatAttackTick++;
						}
					} else {
						this.mob.m_6710_(null);
						// A raft attack starts only when the anchor allows it, the cooldown tick
						// has been reached and the anchor reports a player nearby; otherwise the
						// mob patrols.
						if (this.anchor.canAttackRaft(settings) && gameTime >= this.nextBoatAttackTick && this.anchor.hasPlayerNearby()) {
							this.forceBoatAttack(gameTime);
						} else {
							this.state = BruceState.PATROL;
							this.patrol(settings, gameTime);
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing unless the anchor accepts beginRaftAttack. On success it clears the contact and
	 * approach counters and takes as the approach side the side of the raft the mob is on now. It
	 * does not check nextBoatAttackTick itself.
	 */
	public void forceBoatAttack(long gameTime) {
		if (this.anchor.beginRaftAttack()) {
			this.resetBoatAttackContact();
			this.resetBoatAttackApproachProgress(gameTime);
			this.boatAttackSide = this.initialBoatAttackSide();
			this.setState(BruceState.ATTACK_RAFT, gameTime);
			WelvaNex.debug("Bruce {} began boat attack at {}", this.mob.m_20148_(), this.anchor.getDebugName());
		}
	}

	/**
	 * lastDamager is only recorded for attackers the anchor reports as in water near it. During a
	 * raft attack every hit counts toward the anchor's interrupt damage, wherever the player is;
	 * outside it, only in-water hits during a chase or bite trigger a retreat.
	 */
	public void recordPlayerDamage(Player player, float amount, WelvaNexSettings settings, long gameTime) {
		boolean playerInWater = this.anchor.isPlayerInWaterNearAnchor(player);
		if (playerInWater) {
			this.lastDamager = player.m_20148_();
		}

		if (this.state == BruceState.ATTACK_RAFT) {
			this.suppressPlayerAttackPushback(player, gameTime);
			this.anchor.applyBruceDamage(amount);
			// Once the anchor's interrupt threshold is passed, the attack is called off and the
			// mob retreats from the hitter. The cooldown is restarted only if the setting says so;
			// otherwise the old nextBoatAttackTick still applies.
			if (this.anchor.hasTakenInterruptDamage(settings)) {
				this.anchor.cancelRaftAttack();
				this.resetBoatAttackContact();
				this.retreatFrom = player.m_20182_();
				if (settings.resetRaftAttackCooldownWhenInterrupted()) {
					this.nextBoatAttackTick = gameTime + cooldownTicks(this.anchor.raftAttackCooldownSeconds(settings));
				}

				this.setState(BruceState.RETREAT, gameTime);
				WelvaNex.debug("Bruce {} boat attack interrupted by players", this.mob.m_20148_());
			}
		} else if (playerInWater && (this.state == BruceState.CHASE_PLAYER || this.state == BruceState.BITE_PLAYER)) {
			this.nextPlayerBiteTick = gameTime + cooldownTicks(settings.playerAttackCooldownSeconds());
			this.retreatFrom = player.m_20182_();
			this.setState(BruceState.RETREAT, gameTime);
			WelvaNex.debug("Bruce {} player attack interrupted by damage from {}", this.mob.m_20148_(), player.m_36316_().getName());
		}
	}

	/**
	 * Shared by the normal and the lost-anchor branches. It sets the target every tick and then
	 * either keeps retreating, keeps its distance while the bite cooldown is long, chases, or
	 * bites once the player is close and the cooldown is over.
	 */
	private void tickPlayerPressure(ServerLevel level, WelvaNexSettings settings, Player target, long gameTime) {
		this.mob.m_6710_(target);
		double distanceSqr = this.mob.m_20280_(target);
		if (this.state == BruceState.RETREAT) {
			// The retreat lasts playerBiteRetreatSeconds counted from stateStartTick. With 3
			// seconds the mob moves away for 60 ticks at speed 1.0, then switches to PATROL so the
			// checks below run on the same tick.
			if (gameTime - this.stateStartTick < settings.playerBiteRetreatSeconds() * 20L) {
				this.retreatFrom(target.m_20182_(), settings.playerBiteRetreatDistance(), 1.0D);
				return;
			}

			this.setState(BruceState.PATROL, gameTime);
		}

		// With modified behaviour the mob keeps away while more than 40 ticks of bite cooldown
		// remain. For example, a bite at tick 1000 with a 5 second cooldown sets 1100, so it keeps
		// its distance until tick 1059 and closes in from tick 1060.
		if (settings.modifyEntityAttackBehavior() && gameTime + 40L < this.nextPlayerBiteTick) {
			this.retreatFrom(target.m_20182_(), Math.max(settings.playerBiteRetreatDistance(), 10), 1.05D);
			return;
		}

		// Without modified behaviour it always chases at 1.45 times the chase multiplier and never
		// reaches the bite branch.
		if (!settings.modifyEntityAttackBehavior()) {
			this.setState(BruceState.CHASE_PLAYER, gameTime);
			this.moveTo(this.playerChasePosition(target), settings.playerChaseSpeedMultiplier() * 1.45D, this.playerTravelDepth(target), target.m_20182_());
		} else if (distanceSqr > 5.0D) {
			this.setState(BruceState.CHASE_PLAYER, gameTime);
			this.moveTo(this.playerChasePosition(target), settings.playerChaseSpeedMultiplier() * 1.55D, this.playerTravelDepth(target), target.m_20182_());
		} else if (gameTime >= this.nextPlayerBiteTick) {
			this.setState(BruceState.BITE_PLAYER, gameTime);
			BruceEvents.runManualDamage(() -> {
				target.m_6469_(level.m_269111_().m_269333_(this.mob), (float)settings.playerBiteDamage());
			});

			BruceSounds.playBite(level, this.mob.m_20182_());
			// After a bite the cooldown restarts and the mob retreats from where the player stood,
			// which leads into the retreat window checked at the top of the next call.
			this.nextPlayerBiteTick = gameTime + cooldownTicks(settings.playerAttackCooldownSeconds());
			this.retreatFrom = target.m_20182_();
			this.setState(BruceState.RETREAT, gameTime);
		} else {
			// In range but with 40 ticks or less of cooldown left, the mob drifts away by at least
			// 8 blocks instead of waiting next to the player.
			this.retreatFrom(target.m_20182_(), Math.max(settings.playerBiteRetreatDistance(), 8), 1.05D);
		}
	}

	/**
	 * An invalid anchor ends the attack and returns to patrol. Otherwise exactly one branch runs:
	 * latched contact, fresh latch, near-miss latch, stuck reset, far approach or close approach.
	 */
	private void tickBoatAttack(ServerLevel level, WelvaNexSettings settings, long gameTime) {
		if (!this.anchor.isValid()) {
			this.anchor.cancelRaftAttack();
			this.resetBoatAttackContact();
			this.boatAttackLocalSide = Vec3.f_82478_;
			this.setState(BruceState.PATROL, gameTime);
		} else {
			Vec3 anchorPos = this.anchor.getPosition();
			// lookAt is the anchor position led 2 ticks along its velocity, so the mob faces where
			// the raft is about to be.
			Vec3 lookAt = leadTarget(anchorPos, this.anchor.getVelocity(), 2.0D);
			// While latched the mob is snapped to the contact point every tick and each tick adds
			// one contact tick. The raft bite sound plays at most once every 40 ticks; the latch
			// code sets nextRaftBiteSoundTick to 0 so the first contact tick plays it.
			if (this.boatAttackContactStartTick >= 0L) {
				this.stickToBoatContact(lookAt);
				this.boatAttackLastContactTick = gameTime;
				this.boatAttackContactTicks++;
				if (gameTime >= this.nextRaftBiteSoundTick) {
					BruceSounds.playRaftBite(level, this.mob.m_20182_());
					this.nextRaftBiteSoundTick = gameTime + 40L;
				}

				// Contact ticks needed to finish are raftBlockBreakSeconds times 20 and at least
				// 1. For example, 4 seconds needs 80 latched ticks before completeRaftAttack runs.
				int required = Math.max(1, this.anchor.raftBlockBreakSeconds(settings) * 20);
				if (this.anchor.tickRaftAttack(this.boatAttackContactTicks, required)) {
					// On completion the cooldown restarts, contact data and the local side are
					// cleared, and the mob retreats from the raft.
					this.anchor.completeRaftAttack();
					this.nextBoatAttackTick = gameTime + cooldownTicks(this.anchor.raftAttackCooldownSeconds(settings));
					this.resetBoatAttackContact();
					this.boatAttackLocalSide = Vec3.f_82478_;
					this.setState(BruceState.RETREAT, gameTime);
					this.retreatFrom = anchorPos;
				}
			} else if (this.canLatchToBoat()) {
				this.boatAttackContactStartTick = gameTime;
				this.lockBoatAttackSideToContact();
				this.clearWaterPath();
				this.nextRaftBiteSoundTick = 0L;
				this.stickToBoatContact(lookAt);
				WelvaNex.debug("Bruce {} latched onto {} for boat attack", this.mob.m_20148_(), this.anchor.getDebugName());
			} else if (this.shouldCorrectBoatNearMiss()) {
				this.boatAttackContactStartTick = gameTime;
				this.lockBoatAttackSideToContact();
				this.clearWaterPath();
				this.nextRaftBiteSoundTick = 0L;
				this.stickToBoatContact(lookAt);
				WelvaNex.debug("Bruce {} corrected near miss before latching onto {}", this.mob.m_20148_(), this.anchor.getDebugName());
			} else if (this.isBoatAttackApproachStuck(gameTime)) {
				this.resetBuggedBoatAttack(gameTime);
			} else if (this.mob.m_20182_().m_82557_(anchorPos) > 144.0D) {
				this.resetBoatAttackContact();
				this.moveToBoatAttackPosition(this.boatAttackPosition(6.0D), 3.2D, lookAt);
			} else {
				this.moveToBoatAttackPosition(this.boatAttackPosition(0.0D), 3.35D, lookAt);
			}
		}
	}

	/**
	 * Picks the nearest player, by distance to the mob, among those the anchor reports as in water
	 * near it. An empty result sends tick to the raft attack or patrol branch.
	 */
	private Optional<Player> selectTarget(WelvaNexSettings settings) {
		return this.anchor.getNearbyPlayers().stream()
			.filter(player -> this.anchor.isPlayerInWaterNearAnchor(player))
			.min(Comparator.comparingDouble(player -> player.m_20280_(this.mob)))
			.or(() -> this.anchor.getNearbyPlayers().stream()
				.filter(player -> player.m_20148_().equals(this.lastDamager))
				.filter(player -> this.anchor.isPlayerInWaterNearAnchor(player))
				.findFirst());
	}

	/**
	 * The patrol radius is spawnRadiusMax capped at 24 but never below spawnRadiusMin. For
	 * example, min 16 and max 40 give 24, while min 30 and max 40 give 30. The circle centre is
	 * the anchor led 10 ticks ahead.
	 */
	private void patrol(WelvaNexSettings settings, long gameTime) {
		if (this.anchor.isValid()) {
			double radius = Math.max(settings.spawnRadiusMin(), Math.min(settings.spawnRadiusMax(), 24));
			this.patrolAround(leadTarget(this.anchor.getPosition(), this.anchor.getVelocity(), 10.0D), radius, settings, gameTime);
		}
	}

	private void patrolAround(Vec3 center, double radius, WelvaNexSettings settings, long gameTime) {
		// The angle grows by one radian every 80 ticks, so a full lap takes about 503 ticks. The
		// low byte of the UUID adds a fixed offset of 0 to 1 radian per mob, so several mobs do
		// not ride the same point.
		double phase = gameTime / 80.0D + (this.mob.m_20148_().getLeastSignificantBits() & 255L) / 255.0D;
		Vec3 target = new Vec3(center.f_82479_ + Math.cos(phase) * radius, center.f_82480_, center.f_82481_ + Math.sin(phase) * radius);
		double distanceSqr = this.mob.m_20238_(center);
		// 2.25 is 1.5 squared, so beyond 1.5 times the radius from the centre the mob hurries at
		// 1.6 to get back to the circle.
		this.moveTo(target, distanceSqr > radius * radius * 2.25D ? 1.6D : 1.05D, TravelDepth.UNDERWATER);
	}

	private void retreatFrom(Vec3 source, double distance, double speed) {
		// The target is the mob position plus the away direction scaled to distance. When the mob
		// is almost on top of the source, a random horizontal direction is used so the away vector
		// is never degenerate.
		Vec3 away = this.mob.m_20182_().m_82546_(source);
		if (away.m_82556_() < 0.01D) {
			away = new Vec3(this.mob.m_217043_().m_188500_() - 0.5D, 0.0D, this.mob.m_217043_().m_188500_() - 0.5D);
		}

		Vec3 target = this.mob.m_20182_().m_82549_(away.m_82541_().m_82490_(distance));
		this.moveTo(target, speed, TravelDepth.UNDERWATER);
	}

	private void moveTo(Vec3 target, double speed, TravelDepth travelDepth) {
		this.moveTo(target, speed, travelDepth, target);
	}

	private void moveTo(Vec3 target, double speed, TravelDepth travelDepth, Vec3 lookAt) {
		this.moveTo(target, speed, travelDepth, lookAt, true);
	}

	private void moveToBoatAttackPosition(Vec3 target, double speed, Vec3 lookAt) {
		this.moveTo(target, speed, this.boatAttackTravelDepth(), lookAt, !this.anchor.usesExactRaftAttackContact());
	}

	/**
	 * Central mover that every non-latched branch uses. adjustToWater is false only for anchors
	 * that need exact raft contact; then the target is used as given, the mob may rise or sink
	 * faster, and its speed cap is higher.
	 */
	private void moveTo(Vec3 target, double speed, TravelDepth travelDepth, Vec3 lookAt, boolean adjustToWater) {
		// Any normal move hands the collision flag back, so leaving contact without setState still
		// restores it.
		this.setBoatAttackNoPhysics(false);
		if (adjustToWater) {
			target = this.constrainToWater(target, travelDepth);
			target = this.selectWaterPathTarget(target, travelDepth);
		}

		Vec3 direction = target.m_82546_(this.mob.m_20182_());
		double distance = direction.m_82553_();
		// Closer than 0.05 to the target the mob stops and keeps only 75 percent of its current
		// velocity, so it settles instead of jittering around the point.
		if (distance < 0.05D) {
			this.mob.m_21573_().m_26573_();
			this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.75D));
		} else {
			// Navigation is stopped on every moving tick as well, since the mob is moved by hand
			// below and a running navigation path would pull against it.
			this.mob.m_21573_().m_26573_();
			Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
			double horizontalDistance = horizontal.m_82553_();
			// Per-tick vertical change is capped by depth mode, tightest when matching a target's
			// height, and raised to 0.18 for exact raft contact.
			double verticalLimit = switch (travelDepth) {
			case SURFACE -> 0.085D;
			case MATCH_TARGET -> 0.055D;
			case UNDERWATER -> 0.075D;
			};

			if (!adjustToWater) {
				verticalLimit = 0.18D;
			}

			double vertical = clamp(direction.f_82480_, -verticalLimit, verticalLimit);
			// When the mob is not in water and is already rising, a small downward step replaces
			// the vertical move so it cannot climb out of the water.
			if (!this.mob.m_20069_() && this.mob.m_20184_().f_82480_ > 0.0D) {
				vertical = -0.08D;
			}

			// Worked example: speed 1.05 in water gives cap 0.42 and base 0.126, so 10 or more
			// blocks away the desired speed is min(0.42, 0.126 + 0.18) = 0.306. Speed 3.35 while
			// attacking gives cap 0.78 and base 0.5695, so the desired speed is 0.7495.
			double speedCap = !adjustToWater ? 0.95D : (speed > 1.5D ? 0.78D : 0.42D);
			double speedBase = (speed > 1.5D ? 0.17D : 0.12D) * speed;
			double desiredHorizontalSpeed = Math.min(speedCap, speedBase + Math.min(horizontalDistance, 10.0D) * 0.018D);
			Vec3 desired = horizontalDistance > 0.001D
				? horizontal.m_82541_().m_82490_(desiredHorizontalSpeed).m_82520_(0.0D, vertical, 0.0D)
				: new Vec3(0.0D, vertical, 0.0D);
			// Steering can shorten, rotate or replace the desired step, and it updates
			// blockedMovementTicks as it does.
			desired = this.steerAroundObstacles(target, desired, desiredHorizontalSpeed, travelDepth);
			Vec3 current = this.mob.m_20184_();
			Vec3 currentHorizontal = new Vec3(current.f_82479_, 0.0D, current.f_82481_);
			// Current horizontal velocity is blended with the desired one, taking 80 percent of
			// the desired step when fast and 65 percent otherwise, which smooths turns over a few
			// ticks.
			double desiredWeight = speed > 1.5D ? 0.8D : 0.65D;
			Vec3 steeredHorizontal = currentHorizontal
				.m_82490_(1.0D - desiredWeight)
				.m_82549_(new Vec3(desired.f_82479_, 0.0D, desired.f_82481_).m_82490_(desiredWeight));
			Vec3 steered = steeredHorizontal.m_82520_(0.0D, desired.f_82480_, 0.0D);
			// The final horizontal step is clamped. Speed 1.05 allows max(0.18, 0.357) = 0.357,
			// while speed 3.35 allows min(0.82, 1.407) = 0.82. The vertical part is not clamped
			// here.
			double maxSpeed = speed > 1.5D ? Math.min(0.82D, 0.42D * speed) : Math.max(0.18D, 0.34D * speed);
			double steeredHorizontalLength = Math.sqrt(steered.f_82479_ * steered.f_82479_ + steered.f_82481_ * steered.f_82481_);
			if (steeredHorizontalLength > maxSpeed) {
				double scale = maxSpeed / steeredHorizontalLength;
				steered = new Vec3(steered.f_82479_ * scale, steered.f_82480_, steered.f_82481_ * scale);
			}

			// The mob is moved by the whole step now. Only 20 percent of the horizontal step and
			// at most 15 percent of a downward vertical step are kept as velocity, so little extra
			// motion is added after this tick.
			this.mob.m_6478_(MoverType.SELF, steered);
			this.mob.m_20256_(new Vec3(steered.f_82479_ * 0.2D, Math.min(0.0D, steered.f_82480_ * 0.15D), steered.f_82481_ * 0.2D));
			this.alignRotation(lookAt, steered);
			this.mob.f_19812_ = true;
		}
	}

	/**
	 * Order of choice: a clear straight line wins and drops all cached paths; otherwise a waypoint
	 * from the vanilla navigation path; otherwise a waypoint from the A* path; and if that path is
	 * empty, the raw target so steering can handle it.
	 */
	private Vec3 selectWaterPathTarget(Vec3 target, TravelDepth travelDepth) {
		if (this.canTravelDirectlyTo(target, travelDepth)) {
			this.clearWaterPath();
			return target;
		} else {
			long gameTime = this.mob.m_9236_().m_46467_();
			Vec3 navigationTarget = this.selectNavigationPathTarget(target, travelDepth, gameTime);
			if (navigationTarget != null) {
				return navigationTarget;
			} else {
				if (this.needsWaterPathRefresh(target, travelDepth, gameTime)) {
					this.activeWaterPath = this.findWaterPath(target, travelDepth);
					this.activeWaterPathDestination = target;
					this.activeWaterPathDepth = travelDepth;
					this.activeWaterPathIndex = 0;
					// A* paths are rebuilt at most every 5 ticks while attacking the raft and
					// every 10 otherwise, unless needsWaterPathRefresh finds another reason
					// sooner.
					this.nextWaterPathRefreshTick = gameTime + (this.state == BruceState.ATTACK_RAFT ? 5L : 10L);
				}

				if (this.activeWaterPath.isEmpty()) {
					return target;
				} else {
					// Waypoints closer than 1.5 blocks (2.25 squared) are skipped, but the cursor
					// never moves past the last waypoint.
					while (this.activeWaterPathIndex < this.activeWaterPath.size() - 1
						&& this.mob.m_20182_().m_82557_(this.activeWaterPath.get(this.activeWaterPathIndex)) < 2.25D) {
						this.activeWaterPathIndex++;
					}

					int farthestVisible = this.activeWaterPathIndex;
					// Looks up to 6 waypoints ahead and jumps to the farthest one reachable in a
					// straight line. For example, at index 3 of a 10-point path it checks 9 down
					// to 4 and stays at 3 if none is clear.
					int maxLookAhead = Math.min(this.activeWaterPath.size() - 1, this.activeWaterPathIndex + 6);

					for (int i = maxLookAhead; i > this.activeWaterPathIndex; i--) {
						if (this.canTravelDirectlyTo(this.activeWaterPath.get(i), travelDepth)) {
							farthestVisible = i;
							break;
						}
					}

					this.activeWaterPathIndex = farthestVisible;
					return this.activeWaterPath.get(this.activeWaterPathIndex);
				}
			}
		}
	}

	/**
	 * Returns null when no usable vanilla path exists, which makes selectWaterPathTarget fall back
	 * to A*. Paths are rebuilt at most every 6 ticks while attacking and 12 otherwise.
	 */
	private Vec3 selectNavigationPathTarget(Vec3 target, TravelDepth travelDepth, long gameTime) {
		if (this.needsNavigationPathRefresh(target, travelDepth, gameTime)) {
			this.activeNavigationPath = this.createNavigationPath(target, travelDepth);
			this.activeNavigationPathDestination = target;
			this.activeNavigationPathDepth = travelDepth;
			this.nextNavigationPathRefreshTick = gameTime + (this.state == BruceState.ATTACK_RAFT ? 6L : 12L);
		}

		// A path counts as usable only when it exists, has nodes and fails the m_77392_ check; the
		// same check also forces a rebuild in needsNavigationPathRefresh.
		if (this.activeNavigationPath != null && this.activeNavigationPath.m_77398_() != 0 && !this.activeNavigationPath.m_77392_()) {
			this.advanceNavigationPathIndex(this.activeNavigationPath, travelDepth);
			int selectedIndex = this.activeNavigationPath.m_77399_();
			int maxLookAhead = Math.min(this.activeNavigationPath.m_77398_() - 1, selectedIndex + 5);

			// Like the A* look-ahead, this scans up to 5 nodes past the current one from the far
			// end and takes the first one reachable in a straight line.
			for (int i = maxLookAhead; i > selectedIndex; i--) {
				Vec3 point = this.navigationPointAt(this.activeNavigationPath, i, travelDepth);
				if (this.canTravelDirectlyTo(point, travelDepth)) {
					selectedIndex = i;
					break;
				}
			}

			// The chosen index is written back into the Path, so the next tick continues from
			// there instead of from the node vanilla would pick.
			this.activeNavigationPath.m_77393_(selectedIndex);
			return this.navigationPointAt(this.activeNavigationPath, selectedIndex, travelDepth);
		} else {
			return null;
		}
	}

	/**
	 * A rebuild is needed when there is no path, the depth mode changed, the destination moved
	 * more than 2 blocks (4 squared), the path fails the m_77392_ check, the mob has been blocked
	 * for more than 8 ticks, or the refresh tick has come.
	 */
	private boolean needsNavigationPathRefresh(Vec3 target, TravelDepth travelDepth, long gameTime) {
		return this.activeNavigationPath == null
			|| this.activeNavigationPathDepth != travelDepth
			|| this.activeNavigationPathDestination.m_82557_(target) > 4.0D
			|| this.activeNavigationPath.m_77392_()
			|| this.blockedMovementTicks > 8
			|| gameTime >= this.nextNavigationPathRefreshTick;
	}

	/**
	 * First asks the navigation for a path to any of several water blocks near the target, which
	 * gives it more ways to succeed than one exact block; if that gives no path with nodes, it
	 * asks for the single block at the target.
	 */
	private Path createNavigationPath(Vec3 target, TravelDepth travelDepth) {
		PathNavigation navigation = this.mob.m_21573_();
		navigation.m_7008_(true);
		navigation.m_26529_(4.0F);
		Set<BlockPos> candidates = this.navigationTargetCandidates(target, travelDepth);
		if (!candidates.isEmpty()) {
			Path path = navigation.m_26548_(candidates, 0);
			if (path != null && path.m_77398_() > 0) {
				return path;
			}
		}

		return navigation.m_7864_(BlockPos.m_274446_(target), 0);
	}

	/**
	 * Collects water blocks in a box of (2r+1) by 5 by (2r+1) around the target: r is 4 while
	 * attacking (405 blocks checked) and 3 otherwise (245). In surface mode each column is first
	 * moved to its top water block and skipped if none is found.
	 */
	private Set<BlockPos> navigationTargetCandidates(Vec3 target, TravelDepth travelDepth) {
		Set<BlockPos> candidates = new HashSet<>();
		BlockPos center = BlockPos.m_274446_(target);
		int radius = this.state == BruceState.ATTACK_RAFT ? 4 : 3;

		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -2; dy <= 2; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					BlockPos candidate = center.m_7918_(dx, dy, dz);
					if (travelDepth == TravelDepth.SURFACE) {
						Optional<Integer> topWaterY = this.findTopWaterY(candidate);
						if (topWaterY.isEmpty()) {
							continue;
						}

						candidate = new BlockPos(candidate.m_123341_(), topWaterY.get(), candidate.m_123343_());
					}

					if (this.isWaterAt(candidate)) {
						candidates.add(candidate);
					}
				}
			}
		}

		// The centre block is always added, even when it is not water, so the set is never empty.
		candidates.add(center);
		return candidates;
	}

	/**
	 * Moves the path's own cursor past every node within 1.6 blocks (2.56 squared), but never past
	 * the last node.
	 */
	private void advanceNavigationPathIndex(Path path, TravelDepth travelDepth) {
		while (path.m_77399_() < path.m_77398_() - 1
			&& this.mob.m_20182_().m_82557_(this.navigationPointAt(path, path.m_77399_(), travelDepth)) < 2.56D) {
			path.m_77393_(path.m_77399_() + 1);
		}
	}

	/**
	 * Vanilla node positions are moved into water for surface travel, or to a clear height between
	 * cruise depth and the surface otherwise; if no clear height exists, the vanilla point is
	 * kept.
	 */
	private Vec3 navigationPointAt(Path path, int index, TravelDepth travelDepth) {
		Vec3 vanillaPoint = path.m_77382_(this.mob, index);
		if (travelDepth == TravelDepth.SURFACE) {
			return this.constrainToWater(vanillaPoint, travelDepth);
		} else {
			return this.adaptiveWaterPathPoint(vanillaPoint, travelDepth).orElse(vanillaPoint);
		}
	}

	/**
	 * The A* path is rebuilt when it is empty, the depth mode changed, the destination moved more
	 * than 2.5 blocks (6.25 squared), the cursor ran off the end, or the refresh tick has come.
	 */
	private boolean needsWaterPathRefresh(Vec3 target, TravelDepth travelDepth, long gameTime) {
		return this.activeWaterPath.isEmpty()
			|| this.activeWaterPathDepth != travelDepth
			|| this.activeWaterPathDestination.m_82557_(target) > 6.25D
			|| this.activeWaterPathIndex >= this.activeWaterPath.size()
			|| gameTime >= this.nextWaterPathRefreshTick;
	}

	// A* search over water blocks inside a box around start and goal; falls back to the closest reached node.
	private List<Vec3> findWaterPath(Vec3 target, TravelDepth travelDepth) {
		// The start is snapped to a passable water node within 3 blocks of the mob and the goal to
		// one within 5 blocks of the target; if either fails, no path is returned.
		Optional<BlockPos> startNode = this.nearestPathNode(this.mob.m_20182_(), travelDepth, 3, 3);
		Optional<BlockPos> goalNode = this.nearestPathNode(target, travelDepth, 5, 5);
		if (!startNode.isEmpty() && !goalNode.isEmpty()) {
			BlockPos start = startNode.get();
			BlockPos goal = goalNode.get();
			// Start and goal on the same node give a one-point path.
			if (start.equals(goal)) {
				return List.of(this.pathPointForNode(goal, travelDepth));
			} else {
				// The search is limited to the box around start and goal, widened by 14 blocks
				// horizontally and 8 vertically. For example, start (0,60,0) and goal (20,58,5)
				// give x -14..34, y 50..68 and z -14..19.
				int minX = Math.min(start.m_123341_(), goal.m_123341_()) - WATER_PATH_MARGIN;
				int maxX = Math.max(start.m_123341_(), goal.m_123341_()) + WATER_PATH_MARGIN;
				int minY = Math.min(start.m_123342_(), goal.m_123342_()) - WATER_PATH_VERTICAL_MARGIN;
				int maxY = Math.max(start.m_123342_(), goal.m_123342_()) + WATER_PATH_VERTICAL_MARGIN;
				int minZ = Math.min(start.m_123343_(), goal.m_123343_()) - WATER_PATH_MARGIN;
				int maxZ = Math.max(start.m_123343_(), goal.m_123343_()) + WATER_PATH_MARGIN;
				PriorityQueue<PathNode> open = new PriorityQueue<>(Comparator.comparingDouble(PathNode::f));
				Map<BlockPos, PathNode> known = new HashMap<>();
				Set<BlockPos> closed = new HashSet<>();
				PathNode first = new PathNode(start, 0.0D, heuristic(start, goal), null);
				PathNode closest = first;
				double closestHeuristic = heuristic(start, goal);
				open.add(first);
				known.put(start, first);
				int visited = 0;

				// At most 3500 nodes are expanded; when the limit is hit, the node closest to the
				// goal so far is used.
				while (!open.isEmpty() && visited < WATER_PATH_MAX_NODES) {
					PathNode current = open.poll();
					// Queue entries that a cheaper entry in known has replaced, and positions
					// already closed, are skipped, so each position is expanded at most once.
					if (known.get(current.pos()) == current && closed.add(current.pos())) {
						visited++;
						double currentHeuristic = heuristic(current.pos(), goal);
						if (currentHeuristic < closestHeuristic) {
							closestHeuristic = currentHeuristic;
							closest = current;
						}

						// The search ends at the goal or at any node within 1.05 blocks of it,
						// which covers neighbours the surface snap may have moved.
						if (!current.pos().equals(goal) && !(currentHeuristic <= 1.05D)) {
							Vec3 currentPoint = this.pathPointForNode(current.pos(), travelDepth);

							for (int[] direction : WATER_PATH_DIRECTIONS) {
								BlockPos candidate = current.pos().m_7918_(direction[0], direction[1], direction[2]);
								// In surface mode each neighbour is moved to its column's top
								// water block, so vertical offsets collapse onto the surface
								// layer.
								candidate = this.normalizePathNode(candidate, travelDepth);
								if (candidate.m_123341_() >= minX
									&& candidate.m_123341_() <= maxX
									&& candidate.m_123342_() >= minY
									&& candidate.m_123342_() <= maxY
									&& candidate.m_123343_() >= minZ
									&& candidate.m_123343_() <= maxZ
									&& !closed.contains(candidate)
									&& this.isPathNodePassable(candidate, travelDepth)) {
									Vec3 candidatePoint = this.pathPointForNode(candidate, travelDepth);
									if (this.canTravelBetween(currentPoint, candidatePoint, travelDepth)) {
										// A face step costs 1, an edge step about 1.414 and a
										// corner step about 1.732, and any step with a vertical
										// part costs 0.18 more, so level routes are favoured.
										double stepCost = Math.sqrt(direction[0] * direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
										double verticalPenalty = direction[1] == 0 ? 0.0D : 0.18D;
										double nextG = current.g() + stepCost + verticalPenalty;
										PathNode previous = known.get(candidate);
										// A node is replaced only when the new cost is strictly
										// lower, so a second route of equal cost does not add
										// another queue entry.
										if (previous == null || !(previous.g() <= nextG)) {
											double nextF = nextG + heuristic(candidate, goal);
											PathNode next = new PathNode(candidate, nextG, nextF, current);
											known.put(candidate, next);
											open.add(next);
										}
									}
								}
							}
						} else {
							return this.reconstructPath(current, travelDepth);
						}
					}
				}

				// Without reaching the goal, the path leads to the node nearest the goal. It is
				// empty when no expanded node got nearer than the start.
				return closest == first ? List.of() : this.reconstructPath(closest, travelDepth);
			}
		} else {
			return List.of();
		}
	}

	/**
	 * Walks parent links from the end node back to the start, then reverses them. Leading points
	 * within 1 block of the mob are dropped; once one point is kept, every later point is kept.
	 */
	private List<Vec3> reconstructPath(PathNode node, TravelDepth travelDepth) {
		List<Vec3> reversed = new ArrayList<>();

		for (PathNode current = node; current != null; current = current.parent()) {
			reversed.add(this.pathPointForNode(current.pos(), travelDepth));
		}

		List<Vec3> path = new ArrayList<>();

		for (int i = reversed.size() - 1; i >= 0; i--) {
			Vec3 point = reversed.get(i);
			if (!path.isEmpty() || !(point.m_82557_(this.mob.m_20182_()) < 1.0D)) {
				path.add(point);
			}
		}

		return path;
	}

	/**
	 * Scores each passable node in the box by squared distance from its travel point to the
	 * preferred point, plus a small penalty per block of offset, with vertical offset weighted
	 * twice. The seen set stops columns that surface mode snaps to the same node from being
	 * checked twice.
	 */
	private Optional<BlockPos> nearestPathNode(Vec3 preferred, TravelDepth travelDepth, int horizontalRadius, int verticalRadius) {
		BlockPos base = BlockPos.m_274446_(preferred);
		Set<BlockPos> seen = new HashSet<>();
		BlockPos best = null;
		double bestScore = Double.MAX_VALUE;

		for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
			for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
				for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
					BlockPos candidate = this.normalizePathNode(base.m_7918_(dx, dy, dz), travelDepth);
					if (seen.add(candidate) && this.isPathNodePassable(candidate, travelDepth)) {
						double score = this.pathPointForNode(candidate, travelDepth).m_82557_(preferred)
							+ Math.abs(dx) * 0.04D
							+ Math.abs(dy) * 0.08D
							+ Math.abs(dz) * 0.04D;
						if (score < bestScore) {
							bestScore = score;
							best = candidate;
						}
					}
				}
			}
		}

		return Optional.ofNullable(best);
	}

	/**
	 * In surface mode the node moves to the top water block of its column if one lies in
	 * findTopWaterY's window; otherwise it is left unchanged.
	 */
	private BlockPos normalizePathNode(BlockPos pos, TravelDepth travelDepth) {
		if (travelDepth != TravelDepth.SURFACE) {
			return pos;
		} else {
			Optional<Integer> topWaterY = this.findTopWaterY(pos);
			return topWaterY.map(y -> new BlockPos(pos.m_123341_(), y, pos.m_123343_())).orElse(pos);
		}
	}

	/**
	 * Passable means the normalised block is water and the mob's box fits at that node's travel
	 * point.
	 */
	private boolean isPathNodePassable(BlockPos pos, TravelDepth travelDepth) {
		pos = this.normalizePathNode(pos, travelDepth);
		if (!this.isWaterAt(pos)) {
			return false;
		} else {
			Vec3 point = this.pathPointForNode(pos, travelDepth);
			return this.isTravelPointClear(point, travelDepth);
		}
	}

	/**
	 * Surface nodes sit 0.1 above the top water block. Other nodes start at the block centre, 0.08
	 * above its floor, and are then moved to a clear cruise height when one exists.
	 */
	private Vec3 pathPointForNode(BlockPos pos, TravelDepth travelDepth) {
		if (travelDepth == TravelDepth.SURFACE) {
			int topWaterY = this.findTopWaterY(pos).orElse(pos.m_123342_());
			return new Vec3(pos.m_123341_() + 0.5D, topWaterY + 0.1D, pos.m_123343_() + 0.5D);
		} else {
			Vec3 point = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.08D, pos.m_123343_() + 0.5D);
			return this.adaptiveWaterPathPoint(point, travelDepth).orElse(point);
		}
	}

	private boolean canTravelDirectlyTo(Vec3 target, TravelDepth travelDepth) {
		return this.canTravelBetween(this.mob.m_20182_(), target, travelDepth);
	}

	/**
	 * Checks evenly spaced points about every 0.75 blocks, using 1 to 80 samples, which leaves out
	 * the start and includes the end. For example, 3 blocks gives 4 samples. Beyond 60 blocks the
	 * samples are spread further apart.
	 */
	private boolean canTravelBetween(Vec3 start, Vec3 end, TravelDepth travelDepth) {
		Vec3 delta = end.m_82546_(start);
		double distance = delta.m_82553_();
		int steps = Math.max(1, Math.min(80, (int)Math.ceil(distance / WATER_PATH_DIRECT_STEP)));

		for (int i = 1; i <= steps; i++) {
			Vec3 point = start.m_82549_(delta.m_82490_(i / (double)steps));
			if (!this.isTravelPointClear(point, travelDepth)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A point is clear only when there is water there (or, in surface mode, just below it) and the
	 * mob's box, moved to the point and adjusted by -0.08, passes the level's m_45756_ check.
	 */
	private boolean isTravelPointClear(Vec3 point, TravelDepth travelDepth) {
		return !this.hasWaterAtTravelPoint(point, travelDepth)
			? false
			: this.mob.m_9236_().m_45756_(this.mob, this.mob.m_20191_().m_82383_(point.m_82546_(this.mob.m_20182_())).m_82400_(-0.08D));
	}

	/**
	 * Surface travel also accepts a point one block above water, since surface points sit just
	 * over the top water block.
	 */
	private boolean hasWaterAtTravelPoint(Vec3 point, TravelDepth travelDepth) {
		BlockPos pos = BlockPos.m_274446_(point);
		return this.isWaterAt(pos) || travelDepth == TravelDepth.SURFACE && this.isWaterAt(pos.m_7495_());
	}

	private Optional<Vec3> deeperWaterPoint(Vec3 point, TravelDepth travelDepth) {
		if (travelDepth == TravelDepth.SURFACE) {
			return Optional.of(this.constrainToWater(point, travelDepth));
		} else {
			Optional<Integer> topWaterY = this.findTopWaterY(BlockPos.m_274446_(point));
			if (topWaterY.isEmpty()) {
				return this.isWaterAt(BlockPos.m_274446_(point)) ? Optional.of(point) : Optional.empty();
			} else {
				double y = this.travelYFromTopWater(point, topWaterY.get(), travelDepth);
				return Optional.of(new Vec3(point.f_82479_, y, point.f_82481_));
			}
		}
	}

	/**
	 * Puts an underwater point between cruise depth and 0.1 above the surface. If that height is
	 * blocked, it tries heights upward from cruise depth in 0.35 steps. With no surface found in
	 * the scan window, the point is kept only if it is clear already.
	 */
	private Optional<Vec3> adaptiveWaterPathPoint(Vec3 point, TravelDepth travelDepth) {
		if (travelDepth == TravelDepth.SURFACE) {
			return Optional.of(this.constrainToWater(point, travelDepth));
		} else {
			Optional<Integer> topWaterY = this.findTopWaterY(BlockPos.m_274446_(point));
			if (topWaterY.isEmpty()) {
				return this.isTravelPointClear(point, travelDepth) ? Optional.of(point) : Optional.empty();
			} else {
				double cruiseY = this.travelYFromTopWater(point, topWaterY.get(), TravelDepth.UNDERWATER);
				double surfaceY = topWaterY.get() + 0.1D;
				double hintedY = clamp(point.f_82480_, cruiseY, surfaceY);
				Vec3 hinted = new Vec3(point.f_82479_, hintedY, point.f_82481_);
				if (this.isTravelPointClear(hinted, travelDepth)) {
					return Optional.of(hinted);
				} else {
					for (double y = cruiseY; y <= surfaceY; y += 0.35D) {
						Vec3 candidate = new Vec3(point.f_82479_, y, point.f_82481_);
						if (this.isTravelPointClear(candidate, travelDepth)) {
							return Optional.of(candidate);
						}
					}

					return Optional.empty();
				}
			}
		}
	}

	/**
	 * Tries the full step, then a 55 percent step, and only when both are blocked searches rotated
	 * headings. Any clear step resets blockedMovementTicks; the search path increases it.
	 */
	private Vec3 steerAroundObstacles(Vec3 target, Vec3 desired, double horizontalSpeed, TravelDepth travelDepth) {
		if (this.isSwimStepClear(desired, travelDepth)) {
			this.blockedMovementTicks = 0;
			return desired;
		} else {
			Vec3 partialDesired = desired.m_82490_(0.55D);
			if (this.isSwimStepClear(partialDesired, travelDepth)) {
				this.blockedMovementTicks = 0;
				return partialDesired;
			} else {
				this.blockedMovementTicks++;
				Vec3 horizontal = new Vec3(desired.f_82479_, 0.0D, desired.f_82481_);
				// A purely vertical step has no heading to rotate, so only vertical escape is
				// tried.
				if (horizontal.m_82556_() < 0.001D) {
					return this.verticalEscape(desired, travelDepth);
				} else {
					Vec3 targetDirection = new Vec3(target.f_82479_ - this.mob.m_20185_(), 0.0D, target.f_82481_ - this.mob.m_20189_());
					if (targetDirection.m_82556_() < 0.001D) {
						targetDirection = horizontal;
					}

					Vec3 normalizedTarget = targetDirection.m_82541_();
					Vec3 normalizedHorizontal = horizontal.m_82541_();
					int preferredSide = this.obstacleAvoidanceSide >= 0 ? 1 : -1;
					// Try rotated headings, preferred side first, and keep the best-scoring clear step.
					double[] angles = preferredSide > 0
						? new double[]{25.0D, 45.0D, 70.0D, 90.0D, 115.0D, -25.0D, -45.0D, -70.0D, -90.0D, -115.0D, 150.0D, -150.0D}
						: new double[]{-25.0D, -45.0D, -70.0D, -90.0D, -115.0D, 25.0D, 45.0D, 70.0D, 90.0D, 115.0D, -150.0D, 150.0D};
					double[] speedScales = new double[]{1.0D, 0.7D, 0.45D};
					double[] verticals = this.avoidanceVerticals(desired.f_82480_, travelDepth);
					Vec3 best = null;
					double bestScore = -Double.MAX_VALUE;
					double chosenAngle = 0.0D;

					for (double angle : angles) {
						for (double speedScale : speedScales) {
							Vec3 rotated = rotateHorizontal(normalizedHorizontal, angle).m_82490_(horizontalSpeed * speedScale);

							for (double vertical : verticals) {
								Vec3 candidate = rotated.m_82520_(0.0D, vertical, 0.0D);
								// Each clear heading is scored mainly by how well it points at the
								// target (times 2), with small costs for the resulting distance
								// and for large angles, and bonuses for the preferred side, for a
								// faster scale, and for wide turns after more than 12 blocked
								// ticks.
								if (this.isSwimStepClear(candidate, travelDepth)) {
									double progress = rotated.m_82541_().m_82526_(normalizedTarget);
									double nextDistance = this.mob.m_20182_().m_82549_(candidate).m_82557_(target);
									double sideBonus = Math.signum(angle) == preferredSide ? 0.2D : 0.0D;
									double recoveryBonus = this.blockedMovementTicks > 12 && Math.abs(angle) >= 70.0D ? 0.25D : 0.0D;
									double speedBonus = speedScale * 0.1D;
									double score = progress * 2.0D - nextDistance * 0.01D - Math.abs(angle) * 0.002D + sideBonus + recoveryBonus + speedBonus;
									if (score > bestScore) {
										bestScore = score;
										best = candidate;
										chosenAngle = angle;
									}
								}
							}
						}
					}

					if (best != null) {
						// The side of the chosen heading becomes the preferred side for the next
						// blocked tick.
						this.obstacleAvoidanceSide = chosenAngle >= 0.0D ? 1 : -1;
						return best;
					} else {
						// When nothing is clear, the preferred side is flipped so the next blocked
						// tick tries the other way first.
						this.obstacleAvoidanceSide *= -1;
						return this.verticalEscape(desired, travelDepth);
					}
				}
			}
		}
	}

	/**
	 * Returns the first non-zero vertical step in the avoidance list that is clear, otherwise a
	 * zero vector, so a fully boxed-in mob holds still instead of pushing into blocks.
	 */
	private Vec3 verticalEscape(Vec3 desired, TravelDepth travelDepth) {
		double[] verticals = this.avoidanceVerticals(desired.f_82480_, travelDepth);

		for (double vertical : verticals) {
			Vec3 candidate = new Vec3(0.0D, vertical, 0.0D);
			if (Math.abs(vertical) > 0.001D && this.isSwimStepClear(candidate, travelDepth)) {
				return candidate;
			}
		}

		return Vec3.f_82478_;
	}

	/**
	 * Surface travel tries heights in -0.06..0.08, leaning upward to stay afloat; underwater
	 * travel tries a lower height before a higher one, within ±0.08. Zero always comes last.
	 */
	private double[] avoidanceVerticals(double desiredY, TravelDepth travelDepth) {
		if (travelDepth == TravelDepth.SURFACE) {
			return new double[]{
				desiredY,
				clamp(desiredY + 0.04D, -0.06D, 0.08D),
				clamp(desiredY - 0.04D, -0.06D, 0.08D),
				0.0D
			};
		} else {
			return new double[]{
				desiredY,
				clamp(desiredY - 0.05D, -0.08D, 0.08D),
				clamp(desiredY + 0.05D, -0.08D, 0.08D),
				0.0D
			};
		}
	}

	/**
	 * A step of almost zero length counts as clear, so holding still never counts as blocked.
	 */
	private boolean isSwimStepClear(Vec3 movement, TravelDepth travelDepth) {
		if (movement.m_82556_() < 1.0E-6D) {
			return true;
		} else {
			Vec3 point = this.mob.m_20182_().m_82549_(movement);
			return this.isTravelPointClear(point, travelDepth);
		}
	}

	/**
	 * Rotates a direction around the vertical axis by the given degrees; any y component is
	 * dropped.
	 */
	private static Vec3 rotateHorizontal(Vec3 direction, double degrees) {
		double radians = Math.toRadians(degrees);
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		return new Vec3(direction.f_82479_ * cos - direction.f_82481_ * sin, 0.0D, direction.f_82479_ * sin + direction.f_82481_ * cos);
	}

	/**
	 * With no water column near the target or the mob, a mob in water keeps its height, and a mob
	 * out of water goes no higher than the target and at least 0.15 below its current height, so
	 * it sinks back toward water.
	 */
	private Vec3 constrainToWater(Vec3 target, TravelDepth travelDepth) {
		Optional<Double> waterY = this.findWaterTravelY(target, travelDepth);
		if (waterY.isPresent()) {
			return new Vec3(target.f_82479_, waterY.get(), target.f_82481_);
		} else {
			double currentY = this.mob.m_20186_();
			double safeY = this.mob.m_20069_() ? currentY : Math.min(target.f_82480_, currentY - 0.15D);
			return new Vec3(target.f_82479_, safeY, target.f_82481_);
		}
	}

	/**
	 * MATCH_TARGET keeps the target's exact height when the target is in water. Otherwise the
	 * height comes from the top water in the target's column, then from the mob's own column; it
	 * is empty if neither column has water in range.
	 */
	private Optional<Double> findWaterTravelY(Vec3 target, TravelDepth travelDepth) {
		BlockPos base = BlockPos.m_274561_(target.f_82479_, target.f_82480_, target.f_82481_);
		if (travelDepth == TravelDepth.MATCH_TARGET && this.isWaterAt(base)) {
			return Optional.of(target.f_82480_);
		} else {
			Optional<Integer> targetTopWater = this.findTopWaterY(base);
			if (targetTopWater.isPresent()) {
				return Optional.of(this.travelYFromTopWater(target, targetTopWater.get(), travelDepth));
			} else {
				BlockPos mobBase = this.mob.m_20183_();
				Optional<Integer> mobTopWater = this.findTopWaterY(mobBase);
				return mobTopWater.map(y -> this.travelYFromTopWater(this.mob.m_20182_(), y, travelDepth));
			}
		}
	}

	/**
	 * Scans downward from 3 above to 7 below the given block and returns the first water block
	 * whose block above is not water, which is the highest water surface in that 11-block window.
	 */
	private Optional<Integer> findTopWaterY(BlockPos base) {
		for (int y = base.m_123342_() + 3; y >= base.m_123342_() - 7; y--) {
			BlockPos pos = new BlockPos(base.m_123341_(), y, base.m_123343_());
			if (this.mob.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
				BlockPos above = pos.m_7494_();
				if (!this.mob.m_9236_().m_6425_(above).m_205070_(FluidTags.f_13131_)) {
					return Optional.of(pos.m_123342_());
				}
			}
		}

		return Optional.empty();
	}

	/**
	 * For each column in a square of side 2r+1, scans from one above down to verticalDepth below
	 * for a water surface and keeps the highest one found across all columns.
	 */
	private Optional<Integer> findWaterSurfaceBelowNear(BlockPos base, int horizontalRadius, int verticalDepth) {
		int best = Integer.MIN_VALUE;

		for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
			for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
				for (int y = base.m_123342_() + 1; y >= base.m_123342_() - verticalDepth; y--) {
					BlockPos pos = new BlockPos(base.m_123341_() + dx, y, base.m_123343_() + dz);
					if (this.mob.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)
						&& !this.mob.m_9236_().m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_)) {
						best = Math.max(best, y);
						break;
					}
				}
			}
		}

		return best == Integer.MIN_VALUE ? Optional.empty() : Optional.of(best);
	}

	private boolean isWaterAt(BlockPos pos) {
		return this.mob.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_);
	}

	/**
	 * Underwater, the preferred feet height puts the top of the mob's m_20206_() height 2.25 below
	 * the top of the water. For example, top water y 62 and m_20206_() 0.9 give 59.85, and the
	 * fallback is 60.75. Heights 59.85, 60.10, 60.35 and 60.60 are tried, and 59.85 is returned if
	 * none is clear.
	 */
	private double travelYFromTopWater(Vec3 target, int topWaterY, TravelDepth travelDepth) {
		if (travelDepth == TravelDepth.SURFACE) {
			return topWaterY + 0.1D;
		} else {
			double preferred = topWaterY + 1.0D - this.mob.m_20206_() - UNDERWATER_VISIBLE_CLEARANCE;
			double fallback = topWaterY + 1.0D - this.mob.m_20206_() - 1.35D;

			for (double y = preferred; y <= fallback; y += 0.25D) {
				Vec3 candidate = new Vec3(target.f_82479_, y, target.f_82481_);
				if (this.isTravelPointClear(candidate, travelDepth)) {
					return y;
				}
			}

			return preferred;
		}
	}

	private TravelDepth playerTravelDepth(Player player) {
		return this.isPlayerAtWaterSurface(player) ? TravelDepth.SURFACE : TravelDepth.MATCH_TARGET;
	}

	private Vec3 playerChasePosition(Player player) {
		if (this.isPlayerAtWaterSurface(player)) {
			return player.m_20182_();
		} else {
			return new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_());
		}
	}

	/**
	 * A player counts as at the surface when neither the block above their feet nor the block at
	 * their eye height holds water.
	 */
	private boolean isPlayerAtWaterSurface(Player player) {
		BlockPos feet = BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_());
		BlockPos eyes = BlockPos.m_274561_(player.m_20185_(), player.m_20188_(), player.m_20189_());
		boolean waterAboveFeet = player.m_9236_().m_6425_(feet.m_7494_()).m_205070_(FluidTags.f_13131_);
		boolean waterAtEyes = player.m_9236_().m_6425_(eyes).m_205070_(FluidTags.f_13131_);
		return !waterAboveFeet && !waterAtEyes;
	}

	/**
	 * Runs only outside a raft attack and when mob.m_20069_() is false. If a water surface lies up
	 * to 20 blocks below, within 2 blocks sideways, and the mob is more than 0.08 above it, the
	 * mob is pulled down and the rest of the tick is skipped.
	 */
	private boolean recoverAboveWaterFall() {
		if (this.state == BruceState.ATTACK_RAFT || this.mob.m_20069_()) {
			return false;
		} else {
			Optional<Integer> waterSurface = this.findWaterSurfaceBelowNear(this.mob.m_20183_(), 2, 20);
			if (waterSurface.isEmpty()) {
				return false;
			} else {
				double surfaceY = waterSurface.get() + 1.0D;
				if (this.mob.m_20186_() <= surfaceY + 0.08D) {
					return false;
				} else {
					this.setBoatAttackNoPhysics(false);
					this.mob.m_21573_().m_26573_();
					this.clearWaterPath();
					Vec3 current = this.mob.m_20184_();
					// Fall speed grows by 0.1 per tick up to 0.65 downward, and sideways drift is
					// cut to 25 percent so the mob lands near where it started falling.
					double fallSpeed = Math.max(-0.65D, current.f_82480_ - 0.1D);
					Vec3 movement = new Vec3(current.f_82479_ * 0.25D, fallSpeed, current.f_82481_ * 0.25D);
					// If the drifting move is blocked, the mob drops straight down instead.
					if (!this.mob.m_9236_().m_45756_(this.mob, this.mob.m_20191_().m_82383_(movement))) {
						movement = new Vec3(0.0D, fallSpeed, 0.0D);
					}

					this.mob.m_6478_(MoverType.SELF, movement);
					this.mob.m_20334_(movement.f_82479_ * 0.35D, fallSpeed, movement.f_82481_ * 0.35D);
					this.mob.f_19812_ = true;
					return true;
				}
			}
		}
	}

	/**
	 * Yaw faces the target, or the movement when the target is directly above or below. Pitch
	 * follows the movement's climb angle, clamped to ±18 degrees. The same yaw goes into every
	 * rotation field and the same pitch into both pitch fields, so all rotation fields stay in
	 * step.
	 */
	private void alignRotation(Vec3 target, Vec3 movement) {
		Vec3 direction = new Vec3(target.f_82479_ - this.mob.m_20185_(), 0.0D, target.f_82481_ - this.mob.m_20189_());
		if (direction.m_82556_() < 0.001D) {
			direction = new Vec3(movement.f_82479_, 0.0D, movement.f_82481_);
		}

		if (!(direction.m_82556_() < 0.001D)) {
			float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * 57.2957763671875D) - 90.0F;
			float pitch = (float)(-Math.toDegrees(Math.atan2(movement.f_82480_, Math.max(0.001D, Math.sqrt(movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_)))));
			pitch = (float)clamp(pitch, -18.0D, 18.0D);
			this.mob.m_146922_(yaw);
			this.mob.f_19859_ = yaw;
			this.mob.m_5618_(yaw);
			this.mob.f_20884_ = yaw;
			this.mob.m_5616_(yaw);
			this.mob.f_20886_ = yaw;
			this.mob.m_146926_(pitch);
			this.mob.f_19860_ = pitch;
			this.mob.m_21563_().m_24946_(target.f_82479_, target.f_82480_, target.f_82481_);
		}
	}

	/**
	 * When the anchor reports no player nearby, the mob ends the raft attack, hands back its
	 * collision flag, drops its target and suppressions, and is removed through m_146870_.
	 * Returning true stops the rest of the tick.
	 */
	private boolean despawnIfNoPlayersNearby() {
		if (this.anchor.hasPlayerNearby()) {
			return false;
		} else {
			this.anchor.cancelRaftAttack();
			this.resetBoatAttackContact();
			this.setBoatAttackNoPhysics(false);
			this.mob.m_21573_().m_26573_();
			this.mob.m_6710_(null);
			this.boatAttackPushbackSuppressions.clear();
			this.mob.m_146870_();
			WelvaNex.debug("Bruce {} despawned because no players are near {}", this.mob.m_20148_(), this.anchor.getDebugName());
			return true;
		}
	}

	/**
	 * despawnDistance is at least 1 block. For example, 64 makes the anchor unavailable once the
	 * mob is more than 64 blocks away (4096 squared).
	 */
	private boolean isAnchorUnavailable(WelvaNexSettings settings) {
		if (!this.anchor.isValid()) {
			return true;
		} else {
			double despawnDistance = Math.max(1, settings.despawnDistance());
			return this.mob.m_20238_(this.anchor.getPosition()) > despawnDistance * despawnDistance;
		}
	}

	/**
	 * While a player passing the checks is within despawnDistance of the last valid anchor
	 * position and anchorLostDespawnSeconds have not passed, the mob keeps hunting or patrolling
	 * around that position. For example, 30 seconds gives 600 ticks after lastValidAnchorTick;
	 * after that the mob is removed.
	 */
	private void tickLostAnchor(ServerLevel level, WelvaNexSettings settings, long gameTime) {
		this.anchor.cancelRaftAttack();
		this.resetBoatAttackContact();
		this.setBoatAttackNoPhysics(false);
		this.mob.m_6710_(null);
		boolean playerStillNear = level.m_6907_().stream()
			.anyMatch(
				player -> !player.m_5833_() && player.m_6084_() && player.m_20238_(this.lastValidAnchorPosition) <= settings.despawnDistance() * settings.despawnDistance()
			);
		boolean timedOut = gameTime - this.lastValidAnchorTick >= settings.anchorLostDespawnSeconds() * 20L;
		if (playerStillNear && !timedOut) {
			Optional<Player> target = this.selectLostAnchorTarget(level, settings);
			if (target.isPresent() && settings.canAttackPlayers()) {
				this.tickPlayerPressure(level, settings, target.get(), gameTime);
			} else {
				this.setState(BruceState.PATROL, gameTime);
				double radius = Math.max(settings.spawnRadiusMin(), Math.min(settings.spawnRadiusMax(), 24));
				this.patrolAround(this.lastValidAnchorPosition, radius, settings, gameTime);
			}
		} else {
			this.mob.m_21573_().m_26573_();
			this.boatAttackPushbackSuppressions.clear();
			this.mob.m_146870_();
			WelvaNex.debug("Bruce {} despawned after losing anchor near {}", this.mob.m_20148_(), BlockPos.m_274446_(this.lastValidAnchorPosition).m_123344_());
		}
	}

	/**
	 * Looks in a box of side 2 times the radius around the last valid anchor position, keeps only
	 * players inside the radius as a sphere who pass the listed checks, and takes the one nearest
	 * the mob.
	 */
	private Optional<Player> selectLostAnchorTarget(ServerLevel level, WelvaNexSettings settings) {
		double radius = settings.playerDetectionRadius();
		double radiusSqr = radius * radius;
		AABB box = AABB.m_165882_(this.lastValidAnchorPosition, radius * 2.0D, radius * 2.0D, radius * 2.0D);
		return level.m_6443_(
				Player.class,
				box,
				player -> !player.m_5833_()
					&& player.m_6084_()
					&& !player.m_20159_()
					&& player.m_20069_()
					&& player.m_20238_(this.lastValidAnchorPosition) <= radiusSqr
			)
			.stream()
			.min(Comparator.comparingDouble(player -> player.m_20280_(this.mob)));
	}

	/**
	 * The suppression runs from now through gameTime + 3, and the first damping happens at once on
	 * this hit.
	 */
	private void suppressPlayerAttackPushback(Player player, long gameTime) {
		this.boatAttackPushbackSuppressions.put(player.m_20148_(), gameTime + 3L);
		this.dampPlayerAttackPushback(player);
	}

	/**
	 * Runs each tick before behaviour. It drops entries that have run out, or whose player cannot
	 * be found or fails m_6084_, and damps every other listed player.
	 */
	private void applyBoatAttackPushbackSuppressions(ServerLevel level, long gameTime) {
		if (!this.boatAttackPushbackSuppressions.isEmpty()) {
			this.boatAttackPushbackSuppressions.entrySet().removeIf(entry -> {
				if (entry.getValue() < gameTime) {
					return true;
				} else {
					Player player = level.m_46003_(entry.getKey());
					if (player != null && player.m_6084_()) {
						this.dampPlayerAttackPushback(player);
						return false;
					} else {
						return true;
					}
				}
			});
		}
	}

	// Removes the part of the player's horizontal velocity that points away from Bruce.
	private void dampPlayerAttackPushback(Player player) {
		Vec3 away = player.m_20182_().m_82546_(this.mob.m_20182_());
		Vec3 horizontalAway = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
		if (!(horizontalAway.m_82556_() < 1.0E-4D)) {
			Vec3 direction = horizontalAway.m_82541_();
			Vec3 velocity = player.m_20184_();
			double outward = velocity.f_82479_ * direction.f_82479_ + velocity.f_82481_ * direction.f_82481_;
			// Velocity toward the mob or sideways is left as is, and so is the vertical part. For
			// example, direction (1,0,0) and velocity (0.6,0.2,0.3) give outward 0.6 and a new
			// velocity of (0,0.2,0.3).
			if (!(outward <= 0.0D)) {
				Vec3 corrected = velocity.m_82546_(direction.m_82490_(outward));
				player.m_20334_(corrected.f_82479_, velocity.f_82480_, corrected.f_82481_);
				player.f_19812_ = true;
			}
		}
	}

	/**
	 * Setting the same state does nothing, so stateStartTick and cached paths survive repeated
	 * calls such as CHASE_PLAYER every tick. Any state other than ATTACK_RAFT hands the collision
	 * flag back.
	 */
	private void setState(BruceState next, long gameTime) {
		if (this.state != next) {
			if (next != BruceState.ATTACK_RAFT) {
				this.setBoatAttackNoPhysics(false);
			}

			this.state = next;
			this.stateStartTick = gameTime;
			this.clearWaterPath();
		}
	}

	/**
	 * Zero refresh ticks and the empty list or null path make both path caches rebuild the next
	 * time they are used.
	 */
	private void clearWaterPath() {
		this.activeWaterPath = List.of();
		this.activeWaterPathIndex = 0;
		this.nextWaterPathRefreshTick = 0L;
		this.activeNavigationPath = null;
		this.nextNavigationPathRefreshTick = 0L;
	}

	// Negative seconds disable the cooldown's expiry; the large value still leaves room to add the game time.
	private static long cooldownTicks(int seconds) {
		// For example, 30 seconds becomes 600 ticks.
		return seconds < 0 ? Long.MAX_VALUE / 4 : seconds * 20L;
	}

	private boolean isAtBoatAttackReach() {
		return this.anchor.isWithinAttackReach(this.mob, this.currentBoatAttackSide());
	}

	private Vec3 boatAttackPosition(double leadTicks) {
		return this.anchor.attackPosition(this.mob, leadTicks, this.currentBoatAttackSide());
	}

	private TravelDepth boatAttackTravelDepth() {
		return this.anchor.usesSurfaceRaftAttackMovement() ? TravelDepth.SURFACE : TravelDepth.MATCH_TARGET;
	}

	/**
	 * Prefers the stored anchor-local side converted to world space by the anchor. Otherwise it
	 * uses the world side, choosing one with initialBoatAttackSide when it is too short to use.
	 */
	private Vec3 currentBoatAttackSide() {
		if (this.boatAttackLocalSide.m_82556_() >= 0.01D) {
			Vec3 side = this.anchor.worldSideFromLocal(this.boatAttackLocalSide);
			if (side.m_82556_() >= 0.01D) {
				return side;
			}
		}

		if (this.boatAttackSide.m_82556_() < 0.01D) {
			this.boatAttackSide = this.initialBoatAttackSide();
		}

		return this.boatAttackSide;
	}

	private boolean canLatchToBoat() {
		return this.anchor.isReadyToLatch(this.mob, this.currentBoatAttackSide());
	}

	/**
	 * Only candidates the anchor accepts are considered. A horizontal gap of 0.8 or less latches
	 * at once. Otherwise each tick where the squared distance to the attack position fails to drop
	 * by at least 0.08 adds one count, and 8 such ticks in a row latch anyway.
	 */
	private boolean shouldCorrectBoatNearMiss() {
		if (!this.anchor.isNearMissCorrectionCandidate(this.mob, this.currentBoatAttackSide())) {
			this.resetBoatAttackNearMiss();
			return false;
		} else {
			double distanceSqr = this.anchor.horizontalDistanceToAttackPositionSqr(this.mob, this.currentBoatAttackSide());
			double gap = this.anchor.horizontalGapToAnchor(this.mob);
			if (gap <= 0.8D) {
				this.resetBoatAttackNearMiss();
				return true;
			} else {
				if (distanceSqr >= this.lastBoatAttackNearMissDistanceSqr - 0.08D) {
					this.boatAttackNearMissTicks++;
				} else {
					this.boatAttackNearMissTicks = 0;
				}

				this.lastBoatAttackNearMissDistanceSqr = distanceSqr;
				if (this.boatAttackNearMissTicks >= 8) {
					WelvaNex.debug("Bruce {} corrected boat near miss gap={} distanceSqr={}", this.mob.m_20148_(), gap, distanceSqr);
					this.resetBoatAttackNearMiss();
					return true;
				} else {
					return false;
				}
			}
		}
	}

	private void resetBoatAttackNearMiss() {
		this.boatAttackNearMissTicks = 0;
		this.lastBoatAttackNearMissDistanceSqr = Double.MAX_VALUE;
	}

	/**
	 * Called when an attack begins, so the stuck timers count from then and both distance
	 * baselines start empty.
	 */
	private void resetBoatAttackApproachProgress(long gameTime) {
		this.boatAttackApproachStartTick = gameTime;
		this.boatAttackLastProgressTick = gameTime;
		this.lastBoatAttackApproachDistanceSqr = Double.MAX_VALUE;
		this.lastBoatAttackNearMissDistanceSqr = Double.MAX_VALUE;
		this.boatAttackNearMissTicks = 0;
	}

	/**
	 * Never stuck while latched. Progress means the squared distance dropped by more than 0.35
	 * since the last recorded value, which records a new baseline. Otherwise the approach is stuck
	 * after 320 ticks without progress or 700 ticks since it started.
	 */
	private boolean isBoatAttackApproachStuck(long gameTime) {
		if (this.boatAttackContactStartTick >= 0L) {
			return false;
		} else {
			double distanceSqr = this.anchor.horizontalDistanceToAttackPositionSqr(this.mob, this.currentBoatAttackSide());
			if (this.lastBoatAttackApproachDistanceSqr != Double.MAX_VALUE && !(distanceSqr < this.lastBoatAttackApproachDistanceSqr - 0.35D)) {
				return gameTime - this.boatAttackLastProgressTick >= BOAT_ATTACK_APPROACH_STUCK_TIMEOUT_TICKS || gameTime - this.boatAttackApproachStartTick >= BOAT_ATTACK_APPROACH_MAX_TICKS;
			} else {
				this.lastBoatAttackApproachDistanceSqr = distanceSqr;
				this.boatAttackLastProgressTick = gameTime;
				return false;
			}
		}
	}

	/**
	 * Ends a stuck approach and allows the next attempt 120 ticks (6 seconds) later, whatever the
	 * configured cooldown. Both sides are cleared so the next attack picks a fresh side.
	 */
	private void resetBuggedBoatAttack(long gameTime) {
		this.anchor.cancelRaftAttack();
		this.resetBoatAttackContact();
		this.boatAttackLocalSide = Vec3.f_82478_;
		this.boatAttackSide = Vec3.f_82478_;
		this.setBoatAttackNoPhysics(false);
		this.clearWaterPath();
		this.mob.m_21573_().m_26573_();
		this.mob.m_6710_(null);
		this.nextBoatAttackTick = gameTime + BOAT_ATTACK_APPROACH_RETRY_COOLDOWN_TICKS;
		this.setState(BruceState.PATROL, gameTime);
		WelvaNex.debug("Bruce {} reset a stuck raft attack near {}", this.mob.m_20148_(), this.anchor.getDebugName());
	}

	/**
	 * The current offset from the anchor becomes the side. The side is stored in anchor-local form
	 * and converted back, so the world side matches what currentBoatAttackSide will return while
	 * the raft turns.
	 */
	private void lockBoatAttackSideToContact() {
		Vec3 contactSide = this.mob.m_20182_().m_82546_(this.anchor.getPosition());
		Vec3 horizontal = new Vec3(contactSide.f_82479_, 0.0D, contactSide.f_82481_);
		if (horizontal.m_82556_() < 0.01D) {
			horizontal = this.currentBoatAttackSide();
		} else {
			horizontal = horizontal.m_82541_();
		}

		this.boatAttackSide = horizontal;
		this.boatAttackLocalSide = this.anchor.localSideFromWorld(horizontal);
		if (this.boatAttackLocalSide.m_82556_() >= 0.01D) {
			Vec3 worldSide = this.anchor.worldSideFromLocal(this.boatAttackLocalSide);
			if (worldSide.m_82556_() >= 0.01D) {
				this.boatAttackSide = worldSide;
			}
		}
	}

	/**
	 * Places the mob at the contact point through m_6027_ every tick with the collision flag on,
	 * and gives it the anchor's velocity so it moves with the raft between ticks.
	 */
	private void stickToBoatContact(Vec3 lookAt) {
		this.setBoatAttackNoPhysics(true);
		Vec3 contact = this.boatAttackPosition(0.0D);
		if (!this.anchor.usesExactRaftAttackContact()) {
			contact = this.constrainToWater(contact, this.boatAttackTravelDepth());
		}

		this.mob.m_21573_().m_26573_();
		this.mob.m_6027_(contact.f_82479_, contact.f_82480_, contact.f_82481_);
		this.mob.m_20256_(this.anchor.getVelocity());
		this.alignRotation(lookAt, lookAt.m_82546_(contact));
		this.mob.f_19812_ = true;
	}

	/**
	 * Uses the horizontal direction from raft to mob. If the mob is right above the raft, it uses
	 * the perpendicular of the raft's horizontal velocity, (-z, 0, x). If the raft is also still,
	 * it uses the mob's m_146908_() angle turned by 90 degrees.
	 */
	private Vec3 initialBoatAttackSide() {
		Vec3 fromBoat = this.mob.m_20182_().m_82546_(this.anchor.getPosition());
		Vec3 horizontal = new Vec3(fromBoat.f_82479_, 0.0D, fromBoat.f_82481_);
		if (horizontal.m_82556_() >= 0.01D) {
			return horizontal.m_82541_();
		} else {
			Vec3 velocity = this.anchor.getVelocity();
			Vec3 velocityHorizontal = new Vec3(velocity.f_82479_, 0.0D, velocity.f_82481_);
			if (velocityHorizontal.m_82556_() >= 0.001D) {
				Vec3 normalized = velocityHorizontal.m_82541_();
				return new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
			} else {
				return new Vec3(
						Math.cos(Math.toRadians(this.mob.m_146908_() + 90.0F)),
						0.0D,
						Math.sin(Math.toRadians(this.mob.m_146908_() + 90.0F))
					)
					.m_82541_();
			}
		}
	}

	/**
	 * Clears the contact tick markers, contact count, local side, sound timer and near-miss
	 * tracking. It does not touch the approach timers or the world side.
	 */
	private void resetBoatAttackContact() {
		this.boatAttackContactStartTick = -1L;
		this.boatAttackLastContactTick = -1L;
		this.boatAttackContactTicks = 0;
		this.boatAttackLocalSide = Vec3.f_82478_;
		this.nextRaftBiteSoundTick = 0L;
		this.resetBoatAttackNearMiss();
	}

	/**
	 * Enabling saves the mob's own flag only the first time; disabling restores it only if it was
	 * saved, so repeated calls either way are harmless.
	 */
	private void setBoatAttackNoPhysics(boolean enabled) {
		if (enabled) {
			if (!this.boatAttackNoPhysicsApplied) {
				this.boatAttackPreviousNoPhysics = this.mob.f_19794_;
				this.boatAttackNoPhysicsApplied = true;
			}

			this.mob.f_19794_ = true;
		} else if (this.boatAttackNoPhysicsApplied) {
			this.mob.f_19794_ = this.boatAttackPreviousNoPhysics;
			this.boatAttackNoPhysicsApplied = false;
		}
	}

	/**
	 * Anchors with no stable id never match, so for them retarget always swaps, even mid-attack.
	 */
	private static boolean sameStableAnchor(RaftAnchor first, RaftAnchor second) {
		return first.stableId().isPresent()
			&& second.stableId().isPresent()
			&& first.stableId().get().equals(second.stableId().get());
	}

	/**
	 * Linear prediction: position plus velocity times the given number of ticks.
	 */
	private static Vec3 leadTarget(Vec3 position, Vec3 velocity, double ticks) {
		return position.m_82549_(velocity.m_82490_(ticks));
	}

	private static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Straight-line distance between block positions, used as the A* heuristic and as the
	 * closeness measure for partial paths.
	 */
	private static double heuristic(BlockPos from, BlockPos to) {
		int dx = from.m_123341_() - to.m_123341_();
		int dy = from.m_123342_() - to.m_123342_();
		int dz = from.m_123343_() - to.m_123343_();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Produces the 26 non-zero offsets in a 3 by 3 by 3 cube. The stable sort by Manhattan length
	 * puts the 6 faces first, then the 12 edges, then the 8 corners, each group keeping its loop
	 * order.
	 */
	private static int[][] createWaterPathDirections() {
		List<int[]> directions = new ArrayList<>();

		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					if (dx != 0 || dy != 0 || dz != 0) {
						directions.add(new int[]{dx, dy, dz});
					}
				}
			}
		}

		directions.sort(
			Comparator.comparingInt(
				direction -> Math.abs(direction[0]) + Math.abs(direction[1]) + Math.abs(direction[2])
			)
		);
		return directions.toArray(new int[0][]);
	}

	/**
	 * UNDERWATER cruises at a fixed depth below the surface, MATCH_TARGET keeps the target's own
	 * height when that is in water, and SURFACE keeps just above the top water block.
	 */
	private enum TravelDepth {
		UNDERWATER,
		MATCH_TARGET,
		SURFACE;
	}

	/**
	 * g is the cost from the start, f is g plus the heuristic to the goal, and parent links back
	 * for reconstructPath. findWaterPath compares nodes by identity against the known map, not by
	 * record equality.
	 */
	private record PathNode(BlockPos pos, double g, double f, PathNode parent) {
	}
}
