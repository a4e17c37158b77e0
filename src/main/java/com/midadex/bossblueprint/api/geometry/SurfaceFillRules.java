package com.midadex.bossblueprint.api.geometry;

/**
 * Deterministic propagation limits for surface fills.
 *
 * <p>Vertical step distances are inclusive. The cell budget includes the
 * impact cell. {@code maxRadius} is distance from the impact cell.</p>
 */
public record SurfaceFillRules(
        double stepUp,
        double stepDown,
        int maxCells,
        int maxRadius
) {
    /**
     * The cell cap matches SurfaceFillField's hard bound, so any valid rules yield a field that
     * field accepts.
     */
    public static final int MAX_CELLS = 1_024;
    public static final int MAX_RADIUS = 64;

    public SurfaceFillRules {
        if (!Double.isFinite(stepUp) || !Double.isFinite(stepDown) || stepUp < 0.0D || stepDown < 0.0D) {
            throw new IllegalArgumentException("Surface fill step heights must be finite and non-negative");
        }
        // A zero budget is refused, since every field holds at least its impact cell.
        if (maxCells <= 0 || maxCells > MAX_CELLS) {
            throw new IllegalArgumentException("Surface fill cell budget must be between 1 and "
                    + MAX_CELLS);
        }
        if (maxRadius <= 0 || maxRadius > MAX_RADIUS) {
            throw new IllegalArgumentException("Surface fill radius budget must be between 1 and "
                    + MAX_RADIUS);
        }
    }
}
