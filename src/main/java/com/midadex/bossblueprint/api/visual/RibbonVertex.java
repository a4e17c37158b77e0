package com.midadex.bossblueprint.api.visual;

import net.minecraft.class_243;

/**
 * One vertex in a ribbon strip.
 *
 * @param position finite position
 * @param u normalized texture coordinate from 0 to 1
 * @param v normalized texture coordinate from 0 to 1
 * @param alpha opacity multiplier from 0 to 1
 */
public record RibbonVertex(class_243 position, float u, float v, float alpha) {

    /**
     * Defaults to full opacity.
     */
    public RibbonVertex(class_243 position, float u, float v) {
        this(position, u, v, 1.0F);
    }

    /**
     * Texture coordinates and alpha must lie in 0..1, and NaN is rejected by the isFinite checks
     * before the range checks.
     */
    public RibbonVertex {
        if (position == null
                || !isFinite(position)
                || !Float.isFinite(u)
                || !Float.isFinite(v)
                || !Float.isFinite(alpha)
                || u < 0.0F
                || u > 1.0F
                || v < 0.0F
                || v > 1.0F
                || alpha < 0.0F
                || alpha > 1.0F) {
            throw new IllegalArgumentException(
                    "Ribbon vertex position, texture coordinates, and alpha must be valid"
            );
        }
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352)
                && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
