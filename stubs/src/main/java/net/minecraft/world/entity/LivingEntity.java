/*
 * Stand-in for the host: Minecraft 1.20.1's LivingEntity, under its SRG names: health, the max health
 * attribute, effects, and hurt and death posting Forge's events in Forge's order.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public class LivingEntity extends Entity {
    private final AttributeInstance maxHealth;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private float health;
    private float yBodyRot;
    private float yHeadRot;
    public float f_20884_;
    public float f_20886_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.maxHealth = new AttributeInstance(type.maxHealth());
        this.health = type.maxHealth();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(value, (float) maxHealth.m_22115_()));
    }

    /**
     * Only max health is known here; any other attribute gives null, where Minecraft returns an
     * instance for each attribute the entity has.
     */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attribute == Attributes.f_22276_ ? maxHealth : null;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    /**
     * A DENY from MobEffectEvent.Applicable keeps the effect off; otherwise it is added and
     * MobEffectEvent.Added follows.
     */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == Event.Result.DENY) {
            return false;
        }
        // A second instance of the same effect replaces the first outright here; Minecraft merges
        // them and returns false when nothing changes.
        effects.put(instance.m_19544_(), instance);
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, instance, source));
        return true;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public void m_5618_(float yaw) {
        this.yBodyRot = yaw;
    }

    public void m_5616_(float yaw) {
        this.yHeadRot = yaw;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /**
     * LivingHurtEvent may change the amount or cancel the hurt; the amount it ends with is taken
     * from health.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) {
            return false;
        }
        // Forge posts LivingAttackEvent first, and Minecraft applies invulnerability time before
        // this and armor after it; none of those happen here.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        m_21153_(health - event.getAmount());
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_269264_(), Float.MAX_VALUE);
    }

    /**
     * Death, vanilla drops through LivingDropsEvent, then experience through
     * LivingExperienceDropEvent when a player killed it; the body is removed last.
     */
    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        List<ItemEntity> drops = new ArrayList<>();
        if (getType().drop() != null) {
            drops.add(new ItemEntity(m_9236_(), m_20182_(), getType().drop()));
        }
        boolean playerKill = source.m_7639_() instanceof Player;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) {
            drops.forEach(m_9236_()::m_7967_);
        }
        if (playerKill && m_9236_() instanceof ServerLevel level) {
            LivingExperienceDropEvent experience = new LivingExperienceDropEvent(this, getType().experience());
            if (!MinecraftForge.EVENT_BUS.post(experience)) {
                ExperienceOrb.m_147082_(level, m_20182_(), experience.getDroppedExperience());
            }
        }
        // The body goes at once here; Minecraft keeps it a short while for the death animation.
        m_142687_(RemovalReason.KILLED);
    }
}
