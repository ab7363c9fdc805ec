/*
 * Maps each BruceDifficulty to a fixed set of tuning values: whether Bruce attacks players and
 * boats, bite damage, cooldowns and break time in seconds, damage needed to interrupt a boat
 * attack, respawn delay and limits per anchor and area. forDifficulty is a switch expression over
 * all five constants, so each mode gets exactly one preset and a null argument throws
 * NullPointerException.
 */
package com.welvanex.config;

public record BruceDifficultyPreset(BruceDifficulty difficulty,
        boolean attackPlayers,
        boolean allowAttackVanillaBoats,
        double playerBiteDamage,
        int playerAttackCooldownSeconds,
        int raftAttackCooldownSeconds,
        int raftBlockBreakSeconds,
        double damageRequiredToInterruptRaftAttack,
        int deathRespawnDelaySeconds,
        int maxBrucesPerAnchor,
        int maxBrucesPerArea) {
    public static BruceDifficultyPreset forDifficulty(BruceDifficulty difficulty) {
        return switch (difficulty) {
            // PEACEFUL disables both kinds of attack and uses -1 for the cooldowns and break time;
            // a -1 boat cooldown fails the raftAttackCooldownSeconds >= 0 check in
            // WelvaNexSettings.canAttackBoats.
            case PEACEFUL -> new BruceDifficultyPreset(
                    BruceDifficulty.PEACEFUL,
                    false,
                    false,
                    0.0D,
                    -1,
                    -1,
                    -1,
                    0.0D,
                    180,
                    1,
                    1);
            case EASY -> new BruceDifficultyPreset(
                    BruceDifficulty.EASY,
                    true,
                    true,
                    4.0D,
                    12,
                    480,
                    12,
                    12.0D,
                    240,
                    1,
                    1);
            case NORMAL -> new BruceDifficultyPreset(
                    BruceDifficulty.NORMAL,
                    true,
                    true,
                    7.0D,
                    10,
                    300,
                    10,
                    15.0D,
                    180,
                    1,
                    1);
            // HARD is the only preset allowing two Bruces per anchor and per area, and it has the
            // shortest boat cooldown at 120 seconds against 300 for NORMAL.
            case HARD -> new BruceDifficultyPreset(
                    BruceDifficulty.HARD,
                    true,
                    true,
                    8.0D,
                    8,
                    120,
                    8,
                    18.0D,
                    120,
                    2,
                    2);
            // CUSTOM carries the same numbers as NORMAL.
            case CUSTOM -> new BruceDifficultyPreset(
                    BruceDifficulty.CUSTOM,
                    true,
                    true,
                    7.0D,
                    10,
                    300,
                    10,
                    15.0D,
                    180,
                    1,
                    1);
        };
    }
}
