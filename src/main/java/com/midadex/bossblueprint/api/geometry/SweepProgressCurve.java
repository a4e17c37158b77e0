/*
 * Maps sweep progress to the fraction of a lane that is extended. at clamps the input to [0, 1]
 * before delegating to each constant's apply, and each curve returns 0 at 0 and 1 at 1.
 */
package com.midadex.bossblueprint.api.geometry;

/**
 * Easing curves that map clamped sweep progress to lane extension.
 */
public enum SweepProgressCurve {
    STEADY {
        @Override
        public double apply(double t) {
            return t;
        }
    },
    FORCEFUL {
        @Override
        public double apply(double t) {
            // Applies smoothstep twice for a sharper ease: t = 0.25 gives 0.15625 after the first
            // pass and about 0.066 after the second.
            double once = t * t * (3.0D - 2.0D * t);
            return once * once * (3.0D - 2.0D * once);
        }
    },
    LUNGE {
        @Override
        public double apply(double t) {
            // Dividing by 1.65 makes t = 1 land on exactly 1; t = 0.5 gives 0.25 × 1.825 / 1.65,
            // about 0.277.
            return t * t * (2.0D - t * 0.35D) / 1.65D;
        }
    };

    /**
     * Does no clamping, so callers outside [0, 1] should go through at.
     */
    public abstract double apply(double linearProgress);

    public final double at(double phaseProgress) {
        if (!Double.isFinite(phaseProgress)) {
            throw new IllegalArgumentException("Sweep progress must be finite");
        }
        // Out-of-range progress is clamped, so 1.4 is treated as 1 and -0.2 as 0.
        return apply(Math.max(0.0D, Math.min(1.0D, phaseProgress)));
    }
}
