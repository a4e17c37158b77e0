/*
 * Sets up the client side: ribbon networking, particle factories, per-tick ribbon updates and
 * ribbon rendering after entities. Ribbons are cleared whenever the client world changes, so none
 * carry over between worlds.
 */
package com.midadex.bossblueprint.fabric.client;

import com.midadex.bossblueprint.client.particle.BossBlueprintParticleFactories;
import com.midadex.bossblueprint.client.visual.BossBlueprintRibbons;
import com.midadex.bossblueprint.client.visual.RibbonNetworkClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_765;

public final class BossBlueprintAPIFabricClient implements ClientModInitializer {
    /**
     * Computed once from (7, 7) and passed unchanged to every ribbon render call.
     */
    private static final int BASE_RIBBON_LIGHT = class_765.method_23687(7, 7);

    @Override
    public void onInitializeClient() {
        RibbonNetworkClient.register();
        BossBlueprintParticleFactories.register();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Ticking is skipped while the client field_1687 is null.
            if (client.field_1687 != null) BossBlueprintRibbons.tickClient();
        });
        ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.register((client, world) -> BossBlueprintRibbons.clear());
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            // Rendering is skipped when no ribbons are active or the context lacks a matrix stack
            // or consumer provider, which the render call needs.
            if (BossBlueprintRibbons.activeCount() == 0 || context.matrixStack() == null || context.consumers() == null) return;
            BossBlueprintRibbons.renderClient(context.camera().method_19326(), context.tickCounter().method_60637(false), context.matrixStack().method_23760(), context.consumers(), BASE_RIBBON_LIGHT);
        });
    }
}
