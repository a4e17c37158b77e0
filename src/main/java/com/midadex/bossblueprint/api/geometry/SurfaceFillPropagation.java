/*
 * Builds a surface fill in two steps. seekImpact walks a breath ray to find the distance-zero
 * cell, and flood grows it breadth-first into a SurfaceFillField. Both steps get column heights
 * only from the SurfaceProbe, each within a vertical window. Results are reproducible for a given
 * probe because the walk uses fixed steps, the neighbours have a fixed order and the frontier is
 * first-in first-out.
 */
package com.midadex.bossblueprint.api.geometry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Forward impact search and deterministic breadth-first propagation for
 * surface fills.
 */
public final class SurfaceFillPropagation {
    /** Distance between samples along the impact ray. */
    private static final double RAY_STEP = 0.5D;
    /** Search depth below each ray sample. */
    private static final double RAY_WINDOW_BELOW = 1.0D;
    /** Search height above each ray sample. */
    private static final double RAY_WINDOW_ABOVE = 0.5D;
    /**
     * This order decides which cells are claimed first, and therefore which ones are dropped when
     * the cell budget runs out.
     */
    private static final int[][] NEIGHBOR_OFFSETS = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}
    };

    private SurfaceFillPropagation() {
    }

    /**
     * Walks the breath ray at fixed steps and returns the first column with a
     * surface near the ray, falling back to a downward search at the ray's end.
     */
    public static Optional<SurfaceFillCell> seekImpact(BreathFrame frame, double reach, double fallbackBelow,
                                                       SurfaceProbe surface) {
        if (frame == null || surface == null) {
            throw new IllegalArgumentException("Surface fill impact frame and probe are required");
        }
        if (!Double.isFinite(reach) || reach <= 0.0D
                || !Double.isFinite(fallbackBelow) || fallbackBelow < 0.0D) {
            throw new IllegalArgumentException("Surface fill reach and fallback range must be finite and valid");
        }

        // Step 1 is the first sample, so the ray origin itself is never probed. Reach 1.2 gives
        // three samples: at 0.5, at 1.0 and at 1.2, the last clamped to the reach.
        int stepCount = (int) Math.ceil(reach / RAY_STEP);
        for (int step = 1; step <= stepCount; step++) {
            double traveled = Math.min(reach, step * RAY_STEP);
            class_243 sample = frame.origin().method_1019(frame.forward().method_1021(traveled));
            int cellX = class_3532.method_15357(sample.field_1352);
            int cellZ = class_3532.method_15357(sample.field_1350);
            // The window runs from 1 below to 0.5 above the sample's Y, and the first column that
            // returns a height wins.
            OptionalDouble height = surface.surfaceHeight(cellX, cellZ,
                    sample.field_1351 - RAY_WINDOW_BELOW, sample.field_1351 + RAY_WINDOW_ABOVE);
            if (height.isPresent()) {
                return Optional.of(new SurfaceFillCell(cellX, cellZ, height.getAsDouble(), 0));
            }
        }

        class_243 end = frame.origin().method_1019(frame.forward().method_1021(reach));
        int cellX = class_3532.method_15357(end.field_1352);
        int cellZ = class_3532.method_15357(end.field_1350);
        // The fallback looks only straight down from the ray's end; a fallbackBelow of zero leaves
        // a window with no height at the end point.
        OptionalDouble fallback = surface.surfaceHeight(cellX, cellZ, end.field_1351 - fallbackBelow, end.field_1351);
        return fallback.isPresent()
                ? Optional.of(new SurfaceFillCell(cellX, cellZ, fallback.getAsDouble(), 0))
                : Optional.empty();
    }

    /**
     * Expands from the impact cell in the order +X, -X, +Z, -Z until the
     * minimum of the rules' radius and {@code maxIgnitionDistance}, or the
     * cell budget, is exhausted.
     */
    public static SurfaceFillField flood(SurfaceFillCell impact, SurfaceFillRules rules,
                                         int maxIgnitionDistance, SurfaceProbe surface) {
        if (impact == null || rules == null || surface == null) {
            throw new IllegalArgumentException("Surface fill impact, rules, and probe are required");
        }
        if (impact.bfsDistance() != 0) {
            throw new IllegalArgumentException("Surface fill floods begin at a distance-zero impact cell");
        }
        if (maxIgnitionDistance < 0) {
            throw new IllegalArgumentException("Surface fill ignition distance must be non-negative");
        }

        List<SurfaceFillCell> discovered = new ArrayList<>();
        Set<Long> claimed = new HashSet<>();
        ArrayDeque<SurfaceFillCell> frontier = new ArrayDeque<>();
        discovered.add(impact);
        claimed.add(columnKey(impact.cellX(), impact.cellZ()));
        frontier.add(impact);

        // Ignition distance 0 limits the result to the impact cell alone.
        int limit = Math.min(rules.maxRadius(), maxIgnitionDistance);
        // The budget includes the impact cell, so maxCells 1 also returns only the impact.
        while (!frontier.isEmpty() && discovered.size() < rules.maxCells()) {
            SurfaceFillCell source = frontier.poll();
            int nextDistance = source.bfsDistance() + 1;
            // Cells at the limit are kept in the result but add no neighbours.
            if (nextDistance > limit) continue;
            for (int[] offset : NEIGHBOR_OFFSETS) {
                // Checking the budget before each neighbour keeps the discovered list from ever
                // exceeding maxCells.
                if (discovered.size() >= rules.maxCells()) break;
                int cellX = source.cellX() + offset[0];
                int cellZ = source.cellZ() + offset[1];
                // A column is claimed by whichever source reaches it first, which in FIFO order is
                // one with the smallest distance.
                if (claimed.contains(columnKey(cellX, cellZ))) continue;
                // The window is relative to the source's surface, from stepDown below it to stepUp
                // above it, with both ends inclusive.
                OptionalDouble height = surface.surfaceHeight(cellX, cellZ,
                        source.surfaceY() - rules.stepDown(),
                        source.surfaceY() + rules.stepUp());
                // A column with no surface in this window stays unclaimed, so a different source
                // at another height may still reach it later.
                if (height.isEmpty()) continue;
                SurfaceFillCell child = new SurfaceFillCell(cellX, cellZ, height.getAsDouble(), nextDistance);
                discovered.add(child);
                claimed.add(columnKey(cellX, cellZ));
                frontier.add(child);
            }
        }
        // FIFO processing yields non-decreasing distances and the budget is at most
        // SurfaceFillRules.MAX_CELLS, so the field's constructor checks hold.
        return new SurfaceFillField(discovered);
    }

    private static long columnKey(int cellX, int cellZ) {
        // Uses the same packing as SurfaceFillField, so keys from both classes agree.
        return ((long) cellX << 32) | (cellZ & 0xFFFFFFFFL);
    }
}
