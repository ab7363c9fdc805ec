/* Stand-in for the host: Minecraft 1.20.1's built-in registries, under their SRG names. */
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>();

    static {
        // Loading EntityType registers every type, as the game's bootstrap does.
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
