// Stand-in for Minecraft's MinecraftServer: the stand-in game's server with its one world.
package net.minecraft.server;

import net.minecraft.class_3218;

public class MinecraftServer {
    private final class_3218 overworld = new class_3218(this);

    public class_3218 getOverworld() {
        return overworld;
    }
}
