/*
 * Result of FOLLOW steering: the followed position, the next velocity, the horizontal gap, the
 * signed height error, and whether both gaps lie inside the follow band.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public record FollowFlightDecision(
	class_243 targetPosition,
	class_243 velocity,
	double horizontalDistance,
	double verticalError,
	boolean settled
) {

	/**
	 * Nulls are tested before isFinite, so the || chain never dereferences null. verticalError may
	 * be negative, so only its finiteness is checked. horizontalDistance must also be
	 * non-negative.
	 */
	public FollowFlightDecision {
		if (targetPosition == null || velocity == null || !isFinite(targetPosition) || !isFinite(velocity) || !Double.isFinite(horizontalDistance) || horizontalDistance < 0.0 || !Double.isFinite(verticalError)) {
			throw new IllegalArgumentException("FOLLOW flight decision values must be finite and valid");
		}
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
