/*
 * Checks the four flight steering modes: follow, hover, move-to and orbit. Each one takes a
 * FlightProfile, the boss position, its current velocity and a reference point, and returns a
 * decision. The expected vectors are worked out by hand from the profile numbers. For example,
 * velocity eased toward the aim by the responsiveness, or a pull capped to the profile speed.
 */
package com.midadex.bossblueprint.api.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class FlightSteeringTest {
    /**
     * Tolerance for comparing doubles that come out of vector arithmetic.
     */
    private static final double EPSILON = 1.0E-9;
    /**
     * Passed wherever the boss's current velocity is expected, and once for every argument.
     */
    private static final class_243 STILL = class_243.field_1353;

    /**
     * Compares the actual vector's components with x, y and z in that order, each within EPSILON.
     */
    private static void assertVec(double x, double y, double z, class_243 actual) {
        assertEquals(x, actual.field_1352, EPSILON);
        assertEquals(y, actual.field_1351, EPSILON);
        assertEquals(z, actual.field_1350, EPSILON);
    }

    @Test
    void followClosesHorizontallyToItsBandAndHoldsItsHeight() {
        FlightProfile profile = new FlightProfile(FlightMode.FOLLOW, 1.0, 1.0, 6.0, 3.0, 0.0, 0);
        // Ten blocks behind a target on the ground, already at the held height.
        FollowFlightDecision far = FollowFlightSteering.decide(profile, new class_243(0, 73, 0), STILL,
                new class_243(0, 70, 10));
        // Ten blocks away is outside the 6.0 band, so all the speed goes along +Z toward the
        // target and none goes up or down.
        assertVec(0.0, 0.0, 1.0, far.velocity());
        assertEquals(10.0, far.horizontalDistance(), EPSILON);
        assertFalse(far.settled());
        // Inside the band only the height is corrected, eased by the responsiveness.
        FollowFlightDecision near = FollowFlightSteering.decide(
                new FlightProfile(FlightMode.FOLLOW, 1.0, 0.5, 6.0, 3.0, 0.0, 0),
                new class_243(0, 72.5, 0), STILL, new class_243(0, 70, 4));
        // The boss at 72.5 is half a block below 73 (target height 70 plus 3). Eased by 0.5, that
        // gives 0.25 upward.
        assertVec(0.0, 0.25, 0.0, near.velocity());
        assertEquals(0.5, near.verticalError(), EPSILON);
        // Four blocks away and exactly at the held height, nothing needs correcting, so the
        // decision reports settled.
        assertTrue(FollowFlightSteering.decide(profile, new class_243(0, 73, 0), STILL, new class_243(0, 70, 4))
                .settled());
        // Hover steering rejects a profile whose mode is FOLLOW.
        assertThrows(IllegalArgumentException.class, () -> HoverFlightSteering.decide(profile,
                STILL, STILL, STILL));
    }

    @Test
    void hoverSlowsIntoItsHeldPointAboveTheAnchor() {
        FlightProfile profile = new FlightProfile(FlightMode.HOVER, 1.0, 1.0, 2.0, 4.0, 0.0, 0);
        HoverFlightDecision decision = HoverFlightSteering.decide(profile, new class_243(0, 68, 0), STILL,
                new class_243(0, 60, 0));
        // The held point is the anchor (0, 60, 0) raised by the profile's 4.0.
        assertVec(0.0, 64.0, 0.0, decision.heldPoint());
        // Two and a half blocks off a two-block band: half a block a tick, downward.
        HoverFlightDecision close = HoverFlightSteering.decide(profile, new class_243(0, 66.5, 0), STILL,
                new class_243(0, 60, 0));
        assertVec(0.0, -0.5, 0.0, close.velocity());
        assertFalse(close.settled());
        HoverFlightDecision settled = HoverFlightSteering.decide(profile, new class_243(0, 65, 0),
                new class_243(0.4, 0, 0), new class_243(0, 60, 0));
        // The boss is one block off the held point, inside the two-block band, so it settles. Its
        // velocity is zero even though it came in moving 0.4 along X.
        assertTrue(settled.settled());
        assertVec(0.0, 0.0, 0.0, settled.velocity());
    }

    @Test
    void moveToFliesStraightAtTheDestinationUntilArrived() {
        FlightProfile profile = new FlightProfile(FlightMode.MOVE_TO, 2.0, 0.5, 1.0, 0.0, 0.0, 0);
        MoveToFlightDecision decision = MoveToFlightSteering.decide(profile, new class_243(0, 70, 0),
                new class_243(0, 0, 2), new class_243(10, 70, 0));
        // Aimed (2, 0, 0), blended halfway from the current (0, 0, 2).
        assertVec(1.0, 0.0, 1.0, decision.velocity());
        assertEquals(10.0, decision.distanceToDestination(), EPSILON);
        assertFalse(decision.arrived());
        // Half a block from the destination, within the profile's 1.0, counts as arrived.
        assertTrue(MoveToFlightSteering.decide(profile, new class_243(9.5, 70, 0), STILL,
                new class_243(10, 70, 0)).arrived());
    }

    @Test
    void orbitPushesAlongTheTangentInItsDirection() {
        FlightProfile profile = new FlightProfile(FlightMode.ORBIT, 5.0, 1.0, 8.0, 0.0, 1.0, 0);
        class_243 center = new class_243(0, 70, 0);
        // On the orbit's radius east of the center: clockwise seen from above runs south (+Z).
        OrbitFlightDecision clockwise = OrbitFlightSteering.decide(profile, new class_243(8, 70, 0), STILL, center,
                OrbitDirection.CLOCKWISE);
        assertVec(0.0, 0.0, 1.0, clockwise.velocity());
        assertVec(0.0, 0.0, -1.0, OrbitFlightSteering.decide(profile, new class_243(8, 70, 0), STILL, center,
                OrbitDirection.COUNTERCLOCKWISE).velocity());
        // Twelve blocks out: pulled four blocks inward while still pushed along.
        OrbitFlightDecision wide = OrbitFlightSteering.decide(profile, new class_243(12, 70, 0), STILL, center,
                OrbitDirection.CLOCKWISE);
        assertEquals(4.0, wide.radialError(), EPSILON);
        // The radial pull of −4 along X, back toward the 8-block radius, adds to the unit
        // tangential push along +Z.
        assertVec(-4.0, 0.0, 1.0, wide.velocity());
        // Far out the pull is capped to the profile's speed.
        assertEquals(5.0, OrbitFlightSteering.decide(profile, new class_243(40, 70, 0), STILL, center,
                OrbitDirection.CLOCKWISE).velocity().method_1033(), EPSILON);
    }
}
