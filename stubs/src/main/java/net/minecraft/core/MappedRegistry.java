/* Stand-in for the host: Minecraft 1.20.1's MappedRegistry, the values registered under their ids. */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public T register(ResourceLocation id, T value) {
        values.put(id, value);
        return value;
    }

    @Override
    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(values.get(id));
    }
}
