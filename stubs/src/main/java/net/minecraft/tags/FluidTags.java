/* Stand-in for the host: Minecraft 1.20.1's fluid tags, under their SRG names. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = new TagKey<>(new ResourceLocation("minecraft", "water"));

    private FluidTags() {
    }
}
