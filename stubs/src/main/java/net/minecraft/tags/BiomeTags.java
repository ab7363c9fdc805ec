/* Stand-in for the host: Minecraft 1.20.1's biome tags, under their SRG names. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_207603_ = new TagKey<>(new ResourceLocation("minecraft", "is_ocean"));
    public static final TagKey<Biome> f_207605_ = new TagKey<>(new ResourceLocation("minecraft", "is_river"));

    private BiomeTags() {
    }
}
