// The host launcher: plays the game and its mod loader for the stand-ins. It loads the mod as
// Fabric Loader does (the "main" entrypoints of fabric.mod.json, and with --client the "client"
// ones) or as NeoForge does (the @Mod and @EventBusSubscriber classes beside neoforge.mods.toml),
// runs a dedicated server on a flat world, or with --client a singleplayer client and its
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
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
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class HostLauncher {
    private static final String END_OF_INPUT = "\u0000end";

    private final MinecraftServer server;
    private final PlayerList players;
    /** With NeoForge, its event subscribers by event type; null with Fabric. */
    private final Map<Class<?>, List<Method>> subscribers;
    private Minecraft client;
    private class_3222 player;
    private int frames;
    private boolean shownLastSecond;
    private boolean stopping;

    /** Loads the mod and starts a dedicated server in the game folder. */
    public HostLauncher(Path gameFolder) {
        this(gameFolder, false, "fabric");
    }

    /** Loads the mod with the loader, fabric or neoforge, and starts a dedicated server, or a client. */
    public HostLauncher(Path gameFolder, boolean withClient, String loader) {
        Platform.setGameFolder(gameFolder);
        Platform.setEnvironment(withClient ? Env.CLIENT : Env.SERVER);
        switch (loader) {
            case "fabric" -> {
                subscribers = null;
                loadFabricMods(withClient);
            }
            case "neoforge" -> subscribers = loadNeoForgeMods(withClient);
            default -> throw new IllegalArgumentException("Unknown loader " + loader + "; fabric or neoforge");
        }
        server = new MinecraftServer(gameFolder);
        players = new PlayerList(server);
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
                    fire(() -> ServerLifecycleEvents.END_DATA_PACK_RELOAD.listeners()
                            .forEach(listener -> listener.endDataPackReload(server, server.method_34864(), success)),
                            () -> success ? new OnDatapackSyncEvent(players, null) : null);
                    return success ? 1 : 0;
                }));
        fire(() -> CommandRegistrationCallback.EVENT.listeners()
                .forEach(listener -> listener.register(server.getCommandDispatcher(), null, null)),
                () -> new RegisterCommandsEvent(server.getCommandDispatcher()));
        server.loadDatapacks();
        fire(() -> ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(server)),
                () -> new ServerStartedEvent(server));
        if (withClient) {
            // The player joins at 0.5 64 0.5, and the client's world is set.
            client = new Minecraft();
            player = server.getOverworld().spawn(new class_3222("Player"));
            player.setPosition(new class_243(0.5, 64.0, 0.5), 0.0F, 0.0F);
            player.connect(client);
            client.setWorld(new ClientLevel(server.getOverworld()), player);
            fire(() -> ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.listeners()
                    .forEach(listener -> listener.afterWorldChange(client, client.field_1687)),
                    () -> new OnDatapackSyncEvent(players, player));
        }
    }

    /** Fires the Fabric event, or posts the NeoForge one (none when it is null). */
    private void fire(Runnable fabric, Supplier<Object> neoForge) {
        if (subscribers == null) {
            fabric.run();
            return;
        }
        Object event = neoForge.get();
        if (event == null) {
            return;
        }
        for (Map.Entry<Class<?>, List<Method>> entry : subscribers.entrySet()) {
            if (entry.getKey().isInstance(event)) {
                for (Method method : entry.getValue()) {
                    try {
                        method.invoke(null, event);
                    } catch (InvocationTargetException exception) {
                        throw exception.getCause() instanceof RuntimeException cause ? cause
                                : new IllegalStateException(exception.getCause());
                    } catch (IllegalAccessException exception) {
                        throw new IllegalStateException(exception);
                    }
                }
            }
        }
    }

    /** The client, or null on a dedicated server. */
    public Minecraft getClient() {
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
        fire(() -> ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(server)),
                () -> new ServerTickEvent.Post(server));
        if (client != null) {
            client.tick();
            fire(() -> ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client)),
                    ClientTickEvent.Post::new);
            if (client.field_1687 != null) {
                renderFrame();
            }
        }
    }

    /** Draws a frame through its stages; once a second, while anything is shown, the client's status. */
    private void renderFrame() {
        client.beginFrame(0.0F);
        WorldRenderContext context = new WorldRenderContext(client.getMatrices(), client.getBuffers(),
                client.getCamera(), client.getTickCounter());
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.IN_ORDER) {
            fire(() -> {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                    WorldRenderEvents.AFTER_ENTITIES.listeners().forEach(listener -> listener.afterEntities(context));
                }
            }, () -> new RenderLevelStageEvent(stage, client.getMatrices()));
        }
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
            fire(() -> { }, ClientPlayerNetworkEvent.LoggingOut::new);
            client.setWorld(null, null);
            player.discard();
        }
        fire(() -> ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(listener -> listener.onServerStopped(server)),
                () -> new ServerStoppedEvent(server));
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

    /**
     * Constructs the @Mod classes that neoforge.mods.toml lists, found in its classpath entry, and
     * registers the static @SubscribeEvent methods of its @EventBusSubscriber classes for this side.
     */
    private static Map<Class<?>, List<Method>> loadNeoForgeMods(boolean withClient) {
        ClassLoader loader = HostLauncher.class.getClassLoader();
        Map<Class<?>, List<Method>> subscribers = new LinkedHashMap<>();
        try {
            URL toml = loader.getResource("META-INF/neoforge.mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            }
            List<String> modIds = new ArrayList<>();
            Matcher modId = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(
                    new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            while (modId.find()) {
                modIds.add(modId.group(1));
            }
            URI uri = toml.toURI();
            Path root = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
                    : Path.of(uri).getParent().getParent();
            List<Class<?>> types = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (String name : files.map(file -> root.relativize(file).toString())
                        .filter(name -> name.endsWith(".class")).toList()) {
                    types.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                }
            }
            Dist side = withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER;
            for (Class<?> type : types) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    if (!modIds.contains(mod.value())) {
                        throw new IllegalStateException("@Mod " + mod.value() + " is not in neoforge.mods.toml");
                    }
                    type.getDeclaredConstructor().newInstance();
                }
            }
            for (Class<?> type : types) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber == null || !Arrays.asList(subscriber.value()).contains(side)) {
                    continue;
                }
                // Initialised as NeoForge does when it registers the subscriber.
                Class.forName(type.getName(), true, loader);
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                            && method.getParameterCount() == 1) {
                        method.setAccessible(true);
                        subscribers.computeIfAbsent(method.getParameterTypes()[0], key -> new ArrayList<>()).add(method);
                    }
                }
            }
            return subscribers;
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException exception) {
            throw new IllegalStateException("Could not load the NeoForge mods", exception);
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
        String loader = "fabric";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameFolder = Path.of(args[++i]);
                case "--client" -> withClient = true;
                case "--loader" -> loader = args[++i];
                default -> throw new IllegalArgumentException("Usage: HostLauncher [--loader fabric|neoforge] [--client]"
                        + " [--gameDir DIR]; unknown option " + args[i]);
            }
        }
        HostLauncher game = new HostLauncher(gameFolder, withClient, loader);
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
