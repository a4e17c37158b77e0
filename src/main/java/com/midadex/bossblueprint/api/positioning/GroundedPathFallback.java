/*
 * Maps progress observations to instructions that switch a ground mover between direct movement
 * and pathfinding. The first STALLED observation requests pathfinding and records the destination.
 * OBSERVING and repeated STALLED observations then yield KEEP_PATHFINDING. PROGRESSING returns the
 * mover to direct movement. PAUSED or a changed destination drops the request. The request flag
 * and destination persist between update calls.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

public final class GroundedPathFallback {
    private boolean pathfindingRequested;
    private class_243 fallbackDestination;

    public boolean isPathfindingRequested() {
        return this.pathfindingRequested;
    }

    public GroundedFallbackInstruction update(PositionProgressObservation observation) {
        if (observation == null) {
            throw new IllegalArgumentException("Position progress observation is required");
        }

        class_243 destination = observation.destination();
        // A changed destination returns DIRECT_MOVEMENT at once without checking the status. Even
        // a STALLED observation for the new destination cannot start pathfinding on this call,
        // only on the next one.
        if (this.pathfindingRequested && !destination.equals(this.fallbackDestination)) {
            clear();
            return new GroundedFallbackInstruction(GroundedFallbackAction.DIRECT_MOVEMENT, destination);
        }

        return switch (observation.status()) {
            case PAUSED -> {
                clear();
                yield new GroundedFallbackInstruction(GroundedFallbackAction.PAUSED, destination);
            }
            case OBSERVING -> new GroundedFallbackInstruction(
                    this.pathfindingRequested
                            ? GroundedFallbackAction.KEEP_PATHFINDING
                            : GroundedFallbackAction.DIRECT_MOVEMENT,
                    destination);
            // The action is read before clear() resets the flag, so RESUME_DIRECT_MOVEMENT is
            // reported only when a pathfinding request was active.
            case PROGRESSING -> {
                GroundedFallbackAction action = this.pathfindingRequested
                        ? GroundedFallbackAction.RESUME_DIRECT_MOVEMENT
                        : GroundedFallbackAction.DIRECT_MOVEMENT;
                clear();
                yield new GroundedFallbackInstruction(action, destination);
            }
            // Only the first STALLED observation returns START_PATHFINDING. Later ones return
            // KEEP_PATHFINDING.
            case STALLED -> {
                if (!this.pathfindingRequested) {
                    this.pathfindingRequested = true;
                    this.fallbackDestination = destination;
                    yield new GroundedFallbackInstruction(GroundedFallbackAction.START_PATHFINDING, destination);
                }
                yield new GroundedFallbackInstruction(GroundedFallbackAction.KEEP_PATHFINDING, destination);
            }
        };
    }

    public void reset() {
        clear();
    }

    private void clear() {
        this.pathfindingRequested = false;
        this.fallbackDestination = null;
    }
}
