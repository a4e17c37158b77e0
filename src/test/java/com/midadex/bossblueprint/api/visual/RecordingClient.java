/*
 * Registers client-side receivers for the ribbon frames, directional sweep and surface fill
 * payloads. Each decoded payload is appended to one static list, so tests can compare what arrived
 * after the network round trip.
 */
package com.midadex.bossblueprint.api.visual;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A client whose receivers keep, in order, every ribbon payload the server sends it. */
public final class RecordingClient {
    /**
     * Static and shared by every test that uses it, so callers must clear it between tests.
     */
    public static final List<Object> RECEIVED = new ArrayList<>();

    private RecordingClient() {
    }

    public static void registerReceivers() {
        record(RibbonFramesPayload.ID, RibbonFramesPayload.CODEC);
        record(DirectionalSweepVisualPayload.ID, DirectionalSweepVisualPayload.CODEC);
        record(SurfaceFillVisualPayload.ID, SurfaceFillVisualPayload.CODEC);
    }

    /**
     * Each payload is decoded with the given codec and then appended through context.queue rather
     * than directly inside the receiver.
     */
    private static <T extends class_8710> void record(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, id, codec,
                (payload, context) -> context.queue(() -> RECEIVED.add(payload)));
    }
}
