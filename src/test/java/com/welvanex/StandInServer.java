/*
 * Starts a server on a directory through Main.start, feeds it console lines through Main.execute
 * and returns what they printed, with helpers to write the config file, resolve entities and list
 * the controlled mobs. Each call that runs server code goes through captured, so its System.out
 * output becomes the returned string.
 */
package com.welvanex;

import com.welvanex.world.BruceAreaTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Starts the stand-in server on a server directory, as the README's start command does, and feeds
 * it console lines, returning what they print.
 */
final class StandInServer {
    final Path directory;
    final Main main;
    final String startOutput;

    private StandInServer(Path directory, Main main, String startOutput) {
        this.directory = directory;
        this.main = main;
        this.startOutput = startOutput;
    }

    /**
     * The config lines, if any, are written to config/raft_bruce.toml before the mod loads.
     */
    static StandInServer start(Path directory, String... configLines) {
        // The file is written before Main.start so the mod's load reads it; with no lines any
        // existing file is left alone.
        if (configLines.length > 0) {
            writeConfig(directory, configLines);
        }
        // A one-element array lets the lambda hand the started Main back out.
        Main[] main = new Main[1];
        String output = captured(() -> main[0] = Main.start(directory));
        return new StandInServer(directory, main[0], output);
    }

    static void writeConfig(Path directory, String... lines) {
        try {
            Files.createDirectories(directory.resolve("config"));
            // Files.write replaces any earlier file, so keys from previous calls are lost and take
            // their defaults at the next load.
            Files.write(directory.resolve("config/raft_bruce.toml"), List.of(lines));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    String config() throws IOException {
        return Files.readString(directory.resolve("config/raft_bruce.toml"));
    }

    /**
     * Lines run in order and their printed output comes back as one string.
     */
    String run(String... lines) {
        return captured(() -> {
            for (String line : lines) {
                main.execute(line);
            }
        });
    }

    /**
     * The number that a summon or join line prints.
     */
    int add(String line) {
        String out = run(line).trim();
        // The last space-separated word is parsed, so output ending in "17" gives 17; a
        // non-numeric ending throws NumberFormatException.
        return Integer.parseInt(out.substring(out.lastIndexOf(' ') + 1));
    }

    ServerLevel level() {
        return main.server().overworld();
    }

    Entity entity(Object who) {
        // String.valueOf lets callers pass an int id or a player name alike.
        return main.entity(String.valueOf(who));
    }

    List<Mob> bruces() {
        return level().getEntities().stream()
                .filter(entity -> entity instanceof Mob mob && BruceAreaTracker.isControlled(mob))
                .map(Mob.class::cast).toList();
    }

    Mob bruce() {
        // Throws IndexOutOfBoundsException when no controlled mob exists.
        return bruces().get(0);
    }

    private static String captured(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // The finally block restores the original stream even when the action throws, so a failing
        // line does not swallow later output.
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
