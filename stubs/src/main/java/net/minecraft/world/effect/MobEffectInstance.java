/* Stand-in for the host: Minecraft 1.20.1's MobEffectInstance, under its SRG names; effects do not run out here. */
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    public MobEffectInstance(MobEffect effect, int duration) {
        this.effect = effect;
    }

    public MobEffect m_19544_() {
        return effect;
    }
}
