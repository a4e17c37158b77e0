/*
 * Measures how clear of obstructions an attack's volume is at a given position and rotation, and
 * finds the point an attack starts from relative to its owner. Each attack kind chooses its own
 * frame. Sweeps and lanes get theirs from AttackTickResolver, radial shapes are measured straight
 * around the center, and breath kinds build a BreathFrame from center and rotation. The anchor
 * comes from the owner's entity anchor, with a breath flag for some kinds, shifted by the
 * definition's origin offset.
 */
package com.midadex.bossblueprint.api.datapack;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.AttackOriginOffset;
import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.ObstructionProbe;
import com.midadex.bossblueprint.api.geometry.VolumeClearance;

import net.minecraft.class_1297;
import net.minecraft.class_241;
import net.minecraft.class_243;

public final class AttackClearance {
	private AttackClearance() {
	}

	public static VolumeClearance measure(DatapackAttackDefinition definition, class_243 center, class_241 rotation, ObstructionProbe obstructionProbe) {
		// Any null argument fails here, before the probe is ever asked about a volume.
		if (definition == null || center == null || rotation == null || obstructionProbe == null) throw new IllegalArgumentException("Attack definition, position, rotation, and obstruction probe are required");
		return switch (definition) {
			// Rotation only matters for sweep, lane and breath kinds; the radial cases below
			// ignore it.
			case DatapackAttackDefinition.DirectionalSweep value -> value.attack().volume().clearance(AttackTickResolver.sweepFrame(value, center, rotation), obstructionProbe);
			case DatapackAttackDefinition.Lane value -> value.attack().volume().clearance(AttackTickResolver.laneFrame(value, center, rotation), obstructionProbe);
			case DatapackAttackDefinition.CircularPulse value -> value.attack().volume().clearance(center, obstructionProbe);
			case DatapackAttackDefinition.CircularWave value -> value.attack().volume().clearance(center, obstructionProbe);
			case DatapackAttackDefinition.CircularField value -> value.attack().volume().clearance(center, obstructionProbe);
			case DatapackAttackDefinition.SphericalPulse value -> value.attack().volume().clearance(center, obstructionProbe);
			case DatapackAttackDefinition.BreathBurst value -> value.attack().volume().clearance(breathFrame(center, rotation), obstructionProbe);
			case DatapackAttackDefinition.ContinuousBreath value -> value.attack().volume().clearance(breathFrame(center, rotation), obstructionProbe);
			// Surface fills report OPEN without consulting the probe, so obstruction never rules
			// them out.
			case DatapackAttackDefinition.SurfaceFill ignored -> VolumeClearance.OPEN;
		};
	}

	public static class_243 anchor(DatapackAttackDefinition definition, class_1297 owner, class_241 rotation) {
		if (definition == null || owner == null || rotation == null) throw new IllegalArgumentException("Attack definition, owner, and rotation are required");
		// SurfaceFill shares the breath anchor here even though measure treats it apart from the
		// breath kinds.
		boolean breath = definition instanceof DatapackAttackDefinition.BreathBurst || definition instanceof DatapackAttackDefinition.ContinuousBreath || definition instanceof DatapackAttackDefinition.SurfaceFill;
		// The offset is applied after the entity anchor is found and is rotated by the same
		// rotation.
		return definition.originOffset().apply(AttackOriginOffset.entityAnchor(owner, rotation, breath), rotation);
	}

	private static BreathFrame breathFrame(class_243 origin, class_241 rotation) {
		// The frame keeps the given origin and takes its direction only from the rotation.
		return new BreathFrame(origin, class_243.method_1034(rotation));
	}

	/**
	 * Used when the sweep's frame is already authored, so AttackTickResolver is skipped.
	 */
	public static VolumeClearance measure(DatapackAttackDefinition.DirectionalSweep sweep, AttackFrame authoredFrame, ObstructionProbe obstructionProbe) {
		if (sweep == null || authoredFrame == null || obstructionProbe == null) throw new IllegalArgumentException("Sweep, frame, and obstruction probe are required");
		return sweep.attack().volume().clearance(authoredFrame, obstructionProbe);
	}
}
