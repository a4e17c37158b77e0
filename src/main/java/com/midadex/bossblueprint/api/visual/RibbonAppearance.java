package com.midadex.bossblueprint.api.visual;

/** Deterministic appearance state emitted by a profile curve at one tick plus partial-tick progress. */
public record RibbonAppearance(int color, float width, float emissiveStrength, float scale) {
    /**
     * Unscaled appearance; scale defaults to 1.
     */
    public RibbonAppearance(int color, float width, float emissiveStrength) {
        this(color, width, emissiveStrength, 1.0F);
    }

    /**
     * NaN and infinity are rejected as well as negatives; color is not checked, so any packed int
     * is kept.
     */
    public RibbonAppearance {
        if (!Float.isFinite(width) || !Float.isFinite(emissiveStrength) || !Float.isFinite(scale)
                || width < 0.0F || emissiveStrength < 0.0F || scale < 0.0F) {
            throw new IllegalArgumentException("Ribbon appearance width, emissive strength, and scale must be valid");
        }
    }
}
