/*
 * Exercises the position recovery helpers, each fed one sample per call. The leash compares
 * distance from an anchor with an outer radius and a return radius. The progress observer tracks
 * movement toward a destination from a moving baseline and reports a stall after enough samples
 * without progress. Two fallbacks turn those observations into actions: one for aerial movers and
 * one for grounded movers. Every helper keeps state between calls, so each test's order of calls
 * matters.
 */
package com.midadex.bossblueprint.api.positioning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class PositioningTest {
    /**
     * One profile is shared by the leash and the observer. All the positions below lie on the X
     * axis at y 64, so distances equal x.
     */
    private static final PositionRecoveryProfile PROFILE = new PositionRecoveryProfile(3, 0.5, 20.0, 8.0);
    private static final class_243 ANCHOR = new class_243(0, 64, 0);
    private static final class_243 DESTINATION = new class_243(10, 64, 0);

    private static class_243 at(double x) {
        return new class_243(x, 64, 0);
    }

    @Test
    void leashReturnsBeyondItsRadiusUntilBackInsideTheReturnRadius() {
        EncounterLeash leash = new EncounterLeash(PROFILE);
        assertEquals(EncounterLeashAction.IN_BOUNDS, leash.update(at(15), ANCHOR, false).action());
        EncounterLeashInstruction outside = leash.update(at(25), ANCHOR, false);
        assertEquals(EncounterLeashAction.RETURN_TO_ANCHOR, outside.action());
        assertEquals(25.0, outside.distanceFromAnchor(), 1.0E-9);
        // Back inside the leash but not yet inside the return radius: still returning.
        assertEquals(EncounterLeashAction.RETURN_TO_ANCHOR, leash.update(at(15), ANCHOR, false).action());
        assertEquals(EncounterLeashAction.PAUSED, leash.update(at(15), ANCHOR, true).action());
        // At 5 blocks the boss is inside the return radius, so the leash clears its returning
        // state.
        assertEquals(EncounterLeashAction.IN_BOUNDS, leash.update(at(5), ANCHOR, false).action());
    }

    @Test
    void observerReportsProgressThenAStallAfterItsPatience() {
        PositionProgressObserver observer = new PositionProgressObserver(PROFILE);
        // The first sample only sets a baseline.
        assertEquals(PositionProgressStatus.OBSERVING, observer.observe(at(0), DESTINATION, true).status());
        PositionProgressObservation moved = observer.observe(at(1), DESTINATION, true);
        assertEquals(PositionProgressStatus.PROGRESSING, moved.status());
        // Progress is measured from the baseline at x = 0, so it is 1.0.
        assertEquals(1.0, moved.progressSinceBaseline(), 1.0E-9);
        // After progress the baseline moves to x = 1. At 1.2 the movement is too small to count,
        // so the status stays OBSERVING.
        assertEquals(PositionProgressStatus.OBSERVING, observer.observe(at(1.2), DESTINATION, true).status());
        assertEquals(PositionProgressStatus.OBSERVING, observer.observe(at(1.2), DESTINATION, true).status());
        // The third sample without progress turns the status to STALLED.
        assertEquals(PositionProgressStatus.STALLED, observer.observe(at(1.2), DESTINATION, true).status());
        assertEquals(PositionProgressStatus.PAUSED, observer.observe(at(1.2), DESTINATION, false).status());
        // After a pause the stall count starts over.
        assertEquals(PositionProgressStatus.OBSERVING, observer.observe(at(1.2), DESTINATION, true).status());
    }

    /**
     * Only the status and destination vary. The other observation fields are fixed because the
     * fallbacks tested here follow only those two.
     */
    private static PositionProgressObservation observed(PositionProgressStatus status, class_243 destination) {
        return new PositionProgressObservation(status, destination, 5.0, 0.0, 3);
    }

    @Test
    void aerialFallbackRejectsAStalledDestinationOnceUntilReplaced() {
        AerialDestinationFallback fallback = new AerialDestinationFallback();
        assertEquals(AerialFallbackAction.KEEP_DESTINATION,
                fallback.update(observed(PositionProgressStatus.PROGRESSING, DESTINATION)).action());
        assertEquals(AerialFallbackAction.REJECT_DESTINATION,
                fallback.update(observed(PositionProgressStatus.STALLED, DESTINATION)).action());
        // A second stall on the same destination is not rejected again. The fallback waits for a
        // new destination.
        assertEquals(AerialFallbackAction.AWAIT_REPLACEMENT,
                fallback.update(observed(PositionProgressStatus.STALLED, DESTINATION)).action());
        assertEquals(AerialFallbackAction.KEEP_DESTINATION,
                fallback.update(observed(PositionProgressStatus.OBSERVING, at(-10))).action());
        assertEquals(AerialFallbackAction.PAUSED,
                fallback.update(observed(PositionProgressStatus.PAUSED, at(-10))).action());
    }

    @Test
    void groundedFallbackPathfindsOnAStallAndResumesDirectMovementOnProgress() {
        GroundedPathFallback fallback = new GroundedPathFallback();
        assertEquals(GroundedFallbackAction.DIRECT_MOVEMENT,
                fallback.update(observed(PositionProgressStatus.OBSERVING, DESTINATION)).action());
        assertEquals(GroundedFallbackAction.START_PATHFINDING,
                fallback.update(observed(PositionProgressStatus.STALLED, DESTINATION)).action());
        // Once pathfinding has started, a neutral observation keeps it going rather than returning
        // to direct movement.
        assertEquals(GroundedFallbackAction.KEEP_PATHFINDING,
                fallback.update(observed(PositionProgressStatus.OBSERVING, DESTINATION)).action());
        assertEquals(GroundedFallbackAction.RESUME_DIRECT_MOVEMENT,
                fallback.update(observed(PositionProgressStatus.PROGRESSING, DESTINATION)).action());
        // This stall restarts pathfinding for DESTINATION, so the next line shows that a new
        // destination alone resets the fallback to direct movement.
        fallback.update(observed(PositionProgressStatus.STALLED, DESTINATION));
        assertEquals(GroundedFallbackAction.DIRECT_MOVEMENT,
                fallback.update(observed(PositionProgressStatus.STALLED, at(-10))).action());
    }
}
