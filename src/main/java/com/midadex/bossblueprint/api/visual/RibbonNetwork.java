/*
 * Registers the three visual payload types for sending and delivers payloads to players near a
 * point. Each public broadcast first drops null or empty input silently, then checks that the
 * configured settings allow the visual channel. Only then does it pass the payload to send, which
 * keeps the world's players within the squared range whose connection can receive that payload
 * type.
 */
package com.midadex.bossblueprint.api.visual;

import com.midadex.bossblueprint.api.config.BossBlueprintConfig;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Registers the visual payloads and broadcasts them to nearby players through Architectury's
 * S2C networking.
 */
public final class RibbonNetwork {
    private RibbonNetwork() {
    }

    public static void register() {
        // Registration is skipped in the client environment; only the other side registers these
        // S2C payload types.
        if (Platform.getEnvironment() == Env.CLIENT) {
            return;
        }
        NetworkManager.registerS2CPayloadType(RibbonFramesPayload.ID, RibbonFramesPayload.CODEC);
        NetworkManager.registerS2CPayloadType(DirectionalSweepVisualPayload.ID, DirectionalSweepVisualPayload.CODEC);
        NetworkManager.registerS2CPayloadType(SurfaceFillVisualPayload.ID, SurfaceFillVisualPayload.CODEC);
    }

    public static void broadcast(UUID visualId, class_3218 world, class_243 center, List<RibbonFrame> frames,
            VisualChannel channel) {
        // Missing inputs are ignored silently, but a null channel throws. A null channel with
        // empty frames therefore still returns quietly.
        if (visualId == null || world == null || center == null || frames == null || frames.isEmpty()) {
            return;
        }
        if (channel == null) {
            throw new IllegalArgumentException("Visual channel is required");
        }
        if (!BossBlueprintConfig.settings().allows(channel)) {
            return;
        }
        // Building the payload here throws when there are more than 16 frames or a frame has more
        // than 1024 points, and that exception reaches the caller.
        send(world, center, new RibbonFramesPayload(visualId, frames), RibbonFramesPayload.ID);
    }

    public static void broadcast(UUID visualId, class_3218 world, class_243 center, List<RibbonFrame> frames) {
        broadcast(visualId, world, center, frames, VisualChannel.RIBBON);
    }

    public static void broadcast(class_3218 world, class_243 center, DirectionalSweepVisualPayload payload) {
        if (world == null || center == null || payload == null) {
            return;
        }
        // Sweep and surface-fill visuals are both gated by the RIBBON channel, so disabling it
        // suppresses them as well.
        if (!BossBlueprintConfig.settings().allows(VisualChannel.RIBBON)) {
            return;
        }
        send(world, center, payload, DirectionalSweepVisualPayload.ID);
    }

    public static void broadcast(class_3218 world, class_243 center, SurfaceFillVisualPayload payload) {
        if (world == null || center == null || payload == null) {
            return;
        }
        if (!BossBlueprintConfig.settings().allows(VisualChannel.RIBBON)) {
            return;
        }
        send(world, center, payload, SurfaceFillVisualPayload.ID);
    }

    private static <T extends class_8710> void send(
            class_3218 world, class_243 center, T payload, class_8710.class_9154<T> id) {
        // The range is read once per send, so every player in this pass is compared against the
        // same value. Comparing squared values avoids a square root per player.
        double rangeSquared = BossBlueprintConfig.settings().broadcastRangeSquared();
        for (class_3222 player : world.method_18456()) {
            // canPlayerReceive skips players whose connection cannot take this payload id, so they
            // are never sent it.
            if (player.method_5707(center) <= rangeSquared && NetworkManager.canPlayerReceive(player, id)) {
                NetworkManager.sendToPlayer(player, payload);
            }
        }
    }
}
