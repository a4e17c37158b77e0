// Stand-in for Minecraft's ServerWorld (net.minecraft.server.world.ServerWorld): the server's
// world and the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 {
    private final MinecraftServer server;
    private final List<class_1297> entities = new ArrayList<>();

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    /** Adds an entity to the world. */
    public <E extends class_1297> E spawn(E entity) {
        entities.add(entity);
        return entity;
    }

    /** getServer */
    public MinecraftServer method_8503() {
        return server;
    }

    /** getPlayers */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player && !player.method_31481()) {
                players.add(player);
            }
        }
        return players;
    }
}
