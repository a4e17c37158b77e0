package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.api.visual.RibbonAppearance;
import com.midadex.bossblueprint.api.visual.RibbonStrip;
import com.midadex.bossblueprint.api.visual.RibbonVertex;
import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2960;
import net.minecraft.class_3532;

/**
 * A surface fill: glowing tiles that pre-glow, pop on ignition, flicker, and then fade, emitted as
 * ribbon quads lying flat on the floor.
 */
final class SurfaceFillVisual {
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/misc/white.png");
    private static final int EMBER_RGB = 0xFFBE78;
    private static final int POP_TICKS = 6;
    /** Ticks over which a cell fades out once its ground duration ends. */
    private static final int FADE_OUT_TICKS = 6;
    private static final float POP_ALPHA = 1.0F;
    private static final float EMBER_ALPHA = 0.35F;
    private static final float EMBER_FLICKER = 0.12F;
    private static final float PREGLOW_ALPHA = 0.18F;
    private static final double FLICKER_PERIOD_TICKS = 13.0;
    /** Inset per side (blocks) so tiles show a hairline seam rather than one flat square. */
    private static final double CELL_INSET = 0.06;
    /** Lifts tiles fractionally above the surface to avoid z-fighting with the ground. */
    private static final double SURFACE_LIFT = 0.1;
    /** Largest top-face rise, above a cell's floor, that the quad will rise up to meet; a higher
     *  support is left alone. */
    private static final double MAXIMUM_COVER_HEIGHT = 0.5;
    private static final float MINIMUM_VISIBLE_ALPHA = 0.01F;
    private final SurfaceFillVisualPayload payload;
    /**
     * Tick at which the last cell begins fading; the visual expires FADE_OUT_TICKS after it.
     */
    private final int latestFadeStart;
    /** Per-cell resting height, resolved once: the surface, plus any support the quad rises to. */
    private final double[] cellRenderY;
    private int ageTicks;

    SurfaceFillVisual(SurfaceFillVisualPayload payload) {
        this(payload, null);
    }

    SurfaceFillVisual(SurfaceFillVisualPayload payload, class_1922 world) {
        if (payload == null) {
            throw new IllegalArgumentException("Surface fill visual payload is required");
        }
        this.payload = payload;
        // Starts at 0, so with no cells the last fade start is min(groundDuration, activeTicks).
        int furthest = 0;
        for (SurfaceFillVisualPayload.Cell cell : payload.cells()) {
            furthest = Math.max(furthest, cell.ignitionDelayTicks());
        }
        // Every cell has ignited by `furthest`, so its ground duration ends ground_duration later;
        // clamp to the active window so the last fade starts no later than its end.
        latestFadeStart = Math.min(furthest + payload.groundDurationTicks(), payload.activeTicks());
        this.cellRenderY = resolveRenderHeights(payload, world);
    }

    /**
     * Resolves where the quad rests for each cell: the payload's surface height, raised to the top
     * face of a low support when a world is available to sample.
     *
     * <p>Without a world view there is nothing to sample, and the quad keeps the payload's height.</p>
     */
    private static double[] resolveRenderHeights(SurfaceFillVisualPayload payload, class_1922 world) {
        double[] heights = new double[payload.cells().size()];
        // One mutable position is reused for every cell to avoid allocating a block position per
        // probe.
        class_2338.class_2339 probe = new class_2338.class_2339();
        for (int index = 0; index < heights.length; index++) {
            SurfaceFillVisualPayload.Cell cell = payload.cells().get(index);
            double surfaceY = payload.impactSurfaceY() + cell.surfaceYOffset();
            double support = coverHeight(world, probe, payload, cell, surfaceY);
            // The lift is added after the support so tiles raised onto a low block still clear its
            // top face.
            heights[index] = surfaceY + support + SURFACE_LIFT;
        }
        return heights;
    }

    /**
     * The rise from {@code surfaceY} to the top face of the block at the cell, or {@code 0} when there
     * is no world, the block has no collision shape, or the rise is not within reach.
     */
    private static double coverHeight(
            class_1922 world,
            class_2338.class_2339 probe,
            SurfaceFillVisualPayload payload,
            SurfaceFillVisualPayload.Cell cell,
            double surfaceY) {
        if (world == null) {
            return 0.0;
        }
        probe.method_10103(
                payload.impactCellX() + cell.dx(),
                class_3532.method_15357(surfaceY + 0.0001),
                payload.impactCellZ() + cell.dz());
        class_265 shape = world.method_8320(probe).method_26218(world, probe);
        if (shape.method_1110()) {
            return 0.0;
        }
        double shapeTop = probe.method_10264() + shape.method_1105(class_2350.class_2351.field_11052);
        double rise = shapeTop - surfaceY;
        // Rises of zero or less, or above half a block, give 0 so the tile never sinks or climbs
        // onto a full step.
        return rise > 0.0 && rise <= MAXIMUM_COVER_HEIGHT ? rise : 0.0;
    }

    void tick() {
        ageTicks++;
    }

    boolean isExpired() {
        // Age is compared against the last fade start, so the visual lives until the slowest cell
        // has fully faded.
        return ageTicks >= latestFadeStart + FADE_OUT_TICKS;
    }

    Optional<RibbonStrip> strip(double tickDelta) {
        validateTickDelta(tickDelta);
        // Partial tick is added to the whole-tick age so every stage animates smoothly between
        // ticks.
        double time = ageTicks + tickDelta;
        List<RibbonVertex> vertices = new ArrayList<>();
        for (int index = 0; index < payload.cells().size(); index++) {
            SurfaceFillVisualPayload.Cell cell = payload.cells().get(index);
            float alpha = cellAlpha(cell, time);
            // Cells at or below the threshold are skipped, so faded or not-yet-glowing cells emit
            // no vertices.
            if (alpha <= MINIMUM_VISIBLE_ALPHA) {
                continue;
            }
            emitCell(vertices, cell, cellRenderY[index], alpha, cellScale(cell, time));
        }
        // Empty when no cell is visible, so the renderer requests no buffer for this visual.
        if (vertices.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new RibbonStrip(
                TEXTURE,
                new RibbonAppearance(EMBER_RGB | (0xFF << 24), 0.0F, 1.0F),
                vertices));
    }

    /**
     * Pre-glow before ignition, a brief bright pop on ignition, a flickering ember while the ground
     * duration runs, then a fade-out once it elapses. Deterministic from age, so partial ticks interpolate.
     */
    float cellAlpha(SurfaceFillVisualPayload.Cell cell, double time) {
        double sinceIgnition = time - cell.ignitionDelayTicks();
        double lead = payload.propagationIntervalTicks();
        double alpha;
        // Pre-glow ramps linearly over one propagation interval; for example with lead 4 at
        // sinceIgnition -2 the alpha is 0.18 * 0.5 = 0.09.
        if (sinceIgnition < -lead) {
            alpha = 0.0;
        } else if (sinceIgnition < 0.0) {
            // A lead of zero skips this branch, because sinceIgnition cannot be both at least 0
            // and below 0.
            alpha = PREGLOW_ALPHA * (1.0 + sinceIgnition / lead);
        } else if (sinceIgnition < POP_TICKS) {
            double fade = 1.0 - sinceIgnition / POP_TICKS;
            // Quadratic ease from 1.0 at ignition down to the ember level at POP_TICKS; at 3
            // ticks, fade 0.5 gives 0.35 + 0.65 * 0.25 ≈ 0.51.
            alpha = EMBER_ALPHA + (POP_ALPHA - EMBER_ALPHA) * fade * fade;
        } else {
            double flicker = Math.sin(2.0 * Math.PI * (time / FLICKER_PERIOD_TICKS + flickerPhase(cell)));
            // Alpha swings between 0.23 and 0.47, and the per-cell phase keeps neighbouring cells
            // out of step.
            alpha = EMBER_ALPHA + EMBER_FLICKER * flicker;
        }
        double fadeStart = fadeStartTick(cell);
        if (time > fadeStart) {
            // Fade proportionally to the cell's current alpha.
            double decay = Math.max(0.0, 1.0 - (time - fadeStart) / FADE_OUT_TICKS);
            // Multiplying keeps the flicker and pop shape while scaling down to zero over
            // FADE_OUT_TICKS.
            alpha *= decay;
        }
        // The floor at zero guards against a negative value.
        return (float) Math.max(0.0, alpha);
    }

    /** Tick at which a cell starts fading: its ignition plus ground duration, clamped to the active window. */
    double fadeStartTick(SurfaceFillVisualPayload.Cell cell) {
        return Math.min(cell.ignitionDelayTicks() + payload.groundDurationTicks(), payload.activeTicks());
    }

    private float cellScale(SurfaceFillVisualPayload.Cell cell, double time) {
        double sinceIgnition = time - cell.ignitionDelayTicks();
        if (sinceIgnition < 0.0) {
            // Unignited cells show at 45% size and grow to full size with an ease-out during the
            // pop.
            return 0.45F;
        }
        if (sinceIgnition >= POP_TICKS) {
            return 1.0F;
        }
        double progress = sinceIgnition / POP_TICKS;
        // Ease-out: halfway through the pop, eased is 0.75, so the scale is 0.45 + 0.55 * 0.75 ≈
        // 0.86.
        double eased = 1.0 - (1.0 - progress) * (1.0 - progress);
        return (float) (0.45 + 0.55 * eased);
    }

    private void emitCell(
            List<RibbonVertex> output,
            SurfaceFillVisualPayload.Cell cell,
            double y,
            float alpha,
            float scale) {
        double centreX = payload.impactCellX() + cell.dx() + 0.5;
        double centreZ = payload.impactCellZ() + cell.dz() + 0.5;
        // At full scale each tile spans 0.88 blocks, leaving a 0.12-block seam between neighbours.
        double half = (0.5 - CELL_INSET) * scale;
        class_243 a = new class_243(centreX - half, y, centreZ - half);
        class_243 b = new class_243(centreX - half, y, centreZ + half);
        class_243 c = new class_243(centreX + half, y, centreZ + half);
        class_243 d = new class_243(centreX + half, y, centreZ - half);
        float aAlpha = alpha * cornerVariation(cell, 0);
        float bAlpha = alpha * cornerVariation(cell, 1);
        float cAlpha = alpha * cornerVariation(cell, 2);
        float dAlpha = alpha * cornerVariation(cell, 3);
        // Each quad is written in both windings so it shows from above and below whatever the
        // culling.
        output.add(new RibbonVertex(a, 0.0F, 0.0F, aAlpha));
        output.add(new RibbonVertex(b, 0.0F, 1.0F, bAlpha));
        output.add(new RibbonVertex(c, 1.0F, 1.0F, cAlpha));
        output.add(new RibbonVertex(d, 1.0F, 0.0F, dAlpha));
        output.add(new RibbonVertex(d, 1.0F, 0.0F, dAlpha));
        output.add(new RibbonVertex(c, 1.0F, 1.0F, cAlpha));
        output.add(new RibbonVertex(b, 0.0F, 1.0F, bAlpha));
        output.add(new RibbonVertex(a, 0.0F, 0.0F, aAlpha));
    }

    /** Deterministic per-corner brightness so tiles shimmer instead of reading uniformly. */
    private static float cornerVariation(SurfaceFillVisualPayload.Cell cell, int corner) {
        // Mixing dx, dz and corner index gives the same shimmer on every frame and for every
        // visual with the same offsets; the factor stays in 0.75..1.0.
        int hash = mix(cell.dx() * 31 + cell.dz() * 17 + corner * 7);
        return 0.75F + 0.25F * ((hash & 0xFF) / 255.0F);
    }

    private double flickerPhase(SurfaceFillVisualPayload.Cell cell) {
        return (mix(cell.dx() * 41 + cell.dz() * 23) & 0xFF) / 255.0;
    }

    private static int mix(int value) {
        // Wrapping int multiplication is intended; the final mask keeps the result non-negative,
        // so the low-byte extraction stays in 0..255.
        int mixed = value * 0x9E3779B9;
        return (mixed ^ (mixed >>> 16)) & 0x7FFFFFFF;
    }

    private static void validateTickDelta(double tickDelta) {
        // The NaN check comes first because NaN fails both range comparisons.
        if (!Double.isFinite(tickDelta) || tickDelta < 0.0 || tickDelta > 1.0) {
            throw new IllegalArgumentException("Surface fill partial tick must be between zero and one");
        }
    }
}
