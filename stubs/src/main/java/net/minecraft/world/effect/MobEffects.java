/* Stand-in for the host: Minecraft 1.20.1's effects, the one the mod names, under its SRG name. */
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue");

    private MobEffects() {
    }
}
