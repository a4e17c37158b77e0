// The host launcher: plays the game and its mod loader for the stand-ins. It loads the mod as
// Fabric Loader does (the "main" entrypoints of fabric.mod.json), runs a dedicated server on a flat
// world, fires the loader's events in the game's order, and reads console lines as commands at
// 20 ticks a second until "stop" or the end of input.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

public final class HostLauncher {
    private static final String END_OF_INPUT = "\u0000end";

    private final MinecraftServer server;
    private boolean stopping;

    /** Loads the mod and starts a dedicated server in the game folder. */
    public HostLauncher(Path gameFolder) {
        Platform.setGameFolder(gameFolder);
        Platform.setEnvironment(Env.SERVER);
        loadFabricMods();
        server = new MinecraftServer(gameFolder);
        server.getCommandDispatcher().register(class_2170.method_9247("stop").requires(source -> source.method_9259(4))
                .executes(context -> {
                    context.getSource().method_9226(() -> class_2561.method_43470("Stopping the server"), true);
                    stopping = true;
                    return 1;
                }));
        server.getCommandDispatcher().register(class_2170.method_9247("reload").requires(source -> source.method_9259(2))
                .executes(context -> {
                    context.getSource().method_9226(() -> class_2561.method_43470("Reloading!"), true);
                    boolean success = server.loadDatapacks();
                    ServerLifecycleEvents.END_DATA_PACK_RELOAD.listeners()
                            .forEach(listener -> listener.endDataPackReload(server, server.method_34864(), success));
                    return success ? 1 : 0;
                }));
        CommandRegistrationCallback.EVENT.listeners()
                .forEach(listener -> listener.register(server.getCommandDispatcher(), null, null));
        server.loadDatapacks();
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(server));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean isStopping() {
        return stopping;
    }

    /** Runs a line typed at the console. */
    public void runConsoleCommand(String line) {
        if (!line.isBlank()) {
            server.runCommand(server.method_3739(), line.strip());
        }
    }

    /** One server tick. */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(server));
    }

    /** Stops the server. */
    public void stop() {
        stopping = true;
        ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(listener -> listener.onServerStopped(server));
        server.log("Server stopped");
    }

    /** Creates each mod's "main" entrypoints named in fabric.mod.json and initialises them. */
    private static void loadFabricMods() {
        try {
            for (URL url : Collections.list(HostLauncher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has("main")) {
                        continue;
                    }
                    for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                        String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString()
                                : entry.getAsString();
                        ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the Fabric mods", exception);
        }
    }

    public static void main(String[] args) throws Exception {
        // The log goes to the console with the game's own lines.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Path gameFolder = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameFolder = Path.of(args[++i]);
                case "--loader" -> {
                    if (!args[++i].equals("fabric")) {
                        throw new IllegalArgumentException("This build loads the mod with --loader fabric only");
                    }
                }
                default -> throw new IllegalArgumentException(
                        "Usage: HostLauncher [--loader fabric] [--gameDir DIR]; unknown option " + args[i]);
            }
        }
        HostLauncher game = new HostLauncher(gameFolder);
        game.getServer().log("Done! Type a command, or stop.");
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = input.readLine(); line != null; line = input.readLine()) {
                    typed.add(line);
                }
            } catch (IOException exception) {
                game.getServer().log("Console closed: " + exception.getMessage());
            }
            typed.add(END_OF_INPUT);
        }, "Console");
        console.setDaemon(true);
        console.start();
        long next = System.nanoTime();
        while (!game.isStopping()) {
            for (String line = typed.poll(); line != null && !game.isStopping(); line = typed.poll()) {
                if (line.equals(END_OF_INPUT)) {
                    game.stopping = true;
                } else {
                    game.runConsoleCommand(line);
                }
            }
            if (!game.isStopping()) {
                game.tick();
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
        game.stop();
    }
}
