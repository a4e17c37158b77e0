/*
 * Turns each progress observation into an instruction telling a 3D mover whether to keep its
 * destination or drop it. The first STALLED observation rejects the destination and records it in
 * the two fields. Later observations of that same destination yield AWAIT_REPLACEMENT. A different
 * destination, a PROGRESSING observation or a PAUSED observation clears the record. State persists
 * between calls, so observations must be fed in order.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

public final class AerialDestinationFallback {
    private boolean rejectionRequested;
    private class_243 rejectedDestination;

    public boolean isAwaitingReplacement() {
        return this.rejectionRequested;
    }

    public AerialFallbackInstruction update(PositionProgressObservation observation) {
        if (observation == null) {
            throw new IllegalArgumentException("Position progress observation is required");
        }

        class_243 destination = observation.destination();
        // A new destination ends the pending rejection before the status is examined. For example,
        // after A is rejected, an OBSERVING observation for B yields KEEP_DESTINATION.
        if (this.rejectionRequested && !destination.equals(this.rejectedDestination)) {
            clear();
        }

        return switch (observation.status()) {
            case PAUSED -> {
                clear();
                yield new AerialFallbackInstruction(AerialFallbackAction.PAUSED, destination);
            }
            case OBSERVING -> new AerialFallbackInstruction(
                    this.rejectionRequested
                            ? AerialFallbackAction.AWAIT_REPLACEMENT
                            : AerialFallbackAction.KEEP_DESTINATION,
                    destination);
            case PROGRESSING -> {
                clear();
                yield new AerialFallbackInstruction(AerialFallbackAction.KEEP_DESTINATION, destination);
            }
            // Only the first STALLED observation for a destination returns REJECT_DESTINATION.
            // Repeated STALLED observations of the recorded destination return AWAIT_REPLACEMENT
            // until something clears the record.
            case STALLED -> {
                if (!this.rejectionRequested) {
                    this.rejectionRequested = true;
                    this.rejectedDestination = destination;
                    yield new AerialFallbackInstruction(AerialFallbackAction.REJECT_DESTINATION, destination);
                }
                yield new AerialFallbackInstruction(AerialFallbackAction.AWAIT_REPLACEMENT, destination);
            }
        };
    }

    public void reset() {
        clear();
    }

    private void clear() {
        this.rejectionRequested = false;
        this.rejectedDestination = null;
    }
}
