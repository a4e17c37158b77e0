/*
 * Result of MOVE_TO steering: the destination, the next velocity, the straight-line distance, and
 * whether that distance is within preferredDistance.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public record MoveToFlightDecision(
	class_243 destination,
	class_243 velocity,
	double distanceToDestination,
	boolean arrived
) {

	/**
	 * Nulls are tested before isFinite, so the || chain never dereferences null. Only the distance
	 * gets a sign check.
	 */
	public MoveToFlightDecision {
		if (
			destination == null
				|| velocity == null
				|| !isFinite(destination)
				|| !isFinite(velocity)
				|| !Double.isFinite(distanceToDestination)
				|| distanceToDestination < 0.0
		) {
			throw new IllegalArgumentException("MOVE_TO flight decision values must be finite and valid");
		}
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
