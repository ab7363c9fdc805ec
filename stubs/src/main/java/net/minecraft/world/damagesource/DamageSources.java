/* Stand-in for the host: Minecraft 1.20.1's DamageSources, under its SRG names. */
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269264_() {
        return new DamageSource(null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(player);
    }
}
