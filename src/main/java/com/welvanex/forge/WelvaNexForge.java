/*
 * Connects the Forge loader to the shared WelvaNex code. The static block queues two sound events
 * in a deferred register. The constructor attaches that register to the mod event bus, initializes
 * WelvaNex with a Forge platform object, and subscribes one handler per game event on the Forge
 * bus. Most handlers pass the event to BruceEvents, BruceControllerManager or WelvaNexCommands and
 * write any returned value back into the event. The two effect handlers block or strip
 * MobEffects.f_19599_ on players when controlled mobs are involved and attack behaviour
 * modification is enabled.
 */
package com.welvanex.forge;

import com.welvanex.WelvaNex;
import com.welvanex.command.WelvaNexCommands;
import com.welvanex.config.WelvaNexSettings;
import com.welvanex.platform.WelvaNexPlatform;
import com.welvanex.world.BruceAreaTracker;
import com.welvanex.world.BruceControllerManager;
import com.welvanex.world.BruceEvents;
import com.welvanex.world.BruceSounds;

import java.nio.file.Path;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("raft_bruce")
public final class WelvaNexForge {
    /**
     * The namespace "raft_bruce" matches the mod id. The suppliers return the shared BruceSounds
     * instances, so the objects that get registered are the same objects BruceSounds plays.
     */
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "raft_bruce");

    static {
        SOUND_EVENTS.register("entity.bruce.bite", () -> BruceSounds.BITE);
        SOUND_EVENTS.register("entity.bruce.raft_bite", () -> BruceSounds.RAFT_BITE);
    }

    public WelvaNexForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The register has to be attached to the mod bus during construction. If it is not, the
        // two queued sound events are never registered.
        SOUND_EVENTS.register(modBus);
        // Runs before any listener is added, so the platform is in place before a handler can call
        // WelvaNex.settings.
        WelvaNex.init(new ForgePlatform());

        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);
        MinecraftForge.EVENT_BUS.addListener(this::serverTick);
        MinecraftForge.EVENT_BUS.addListener(this::livingHurt);
        MinecraftForge.EVENT_BUS.addListener(this::livingDeath);
        MinecraftForge.EVENT_BUS.addListener(this::livingDrops);
        MinecraftForge.EVENT_BUS.addListener(this::livingExperience);
        MinecraftForge.EVENT_BUS.addListener(this::mobEffectApplicable);
        MinecraftForge.EVENT_BUS.addListener(this::mobEffectAdded);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        WelvaNexCommands.register(event.getDispatcher());
    }

    private void serverTick(TickEvent.ServerTickEvent event) {
        // Ticking only in the END phase means controllers advance once per server tick instead of
        // twice.
        if (event.phase == TickEvent.Phase.END) {
            BruceControllerManager.tick(event.getServer());
        }
    }

    private void livingHurt(LivingHurtEvent event) {
        // For player targets, the amount is replaced by the result of adjustIncomingDamage.
        // onEntityHurt is then called for every target with the possibly adjusted amount, but it
        // only acts on controlled Mob targets.
        if (event.getEntity() instanceof Player player) {
            event.setAmount(BruceEvents.adjustIncomingDamage(player, event.getSource(), event.getAmount()));
        }
        BruceEvents.onEntityHurt(event.getEntity(), event.getSource(), event.getAmount());
    }

    private void livingDeath(LivingDeathEvent event) {
        BruceEvents.onEntityDeath(event.getEntity(), event.getSource());
    }

    private void livingDrops(LivingDropsEvent event) {
        if (BruceEvents.dropCustomLoot(event.getEntity(), event.getSource())) {
            // Clearing the list leaves only the items BruceLoot spawned. A false result keeps the
            // default drops untouched.
            event.getDrops().clear();
        }
    }

    private void livingExperience(LivingExperienceDropEvent event) {
        int experience = BruceEvents.customExperience(event.getEntity());
        // customExperience returns -1 for entities that are not controlled, which leaves the
        // default experience alone. A result of 0 is still applied and drops no experience.
        if (experience >= 0) {
            event.setDroppedExperience(experience);
        }
    }

    private void mobEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (event.getEffectInstance().m_19544_() != MobEffects.f_19599_) {
            return;
        }
        if (player.m_20194_() == null) {
            return;
        }
        WelvaNexSettings settings = WelvaNex.settings(player.m_20194_());
        if (!settings.modifyEntityAttackBehavior()) {
            return;
        }
        // The radius never drops below 64. For example, a detection radius of 30 becomes 64,
        // giving a box 128 blocks wide centred on the player.
        double radius = Math.max(settings.playerDetectionRadius(), 64);
        AABB box = AABB.m_165882_(player.m_20182_(), radius * 2.0D, radius * 2.0D, radius * 2.0D);
        // Only the box bounds the search, so a controlled mob in a box corner also counts as near.
        boolean nearControlledBruce = !player.m_9236_().m_6443_(Mob.class, box, BruceAreaTracker::isControlled).isEmpty();
        if (nearControlledBruce) {
            // DENY stops the effect from being applied. In every other case the result is left at
            // its default.
            event.setResult(Event.Result.DENY);
        }
    }

    private void mobEffectAdded(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (event.getEffectInstance().m_19544_() != MobEffects.f_19599_) {
            return;
        }
        // This event fires after the effect is applied. The effect is therefore removed again when
        // its source is a controlled mob and attack behaviour modification is enabled.
        if (event.getEffectSource() instanceof Mob mob
                && BruceAreaTracker.isControlled(mob)
                && player.m_20194_() != null
                && WelvaNex.settings(player.m_20194_()).modifyEntityAttackBehavior()) {
            player.m_21195_(MobEffects.f_19599_);
        }
    }

    /**
     * The config directory comes from FMLPaths.CONFIGDIR, and the loader is reported as "Forge".
     */
    private static final class ForgePlatform implements WelvaNexPlatform {
        @Override
        public Path configDir() {
            return FMLPaths.CONFIGDIR.get();
        }

        @Override
        public String loaderName() {
            return "Forge";
        }
    }
}
