package com.welvanex.config;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.lang.reflect.Constructor;
import java.lang.reflect.RecordComponent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;

/**
 * The loaded raft_bruce.toml: one flat key per WelvaNexSettings component, named as the component,
 * enums by name. The file's values stay as they are; effectiveSettings resolves the difficulty on
 * top of them.
 */
public final class WelvaNexConfig {
    /**
     * The Normal preset's numbers where a preset covers the value.
     */
    static final WelvaNexSettings DEFAULTS = new WelvaNexSettings(true, false, BruceDifficulty.NORMAL, false, false,
            "minecraft:elder_guardian", "Bruce", true, false, 48, 1, 1, true, 8, 24, 64, 30, 24, 8, true, true, 40, 1, true,
            10, 7.0D, 3, 8, 1.0D, true, 300, 10, RaftAttackInterruptMode.DAMAGE, 15.0D, 3, true, true, 180, true);
    private static final RecordComponent[] COMPONENTS = WelvaNexSettings.class.getRecordComponents();

    private final Path file;
    private final WelvaNexSettings raw;

    private WelvaNexConfig(Path file, WelvaNexSettings raw) {
        this.file = file;
        this.raw = raw;
    }

    /**
     * A missing file is first written with the defaults; a missing key takes its default, and an
     * unknown difficultyMode falls back to NORMAL.
     */
    public static WelvaNexConfig load(Path file) {
        boolean missing = !Files.exists(file);
        try (FileConfig toml = open(file)) {
            toml.load();
            Object[] values = new Object[COMPONENTS.length];
            for (int i = 0; i < COMPONENTS.length; i++) {
                Object fallback = component(DEFAULTS, i);
                if (missing) {
                    toml.set(COMPONENTS[i].getName(), fallback instanceof Enum<?> constant ? constant.name() : fallback);
                }
                values[i] = read(toml.get(COMPONENTS[i].getName()), fallback);
            }
            if (missing) {
                toml.save();
            }
            Constructor<WelvaNexSettings> constructor = WelvaNexSettings.class.getDeclaredConstructor(
                    Arrays.stream(COMPONENTS).map(RecordComponent::getType).toArray(Class<?>[]::new));
            return new WelvaNexConfig(file, constructor.newInstance(values));
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot build settings from " + file, ex);
        }
    }

    public WelvaNexSettings raw() {
        return raw;
    }

    /**
     * The mode is the server's own difficulty when syncWithMinecraftDifficulty is set. Its preset
     * replaces the file's values unless the mode is CUSTOM or overrides are allowed.
     */
    public WelvaNexSettings effectiveSettings(MinecraftServer server) {
        BruceDifficulty mode = raw.syncWithMinecraftDifficulty()
                ? BruceDifficulty.parse(server.m_129910_().m_5472_().name(), BruceDifficulty.NORMAL)
                : raw.difficultyMode();
        BruceDifficultyPreset preset = mode == BruceDifficulty.CUSTOM || raw.allowDifficultyPresetOverrides()
                ? new BruceDifficultyPreset(mode, true, raw.allowAttackVanillaBoats(), raw.playerBiteDamage(),
                        raw.playerAttackCooldownSeconds(), raw.raftAttackCooldownSeconds(), raw.raftBlockBreakSeconds(),
                        raw.damageRequiredToInterruptRaftAttack(), raw.deathRespawnDelaySeconds(), raw.maxBrucesPerAnchor(), raw.maxBrucesPerArea())
                : BruceDifficultyPreset.forDifficulty(mode);
        // Hard is the one preset with two Bruces; allowMultipleBrucesInHard off caps it at one.
        int cap = mode == BruceDifficulty.HARD && !raw.allowMultipleBrucesInHard() ? 1 : Integer.MAX_VALUE;
        return new WelvaNexSettings(raw.enabled(), raw.debugLogging(), mode, raw.syncWithMinecraftDifficulty(),
                raw.allowDifficultyPresetOverrides(), raw.controlledEntityType(), raw.customName(), raw.showCustomName(),
                raw.spawnInPeaceful(), raw.enemyExclusionRadius(), Math.min(cap, preset.maxBrucesPerArea()),
                Math.min(cap, preset.maxBrucesPerAnchor()), raw.allowMultipleBrucesInHard(), raw.spawnRadiusMin(), raw.spawnRadiusMax(),
                raw.despawnDistance(), raw.anchorLostDespawnSeconds(), raw.playerDetectionRadius(), raw.boatDetectionRadius(),
                raw.onlySpawnInOceanOrRiver(), raw.requireWaterSpawn(), raw.anchorScanIntervalTicks(), raw.bruceLogicIntervalTicks(),
                raw.modifyEntityAttackBehavior(), preset.playerAttackCooldownSeconds(), preset.attackPlayers() ? preset.playerBiteDamage() : 0.0D,
                raw.playerBiteRetreatSeconds(), raw.playerBiteRetreatDistance(), raw.playerChaseSpeedMultiplier(),
                preset.allowAttackVanillaBoats(), preset.raftAttackCooldownSeconds(), preset.raftBlockBreakSeconds(), raw.raftAttackInterruptMode(),
                preset.damageRequiredToInterruptRaftAttack(), raw.hitsRequiredToInterruptRaftAttack(),
                raw.resetRaftAttackCooldownWhenInterrupted(), raw.pauseRaftAttackTimerWhileChasingPlayer(),
                preset.deathRespawnDelaySeconds(), raw.respawnTimerStartsOnDeath());
    }

    /**
     * Writes the mode into the file; the loaded values change only at the next reload.
     */
    public void setDifficultyMode(BruceDifficulty mode) {
        try (FileConfig toml = open(file)) {
            toml.load();
            toml.set("difficultyMode", mode.name());
            toml.save();
        }
    }

    private static FileConfig open(Path file) {
        return FileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build();
    }

    private static Object component(WelvaNexSettings settings, int index) throws ReflectiveOperationException {
        return COMPONENTS[index].getAccessor().invoke(settings);
    }

    /**
     * Converts a file value to the type of its default; a value of another type takes the default.
     */
    private static Object read(Object value, Object fallback) {
        if (fallback instanceof Integer && value instanceof Number number) {
            return number.intValue();
        }
        if (fallback instanceof Double && value instanceof Number number) {
            return number.doubleValue();
        }
        if (fallback instanceof BruceDifficulty difficulty && value instanceof String name) {
            return BruceDifficulty.parse(name.toUpperCase(Locale.ROOT), difficulty);
        }
        if (fallback instanceof RaftAttackInterruptMode && value instanceof String name) {
            return Arrays.stream(RaftAttackInterruptMode.values())
                    .filter(mode -> mode.name().equalsIgnoreCase(name)).findFirst().orElse((RaftAttackInterruptMode) fallback);
        }
        return value != null && value.getClass() == fallback.getClass() ? value : fallback;
    }
}
