/*
 * Holds ground pursuit tuning and turns a measured horizontal distance into a
 * GroundPursuitDecision. The aggressive flag selects aggressiveDistance, which is never larger
 * than preferredDistance. Suspension takes precedence over everything. Within the chosen distance
 * the result is HOLD; beyond it the result is APPROACH, with speed and a repath flag on every
 * repathTicks-th tick.
 */
package com.midadex.bossblueprint.api.movement;

public record GroundPursuitProfile(
	double speed,
	double preferredDistance,
	double aggressiveDistance,
	int repathTicks,
	float turnDegreesPerTick
) {

	/**
	 * Distances and turn rate may be 0, but speed and repathTicks must be positive. repathTicks is
	 * also the modulus used in decide and in GroundPursuitGoal.
	 */
	public GroundPursuitProfile {
		if (
			!Double.isFinite(speed)
				|| !Double.isFinite(preferredDistance)
				|| !Double.isFinite(aggressiveDistance)
				|| !Float.isFinite(turnDegreesPerTick)
				|| speed <= 0.0
				|| preferredDistance < 0.0
				|| aggressiveDistance < 0.0
				|| repathTicks <= 0
				|| turnDegreesPerTick < 0.0F
		) {
			throw new IllegalArgumentException("Ground pursuit values must be finite and positive");
		}
		// Keeps aggressive mode from holding farther out than normal mode.
		if (aggressiveDistance > preferredDistance) {
			throw new IllegalArgumentException("Aggressive distance cannot exceed preferred distance");
		}
	}

	public GroundPursuitDecision decide(
		double horizontalTargetDistance,
		boolean aggressive,
		boolean movementSuspended,
		int pursuitTick
	) {
		if (!Double.isFinite(horizontalTargetDistance) || horizontalTargetDistance < 0.0) {
			throw new IllegalArgumentException("Horizontal target distance must be finite and non-negative");
		}
		if (pursuitTick < 0) {
			throw new IllegalArgumentException("Pursuit tick cannot be negative");
		}

		// Chosen before the suspension test, so SUSPENDED decisions still report the distance in
		// effect.
		double desiredDistance = aggressive ? this.aggressiveDistance : this.preferredDistance;
		if (movementSuspended) {
			return new GroundPursuitDecision(GroundPursuitAction.SUSPENDED, desiredDistance, 0.0, false);
		}
		// Inclusive, so with preferredDistance 4 a distance of exactly 4 gives HOLD and 4.01 gives
		// APPROACH.
		if (horizontalTargetDistance <= desiredDistance) {
			return new GroundPursuitDecision(GroundPursuitAction.HOLD, desiredDistance, 0.0, false);
		}
		return new GroundPursuitDecision(
			GroundPursuitAction.APPROACH,
			desiredDistance,
			this.speed,
			pursuitTick % this.repathTicks == 0
		);
	}
}
