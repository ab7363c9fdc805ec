/* Stand-in for the host: Forge 47's FMLPaths, the config/ folder of the game directory. */
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /**
     * Sets every path under the game directory and creates the folders, as the loader does at start.
     */
    public static void loadAbsolutePaths(Path gameDirectory) {
        for (FMLPaths path : values()) {
            path.absolute = gameDirectory.resolve(path.relative).toAbsolutePath().normalize();
            try {
                Files.createDirectories(path.absolute);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    public Path get() {
        return absolute;
    }
}
