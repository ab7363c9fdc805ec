/* Stand-in for the host: Minecraft 1.20.1's world difficulty. */
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
