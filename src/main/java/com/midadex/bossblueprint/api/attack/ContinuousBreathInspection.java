/*
 * Holds the outcome of one continuous-breath victim check, and its constructor rejects
 * inconsistent combinations. It refuses non-finite vectors, a non-positive reach, a near-zero
 * facing, a negative interval, an interval present outside ACTIVE or missing during it, and
 * eligibility without threat.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.OptionalInt;

import net.minecraft.class_243;

/** Diagnostic query result for one continuous-breath victim check. */
public record ContinuousBreathInspection(
	class_243 mouthOrigin,
	class_243 facing,
	double reach,
	AttackPhase phase,
	OptionalInt damageInterval,
	boolean threatensVictim,
	boolean victimEligible
) {
	private static final double MIN_DIRECTION_LENGTH_SQUARED = 1.0e-12;

	public ContinuousBreathInspection {
		if (mouthOrigin == null || facing == null || phase == null || damageInterval == null
			|| !isFinite(mouthOrigin) || !isFinite(facing)) {
			throw new IllegalArgumentException("Continuous breath inspection fields are required and finite");
		}
		if (!Double.isFinite(reach) || reach <= 0) {
			throw new IllegalArgumentException("Continuous breath inspection reach must be finite and positive");
		}
		// A squared length below 1e-12 counts as zero; this guard runs before facing is replaced
		// through method_1029, so that call only sees a usable direction.
		if (facing.method_1027() < MIN_DIRECTION_LENGTH_SQUARED) {
			throw new IllegalArgumentException("Continuous breath inspection facing must be non-zero");
		}
		// Assigning the compact-constructor parameter changes what the record stores, so the
		// facing field holds the replaced value rather than the argument.
		facing = facing.method_1029();
		if (damageInterval.isPresent() && damageInterval.getAsInt() < 0) {
			throw new IllegalArgumentException("Continuous breath damage interval cannot be negative");
		}
		if ((phase == AttackPhase.ACTIVE) != damageInterval.isPresent()) {
			throw new IllegalArgumentException("Only active continuous breath has a damage interval");
		}
		if (victimEligible && !threatensVictim) {
			throw new IllegalArgumentException("An eligible victim must be spatially threatened");
		}
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352)
			&& Double.isFinite(value.field_1351)
			&& Double.isFinite(value.field_1350);
	}
}
