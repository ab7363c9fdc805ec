/* Stand-in for the host: Minecraft 1.20.1's DefaultedRegistry. */
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
