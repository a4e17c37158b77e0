// Stand-in for Minecraft's MinecraftServer: the stand-in game's server, with its one flat world,
// its commands (the game's own: say and summon), its datapacks and functions, and a console.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.platform.Platform;

import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2232;
import net.minecraft.class_2277;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2991;
import net.minecraft.class_3218;
import net.minecraft.class_3300;

public class MinecraftServer {
    private final Path gameFolder;
    private final class_3218 overworld = new class_3218(this);
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_2991 functions = new class_2991(this);
    private class_3300 resources = new class_3300(java.util.List.of());
    private Consumer<String> console = System.out::println;

    public MinecraftServer(Path gameFolder) {
        this.gameFolder = gameFolder;
        dispatcher.register(class_2170.method_9247("say").requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("message", StringArgumentType.greedyString()).executes(context -> {
                    log("[" + context.getSource().getName() + "] "
                            + StringArgumentType.getString(context, "message"));
                    return 1;
                })));
        dispatcher.register(class_2170.method_9247("summon").requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("entity", class_2232.method_9441())
                        .then(class_2170.method_9244("pos", class_2277.method_9737()).executes(context -> {
                            String type = class_2232.method_9443(context, "entity").method_12832();
                            // Every summoned entity gets a 0.6 by 1.95 box and its capitalised id
                            // as its name; vanilla takes both from the entity type.
                            class_1309 entity = overworld.spawn(new class_1309(
                                    type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1), 0.6F, 1.95F));
                            entity.setPosition(class_2277.method_9736(context, "pos"), 0.0F, 0.0F);
                            context.getSource().method_9226(
                                    () -> class_2561.method_43470("Summoned new " + entity.getName()), true);
                            return 1;
                        }))));
    }

    /** A server whose game folder is the Platform's. */
    public MinecraftServer() {
        this(Platform.getGameFolder());
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    public CommandDispatcher<class_2168> getCommandDispatcher() {
        return dispatcher;
    }

    /** Where the console's lines go; System.out unless set. */
    public void setConsole(Consumer<String> console) {
        this.console = console;
    }

    /** A line on the server console. */
    public void log(String line) {
        console.accept(line);
    }

    /** Reads the datapacks in world/datapacks of the game folder, with their functions. */
    public boolean loadDatapacks() {
        try {
            class_3300 loaded = class_3300.ofDatapacksFolder(gameFolder.resolve("world").resolve("datapacks"));
            functions.load(loaded);
            resources = loaded;
            return true;
        } catch (RuntimeException exception) {
            log("Failed to load datapacks: " + exception.getMessage());
            return false;
        }
    }

    /** Runs one command line as the source; a syntax error is shown to the source. */
    public int runCommand(class_2168 source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        } catch (RuntimeException exception) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: "
                    + exception));
        }
        return 0;
    }

    /** getCommandSource: the console's, at the world spawn, with permission level 4. */
    public class_2168 method_3739() {
        return new class_2168((message, error) -> log(error ? "[error] " + message.getString() : message.getString()),
                new class_243(0.0, 64.0, 0.0), class_241.field_1340, overworld, 4, "Server", this, null, false);
    }

    /** getCommandFunctionManager */
    public class_2991 method_3740() {
        return functions;
    }

    /** getResourceManager */
    public class_3300 method_34864() {
        return resources;
    }

    /** getResourceManager, under its Mojang name. */
    public class_3300 getResourceManager() {
        return resources;
    }
}
