package com.midadex.bossblueprint.api.geometry;

/**
 * A query asking whether a world-space point is obstructed by terrain.
 */
@FunctionalInterface
public interface ObstructionProbe {
    /** A probe that treats every point as unobstructed. */
    ObstructionProbe NOTHING = (x, y, z) -> false;

    /** Whether the point lies inside terrain or an impassable hitbox. */
    boolean blocks(double x, double y, double z);
}
