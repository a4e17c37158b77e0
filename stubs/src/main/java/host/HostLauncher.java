// The host launcher: plays the game and its mod loader for the stand-ins. It loads the mod as
// Fabric Loader does (the "main" entrypoints of fabric.mod.json, and with --client the "client"
// ones), runs a dedicated server on a flat world, or with --client a singleplayer client and its
// integrated server, fires the loader's events in the game's order, and reads typed lines as
// commands at 20 ticks a second until "stop" or the end of input.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.MinecraftServer;

public final class HostLauncher {
    private static final String END_OF_INPUT = "\u0000end";

    private final MinecraftServer server;
    private class_310 client;
    private class_3222 player;
    private int frames;
    private boolean shownLastSecond;
    private boolean stopping;

    /** Loads the mod and starts a dedicated server in the game folder. */
    public HostLauncher(Path gameFolder) {
        this(gameFolder, false);
    }

    /** Loads the mod and starts a dedicated server, or a client with its integrated server. */
    public HostLauncher(Path gameFolder, boolean withClient) {
        Platform.setGameFolder(gameFolder);
        Platform.setEnvironment(withClient ? Env.CLIENT : Env.SERVER);
        loadFabricMods(withClient);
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
        if (withClient) {
            // The player joins at 0.5 64 0.5, and the client's world is set.
            client = new class_310();
            player = server.getOverworld().spawn(new class_3222("Player"));
            player.setPosition(new class_243(0.5, 64.0, 0.5), 0.0F, 0.0F);
            player.connect(client);
            client.setWorld(new class_638(server.getOverworld()), player);
            ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.listeners()
                    .forEach(listener -> listener.afterWorldChange(client, client.field_1687));
        }
    }

    /** The client, or null on a dedicated server. */
    public class_310 getClient() {
        return client;
    }

    /** The client's player, or null on a dedicated server. */
    public class_3222 getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean isStopping() {
        return stopping;
    }

    /** Runs a typed line: at the console, or as the player on a client. */
    public void runConsoleCommand(String line) {
        if (line.isBlank()) {
            return;
        }
        class_2168 source = player == null ? server.method_3739()
                : new class_2168((message, error) -> server.log(error ? "[error] " + message.getString()
                        : message.getString()), player.method_19538(),
                        new class_241(player.method_36455(), player.method_36454()), server.getOverworld(), 4,
                        player.getName(), server, player, false);
        server.runCommand(source, line.strip());
    }

    /** One server tick; on a client, then a client tick and one frame. */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(server));
        if (client != null) {
            client.tick();
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
            if (client.field_1687 != null) {
                renderFrame();
            }
        }
    }

    /** Draws a frame after entities; once a second, while anything is shown, the client's status. */
    private void renderFrame() {
        client.beginFrame(0.0F);
        WorldRenderContext context = new WorldRenderContext(client.getMatrices(), client.getBuffers(),
                client.getCamera(), client.getTickCounter());
        WorldRenderEvents.AFTER_ENTITIES.listeners().forEach(listener -> listener.afterEntities(context));
        if (++frames % 20 == 0) {
            MultiBufferSource.BufferSource buffers = client.getBuffers();
            int particles = client.getParticles().size();
            boolean shown = buffers.getRequests() + buffers.getVertexCount() + particles > 0;
            if (shown || shownLastSecond) {
                server.log("[client] ribbons " + buffers.getRequests() + ", vertices " + buffers.getVertexCount()
                        + ", particles " + particles);
            }
            shownLastSecond = shown;
        }
    }

    /** Stops the server; on a client, the player leaves first. */
    public void stop() {
        stopping = true;
        if (client != null) {
            client.setWorld(null, null);
            player.discard();
        }
        ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(listener -> listener.onServerStopped(server));
        server.log("Server stopped");
    }

    /** Creates each mod's "main" (and on a client "client") entrypoints and initialises them. */
    private static void loadFabricMods(boolean withClient) {
        try {
            for (URL url : Collections.list(HostLauncher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    for (String name : entrypoints(entrypoints, "main")) {
                        ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
                    }
                    for (String name : withClient ? entrypoints(entrypoints, "client") : List.<String>of()) {
                        ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance())
                                .onInitializeClient();
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the Fabric mods", exception);
        }
    }

    private static List<String> entrypoints(JsonObject entrypoints, String kind) {
        List<String> names = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString());
            }
        }
        return names;
    }

    public static void main(String[] args) throws Exception {
        // The log goes to the console with the game's own lines.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Path gameFolder = Path.of("run");
        boolean withClient = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameFolder = Path.of(args[++i]);
                case "--client" -> withClient = true;
                case "--loader" -> {
                    if (!args[++i].equals("fabric")) {
                        throw new IllegalArgumentException("This build loads the mod with --loader fabric only");
                    }
                }
                default -> throw new IllegalArgumentException(
                        "Usage: HostLauncher [--loader fabric] [--client] [--gameDir DIR]; unknown option " + args[i]);
            }
        }
        HostLauncher game = new HostLauncher(gameFolder, withClient);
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
