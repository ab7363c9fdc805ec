/* Stand-in for the host: Minecraft 1.20.1's WorldData, here only the world's difficulty, under its SRG name. */
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public interface WorldData {
    Difficulty m_5472_();
}
