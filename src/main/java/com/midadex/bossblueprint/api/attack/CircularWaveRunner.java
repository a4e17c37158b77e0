/*
 * Steps a single circular wave through its timeline, keeping the attack, captured center and
 * elapsed tick as mutable state. start sets up a run at tick 0. Each tick() returns the snapshot
 * for the current tick, then advances, clearing the run once totalTicks is reached. cancel stops a
 * run early, and isRunning is true exactly while an attack is held.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.Optional;

import net.minecraft.class_243;

public final class CircularWaveRunner {
    /**
     * Null when idle; isRunning reads this field.
     */
    private CircularWaveAttack attack;
    private class_243 center;
    private int elapsedTick;

    public boolean isRunning() {
        return this.attack != null;
    }

    /**
     * Throws while a wave is running, so callers must let it finish or cancel it first.
     */
    public void start(CircularWaveAttack attack, class_243 center) {
        if (this.isRunning()) {
            throw new IllegalStateException("Cannot start a circular wave while another wave is running");
        }

        if (attack == null || center == null || !isFinite(center)) {
            throw new IllegalArgumentException("Circular wave attack and finite captured center are required");
        }

        this.attack = attack;
        this.center = center;
        this.elapsedTick = 0;
    }

    public Optional<CircularWaveSnapshot> currentSnapshot() {
        if (!this.isRunning()) {
            return Optional.empty();
        }

        return Optional.of(new CircularWaveSnapshot(this.attack, this.center, this.elapsedTick));
    }

    /**
     * Snapshot first, advance second, so callers see tick 0 on the first call. With totalTicks 4,
     * calls return ticks 0 to 3; the fourth call clears the runner, and later calls return empty.
     * Clearing at totalTicks keeps the snapshot constructor's tick bound from being hit.
     */
    public Optional<CircularWaveSnapshot> tick() {
        Optional<CircularWaveSnapshot> snapshot = this.currentSnapshot();
        if (snapshot.isEmpty()) {
            return snapshot;
        }

        this.elapsedTick++;
        if (this.elapsedTick >= this.attack.timing().totalTicks()) {
            this.clear();
        }

        return snapshot;
    }

    /**
     * Returns whether a run was actually stopped.
     */
    public boolean cancel() {
        if (!this.isRunning()) {
            return false;
        }

        this.clear();
        return true;
    }

    /**
     * Drops all run state so isRunning becomes false and a new start() is accepted.
     */
    private void clear() {
        this.attack = null;
        this.center = null;
        this.elapsedTick = 0;
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
