/*
 * Immutable flight tuning values that each of the four steering classes reads. The values are
 * checked once, when the record is built.
 */
package com.midadex.bossblueprint.api.movement;

public record FlightProfile(FlightMode mode, double speed, double responsiveness, double preferredDistance, double heightOffset, double orbitStrength, int resumeTicks) {

	/**
	 * Rejects NaN and infinite values. Speed must be positive, responsiveness must lie in (0, 1],
	 * and preferredDistance, orbitStrength and resumeTicks must be non-negative. heightOffset may
	 * have either sign.
	 */
	public FlightProfile {
		if (mode == null
				|| !Double.isFinite(speed)
				|| !Double.isFinite(responsiveness)
				|| !Double.isFinite(preferredDistance)
				|| !Double.isFinite(heightOffset)
				|| !Double.isFinite(orbitStrength)
				|| speed <= 0.0
				|| responsiveness <= 0.0
				|| responsiveness > 1.0
				|| preferredDistance < 0.0
				|| orbitStrength < 0.0
				|| resumeTicks < 0) {
			throw new IllegalArgumentException("Flight profile values must be finite and inside their supported ranges");
		}
	}
}
