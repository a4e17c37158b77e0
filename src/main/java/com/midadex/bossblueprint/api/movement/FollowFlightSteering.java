/*
 * Computes one tick of FOLLOW flight as a pure function with no stored state. It measures the
 * horizontal gap and the height error to a target, then builds a correction that closes only the
 * horizontal gap beyond preferredDistance but the full height error. That correction is limited by
 * speed and passed with responsiveness to method_35590 on the current velocity. The result records
 * whether the flyer is settled.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public final class FollowFlightSteering {

	/**
	 * settled requires the absolute height error to be at most this amount, while the horizontal
	 * test uses preferredDistance instead.
	 */
	private static final double HEIGHT_TOLERANCE = 0.000000001;

	private FollowFlightSteering() {
	}

	public static FollowFlightDecision decide(
		FlightProfile profile,
		class_243 currentPosition,
		class_243 currentVelocity,
		class_243 targetPosition
	) {
		if (profile == null || currentPosition == null || currentVelocity == null || targetPosition == null) {
			throw new IllegalArgumentException("FOLLOW profile and vectors are required");
		}
		if (profile.mode() != FlightMode.FOLLOW) {
			throw new IllegalArgumentException("FOLLOW steering requires a FOLLOW flight profile");
		}
		if (!isFinite(currentPosition) || !isFinite(currentVelocity) || !isFinite(targetPosition)) {
			throw new IllegalArgumentException("FOLLOW steering vectors must be finite");
		}

		double deltaX = targetPosition.field_1352 - currentPosition.field_1352;
		double deltaZ = targetPosition.field_1350 - currentPosition.field_1350;
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		// Positive when the flyer is below target height plus heightOffset. It has no dead band,
		// so any height error goes into the correction in full.
		double verticalError = targetPosition.field_1351 + profile.heightOffset() - currentPosition.field_1351;
		// Only the gap beyond preferredDistance is closed. At distance 10 with preferredDistance 4
		// the correction is 6. At distance 3 it is 0, so nothing pushes the flyer away when it is
		// too close.
		double horizontalCorrection = Math.max(0.0, horizontalDistance - profile.preferredDistance());
		// Rescales the horizontal direction to the correction length, e.g. delta (6, 8), distance
		// 10, correction 6 gives (3.6, 4.8). The zero check avoids 0/0 when the flyer is directly
		// above or below the target.
		double horizontalX = horizontalDistance == 0.0 ? 0.0 : deltaX * horizontalCorrection / horizontalDistance;
		double horizontalZ = horizontalDistance == 0.0 ? 0.0 : deltaZ * horizontalCorrection / horizontalDistance;

		class_243 correction = new class_243(horizontalX, verticalError, horizontalZ);
		double correctionLength = correction.method_1033();
		// The factor is 1 when the correction is no longer than speed and speed/length otherwise,
		// e.g. length 5 with speed 2 gives 0.4. A zero length uses field_1353 and skips the
		// division.
		class_243 targetVelocity = correctionLength == 0.0
			? class_243.field_1353
			: correction.method_1021(Math.min(profile.speed(), correctionLength) / correctionLength);
		class_243 velocity = currentVelocity.method_35590(targetVelocity, profile.responsiveness());
		// Both conditions must hold. targetPosition is returned as given, without heightOffset
		// added.
		boolean settled = horizontalDistance <= profile.preferredDistance()
			&& Math.abs(verticalError) <= HEIGHT_TOLERANCE;
		return new FollowFlightDecision(targetPosition, velocity, horizontalDistance, verticalError, settled);
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
