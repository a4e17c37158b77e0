/*
 * Runs one breath burst at a time, sharing attack, frame and elapsedTick across calls. A non-null
 * attack marks a run in progress, which ends after totalTicks ticks or through cancel.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathFrame;

import java.util.Optional;

public final class BreathBurstRunner {
    private BreathBurstAttack attack;
    private BreathFrame frame;
    private int elapsedTick;

    public boolean isRunning() {
        return attack != null;
    }

    /**
     * Throws while a run is active, so callers must cancel it or let it finish first.
     */
    public void start(BreathBurstAttack attack, BreathFrame frame) {
        if (isRunning()) {
            throw new IllegalStateException("Cannot start a breath burst while another burst is running");
        }
        if (attack == null || frame == null) {
            throw new IllegalArgumentException("Breath burst attack and captured mouth frame are required");
        }
        this.attack = attack;
        this.frame = frame;
        this.elapsedTick = 0;
    }

    public Optional<BreathBurstSnapshot> currentSnapshot() {
        if (!isRunning()) {
            return Optional.empty();
        }
        return Optional.of(new BreathBurstSnapshot(attack, frame, elapsedTick));
    }

    /**
     * Returns the snapshot from before the increment. With totalTicks 3, calls yield ticks 0, 1
     * and 2; the third call clears the run and the fourth returns empty, which keeps every tick
     * inside the snapshot's accepted range.
     */
    public Optional<BreathBurstSnapshot> tick() {
        Optional<BreathBurstSnapshot> snapshot = currentSnapshot();
        if (snapshot.isEmpty()) {
            return snapshot;
        }

        elapsedTick++;
        if (elapsedTick >= attack.timing().totalTicks()) {
            clear();
        }
        return snapshot;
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
