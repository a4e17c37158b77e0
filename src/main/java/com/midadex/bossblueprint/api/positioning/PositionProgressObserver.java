/*
 * Classifies an entity's movement toward a destination on each call as PAUSED, OBSERVING,
 * PROGRESSING or STALLED. The first expected-movement call for a destination records its remaining
 * distance as a baseline. Each later call adds one tick and compares the current distance with
 * that baseline. Reaching minimumProgress resets the baseline and the tick count. Reaching
 * stuckPatienceTicks without that progress yields STALLED. The resulting observations are what the
 * grounded and aerial fallbacks consume.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

public final class PositionProgressObserver {
    /**
     * Absorbs floating-point noise. Progress must exceed it to count at all, and it is added
     * before the minimumProgress comparison so values that are nearly equal still pass.
     */
    private static final double PROGRESS_TOLERANCE = 1.0E-9D;

    private final PositionRecoveryProfile profile;
    private class_243 destination;
    private double baselineDistance;
    private long observedTicks;
    private boolean hasBaseline;

    public PositionProgressObserver(PositionRecoveryProfile profile) {
        if (profile == null) {
            throw new IllegalArgumentException("Position recovery profile is required");
        }
        this.profile = profile;
    }

    public PositionProgressObservation observe(
            class_243 currentPosition,
            class_243 currentDestination,
            boolean movementExpected) {
        if (currentPosition == null
                || currentDestination == null
                || !isFinite(currentPosition)
                || !isFinite(currentDestination)) {
            throw new IllegalArgumentException("Current position and destination must be finite");
        }

        double remainingDistance = currentPosition.method_1022(currentDestination);
        // Pausing records a fresh baseline but clears hasBaseline. Resuming therefore always opens
        // a new OBSERVING window and never counts ticks spent paused.
        if (!movementExpected) {
            setBaseline(currentDestination, remainingDistance);
            this.hasBaseline = false;
            return observation(
                    PositionProgressStatus.PAUSED,
                    currentDestination,
                    remainingDistance,
                    0.0D,
                    0L);
        }

        // A missing baseline or a changed destination restarts observation, and this call reports
        // zero progress and zero ticks.
        if (!this.hasBaseline || !currentDestination.equals(this.destination)) {
            setBaseline(currentDestination, remainingDistance);
            this.hasBaseline = true;
            return observation(PositionProgressStatus.OBSERVING, currentDestination, remainingDistance, 0.0D, 0L);
        }

        // Saturates at Long.MAX_VALUE instead of overflowing to a negative count.
        this.observedTicks = this.observedTicks == Long.MAX_VALUE
                ? Long.MAX_VALUE
                : this.observedTicks + 1L;
        double progress = this.baselineDistance - remainingDistance;
        // Example with minimumProgress 0.5 and baseline 10: a current distance of 9.6 gives
        // progress 0.4, which is not enough, while 9.5 gives 0.5, which counts. With
        // minimumProgress 0, any progress above 1e-9 counts.
        boolean madeProgress = progress > PROGRESS_TOLERANCE
                && progress + PROGRESS_TOLERANCE >= this.profile.minimumProgress();
        if (madeProgress) {
            // Captured before setBaseline zeroes observedTicks, so the result reports how many
            // ticks the completed window took.
            long completedWindowTicks = this.observedTicks;
            setBaseline(currentDestination, remainingDistance);
            this.hasBaseline = true;
            return observation(
                    PositionProgressStatus.PROGRESSING,
                    currentDestination,
                    remainingDistance,
                    progress,
                    completedWindowTicks);
        }

        // Example with stuckPatienceTicks 3: the first and second calls after the baseline give
        // OBSERVING. The third and every later call give STALLED until progress, a pause or a
        // destination change resets the count.
        PositionProgressStatus status = this.observedTicks >= this.profile.stuckPatienceTicks()
                ? PositionProgressStatus.STALLED
                : PositionProgressStatus.OBSERVING;
        return observation(
                status,
                currentDestination,
                remainingDistance,
                progress,
                this.observedTicks);
    }

    /**
     * Restores the constructed state, so the next expected-movement call starts a new baseline and
     * returns OBSERVING.
     */
    public void reset() {
        this.destination = null;
        this.baselineDistance = 0.0D;
        this.observedTicks = 0L;
        this.hasBaseline = false;
    }

    private void setBaseline(class_243 currentDestination, double remainingDistance) {
        this.destination = currentDestination;
        this.baselineDistance = remainingDistance;
        this.observedTicks = 0L;
    }

    private static PositionProgressObservation observation(
            PositionProgressStatus status,
            class_243 destination,
            double remainingDistance,
            double progress,
            long ticks) {
        return new PositionProgressObservation(status, destination, remainingDistance, progress, ticks);
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
