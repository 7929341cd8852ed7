// Stand-in for Fabric Loader's FabricLoader: the config folder of the game that Knot launched.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.knot.Knot;

public interface FabricLoader {

    static FabricLoader getInstance() {
        return () -> Knot.gameDir.resolve("config");
    }

    Path getConfigDir();
}
