package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.class_238;

/** Continuous-breath query context for one tick of a run. */
public record ContinuousBreathSnapshot(
	ContinuousBreathAttack attack,
	BreathFrame frame,
	int elapsedTick
) {
	public ContinuousBreathSnapshot {
		if (attack == null || frame == null) {
			throw new IllegalArgumentException("Continuous breath snapshot attack and mouth frame are required");
		}
		if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks()) {
			throw new IllegalArgumentException("Snapshot tick must be inside the attack's authored lifetime");
		}
	}

	/** Phase of the captured run at this exact tick. */
	public AttackPhase phase() {
		return attack.phaseAt(elapsedTick);
	}

	/**
	 * Active damage interval index, or empty outside active fire.
	 */
	public OptionalInt damageInterval() {
		return attack.damageIntervalAt(elapsedTick);
	}

	/** Whether the captured mouth frame currently threatens this AABB. */
	public boolean threatens(class_238 box) {
		// Outside ACTIVE the breath never threatens, so no geometry test is done.
		return phase() == AttackPhase.ACTIVE && attack.volume().intersects(frame, box);
	}

	/** Ribbon frames for this tick's breath preview. */
	public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int axialRings, int ringSegments) {
		if (profile == null) {
			throw new IllegalArgumentException("Ribbon profile is required");
		}
		// Rings include both the mouth and the end, so at least two are needed.
		if (axialRings < 2) {
			throw new IllegalArgumentException("A breath preview requires at least mouth and end rings");
		}
		if (ringSegments < 3) {
			throw new IllegalArgumentException("A breath cross-section ring requires at least three segments");
		}
		return BreathRibbonFrames.frames(
			phase(),
			attack.timing(),
			elapsedTick,
			attack.volume(),
			frame,
			profile,
			axialRings,
			ringSegments
		);
	}
}
