/* Stand-in for the host: Minecraft 1.20.1's ResourceKey, the typed key of a registered thing. */
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceLocation location) {
        return new ResourceKey<>(location);
    }
}
