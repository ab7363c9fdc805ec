/* Stand-in for the host: Minecraft 1.20.1's Holder, a value that answers tag queries, under its SRG names. */
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean m_203656_(TagKey<T> tag);
}
