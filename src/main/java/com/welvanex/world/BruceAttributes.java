/*
 * Pins a mob's maximum health to 60. initialize sets the base value and fills current health to
 * 60. enforce reapplies the base value and only lowers current health when it is above 60, never
 * healing.
 */
package com.welvanex.world;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

final class BruceAttributes {
    static final double MAX_HEALTH = 60.0D;

    private BruceAttributes() {
    }

    static void initialize(Mob mob) {
        setMaxHealth(mob);
        mob.m_21153_((float) MAX_HEALTH);
    }

    static void enforce(Mob mob) {
        setMaxHealth(mob);
        if (mob.m_21223_() > MAX_HEALTH) {
            mob.m_21153_((float) MAX_HEALTH);
        }
    }

    private static void setMaxHealth(Mob mob) {
        AttributeInstance maxHealth = mob.m_21051_(Attributes.f_22276_);
        // The base value is written only when it differs from 60. A mob without this attribute is
        // left unchanged here.
        if (maxHealth != null && maxHealth.m_22115_() != MAX_HEALTH) {
            maxHealth.m_22100_(MAX_HEALTH);
        }
    }
}
