// Stand-in for Architectury's Platform: the stand-in game's folder and side, which the host
// launcher sets (the game folder is "run" and the side SERVER until it does).
package dev.architectury.platform;

import dev.architectury.utils.Env;

import java.nio.file.Path;

public final class Platform {
    /**
     * Fixed until set, while Architectury takes the folder from the loader.
     */
    private static Path gameFolder = Path.of("run");
    private static Env environment = Env.SERVER;

    private Platform() {
    }

    public static void setGameFolder(Path folder) {
        gameFolder = folder;
    }

    public static void setEnvironment(Env env) {
        environment = env;
    }

    public static Path getGameFolder() {
        return gameFolder;
    }

    public static Path getConfigFolder() {
        return gameFolder.resolve("config");
    }

    public static Env getEnvironment() {
        return environment;
    }
}
