/*
 * Registers server-to-client receivers for ribbon frames, sweep starts and surface fill starts;
 * each payload is decoded with its codec and forwarded to BossBlueprintRibbons.
 */
package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;
import com.midadex.bossblueprint.api.visual.RibbonFramesPayload;
import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;

import dev.architectury.networking.NetworkManager;

public final class RibbonNetworkClient {

    private RibbonNetworkClient() {
    }

    public static void register() {
        // Each handler defers through context.queue, so the unsynchronized lists behind
        // BossBlueprintRibbons are changed only inside the queued task and not in the receive
        // callback itself. register must run before these payloads arrive for them to be handled.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, RibbonFramesPayload.ID,
            RibbonFramesPayload.CODEC, (payload, context) -> context.queue(() ->
                BossBlueprintRibbons.replace(payload.visualId(), payload.frames())));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, DirectionalSweepVisualPayload.ID,
            DirectionalSweepVisualPayload.CODEC,
            (payload, context) -> context.queue(() -> BossBlueprintRibbons.start(payload)));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SurfaceFillVisualPayload.ID,
            SurfaceFillVisualPayload.CODEC,
            (payload, context) -> context.queue(() -> BossBlueprintRibbons.start(payload)));
    }
}
