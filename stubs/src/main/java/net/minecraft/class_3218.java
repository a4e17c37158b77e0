// Stand-in for Minecraft's ServerWorld (net.minecraft.server.world.ServerWorld): the server's
// world and the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 implements class_1922 {
    /** Full blocks lie below this height, air from it up. */
    public static final int GROUND_Y = 64;
    /** How far from a player particles are still sent to it. */
    private static final double PARTICLE_RANGE = 32.0;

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

    /** getEntity: the entity with that uuid, or null. */
    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid) && !entity.method_31481()) {
                return entity;
            }
        }
        return null;
    }

    /** getEntityById: the entity with that id, or null. */
    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id && !entity.method_31481()) {
                return entity;
            }
        }
        return null;
    }

    /** getEntitiesByClass: those of the type whose box meets the box and that pass the test. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().intersects(box)
                    && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** getBlockState: a flat world. */
    @Override
    public class_4970.class_4971 method_8320(class_2338 pos) {
        return pos.method_10264() < GROUND_Y ? class_4970.class_4971.FULL : class_4970.class_4971.AIR;
    }

    /** spawnParticles: sent to the players within 32 blocks; returns how many got them. */
    public <T extends class_2394> int method_14199(T effect, double x, double y, double z, int count,
            double deltaX, double deltaY, double deltaZ, double speed) {
        class_243 position = new class_243(x, y, z);
        int players = 0;
        for (class_3222 player : method_18456()) {
            // Measured from the player's exact position and inclusive of 32; Minecraft measures
            // from the player's block position and needs strictly under 32.
            if (player.method_5707(position) <= PARTICLE_RANGE * PARTICLE_RANGE) {
                player.receiveParticles(effect, position, count, new class_243(deltaX, deltaY, deltaZ), speed);
                players++;
            }
        }
        return players;
    }
}
