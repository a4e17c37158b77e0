/*
 * Runs one directional sweep at a time from a starting frame, keeping the attack, the current
 * frame and the elapsed tick. Either tick form captures a snapshot for the current tick, then
 * advances, and clears the run once totalTicks is reached. tick(desiredForward) first turns the
 * frame toward the target at the rate for the current phase. cancel ends a run early; when idle,
 * tick and currentSnapshot return empty, though a null direction still throws.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AttackFrame;

import java.util.Optional;

import net.minecraft.class_243;

/**
 * Owns one active sweep run built from an immutable directional-sweep preset.
 */
public final class DirectionalSweepRunner {
	private DirectionalSweepAttack attack;
	private AttackFrame frame;
	private int elapsedTick;

	public boolean isRunning() {
		return attack != null;
	}

	public void start(DirectionalSweepAttack attack, AttackFrame frame) {
		if (isRunning()) {
			throw new IllegalStateException("Cannot start a directional sweep while another sweep is running");
		}
		if (attack == null || frame == null) {
			throw new IllegalArgumentException("Directional sweep attack and captured frame are required");
		}
		this.attack = attack;
		this.frame = frame;
		elapsedTick = 0;
	}

	public Optional<DirectionalSweepSnapshot> currentSnapshot() {
		if (!isRunning()) {
			return Optional.empty();
		}
		return Optional.of(new DirectionalSweepSnapshot(attack, frame, elapsedTick));
	}

	/**
	 * Advances one authored tick with the runner's latest direction.
	 */
	public Optional<DirectionalSweepSnapshot> tick() {
		return consumeCurrentTick();
	}

	/**
	 * Advances one authored tick, turning toward the desired direction at the current phase's
	 * tracking rate, then captures the frame attached to this exact tick.
	 */
	public Optional<DirectionalSweepSnapshot> tick(class_243 desiredForward) {
		if (desiredForward == null) {
			throw new IllegalArgumentException("Desired tracking direction is required");
		}
		if (!isRunning()) {
			return Optional.empty();
		}

		// The turn uses the phase of the tick about to be captured, so the returned snapshot
		// already includes this tick's tracking.
		frame = frame.turnedToward(desiredForward, trackingDegreesFor(attack.phaseAt(elapsedTick)));
		return consumeCurrentTick();
	}

	private Optional<DirectionalSweepSnapshot> consumeCurrentTick() {
		// Building the snapshot before incrementing ties it to the tick being consumed, so the
		// first call after start returns tick 0.
		Optional<DirectionalSweepSnapshot> snapshot = currentSnapshot();
		if (snapshot.isEmpty()) {
			return snapshot;
		}

		elapsedTick++;
		if (elapsedTick >= attack.timing().totalTicks()) {
			clear();
		}
		return snapshot;
	}

	private double trackingDegreesFor(AttackPhase phase) {
		return switch (phase) {
			case WINDUP -> attack.tracking().windupDegreesPerTick();
			case ACTIVE -> attack.tracking().activeDegreesPerTick();
			// No turning happens in recovery, so the frame stays where active tracking left it.
			case RECOVERY, FINISHED -> 0.0;
		};
	}

	public boolean cancel() {
		if (!isRunning()) {
			return false;
		}
		clear();
		return true;
	}

	private void clear() {
		attack = null;
		frame = null;
		elapsedTick = 0;
	}
}
