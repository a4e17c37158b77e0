/*
 * Hooks the mod into the Fabric lifecycle. Shared setup and command registration happen once at
 * init. Server start loads the server config first and then the datapack attacks. A successful
 * datapack reload loads the attacks again, and each server tick ends by advancing attack
 * executions. Server stop clears executions, then the attack registry, then resets the config.
 */
package com.midadex.bossblueprint.fabric;

import com.midadex.bossblueprint.BossBlueprintAPI;
import com.midadex.bossblueprint.api.command.BossBlueprintCommands;
import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.datapack.DatapackAttackExecutions;
import com.midadex.bossblueprint.api.datapack.DatapackAttackRegistry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public final class BossBlueprintAPIFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        BossBlueprintAPI.init();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                BossBlueprintCommands.registerCommands(dispatcher));
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            BossBlueprintAPI.loadServerConfig();
            reloadDatapackAttacks(server);
        });
        // Failed reloads are skipped so the registry is not rebuilt from a reload that did not
        // complete.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> {
            if (success) reloadDatapackAttacks(server);
        });
        ServerTickEvents.END_SERVER_TICK.register(DatapackAttackExecutions::tickServer);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            DatapackAttackExecutions.clear(server);
            DatapackAttackRegistry.clear();
            BossBlueprintConfig.reset();
        });
    }

    /**
     * Reloading is shared by server start and datapack reload.
     */
    private static void reloadDatapackAttacks(MinecraftServer server) {
        try {
            int count = DatapackAttackRegistry.reload(server.method_34864());
            BossBlueprintAPI.LOGGER.info("Loaded {} datapack boss attacks.", count);
        } catch (RuntimeException exception) {
            BossBlueprintAPI.LOGGER.error("Could not reload datapack boss attacks; keeping the previous valid definitions.", exception);
        }
    }
}
