/*
 * Connects NeoForge server events to the shared boss-attack code. Commands go onto the server
 * dispatcher. On server start the config is loaded and datapack attacks are read from the server's
 * resources, and they are read again on a datapack sync sent to the whole player list. Each
 * post-tick advances running attack executions, and on stop the executions, registry and config
 * are cleared. Event accessors are reached by reflection, so a missing method aborts with an
 * IllegalStateException.
 */
package com.midadex.bossblueprint.neoforge;

import com.midadex.bossblueprint.BossBlueprintAPI;
import com.midadex.bossblueprint.api.command.BossBlueprintCommands;
import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.datapack.DatapackAttackExecutions;
import com.midadex.bossblueprint.api.datapack.DatapackAttackRegistry;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "boss_blueprint_api")
public final class BossBlueprintAPINeoForgeCommands {
    private BossBlueprintAPINeoForgeCommands() {
    }

    @SubscribeEvent
    private static void onRegisterCommands(RegisterCommandsEvent event) {
        try {
            // The dispatcher is looked up reflectively and passed on through a raw cast; if the
            // accessor is missing, command registration fails with an IllegalStateException.
            Object dispatcher = event.getClass().getMethod("getDispatcher").invoke(event);
            BossBlueprintCommands.registerCommands((CommandDispatcher) dispatcher);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not access the NeoForge command dispatcher", exception);
        }
    }

    @SubscribeEvent
    private static void onServerStarted(ServerStartedEvent event) {
        BossBlueprintAPI.loadServerConfig();
        reloadDatapackAttacks(serverFrom(event));
    }

    @SubscribeEvent
    private static void onDatapackSync(OnDatapackSyncEvent event) {
        try {
            // A non-null player means the sync goes to a single player, so only the sync with a
            // null player, which covers the whole player list, reloads attack definitions.
            if (event.getClass().getMethod("getPlayer").invoke(event) != null) {
                return;
            }
            Object playerList = event.getClass().getMethod("getPlayerList").invoke(event);
            // The server is reached through the event's player list, so the reload reads that
            // server's current resource manager.
            MinecraftServer server = (MinecraftServer) playerList.getClass()
                    .getMethod("getServer")
                    .invoke(playerList);
            reloadDatapackAttacks(server);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not access the NeoForge datapack sync event", exception);
        }
    }

    @SubscribeEvent
    private static void onServerTick(ServerTickEvent.Post event) {
        DatapackAttackExecutions.tickServer(serverFrom(event));
    }

    @SubscribeEvent
    private static void onServerStopped(ServerStoppedEvent event) {
        // Clears everything this class set up, so a later server start in the same process loads
        // its attacks and config from scratch.
        MinecraftServer server = serverFrom(event);
        DatapackAttackExecutions.clear(server);
        DatapackAttackRegistry.clear();
        BossBlueprintConfig.reset();
    }

    private static void reloadDatapackAttacks(MinecraftServer server) {
        try {
            int count = DatapackAttackRegistry.reload(server.getResourceManager());
            BossBlueprintAPI.LOGGER.info("Loaded {} datapack boss attacks.", count);
        } catch (RuntimeException exception) {
            BossBlueprintAPI.LOGGER.error(
                    "Could not reload datapack boss attacks; keeping the previous valid definitions.", exception);
        }
    }

    private static MinecraftServer serverFrom(Object event) {
        try {
            // Used by the start, tick and stop handlers; each of those event classes must expose a
            // public getServer method, or this throws.
            return (MinecraftServer) event.getClass().getMethod("getServer").invoke(event);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not access the NeoForge server lifecycle event", exception);
        }
    }
}
