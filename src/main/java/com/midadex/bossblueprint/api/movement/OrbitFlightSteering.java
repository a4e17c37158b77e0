/*
 * Computes one tick of ORBIT flight around a center. It splits the horizontal offset into a unit
 * radial direction and a perpendicular tangent. The aim pulls radially toward preferredDistance,
 * moves along the tangent by orbitStrength, and closes the height error toward center height plus
 * heightOffset. The aim is capped at speed, then method_35590 combines it with the current
 * velocity using responsiveness.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public final class OrbitFlightSteering {

	private OrbitFlightSteering() {
	}

	public static OrbitFlightDecision decide(
		FlightProfile profile,
		class_243 currentPosition,
		class_243 currentVelocity,
		class_243 center,
		OrbitDirection direction
	) {
		if (profile == null || currentPosition == null || currentVelocity == null || center == null || direction == null) {
			throw new IllegalArgumentException("ORBIT profile, vectors, and direction are required");
		}
		if (profile.mode() != FlightMode.ORBIT) {
			throw new IllegalArgumentException("ORBIT steering requires an ORBIT flight profile");
		}
		if (!isFinite(currentPosition) || !isFinite(currentVelocity) || !isFinite(center)) {
			throw new IllegalArgumentException("ORBIT steering vectors must be finite");
		}

		double offsetX = currentPosition.field_1352 - center.field_1352;
		double offsetZ = currentPosition.field_1350 - center.field_1350;
		double horizontalDistance = Math.sqrt(offsetX * offsetX + offsetZ * offsetZ);
		// At the exact center the radial unit defaults to (1, 0) to avoid 0/0. radialError is then
		// -preferredDistance, so the aim pushes out along +X.
		double radialX = horizontalDistance == 0.0 ? 1.0 : offsetX / horizontalDistance;
		double radialZ = horizontalDistance == 0.0 ? 0.0 : offsetZ / horizontalDistance;
		// Positive outside the ring: distance 12 with preferredDistance 8 gives 4, and the term
		// -radial * 4 aims inward by 4.
		double radialError = horizontalDistance - profile.preferredDistance();
		double verticalError = center.field_1351 + profile.heightOffset() - currentPosition.field_1351;

		// Turns the radial unit (x, z) by a right angle: CLOCKWISE uses (-z, x) and
		// COUNTERCLOCKWISE uses (z, -x). A radial of (1, 0) gives (0, 1) for CLOCKWISE.
		double tangentX = direction == OrbitDirection.CLOCKWISE ? -radialZ : radialZ;
		double tangentZ = direction == OrbitDirection.CLOCKWISE ? radialX : -radialX;
		class_243 aimedVelocity = new class_243(
			-radialX * radialError + tangentX * profile.orbitStrength(),
			verticalError,
			-radialZ * radialError + tangentZ * profile.orbitStrength()
		);
		double aimedSpeed = aimedVelocity.method_1033();
		// Only aims longer than speed are shrunk, e.g. length 5 with speed 2 gets factor 0.4,
		// which keeps the ratio of the radial, tangent and vertical parts. speed is positive, so
		// the divisor here is nonzero.
		if (aimedSpeed > profile.speed()) {
			aimedVelocity = aimedVelocity.method_1021(profile.speed() / aimedSpeed);
		}

		class_243 velocity = currentVelocity.method_35590(aimedVelocity, profile.responsiveness());
		return new OrbitFlightDecision(center, direction, velocity, horizontalDistance, radialError, verticalError);
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
