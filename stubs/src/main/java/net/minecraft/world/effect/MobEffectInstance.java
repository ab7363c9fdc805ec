/* Stand-in for the host: Minecraft 1.20.1's MobEffectInstance, an effect and its duration, under its SRG names. */
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;

    public MobEffectInstance(MobEffect effect, int duration) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect m_19544_() {
        return effect;
    }
}
