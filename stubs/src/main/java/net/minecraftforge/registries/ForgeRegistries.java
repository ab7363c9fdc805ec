/* Stand-in for the host: Forge 47's ForgeRegistries, the sound event registry. */
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Backs the sound event registry with a plain map, so a name registered twice silently replaces
 * its value, unlike Forge, which throws.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Simple<>();

    private ForgeRegistries() {
    }

    private static final class Simple<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

        @Override
        public void register(ResourceLocation key, V value) {
            values.put(key, value);
        }

        @Override
        public boolean containsKey(ResourceLocation key) {
            return values.containsKey(key);
        }
    }
}
