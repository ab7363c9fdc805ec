/* Stand-in for the host: Minecraft 1.20.1's FluidState, water or nothing, under its SRG names. */
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public record FluidState(boolean water) {
    public boolean m_205070_(TagKey<Fluid> tag) {
        return water && FluidTags.f_13131_.equals(tag);
    }
}
