/* Stand-in for the host: Minecraft 1.20.1's Biome; every biome of the stand-in's world is ocean. */
package net.minecraft.world.level.biome;

public class Biome {
}
