/*
 * Holds the mod's shared state in static fields: the platform service and the loaded
 * configuration, each reached through a static accessor. init stores the platform and then loads
 * the config, so it must run before config(), platform() or settings(), which throw
 * NullPointerException with a "not been initialized" message until then. Each reload replaces the
 * config object and then runs the registered listeners in the order they were added.
 */
package com.welvanex;

import com.welvanex.config.WelvaNexConfig;
import com.welvanex.config.WelvaNexSettings;
import com.welvanex.platform.WelvaNexPlatform;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WelvaNex {
    public static final String MOD_ID = "raft_bruce";
    public static final String MOD_NAME = "WelvaNex";
    public static final String COMMAND_ROOT = "welvanex";
    public static final String CONFIG_FILE_NAME = "raft_bruce.toml";
    public static final String CONTROLLED_TAG = "raft_bruce.controlled";
    public static final String MANUAL_DAMAGE_TAG = "raft_bruce.manual_damage";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static WelvaNexPlatform platform;
    private static WelvaNexConfig config;
    /**
     * Copy-on-write list: reloadConfig iterates a snapshot, so a listener that registers another
     * listener while running does not disturb the loop, and the new one first runs on the next
     * reload.
     */
    private static final List<Runnable> CONFIG_RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    private WelvaNex() {
    }

    public static void init(WelvaNexPlatform platformService) {
        // The platform is stored before reloadConfig runs because reloadConfig finds the config
        // directory through platform().
        platform = Objects.requireNonNull(platformService, "platformService");
        reloadConfig();
        LOGGER.info("{} initialized for {}", MOD_NAME, platform.loaderName());
    }

    public static void reloadConfig() {
        Path configFile = platform().configDir().resolve(CONFIG_FILE_NAME);
        config = WelvaNexConfig.load(configFile);
        CONFIG_RELOAD_LISTENERS.forEach(Runnable::run);
    }

    public static WelvaNexConfig config() {
        return Objects.requireNonNull(config, "WelvaNex has not been initialized");
    }

    public static WelvaNexSettings settings(MinecraftServer server) {
        return config().effectiveSettings(server);
    }

    public static WelvaNexPlatform platform() {
        return Objects.requireNonNull(platform, "WelvaNex has not been initialized");
    }

    public static void registerConfigReloadListener(Runnable listener) {
        CONFIG_RELOAD_LISTENERS.add(Objects.requireNonNull(listener, "listener"));
    }

    public static void debug(String message, Object... args) {
        // Reads the field directly instead of calling config(), so debug calls made before the
        // first load are dropped instead of throwing.
        if (config != null && config.raw().debugLogging()) {
            LOGGER.info("[debug] " + message, args);
        }
    }
}
