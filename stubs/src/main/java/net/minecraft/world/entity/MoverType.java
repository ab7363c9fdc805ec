/* Stand-in for the host: Minecraft 1.20.1's MoverType. */
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
