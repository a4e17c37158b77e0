package com.midadex.bossblueprint.api.visual;

/** Shared ribbon profile helpers. */
public final class RibbonProfiles {

    /** Shared height of telegraph wall faces. */
    public static final double TELEGRAPH_WALL_HEIGHT = 1.5;

    /**
     * Private constructor: this class holds only static helpers and is never instantiated.
     */
    private RibbonProfiles() {
    }

    /**
     * Derives a translucent layer from a base ribbon profile.
     *
     * <p>Both the start and end colors of the layer are taken from the base start color, with
     * their alpha scaled by the given multipliers.
     *
     * @param base profile supplying the texture, tint, and emissive strength
     * @param startAlpha start alpha multiplier from 0 to 1
     * @param endAlpha end alpha multiplier from 0 to 1
     * @param startWidth finite non-negative start width
     * @param endWidth finite non-negative end width
     * @param lifetimeTicks positive client-visible lifetime
     * @param startScale finite non-negative uniform scale at lifetime start
     * @param endScale finite non-negative uniform scale at lifetime end
     * @return a validated derived profile
     */
    public static RibbonProfile layer(
            RibbonProfile base,
            float startAlpha,
            float endAlpha,
            float startWidth,
            float endWidth,
            int lifetimeTicks,
            float startScale,
            float endScale
    ) {
        if (base == null) {
            throw new IllegalArgumentException("Base ribbon profile is required");
        }
        // Both layer colors derive from the base start color, so the base end color is ignored.
        // Texture and emissive strength are inherited, and widths, lifetime and scales are
        // validated by the RibbonProfile constructor.
        return new RibbonProfile(
                base.texture(),
                withAlphaScale(base.startColor(), startAlpha),
                withAlphaScale(base.startColor(), endAlpha),
                startWidth,
                endWidth,
                lifetimeTicks,
                base.emissiveStrength(),
                startScale,
                endScale
        );
    }

    /**
     * Derives a layer that keeps the base ribbon's physical scale.
     */
    public static RibbonProfile layer(
            RibbonProfile base,
            float startAlpha,
            float endAlpha,
            float startWidth,
            float endWidth,
            int lifetimeTicks
    ) {
        // Passes a scale of 1.0 at both ends, so the layer keeps a constant size regardless of the
        // base profile's scales.
        return layer(
                base,
                startAlpha,
                endAlpha,
                startWidth,
                endWidth,
                lifetimeTicks,
                1.0F,
                1.0F
        );
    }

    /**
     * Smoothstep easing of a value clamped to 0..1, with zero slope at both endpoints.
     */
    public static double smoothstep(double value) {
        // NaN passes through Math.max and Math.min as NaN, so the result is NaN rather than a
        // clamped value.
        double clamped = Math.max(0.0, Math.min(1.0, value));
        // Example: 0.25 gives 0.0625 * 2.5 = 0.15625, and 0.5 gives exactly 0.5.
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    private static int withAlphaScale(int color, float alphaScale) {
        if (!Float.isFinite(alphaScale) || alphaScale < 0.0F || alphaScale > 1.0F) {
            throw new IllegalArgumentException(
                    "Ribbon layer alpha multipliers must be between 0 and 1"
            );
        }
        // Only the alpha byte is scaled and RGB is kept. Example: alpha 200 with scale 0.5 gives
        // 100.
        int alpha = Math.round((color >>> 24) * alphaScale);
        return alpha << 24 | color & 0x00ff_ffff;
    }
}
