package com.welvanex.config;

/**
 * Difficulty modes; PEACEFUL to HARD share their names with the server's own difficulties, and
 * CUSTOM keeps the file's values.
 */
public enum BruceDifficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD,
    CUSTOM;

    /**
     * The constant of that exact name, else the fallback, which may be null.
     */
    public static BruceDifficulty parse(String name, BruceDifficulty fallback) {
        for (BruceDifficulty difficulty : values()) {
            if (difficulty.name().equals(name)) {
                return difficulty;
            }
        }
        return fallback;
    }
}
