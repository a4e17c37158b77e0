/*
 * Result of GroundPursuitProfile.decide, validated so that the action and the movement fields
 * agree.
 */
package com.midadex.bossblueprint.api.movement;

public record GroundPursuitDecision(
	GroundPursuitAction action,
	double desiredDistance,
	double speed,
	boolean shouldRepath
) {

	public GroundPursuitDecision {
		if (
			action == null
				|| !Double.isFinite(desiredDistance)
				|| desiredDistance < 0.0
				|| !Double.isFinite(speed)
				|| speed < 0.0
		) {
			throw new IllegalArgumentException("Ground pursuit decision values must be finite and valid");
		}
		// SUSPENDED and HOLD must carry zero speed and shouldRepath false, which is exactly how
		// decide builds them. APPROACH needs positive speed.
		if (action == GroundPursuitAction.APPROACH && speed <= 0.0) {
			throw new IllegalArgumentException("An approach decision requires positive speed");
		}
		if (action != GroundPursuitAction.APPROACH && (speed != 0.0 || shouldRepath)) {
			throw new IllegalArgumentException("Only an approach decision may move or request a path");
		}
	}
}
