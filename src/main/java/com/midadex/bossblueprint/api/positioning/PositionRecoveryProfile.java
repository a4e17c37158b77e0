/*
 * Holds the values read by the observer and the leash. Construction fails unless every double is
 * finite, patience is positive, minimumProgress and returnRadius are non-negative, leashRadius is
 * positive, and returnRadius does not exceed leashRadius.
 */
package com.midadex.bossblueprint.api.positioning;

/** Immutable behavior profile shared by Bossblueprint's recovery and leash helpers. */
public record PositionRecoveryProfile(
        int stuckPatienceTicks,
        double minimumProgress,
        double leashRadius,
        double returnRadius) {
    public PositionRecoveryProfile {
        if (!Double.isFinite(minimumProgress)
                || !Double.isFinite(leashRadius)
                || !Double.isFinite(returnRadius)
                || stuckPatienceTicks <= 0
                || minimumProgress < 0.0D
                || leashRadius <= 0.0D
                || returnRadius < 0.0D
                || returnRadius > leashRadius) {
            throw new IllegalArgumentException("Position recovery values must be finite and inside their supported ranges");
        }
    }
}
