/* Stand-in for the host: Minecraft 1.20.1's ExperienceOrb, under its SRG names; one orb holds the whole award. */
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    /**
     * Unlike Minecraft, which splits an award over several orbs, this makes just one.
     */
    public static void m_147082_(ServerLevel level, Vec3 position, int amount) {
        if (amount > 0) {
            ExperienceOrb orb = new ExperienceOrb(EntityType.EXPERIENCE_ORB, level);
            orb.value = amount;
            orb.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
            level.m_7967_(orb);
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    public String getName() {
        return value + " xp";
    }
}
