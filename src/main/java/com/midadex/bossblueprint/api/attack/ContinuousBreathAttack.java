package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathVolume;

import java.util.OptionalInt;

import net.minecraft.class_2960;

/**
 * Continuous breath preset.
 */
public record ContinuousBreathAttack(
	class_2960 id,
	AttackTiming timing,
	BreathVolume volume,
	int damageIntervalTicks
) {
	public ContinuousBreathAttack {
		if (id == null || timing == null || volume == null) {
			throw new IllegalArgumentException("Continuous breath attack fields are required");
		}
		// A zero interval would divide by zero in damageIntervalAt.
		if (damageIntervalTicks <= 0) {
			throw new IllegalArgumentException("Continuous breath damage interval must be positive");
		}
	}

	/** Classifies an elapsed tick without rescaling the authored timing. */
	public AttackPhase phaseAt(int elapsedTick) {
		if (elapsedTick < 0) {
			throw new IllegalArgumentException("Elapsed attack tick cannot be negative");
		}
		if (elapsedTick < timing.windupTicks()) {
			return AttackPhase.WINDUP;
		}
		if (elapsedTick < timing.windupTicks() + timing.activeTicks()) {
			return AttackPhase.ACTIVE;
		}
		if (elapsedTick < timing.totalTicks()) {
			return AttackPhase.RECOVERY;
		}
		return AttackPhase.FINISHED;
	}

	/** Index of the damage interval holding this active tick, counted from zero; empty outside the active phase. */
	public OptionalInt damageIntervalAt(int elapsedTick) {
		if (phaseAt(elapsedTick) != AttackPhase.ACTIVE) {
			return OptionalInt.empty();
		}
		// With windup 10 and interval 5, tick 17 is active tick 7 and falls in interval 1.
		int activeTick = elapsedTick - timing.windupTicks();
		return OptionalInt.of(activeTick / damageIntervalTicks);
	}
}
