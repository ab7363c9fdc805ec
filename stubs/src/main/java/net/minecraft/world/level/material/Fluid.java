/* Stand-in for the host: Minecraft 1.20.1's Fluid, the type that fluid tags name. */
package net.minecraft.world.level.material;

public class Fluid {
}
