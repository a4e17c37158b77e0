package com.midadex.bossblueprint.api.geometry;

/**
 * One column cell of a surface fill with its surface height and its
 * breadth-first distance from the impact cell; impact cells carry distance zero.
 */
public record SurfaceFillCell(int cellX, int cellZ, double surfaceY, int bfsDistance) {
    /**
     * Impact cells carry distance 0 and every other cell a distance of at least 1.
     */
    public SurfaceFillCell {
        if (!Double.isFinite(surfaceY)) {
            throw new IllegalArgumentException("Surface fill cell height must be finite");
        }
        if (bfsDistance < 0) {
            throw new IllegalArgumentException("Surface fill cell distance must be non-negative");
        }
    }
}
