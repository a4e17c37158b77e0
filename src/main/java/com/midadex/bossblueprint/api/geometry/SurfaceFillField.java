/*
 * Holds a validated, immutable list of fill cells in discovery order and indexes them by column
 * for constant-time lookup. The constructor enforces the ordering rules: a distance-zero first
 * cell, non-decreasing distances, distinct columns and the global cell cap. bounds turns the cells
 * into one enclosing box. threatens checks whether a hurtbox touches any column inside a band of
 * active distances.
 */
package com.midadex.bossblueprint.api.geometry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_238;
import net.minecraft.class_3532;

/**
 * The normalized result of a surface fill.  Cells are immutable and kept in
 * flood discovery order, starting at the impact cell.
 */
public final class SurfaceFillField {
    /**
     * Slack used when comparing a hurtbox's vertical extent with a cell's danger band.
     */
    private static final double DISTANCE_TOLERANCE = 1.0E-9D;
    private final List<SurfaceFillCell> cells;
    /**
     * Indexed by the packed key from columnKey; built only in the constructor and never exposed.
     */
    private final Map<Long, SurfaceFillCell> cellsByColumn;
    /**
     * The last cell's distance, which is the largest because the constructor requires
     * non-decreasing order.
     */
    private final int maxBfsDistance;

    public SurfaceFillField(List<SurfaceFillCell> cells) {
        if (cells == null || cells.isEmpty()) {
            throw new IllegalArgumentException("A surface fill field requires at least its impact cell");
        }
        if (cells.size() > SurfaceFillRules.MAX_CELLS) {
            throw new IllegalArgumentException("A surface fill field is bounded to "
                    + SurfaceFillRules.MAX_CELLS + " cells");
        }
        if (cells.getFirst() == null || cells.getFirst().bfsDistance() != 0) {
            throw new IllegalArgumentException("A surface fill field begins at its distance-zero impact cell");
        }
        Map<Long, SurfaceFillCell> byColumn = new HashMap<>(cells.size() * 2);
        int previousDistance = 0;
        int farthest = 0;
        for (SurfaceFillCell cell : cells) {
            if (cell == null) throw new IllegalArgumentException("Surface fill cells are required");
            // Distances may repeat or skip values, but they must never decrease; several
            // distance-zero cells are allowed after the first.
            if (cell.bfsDistance() < previousDistance) {
                throw new IllegalArgumentException("Surface fill cells must stay in flood discovery order");
            }
            // put returns the cell already stored for that column, so a second cell in the same
            // column is rejected.
            if (byColumn.put(columnKey(cell.cellX(), cell.cellZ()), cell) != null) {
                throw new IllegalArgumentException("Surface fill cells must occupy distinct columns");
            }
            previousDistance = cell.bfsDistance();
            farthest = cell.bfsDistance();
        }
        this.cells = List.copyOf(cells);
        this.cellsByColumn = byColumn;
        this.maxBfsDistance = farthest;
    }

    public List<SurfaceFillCell> cells() {
        return cells;
    }

    public SurfaceFillCell impactCell() {
        return cells.getFirst();
    }

    public Optional<SurfaceFillCell> cellAt(int cellX, int cellZ) {
        return Optional.ofNullable(cellsByColumn.get(columnKey(cellX, cellZ)));
    }

    public int maxBfsDistance() {
        return maxBfsDistance;
    }

    /** Bounds of every cell's column up to the given danger height. */
    public class_238 bounds(double dangerHeight) {
        validateDangerHeight(dangerHeight);
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (SurfaceFillCell cell : cells) {
            // Each cell covers one unit in X and Z from its integer corner and rises dangerHeight
            // above its surface. Example: cells (0, 0) at Y 64 and (2, -1) at Y 63 with a height
            // of 2 give X 0 to 3, Y 63 to 66 and Z -1 to 1.
            minX = Math.min(minX, cell.cellX());
            minY = Math.min(minY, cell.surfaceY());
            minZ = Math.min(minZ, cell.cellZ());
            maxX = Math.max(maxX, cell.cellX() + 1.0D);
            maxY = Math.max(maxY, cell.surfaceY() + dangerHeight);
            maxZ = Math.max(maxZ, cell.cellZ() + 1.0D);
        }
        // The list is never empty, so every infinite starting bound has been replaced by the time
        // the box is built.
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Determines whether {@code hurtbox} touches a column whose distance lies
     * after the extinguished distance and up to the ignited distance.
     */
    public boolean threatens(class_238 hurtbox, int ignitedDistanceInclusive, int burntDistanceInclusive,
                             double dangerHeight) {
        validateDangerHeight(dangerHeight);
        // A bad danger height throws, while a missing or non-finite hurtbox or a negative ignition
        // distance just gives false.
        if (hurtbox == null || !isFinite(hurtbox) || ignitedDistanceInclusive < 0) return false;
        // Flooring both ends covers every column the box touches; X from 1.2 to 3.0 visits columns
        // 1, 2 and 3.
        int minX = class_3532.method_15357(hurtbox.field_1323);
        int maxX = class_3532.method_15357(hurtbox.field_1320);
        int minZ = class_3532.method_15357(hurtbox.field_1321);
        int maxZ = class_3532.method_15357(hurtbox.field_1324);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                SurfaceFillCell cell = cellsByColumn.get(columnKey(x, z));
                // Only distances strictly above the burnt distance and at most the ignited
                // distance count. Ignited 3 and burnt 1 leave distances 2 and 3 active; a negative
                // burnt distance includes the impact cells.
                if (cell == null
                        || cell.bfsDistance() > ignitedDistanceInclusive
                        || cell.bfsDistance() <= burntDistanceInclusive) {
                    continue;
                }
                // Vertical overlap with tolerance: the box top must reach the surface, and the box
                // bottom must not be above the surface plus the danger height.
                if (hurtbox.field_1325 + DISTANCE_TOLERANCE >= cell.surfaceY()
                        && hurtbox.field_1322 <= cell.surfaceY() + dangerHeight + DISTANCE_TOLERANCE) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long columnKey(int cellX, int cellZ) {
        // X goes in the high 32 bits and Z in the low 32 bits. The mask stops a negative Z from
        // sign-extending over X, so (1, -1) packs to 0x00000001FFFFFFFF.
        return ((long) cellX << 32) | (cellZ & 0xFFFFFFFFL);
    }

    private static void validateDangerHeight(double height) {
        if (!Double.isFinite(height) || height <= 0.0D) {
            throw new IllegalArgumentException("Surface fill danger height must be finite and positive");
        }
    }

    private static boolean isFinite(class_238 box) {
        return Double.isFinite(box.field_1323) && Double.isFinite(box.field_1322) && Double.isFinite(box.field_1321)
                && Double.isFinite(box.field_1320) && Double.isFinite(box.field_1325) && Double.isFinite(box.field_1324);
    }
}
