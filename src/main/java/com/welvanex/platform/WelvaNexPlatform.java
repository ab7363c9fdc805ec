/*
 * Abstraction of the mod loader that gives shared code a config directory and a loader name.
 */
package com.welvanex.platform;

import java.nio.file.Path;

public interface WelvaNexPlatform {
    Path configDir();

    String loaderName();
}
