package com.midadex.bossblueprint.api.geometry;

import java.util.OptionalDouble;

/**
 * Finds the surface height of a column within a vertical window, if any.
 */
@FunctionalInterface
public interface SurfaceProbe {
    /**
     * This returns empty when no surface lies between minY and maxY.
     */
    OptionalDouble surfaceHeight(int cellX, int cellZ, double minY, double maxY);
}
