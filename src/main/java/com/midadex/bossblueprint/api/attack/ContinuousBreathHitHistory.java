/*
 * Records which (victim, damage interval) pairs one continuous breath run has already hit, so each
 * victim gets at most one claim per active interval. inspect does the read-only threat and
 * interval checks and builds a ContinuousBreathInspection. claim reuses inspect and stores the
 * pair only when the victim is eligible. Snapshots must come from the same attack instance the
 * history was built with.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.HashSet;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;

/** Independent per-entity active-interval claims for one continuous-breath run. */
public final class ContinuousBreathHitHistory {
	private final ContinuousBreathAttack attack;
	private final Set<IntervalClaim> claims = new HashSet<>();

	public ContinuousBreathHitHistory(ContinuousBreathAttack attack) {
		if (attack == null) {
			throw new IllegalArgumentException("Continuous breath attack is required");
		}
		this.attack = attack;
	}

	/** Claims the victim's current active interval only if it is spatially threatened. */
	public boolean claim(ContinuousBreathSnapshot snapshot, UUID victimId, class_238 victimBox) {
		ContinuousBreathInspection inspection = inspect(snapshot, victimId, victimBox);
		if (!inspection.victimEligible()) {
			return false;
		}
		// Eligible already implies a present interval and an unrecorded pair, so orElseThrow does
		// not fire and add returns true; with a 5-tick interval, active ticks 0–4 share index 0.
		return claims.add(new IntervalClaim(victimId, inspection.damageInterval().orElseThrow()));
	}

	/** Performs all spatial and deduplication queries without recording a claim. */
	public ContinuousBreathInspection inspect(
		ContinuousBreathSnapshot snapshot,
		UUID victimId,
		class_238 victimBox
	) {
		if (snapshot == null || victimId == null) {
			throw new IllegalArgumentException("Continuous breath snapshot and victim UUID are required");
		}
		// This is an identity check, not record equality, so an equal but separate attack instance
		// is rejected.
		if (snapshot.attack() != attack) {
			throw new IllegalArgumentException("Snapshot belongs to a different continuous breath run");
		}
		boolean threatened = snapshot.threatens(victimBox);
		OptionalInt interval = snapshot.damageInterval();
		boolean eligible = threatened
			&& interval.isPresent()
			&& !claims.contains(new IntervalClaim(victimId, interval.getAsInt()));
		return new ContinuousBreathInspection(
			snapshot.frame().origin(),
			snapshot.frame().forward(),
			attack.volume().length(),
			snapshot.phase(),
			interval,
			threatened,
			eligible
		);
	}

	public void reset() {
		claims.clear();
	}

	private record IntervalClaim(UUID victimId, int interval) {}
}
