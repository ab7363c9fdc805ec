/* Stand-in for the host: Minecraft 1.20.1's LookControl; nothing renders where a mob looks, so it keeps nothing. */
package net.minecraft.world.entity.ai.control;

public class LookControl {
    public void m_24946_(double x, double y, double z) {
    }
}
