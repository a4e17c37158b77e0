/*
 * Keeps the active directional sweeps in a list, advancing, re-anchoring and pruning them on each
 * client tick and drawing each one's strip on each frame.
 */
package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

final class DirectionalSweepVisuals {

    private final List<DirectionalSweepVisual> active = new ArrayList<>();

    void start(DirectionalSweepVisualPayload payload) {
        active.add(new DirectionalSweepVisual(payload));
    }

    int size() {
        return active.size();
    }

    /**
     * First moves each visual onto its source entity, but only when a world is loaded, the id is
     * non-negative and the entity is found, and then ages it. Expired visuals are removed only
     * after the loop, because removing them inside the for-each would break the iteration.
     */
    void tick() {
        class_310 client = class_310.method_1551();
        class_638 world = client == null ? null : client.field_1687;
        for (DirectionalSweepVisual visual : active) {
            if (world != null && visual.sourceEntityId() >= 0) {
                class_1297 source = world.method_8469(visual.sourceEntityId());
                if (source != null) {
                    visual.follow(source.method_5829().method_1005());
                }
            }
            visual.tick();
        }
        active.removeIf(DirectionalSweepVisual::isExpired);
    }

    void clear() {
        active.clear();
    }

    void render(
        class_243 cameraPosition,
        double tickDelta,
        class_4587.class_4665 matrix,
        class_4597 consumers,
        int packedLight
    ) {
        // A visual whose window is still empty is skipped for this frame.
        for (DirectionalSweepVisual visual : active) {
            visual.strip(tickDelta).ifPresent(strip ->
                RibbonStripRenderer.draw(strip, cameraPosition, matrix, consumers, packedLight));
        }
    }
}
