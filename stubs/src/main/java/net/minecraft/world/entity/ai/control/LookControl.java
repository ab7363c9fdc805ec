/* Stand-in for the host: Minecraft 1.20.1's LookControl, which only keeps where the mob wants to look. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

public class LookControl {
    private Vec3 wanted;

    public void m_24946_(double x, double y, double z) {
        this.wanted = new Vec3(x, y, z);
    }
}
