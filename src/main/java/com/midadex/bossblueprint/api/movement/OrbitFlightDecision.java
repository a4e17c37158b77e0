/*
 * Result of ORBIT steering: the center, the chosen direction, the next velocity, and the errors
 * that produced it.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public record OrbitFlightDecision(
	class_243 center,
	OrbitDirection direction,
	class_243 velocity,
	double horizontalDistance,
	double radialError,
	double verticalError
) {

	/**
	 * radialError and verticalError are signed, so only their finiteness is checked.
	 * horizontalDistance must be non-negative.
	 */
	public OrbitFlightDecision {
		if (
			center == null
				|| direction == null
				|| velocity == null
				|| !isFinite(center)
				|| !isFinite(velocity)
				|| !Double.isFinite(horizontalDistance)
				|| horizontalDistance < 0.0
				|| !Double.isFinite(radialError)
				|| !Double.isFinite(verticalError)
		) {
			throw new IllegalArgumentException("ORBIT flight decision values must be finite and valid");
		}
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
