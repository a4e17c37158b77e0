/*
 * Computes one tick of HOVER flight toward a point heightOffset above an anchor. It uses full
 * three-axis distance rather than FOLLOW's split into horizontal and vertical parts. Within
 * preferredDistance the target velocity is field_1353. Outside it, the offset is scaled by
 * min(speed, distance - preferredDistance)/distance. method_35590 then combines that target with
 * the current velocity using responsiveness.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public final class HoverFlightSteering {

	private HoverFlightSteering() {
	}

	public static HoverFlightDecision decide(
		FlightProfile profile,
		class_243 currentPosition,
		class_243 currentVelocity,
		class_243 anchor
	) {
		if (profile == null || currentPosition == null || currentVelocity == null || anchor == null) {
			throw new IllegalArgumentException("HOVER profile and vectors are required");
		}
		if (profile.mode() != FlightMode.HOVER) {
			throw new IllegalArgumentException("HOVER steering requires a HOVER flight profile");
		}
		if (!isFinite(currentPosition) || !isFinite(currentVelocity) || !isFinite(anchor)) {
			throw new IllegalArgumentException("HOVER steering vectors must be finite");
		}

		// heightOffset is added only to the middle component, the one the other steering classes
		// treat as height.
		class_243 heldPoint = anchor.method_1031(0.0, profile.heightOffset(), 0.0);
		class_243 offset = heldPoint.method_1020(currentPosition);
		double distance = offset.method_1033();
		// Inclusive, so a flyer exactly preferredDistance away is settled. With preferredDistance
		// 0 only distance 0 settles.
		boolean settled = distance <= profile.preferredDistance();

		class_243 targetVelocity;
		if (settled) {
			targetVelocity = class_243.field_1353;
		} else {
			// distance exceeds preferredDistance here, so the divisor is positive. With distance
			// 10, preferredDistance 2 and speed 3 the factor is 3/10 = 0.3. At distance 2.5 it is
			// 0.5/2.5 = 0.2, easing off near the band.
			double correctionDistance = distance - profile.preferredDistance();
			double targetSpeed = Math.min(profile.speed(), correctionDistance);
			targetVelocity = offset.method_1021(targetSpeed / distance);
		}

		class_243 velocity = currentVelocity.method_35590(targetVelocity, profile.responsiveness());
		return new HoverFlightDecision(anchor, heldPoint, velocity, distance, settled);
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
