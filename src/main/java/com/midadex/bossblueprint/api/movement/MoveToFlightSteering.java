/*
 * Computes one tick of MOVE_TO flight with HOVER's scheme, aimed straight at destination with no
 * height offset. arrived is true within preferredDistance, where the target velocity is
 * field_1353. Otherwise the offset is scaled by min(speed, distance - preferredDistance)/distance.
 * method_35590 combines the result with the current velocity using responsiveness.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public final class MoveToFlightSteering {

	private MoveToFlightSteering() {
	}

	public static MoveToFlightDecision decide(
		FlightProfile profile,
		class_243 currentPosition,
		class_243 currentVelocity,
		class_243 destination
	) {
		if (profile == null || currentPosition == null || currentVelocity == null || destination == null) {
			throw new IllegalArgumentException("MOVE_TO profile and vectors are required");
		}
		if (profile.mode() != FlightMode.MOVE_TO) {
			throw new IllegalArgumentException("MOVE_TO steering requires a MOVE_TO flight profile");
		}
		if (!isFinite(currentPosition) || !isFinite(currentVelocity) || !isFinite(destination)) {
			throw new IllegalArgumentException("MOVE_TO steering vectors must be finite");
		}

		class_243 offset = destination.method_1020(currentPosition);
		double distance = offset.method_1033();
		// Inclusive, so a flyer exactly preferredDistance away counts as arrived.
		boolean arrived = distance <= profile.preferredDistance();

		class_243 targetVelocity;
		if (arrived) {
			targetVelocity = class_243.field_1353;
		} else {
			// distance exceeds preferredDistance here, so the divisor is positive. With distance
			// 20, preferredDistance 5 and speed 1.5 the factor is 1.5/20 = 0.075.
			double remainingToBand = distance - profile.preferredDistance();
			double targetSpeed = Math.min(profile.speed(), remainingToBand);
			targetVelocity = offset.method_1021(targetSpeed / distance);
		}

		class_243 velocity = currentVelocity.method_35590(targetVelocity, profile.responsiveness());
		return new MoveToFlightDecision(destination, velocity, distance, arrived);
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
