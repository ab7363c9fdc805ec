/* Stand-in for the host: Minecraft 1.20.1's Mob, under its SRG names; no vanilla AI runs here. */
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl();
    private boolean noAi;
    private boolean persistenceRequired;
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean value) {
        this.noAi = value;
    }

    /**
     * Sets the target without posting LivingChangeTargetEvent, which Forge posts and lets cancel
     * or replace the target.
     */
    public void m_6710_(LivingEntity newTarget) {
        this.target = newTarget;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }
}
