/*
 * Result of HOVER steering: the anchor as given, the point held above it, the next velocity, the
 * distance to that point, and whether that distance is within preferredDistance.
 */
package com.midadex.bossblueprint.api.movement;

import net.minecraft.class_243;

public record HoverFlightDecision(
	class_243 anchor,
	class_243 heldPoint,
	class_243 velocity,
	double distanceToHeldPoint,
	boolean settled
) {

	/**
	 * Nulls are tested before isFinite, so the || chain never dereferences null. The distance must
	 * also be non-negative.
	 */
	public HoverFlightDecision {
		if (
			anchor == null
				|| heldPoint == null
				|| velocity == null
				|| !isFinite(anchor)
				|| !isFinite(heldPoint)
				|| !isFinite(velocity)
				|| !Double.isFinite(distanceToHeldPoint)
				|| distanceToHeldPoint < 0.0
		) {
			throw new IllegalArgumentException("HOVER flight decision values must be finite and valid");
		}
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
