// Stand-in for Minecraft's ServerCommandSource (net.minecraft.server.command.ServerCommandSource):
// who runs a command, where, facing how, with what permission level, and where its feedback goes.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final Output output;
    private final class_243 position;
    private final class_241 rotation;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final boolean silent;

    /** Where a source's feedback and errors are shown. */
    @FunctionalInterface
    public interface Output {
        void send(class_2561 message, boolean error);
    }

    public class_2168(Output output, class_243 position, class_241 rotation, class_3218 world, int level,
            String name, MinecraftServer server, class_1297 entity, boolean silent) {
        this.output = output;
        this.position = position;
        this.rotation = rotation;
        this.world = world;
        this.level = level;
        this.name = name;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** The name shown for the source, such as in {@code say} output. */
    public String getName() {
        return name;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** getWorld */
    public class_3218 method_9225() {
        return world;
    }

    /** getEntity */
    public class_1297 method_9228() {
        return entity;
    }

    /** getPosition */
    public class_243 method_9222() {
        return position;
    }

    /** getRotation: pitch as x, yaw as y. */
    public class_241 method_9210() {
        return rotation;
    }

    @Override
    public boolean method_9259(int required) {
        return level >= required;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored, whereas Minecraft may also relay the feedback to operators
        // when it is true.
        if (!silent) {
            output.send(feedback.get(), false);
        }
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        if (!silent) {
            output.send(message, true);
        }
    }

    /** withEntity: the entity, named after it. */
    public class_2168 method_9232(class_1297 newEntity) {
        return new class_2168(output, position, rotation, world, level, newEntity.getName(), server, newEntity, silent);
    }

    /** withPosition */
    public class_2168 method_9208(class_243 newPosition) {
        return new class_2168(output, newPosition, rotation, world, level, name, server, entity, silent);
    }

    /** withWorld */
    public class_2168 method_9227(class_3218 newWorld) {
        return new class_2168(output, position, rotation, newWorld, level, name, server, entity, silent);
    }

    /** withLevel */
    public class_2168 method_9206(int newLevel) {
        return new class_2168(output, position, rotation, world, newLevel, name, server, entity, silent);
    }

    /** withSilent */
    public class_2168 method_9217() {
        return new class_2168(output, position, rotation, world, level, name, server, entity, true);
    }
}
