/*
 * Stand-in for the host: Minecraft 1.20.1's Boat, under its SRG names; a hurt of 40 or more breaks it.
 * The hit wobble is cosmetic and nothing here shows it, so only its direction is kept.
 */
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private int hurtDir = 1;

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    public void m_6053_(float value) {
    }

    public void m_38354_(int value) {
    }

    public void m_38362_(int value) {
        this.hurtDir = value;
    }

    public int m_38386_() {
        return hurtDir;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_()) {
            return false;
        }
        if (amount >= 40.0F) {
            m_142687_(RemovalReason.KILLED);
        }
        return true;
    }
}
