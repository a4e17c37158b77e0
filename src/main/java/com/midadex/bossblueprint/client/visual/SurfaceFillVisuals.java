package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/** Tracks the active surface fill visuals, ticks them until they expire, and renders them. */
final class SurfaceFillVisuals {
    private final List<SurfaceFillVisual> active = new ArrayList<>();

    void start(SurfaceFillVisualPayload payload) {
        // Hand over the world view so each cell can rest on the real support beneath it (see
        // SurfaceFillVisual).
        class_310 client = class_310.method_1551();
        // When there is no client or no loaded world, the visual is built without sampling and
        // keeps the payload heights.
        active.add(new SurfaceFillVisual(payload, client == null ? null : client.field_1687));
    }

    int size() {
        return active.size();
    }

    void tick() {
        // Aging comes before removal so a visual is dropped on the very tick it expires, and is
        // never rendered after that.
        active.forEach(SurfaceFillVisual::tick);
        active.removeIf(SurfaceFillVisual::isExpired);
    }

    void clear() {
        active.clear();
    }

    void render(
            class_243 cameraPosition,
            double tickDelta,
            class_4587.class_4665 transform,
            class_4597 vertexConsumers,
            int packedLight) {
        // Strips are built fresh for each frame from the current partial tick, and visuals with
        // nothing visible draw nothing.
        for (SurfaceFillVisual visual : active) {
            visual.strip(tickDelta)
                    .ifPresent(strip -> RibbonStripRenderer.draw(
                            strip,
                            cameraPosition,
                            transform,
                            vertexConsumers,
                            packedLight));
        }
    }
}
