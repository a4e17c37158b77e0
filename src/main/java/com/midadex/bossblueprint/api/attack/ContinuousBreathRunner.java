/*
 * Steps one continuous breath run at a time, holding the attack, the latest mouth frame and the
 * elapsed tick. start begins at tick 0. tick swaps in the caller's frame, returns the snapshot for
 * the current tick, then advances; currentSnapshot reads without advancing. The run clears itself
 * after its last authored tick or on cancel, after which tick returns empty.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathFrame;

import java.util.Optional;

/**
 * Drives a single authored continuous breath run.
 *
 * <p>The runner accepts the owner's current mouth frame every tick.</p>
 */
public final class ContinuousBreathRunner {
	private ContinuousBreathAttack attack;
	private BreathFrame frame;
	private int elapsedTick;

	public boolean isRunning() {
		return attack != null;
	}

	public void start(ContinuousBreathAttack attack, BreathFrame initialFrame) {
		if (isRunning()) {
			throw new IllegalStateException("Cannot start continuous breath while another breath is running");
		}
		if (attack == null || initialFrame == null) {
			throw new IllegalArgumentException("Continuous breath attack and initial mouth frame are required");
		}
		this.attack = attack;
		this.frame = initialFrame;
		this.elapsedTick = 0;
	}

	public Optional<ContinuousBreathSnapshot> currentSnapshot() {
		if (!isRunning()) {
			return Optional.empty();
		}
		return Optional.of(new ContinuousBreathSnapshot(attack, frame, elapsedTick));
	}

	/** Advances one authored tick from the owner's current attached-mouth frame. */
	public Optional<ContinuousBreathSnapshot> tick(BreathFrame currentFrame) {
		// The null check comes before the running check, so a null frame throws even when no run
		// is active.
		if (currentFrame == null) {
			throw new IllegalArgumentException("Current continuous-breath mouth frame is required");
		}
		if (!isRunning()) {
			return Optional.empty();
		}

		frame = currentFrame;
		ContinuousBreathSnapshot snapshot = new ContinuousBreathSnapshot(attack, frame, elapsedTick);
		elapsedTick++;
		// After returning the snapshot for tick totalTicks - 1, the runner clears and becomes
		// idle.
		if (elapsedTick >= attack.timing().totalTicks()) {
			clear();
		}
		return Optional.of(snapshot);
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
