/*
 * Builds one command tree under the mod's root name, with subcommands that report status, spawn or
 * clear controlled Bruces, reload the config, inspect anchors and area counts, force a boat attack
 * and view or set the difficulty. Each handler reads the current settings from the server through
 * WelvaNex.settings, calls into the anchor registry or controller manager, reports back to the
 * command source, and returns a number used as the command result. Success and failure messages go
 * through two small helpers at the end.
 */
package com.welvanex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welvanex.WelvaNex;
import com.welvanex.config.BruceDifficulty;
import com.welvanex.config.WelvaNexSettings;
import com.welvanex.world.BruceAnchorRegistry;
import com.welvanex.world.BruceController;
import com.welvanex.world.BruceControllerManager;
import com.welvanex.world.RaftAnchor;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class WelvaNexCommands {
    private WelvaNexCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the root node, so every subcommand beneath it has to pass
        // the same check.
        dispatcher.register(Commands.m_82127_(WelvaNex.COMMAND_ROOT)
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("status").executes(context -> status(context.getSource())))
                .then(Commands.m_82127_("spawn").executes(context -> spawn(context.getSource())))
                .then(Commands.m_82127_("clear").executes(context -> clear(context.getSource())))
                .then(Commands.m_82127_("reload").executes(context -> reloadConfig(context.getSource())))
                .then(Commands.m_82127_("anchor").executes(context -> anchor(context.getSource())))
                .then(Commands.m_82127_("forceattackraft").executes(context -> forceAttackRaft(context.getSource())))
                .then(Commands.m_82127_("area").executes(context -> area(context.getSource())))
                .then(Commands.m_82127_("difficulty")
                        .executes(context -> difficulty(context.getSource()))
                        .then(Commands.m_82127_("info").executes(context -> difficultyInfo(context.getSource())))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("mode", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // Suggestions list each BruceDifficulty constant name;
                                            // typed input is still checked in difficultySet, so an
                                            // unsuggested word is accepted here and rejected
                                            // there.
                                            for (BruceDifficulty difficulty : BruceDifficulty.values()) {
                                                builder.suggest(difficulty.name());
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> difficultySet(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "mode")))))));
    }

    private static int status(CommandSourceStack source) {
        WelvaNexSettings settings = WelvaNex.settings(source.m_81377_());
        int total = 0;
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            // Counts are summed over every level of the server, each using the source position and
            // a radius of Double.MAX_VALUE / 16; the total is both reported and returned as the
            // command result.
            total += BruceControllerManager.controlledCount(level, source.m_81371_(), Double.MAX_VALUE / 16);
        }
        success(source, "WelvaNex enabled=" + settings.enabled()
                + ", difficulty=" + settings.difficultyMode()
                + ", controlledEntityType=" + settings.controlledEntityType()
                + ", controlledBruces=" + total);
        return total;
    }

    private static int spawn(CommandSourceStack source) {
        // Any exception in this block, including one from requiring a player source, ends up in
        // the same generic failure message with result 0.
        try {
            ServerPlayer player = source.m_81375_();
            WelvaNexSettings settings = WelvaNex.settings(source.m_81377_());
            Optional<RaftAnchor> anchor = BruceAnchorRegistry.findAnchorForPlayer(player, settings);
            if (anchor.isEmpty()) {
                failure(source, "No valid vanilla boat anchor found near you.");
                return 0;
            }
            // Only whether a controller came back matters here; the result is 1 whether Bruce was
            // newly spawned or reused.
            boolean spawned = BruceControllerManager.spawnOrReuse(player.m_284548_(), anchor.get(), settings).isPresent();
            if (spawned) {
                success(source, "Spawned or reused Bruce near " + anchor.get().getDebugName() + ".");
                return 1;
            }
            failure(source, "Could not spawn Bruce near that anchor.");
            return 0;
        } catch (Exception ex) {
            failure(source, "This command needs a player source near a valid boat.");
            return 0;
        }
    }

    private static int clear(CommandSourceStack source) {
        int removed = BruceControllerManager.clearAll(source.m_81377_());
        success(source, "Removed " + removed + " controlled Bruce entities and respawn timers.");
        return removed;
    }

    private static int reloadConfig(CommandSourceStack source) {
        WelvaNex.reloadConfig();
        success(source, "Reloaded raft_bruce.toml.");
        return 1;
    }

    private static int anchor(CommandSourceStack source) {
        WelvaNexSettings settings = WelvaNex.settings(source.m_81377_());
        Optional<RaftAnchor> anchor = BruceAnchorRegistry.findNearestAnchor(
                source.m_81372_(),
                settings,
                source.m_81371_().f_82479_,
                source.m_81371_().f_82480_,
                source.m_81371_().f_82481_,
                settings.boatDetectionRadius());
        if (anchor.isPresent()) {
            success(source, "Nearest anchor: " + anchor.get().getDebugName());
            return 1;
        }
        failure(source, "No valid vanilla boat anchor found nearby.");
        return 0;
    }

    private static int forceAttackRaft(CommandSourceStack source) {
        WelvaNexSettings settings = WelvaNex.settings(source.m_81377_());
        Vec3 pos = source.m_81371_();
        // The anchor search uses boatDetectionRadius around the source position, while the
        // controller search below uses enemyExclusionRadius around the anchor position, so Bruce
        // may be out of reach of the source itself.
        Optional<RaftAnchor> anchor = BruceAnchorRegistry.findNearestAnchor(
                source.m_81372_(), settings, pos.f_82479_, pos.f_82480_, pos.f_82481_, settings.boatDetectionRadius());
        if (anchor.isEmpty()) {
            failure(source, "No valid vanilla boat anchor found nearby.");
            return 0;
        }
        Optional<BruceController> controller = BruceControllerManager.nearestController(
                source.m_81372_(), anchor.get().getPosition(), settings.enemyExclusionRadius());
        controller.ifPresentOrElse(value -> {
            // Retargeting to the found anchor comes before forcing the attack, so the forced
            // attack applies to this anchor rather than whatever the controller was tracking.
            value.retarget(anchor.get());
            value.forceBoatAttack(source.m_81372_().m_46467_());
            success(source, "Forced Bruce to attack " + anchor.get().getDebugName() + ".");
        }, () -> failure(source, "No controlled Bruce found near that anchor."));
        // The lambdas above only send messages, so the result is taken from the Optional again: 1
        // if a controller was found, 0 otherwise.
        return controller.isPresent() ? 1 : 0;
    }

    private static int area(CommandSourceStack source) {
        WelvaNexSettings settings = WelvaNex.settings(source.m_81377_());
        // Counts within enemyExclusionRadius of the source, and the message shows it against
        // maxBrucesPerArea, for example "3 / 1" when the area holds more than the limit.
        int count = BruceControllerManager.controlledCount(
                source.m_81372_(), source.m_81371_(), settings.enemyExclusionRadius());
        success(source, "Controlled Bruces in area radius " + settings.enemyExclusionRadius()
                + ": " + count + " / " + settings.maxBrucesPerArea());
        return count;
    }

    private static int difficulty(CommandSourceStack source) {
        // The bare difficulty command behaves the same as difficulty info.
        return difficultyInfo(source);
    }

    private static int difficultyInfo(CommandSourceStack source) {
        WelvaNexSettings settings = WelvaNex.settings(source.m_81377_());
        success(source, "Difficulty=" + settings.difficultyMode()
                + ", biteDamage=" + settings.playerBiteDamage()
                + ", biteCooldown=" + settings.playerAttackCooldownSeconds() + "s"
                + ", boatAttack=" + settings.raftAttackCooldownSeconds() + "s"
                + ", breakTime=" + settings.raftBlockBreakSeconds() + "s"
                + ", interruptMode=" + settings.raftAttackInterruptMode()
                + ", interruptDamage=" + settings.damageRequiredToInterruptRaftAttack()
                + ", interruptHits=" + settings.hitsRequiredToInterruptRaftAttack()
                + ", respawn=" + settings.deathRespawnDelaySeconds() + "s"
                + ", maxArea=" + settings.maxBrucesPerArea());
        return 1;
    }

    private static int difficultySet(CommandSourceStack source, String rawMode) {
        // Input is upper-cased with Locale.ROOT so "hard" and "Hard" both match HARD regardless of
        // the server's locale; parse returns the given default of null for unknown text, which is
        // the failure signal checked next.
        BruceDifficulty difficulty = BruceDifficulty.parse(rawMode.toUpperCase(Locale.ROOT), null);
        if (difficulty == null) {
            failure(source, "Unknown difficulty mode: " + rawMode);
            return 0;
        }
        // The mode is set on the current config before reloadConfig, which loads the config file
        // again and runs the reload listeners.
        WelvaNex.config().setDifficultyMode(difficulty);
        WelvaNex.reloadConfig();
        success(source, "Set WelvaNex difficultyMode to " + difficulty + ".");
        return 1;
    }

    private static void success(CommandSourceStack source, String message) {
        // The false argument passed alongside the message is the same for every success message
        // sent by this class.
        source.m_288197_(() -> Component.m_237113_(message), false);
    }

    private static void failure(CommandSourceStack source, String message) {
        source.m_81352_(Component.m_237113_(message));
    }
}
