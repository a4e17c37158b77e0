package com.midadex.bossblueprint.api.geometry;

/**
 * An ordered progress window within a sweep, bounded by 0 and 1.
 */
public record SweepProgressWindow(double start, double end) {
    /** The complete sweep window. */
    public static final SweepProgressWindow FULL = new SweepProgressWindow(0.0, 1.0);

    public SweepProgressWindow {
        // NaN fails every comparison, so the finite checks must come first or a NaN bound would
        // pass; start equal to end is allowed.
        if (!Double.isFinite(start) || !Double.isFinite(end) || start < 0.0 || end > 1.0 || start > end) {
            throw new IllegalArgumentException("Sweep progress must be an ordered window between 0 and 1");
        }
    }
}
