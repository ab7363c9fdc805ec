/* Stand-in for the host: Minecraft 1.20.1's Registry, under its SRG names. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    Optional<T> m_6612_(ResourceLocation id);
}
