/*
 * Answers hit and drawing queries for one tick of a circular wave run, given the attack, a finite
 * center and an elapsed tick in [0, totalTicks). threatens checks the attack's wave progress for
 * this tick against a box. ribbonFrames picks frames by phase: telegraph layers during windup, two
 * moving rings while active, and nothing afterwards. Both drawing paths anchor at groundCenter.
 * Active rings go through ringAt, which turns a wanted radius back into a volume progress and
 * rescales the points when the sampled radius differs.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;

import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

/** Immutable circular-wave query captured at one elapsed tick of a captured wave run. */
public record CircularWaveSnapshot(CircularWaveAttack attack, class_243 center, int elapsedTick) {
	/**
	 * Small upward offset added to the lowered center so drawn frames sit slightly above the
	 * ground level.
	 */
	private static final double GROUND_LIFT = 0.05;
	/**
	 * Tolerance below which a radius span or a radius mismatch in ringAt is treated as zero.
	 */
	private static final double RADIUS_EPSILON = 1.0e-6;
	/**
	 * Smallest ring radius ringAt will draw; telegraphFrames also leaves out the start-radius
	 * charge ring when the start radius is below it.
	 */
	private static final double MINIMUM_RING_RADIUS = 0.05;

	public CircularWaveSnapshot {
		if (attack == null || center == null || !isFinite(center)) {
			throw new IllegalArgumentException("Circular wave snapshot attack and finite center are required");
		}
		// Rejecting totalTicks itself keeps every snapshot on a tick inside the authored lifetime.
		if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks()) {
			throw new IllegalArgumentException("Snapshot tick must be inside the attack's authored lifetime");
		}
	}

	/** Phase of the captured run at this exact tick. */
	public AttackPhase phase() {
		return attack.phaseAt(elapsedTick);
	}

	/** Whether this captured advancing front overlaps one AABB. */
	public boolean threatens(class_238 box) {
		// True if a wave progress exists for this tick and its front, with the attack's thickness,
		// meets the box; an empty progress gives false.
		return attack.waveProgressAt(elapsedTick).stream()
			.anyMatch(progress -> attack.volume().intersectsWaveFront(center, box, progress, attack.thickness()));
	}

	/** Ribbon frames to draw at this elapsed tick. */
	public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments) {
		if (profile == null) {
			throw new IllegalArgumentException("Ribbon profile is required");
		}
		// RECOVERY and FINISHED draw nothing, so only windup and active ticks produce frames.
		return switch (phase()) {
			case WINDUP -> telegraphFrames(profile, segments);
			case ACTIVE -> waveFrames(profile, segments);
			case RECOVERY, FINISHED -> List.of();
		};
	}

	private List<RibbonFrame> telegraphFrames(RibbonProfile profile, int segments) {
		// Each layer gets two alphas: telegraphAlpha at this tick and at elapsedTick + 2, which is
		// two ticks further along the windup ramp; with 10 windup ticks at tick 2 the progress
		// inputs are 0.3 and 0.5.
		RibbonProfile disc = RibbonProfiles.layer(profile, telegraphAlpha(elapsedTick, 0.04F, 0.20F), telegraphAlpha(elapsedTick + 2, 0.04F, 0.20F), 0F, 0F, 2);
		RibbonProfile rim = RibbonProfiles.layer(profile, telegraphAlpha(elapsedTick, 0.10F, 0.40F), telegraphAlpha(elapsedTick + 2, 0.10F, 0.40F), 0.15F, 0.15F, 2);
		RibbonProfile charge = RibbonProfiles.layer(profile, telegraphAlpha(elapsedTick, 0.25F, 0.75F), telegraphAlpha(elapsedTick + 2, 0.25F, 0.75F), 0.50F, 0.50F, 2);
		RibbonProfile wall = RibbonProfiles.layer(profile, telegraphAlpha(elapsedTick, 0.06F, 0.26F), telegraphAlpha(elapsedTick + 2, 0.06F, 0.26F), 0F, 0F, 2);
		class_243 ground = groundCenter();
		RibbonFrame edgeWall = RibbonFrame.uprightCircle(attack.volume(), ground, 1.0, segments, RibbonProfiles.TELEGRAPH_WALL_HEIGHT, wall);
		// When the start radius is below MINIMUM_RING_RADIUS, the charge ring at progress 0.0 is
		// left out, and only the disc, the full-progress rim and the wall are returned.
		if (attack.volume().startRadius() < MINIMUM_RING_RADIUS) {
			return List.of(
				RibbonFrame.filledDisc(attack.volume(), ground, 1.0, segments, disc),
				RibbonFrame.closedCircle(attack.volume(), ground, 1.0, segments, rim),
				edgeWall
			);
		}
		return List.of(
			RibbonFrame.filledDisc(attack.volume(), ground, 1.0, segments, disc),
			RibbonFrame.closedCircle(attack.volume(), ground, 1.0, segments, rim),
			RibbonFrame.closedCircle(attack.volume(), ground, 0.0, segments, charge),
			edgeWall
		);
	}

	private List<RibbonFrame> waveFrames(RibbonProfile profile, int segments) {
		// orElseThrow relies on the attack giving a wave progress on every active tick;
		// ribbonFrames calls this only in ACTIVE.
		double progress = attack.waveProgressAt(elapsedTick).orElseThrow();
		double radius = attack.volume().radiusAt(progress);
		double thickness = attack.thickness();
		// The final active tick is windupTicks + activeTicks - 1, e.g. tick 29 for 10 windup and
		// 20 active ticks; on that tick both layers use the longer layer form, with a second alpha
		// of 0 and a halved second width.
		boolean lastActiveTick = elapsedTick == attack.timing().windupTicks() + attack.timing().activeTicks() - 1;
		RibbonProfile lead = lastActiveTick
			? RibbonProfiles.layer(profile, 0.85F, 0F, (float) thickness, (float) thickness * 0.5F, 6, 1F, 1.06F)
			: RibbonProfiles.layer(profile, 0.85F, 0.85F, (float) thickness, (float) thickness, 2);
		RibbonProfile trail = lastActiveTick
			? RibbonProfiles.layer(profile, 0.30F, 0F, (float) thickness * 1.6F, (float) thickness * 0.8F, 6, 1F, 1.04F)
			: RibbonProfiles.layer(profile, 0.30F, 0.30F, (float) thickness * 1.6F, (float) thickness * 1.6F, 2);
		class_243 ground = groundCenter();
		// Both rings sit inside the current radius: with radius 5 and thickness 1 the lead ring is
		// at 4.5 and the trail ring at 3.8.
		return List.of(
			// Keep a real band shown even after an authored radius approaches zero.
			ringAt(ground, radius - thickness * 0.5, segments, lead),
			ringAt(ground, radius - thickness * 1.2, segments, trail)
		);
	}

	private RibbonFrame ringAt(class_243 ground, double radius, int segments, RibbonProfile profile) {
		// Inverts a linear start-to-end mapping, so the clamped radius becomes a progress in [0,
		// 1]; if the start and end radii are within RADIUS_EPSILON, progress is 1.0.
		double span = attack.volume().endRadius() - attack.volume().startRadius();
		double clamped = Math.max(MINIMUM_RING_RADIUS, radius);
		double progress = Math.abs(span) < RADIUS_EPSILON
			? 1.0
			: Math.max(0.0, Math.min(1.0, (clamped - attack.volume().startRadius()) / span));
		double sampled = attack.volume().radiusAt(progress);
		RibbonFrame frame = RibbonFrame.closedCircle(attack.volume(), ground, progress, segments, profile);
		// If the volume's radius at that progress already matches, or is about zero so the ratio
		// would blow up, the frame is returned as is.
		if (Math.abs(sampled - clamped) < RADIUS_EPSILON || sampled < RADIUS_EPSILON) {
			return frame;
		}
		// Otherwise each point's offset from the ground center is scaled by clamped / sampled;
		// e.g. start 2, end 10 and wanted radius 1 give progress 0, and if radiusAt(0) is 2 the
		// ring is pulled in by 0.5.
		double ratio = clamped / sampled;
		List<class_243> points = frame.points().stream()
			.map(point -> ground.method_1019(point.method_1020(ground).method_1021(ratio)))
			.toList();
		return new RibbonFrame(frame.path(), profile, points);
	}

	private class_243 groundCenter() {
		// Moves the center down by half the volume height and up by GROUND_LIFT, e.g. height 4
		// gives center.y - 1.95.
		return center.method_1031(0.0, -attack.volume().height() * 0.5 + GROUND_LIFT, 0.0);
	}

	private float telegraphAlpha(int tick, float from, float to) {
		// The windup ramp is (tick + 1) / windupTicks capped at 1, so the last windup tick reaches
		// 1.0; with zero windup ticks the division is skipped and 1.0 is used.
		double progress = attack.timing().windupTicks() == 0 ? 1.0 : Math.min(1.0, (tick + 1.0) / attack.timing().windupTicks());
		return (float) (from + (to - from) * RibbonProfiles.smoothstep(progress));
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
