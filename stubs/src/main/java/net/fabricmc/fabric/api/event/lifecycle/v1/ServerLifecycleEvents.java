// Stand-in for Fabric API's ServerLifecycleEvents: server started, datapacks reloaded, server
// stopped.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

/**
 * Holds three of Fabric API's server lifecycle events as plain listener lists; Fabric API also
 * offers events for the server starting, the server stopping and a data-pack reload starting,
 * which this stub does not have.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>();
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>();
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>();

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_3300 resourceManager, boolean success);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
