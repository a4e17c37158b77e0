/*
 * Immutable snapshot from one observer call: status, destination, remaining distance, progress
 * since the baseline, and ticks counted in the current window.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

public record PositionProgressObservation(
        PositionProgressStatus status,
        class_243 destination,
        double remainingDistance,
        double progressSinceBaseline,
        long observedTicks) {
    /**
     * Construction requires finite values, a non-negative distance and a non-negative tick count.
     * progressSinceBaseline may be negative, for example when the entity has moved farther away.
     */
    public PositionProgressObservation {
        if (status == null
                || destination == null
                || !isFinite(destination)
                || !Double.isFinite(remainingDistance)
                || remainingDistance < 0.0D
                || !Double.isFinite(progressSinceBaseline)
                || observedTicks < 0L) {
            throw new IllegalArgumentException("Position progress observation values must be finite and valid");
        }
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
