/*
 * Routes the client's ribbon visuals through one static entry point that owns three stores: free
 * and networked ribbon frames, directional sweeps, and surface fills. Callers and payload handlers
 * add work through show, replace and the two start overloads. The per-tick and per-frame hooks
 * pass tickClient, renderClient and clear on to all three stores in the same fixed order, so fills
 * are always drawn after ribbons and sweeps.
 */
package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonInstance;
import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public final class BossBlueprintRibbons {

    private static final RibbonClientRuntime RUNTIME = new RibbonClientRuntime();
    private static final DirectionalSweepVisuals SWEEPS = new DirectionalSweepVisuals();
    private static final SurfaceFillVisuals FILLS = new SurfaceFillVisuals();

    private BossBlueprintRibbons() {
    }

    /**
     * Adds a ribbon with no visual id, so no later replace call removes it; clear does.
     */
    public static RibbonInstance show(RibbonFrame frame) {
        return RUNTIME.add(frame);
    }

    public static void replace(UUID visualId, List<RibbonFrame> frames) {
        RUNTIME.replace(visualId, frames);
    }

    public static void start(DirectionalSweepVisualPayload payload) {
        SWEEPS.start(payload);
    }

    public static void start(SurfaceFillVisualPayload payload) {
        FILLS.start(payload);
    }

    /**
     * Counts across the three stores, so 2 ribbons, 1 sweep and 0 fills give 3.
     */
    public static int activeCount() {
        return RUNTIME.size() + SWEEPS.size() + FILLS.size();
    }

    public static void tickClient() {
        RUNTIME.tick();
        SWEEPS.tick();
        FILLS.tick();
    }

    public static void renderClient(
        class_243 cameraPosition,
        double tickDelta,
        class_4587.class_4665 matrix,
        class_4597 consumers,
        int packedLight
    ) {
        RUNTIME.render(cameraPosition, tickDelta, matrix, consumers, packedLight);
        SWEEPS.render(cameraPosition, tickDelta, matrix, consumers, packedLight);
        FILLS.render(cameraPosition, tickDelta, matrix, consumers, packedLight);
    }

    public static void clear() {
        RUNTIME.clear();
        SWEEPS.clear();
        FILLS.clear();
    }
}
