/*
 * Carries the full set of values in effect for one server, as returned by WelvaNex.settings, and
 * derives three gates from them. Each gate first requires enabled, then checks the difficulty mode
 * and the relevant values.
 */
package com.welvanex.config;

public record WelvaNexSettings(boolean enabled,
        boolean debugLogging,
        BruceDifficulty difficultyMode,
        boolean syncWithMinecraftDifficulty,
        boolean allowDifficultyPresetOverrides,
        String controlledEntityType,
        String customName,
        boolean showCustomName,
        boolean spawnInPeaceful,
        int enemyExclusionRadius,
        int maxBrucesPerArea,
        int maxBrucesPerAnchor,
        boolean allowMultipleBrucesInHard,
        int spawnRadiusMin,
        int spawnRadiusMax,
        int despawnDistance,
        int anchorLostDespawnSeconds,
        int playerDetectionRadius,
        int boatDetectionRadius,
        boolean onlySpawnInOceanOrRiver,
        boolean requireWaterSpawn,
        int anchorScanIntervalTicks,
        int bruceLogicIntervalTicks,
        boolean modifyEntityAttackBehavior,
        int playerAttackCooldownSeconds,
        double playerBiteDamage,
        int playerBiteRetreatSeconds,
        int playerBiteRetreatDistance,
        double playerChaseSpeedMultiplier,
        boolean allowAttackVanillaBoats,
        int raftAttackCooldownSeconds,
        int raftBlockBreakSeconds,
        RaftAttackInterruptMode raftAttackInterruptMode,
        double damageRequiredToInterruptRaftAttack,
        int hitsRequiredToInterruptRaftAttack,
        boolean resetRaftAttackCooldownWhenInterrupted,
        boolean pauseRaftAttackTimerWhileChasingPlayer,
        int deathRespawnDelaySeconds,
        boolean respawnTimerStartsOnDeath) {
    // PEACEFUL blocks spawning unless spawnInPeaceful is set; for example PEACEFUL with
    // spawnInPeaceful true may spawn Bruce, yet canAttackPlayers and canAttackBoats still return
    // false.
    public boolean maySpawnInCurrentMode() {
        return enabled && (difficultyMode != BruceDifficulty.PEACEFUL || spawnInPeaceful);
    }

    public boolean canAttackPlayers() {
        // A bite damage of 0.0 or less turns off player attacks in any mode.
        return enabled && difficultyMode != BruceDifficulty.PEACEFUL && playerBiteDamage > 0.0D;
    }

    public boolean canAttackBoats() {
        // A boat cooldown of 0 still passes, while any negative value such as the PEACEFUL
        // preset's -1 turns boat attacks off.
        return enabled && difficultyMode != BruceDifficulty.PEACEFUL && allowAttackVanillaBoats && raftAttackCooldownSeconds >= 0;
    }
}
