package com.midadex.bossblueprint.api.visual;

import net.minecraft.class_2960;

/**
 * Stable visual identity for a ribbon effect.
 *
 * <p>The texture provides shape and pattern. The start and end colors tint the ribbon over its
 * lifetime, and the width fields let one profile be reused at different sizes through
 * {@link #withWidth(float)}. The scale fields let the ribbon geometry shrink or grow over its
 * lifetime without replacing the immutable profile.
 *
 * @param texture ribbon texture
 * @param startColor ARGB tint at the start of the lifetime
 * @param endColor ARGB tint at the end of the lifetime
 * @param startWidth finite non-negative width at the start of the lifetime
 * @param endWidth finite non-negative width at the end of the lifetime
 * @param lifetimeTicks positive client-visible lifetime
 * @param emissiveStrength finite non-negative brightness
 * @param startScale finite non-negative uniform scale at lifetime start
 * @param endScale finite non-negative uniform scale at lifetime end
 */
public record RibbonProfile(
        class_2960 texture,
        int startColor,
        int endColor,
        float startWidth,
        float endWidth,
        int lifetimeTicks,
        float emissiveStrength,
        float startScale,
        float endScale
) {

    /**
     * A ribbon that keeps its original physical scale for its whole lifetime.
     *
     * @param texture ribbon texture
     * @param startColor ARGB tint at the start of the lifetime
     * @param endColor ARGB tint at the end of the lifetime
     * @param startWidth finite non-negative width at the start of the lifetime
     * @param endWidth finite non-negative width at the end of the lifetime
     * @param lifetimeTicks positive client-visible lifetime
     * @param emissiveStrength finite non-negative brightness
     */
    public RibbonProfile(
            class_2960 texture,
            int startColor,
            int endColor,
            float startWidth,
            float endWidth,
            int lifetimeTicks,
            float emissiveStrength
    ) {
        // Both scales default to 1.0, so the geometry keeps its size for the whole lifetime and
        // the eased scale term in sample stays constant.
        this(
                texture,
                startColor,
                endColor,
                startWidth,
                endWidth,
                lifetimeTicks,
                emissiveStrength,
                1.0F,
                1.0F
        );
    }

    /**
     * Colors are not checked: any int is a valid ARGB value. Scales are checked separately from
     * widths so each failure reports its own message.
     */
    public RibbonProfile {
        if (texture == null) {
            throw new IllegalArgumentException("Ribbon texture is required");
        }
        // NaN fails every comparison, so the isFinite checks are needed; without them a NaN width
        // would pass the negative checks.
        if (!Float.isFinite(startWidth)
                || !Float.isFinite(endWidth)
                || !Float.isFinite(emissiveStrength)
                || startWidth < 0.0F
                || endWidth < 0.0F
                || lifetimeTicks <= 0
                || emissiveStrength < 0.0F) {
            throw new IllegalArgumentException(
                    "Ribbon dimensions, lifetime, and emissive strength must be valid"
            );
        }
        if (!Float.isFinite(startScale) || !Float.isFinite(endScale)
                || startScale < 0.0F || endScale < 0.0F) {
            throw new IllegalArgumentException(
                    "Ribbon scales must be finite and non-negative"
            );
        }
    }

    /**
     * Creates a profile derived from this one for a different physical size.
     *
     * @param width finite non-negative start and end width
     * @return a profile with the same texture, colors, timing, emissive strength, and scales
     */
    public RibbonProfile withWidth(float width) {
        // Goes through the canonical constructor, so a negative or non-finite width is rejected
        // here just as at construction.
        return new RibbonProfile(
                texture,
                startColor,
                endColor,
                width,
                width,
                lifetimeTicks,
                emissiveStrength,
                startScale,
                endScale
        );
    }

    /**
     * Samples lifetime-dependent appearance at a normalized progress value.
     *
     * <p>Color channels and width are interpolated linearly, while scale eases out toward the end
     * factor.
     *
     * @param progress finite lifetime progress from 0 to 1
     * @return appearance matching this profile exactly at the two endpoints
     */
    public RibbonAppearance sample(double progress) {
        // Any value outside 0..1 would push the interpolated width or color channels past both
        // endpoints, so it is rejected rather than clamped.
        if (!Double.isFinite(progress) || progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException(
                    "Ribbon lifetime progress must be finite and between 0 and 1"
            );
        }
        // The endpoints return the stored values directly, so floating-point rounding can never
        // make progress 0 or 1 differ from the profile.
        if (progress == 0.0) {
            return new RibbonAppearance(startColor, startWidth, emissiveStrength, startScale);
        }
        if (progress == 1.0) {
            return new RibbonAppearance(endColor, endWidth, emissiveStrength, endScale);
        }
        float width = (float) (startWidth + (endWidth - startWidth) * progress);
        // Scale uses the eased progress while width uses linear progress. For example, at progress
        // 0.5 width is halfway but scale is 75% of the way, since easeOut(0.5) = 0.75.
        float scale = (float) (startScale + (endScale - startScale) * easeOut(progress));
        return new RibbonAppearance(
                interpolateArgb(startColor, endColor, progress),
                width,
                emissiveStrength,
                scale
        );
    }

    // Quadratic ease-out: fast change early, settling into the end value.
    private static double easeOut(double progress) {
        // Example: progress 0.25 gives remaining 0.75 and result 1 - 0.5625 = 0.4375.
        double remaining = 1.0 - progress;
        return 1.0 - remaining * remaining;
    }

    /**
     * Alpha uses an unsigned shift with no mask, so a start color of 0xff000000 yields 255 rather
     * than -1.
     */
    private static int interpolateArgb(int start, int end, double progress) {
        int alpha = interpolateChannel(start >>> 24, end >>> 24, progress);
        int red = interpolateChannel((start >>> 16) & 0xff, (end >>> 16) & 0xff, progress);
        int green = interpolateChannel((start >>> 8) & 0xff, (end >>> 8) & 0xff, progress);
        int blue = interpolateChannel(start & 0xff, end & 0xff, progress);
        // Each channel stays within 0..255 because progress is restricted to 0..1, so the shifts
        // never overlap.
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    private static int interpolateChannel(int start, int end, double progress) {
        // Rounding to nearest gives 0 to 255 at progress 0.5 as 128 (127.5 rounds up).
        return (int) Math.round(start + (end - start) * progress);
    }
}
