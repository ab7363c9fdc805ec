/* Stand-in for the host: Minecraft 1.20.1's TagKey, the name of a tag. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
