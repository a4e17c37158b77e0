/*
 * Defines a directional sweep: its timing, tracking rates, volume, direction, progress curve and
 * hit repeat mode. The shorter constructors default the curve to STEADY, and the five-argument
 * form also defaults the repeat mode to ONCE_PER_ATTACK. withCurve copies every other field.
 * phaseAt splits elapsed ticks into windup, active, recovery and finished, and dangerWindowAt maps
 * each active tick to its slice of the sweep progress.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;
import com.midadex.bossblueprint.api.geometry.SweepProgressWindow;
import com.midadex.bossblueprint.api.geometry.SweepVolume;

import java.util.Optional;

import net.minecraft.class_2960;

/**
 * A generic tracked-sweep attack definition.
 */
public record DirectionalSweepAttack(
	class_2960 id,
	AttackTiming timing,
	TrackingProfile tracking,
	SweepVolume volume,
	SweepDirection direction,
	SweepProgressCurve curve,
	HitRepeatMode hitRepeatMode
) {
	public DirectionalSweepAttack(
		class_2960 id,
		AttackTiming timing,
		TrackingProfile tracking,
		SweepVolume volume,
		SweepDirection direction
	) {
		this(id, timing, tracking, volume, direction, SweepProgressCurve.STEADY, HitRepeatMode.ONCE_PER_ATTACK);
	}

	public DirectionalSweepAttack(
		class_2960 id,
		AttackTiming timing,
		TrackingProfile tracking,
		SweepVolume volume,
		SweepDirection direction,
		HitRepeatMode hitRepeatMode
	) {
		this(id, timing, tracking, volume, direction, SweepProgressCurve.STEADY, hitRepeatMode);
	}

	public DirectionalSweepAttack {
		if (id == null || timing == null || tracking == null || volume == null) {
			throw new IllegalArgumentException("Directional sweep attack fields are required");
		}
		if (direction == null || curve == null || hitRepeatMode == null) {
			throw new IllegalArgumentException("Directional sweep attack fields are required");
		}
	}

	/**
	 * The new curve still passes through the compact constructor, so a null curve throws here too.
	 */
	public DirectionalSweepAttack withCurve(SweepProgressCurve curve) {
		return new DirectionalSweepAttack(id, timing, tracking, volume, direction, curve, hitRepeatMode);
	}

	public AttackPhase phaseAt(int elapsedTick) {
		requireElapsedTick(elapsedTick);
		if (elapsedTick < timing.windupTicks()) {
			return AttackPhase.WINDUP;
		}
		int activeEnd = timing.windupTicks() + timing.activeTicks();
		if (elapsedTick < activeEnd) {
			return AttackPhase.ACTIVE;
		}
		if (elapsedTick < timing.totalTicks()) {
			return AttackPhase.RECOVERY;
		}
		return AttackPhase.FINISHED;
	}

	/**
	 * Active tick n of A covers progress [n/A, (n+1)/A]; with A = 4, the second active tick gives
	 * [0.25, 0.5]. Consecutive windows meet end to start and the last ends at 1.0. The division is
	 * reached only in ACTIVE, so activeTicks is at least 1 there.
	 */
	public Optional<SweepProgressWindow> dangerWindowAt(int elapsedTick) {
		if (phaseAt(elapsedTick) != AttackPhase.ACTIVE) {
			return Optional.empty();
		}
		int activeTick = elapsedTick - timing.windupTicks();
		double start = (double) activeTick / timing.activeTicks();
		double end = (double) (activeTick + 1) / timing.activeTicks();
		return Optional.of(new SweepProgressWindow(start, end));
	}

	/**
	 * Only negative ticks throw; ticks past totalTicks are allowed and read as FINISHED.
	 */
	private static void requireElapsedTick(int elapsedTick) {
		if (elapsedTick < 0) {
			throw new IllegalArgumentException("Elapsed attack tick cannot be negative");
		}
	}
}
