/*
 * Drives one circular pulse at a time through its timeline, holding the attack, its captured
 * center and the elapsed tick as mutable state. start begins a run at tick 0. tick() hands out the
 * snapshot for the current tick, then advances, and the run clears itself once the tick reaches
 * totalTicks. cancel ends a run early, and isRunning is true exactly while an attack is held.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.Optional;

import net.minecraft.class_243;

public final class CircularPulseRunner {
    /**
     * Null whenever no pulse is running; isRunning depends on this.
     */
    private CircularPulseAttack attack;
    private class_243 center;
    private int elapsedTick;

    public boolean isRunning() {
        return this.attack != null;
    }

    /**
     * A new run can only begin after the previous one has finished or been cancelled.
     */
    public void start(CircularPulseAttack attack, class_243 center) {
        if (this.isRunning()) {
            throw new IllegalStateException("Cannot start a circular pulse while another pulse is running");
        }

        if (attack == null || center == null || !isFinite(center)) {
            throw new IllegalArgumentException("Circular pulse attack and finite captured center are required");
        }

        this.attack = attack;
        this.center = center;
        this.elapsedTick = 0;
    }

    public Optional<CircularPulseSnapshot> currentSnapshot() {
        if (!this.isRunning()) {
            return Optional.empty();
        }

        return Optional.of(new CircularPulseSnapshot(this.attack, this.center, this.elapsedTick));
    }

    /**
     * Returns the snapshot before advancing, so the first call yields tick 0. With totalTicks 3,
     * calls return ticks 0, 1 and 2; the third call also clears the runner, and a fourth returns
     * empty. Clearing at totalTicks keeps currentSnapshot from building a snapshot its constructor
     * would reject.
     */
    public Optional<CircularPulseSnapshot> tick() {
        Optional<CircularPulseSnapshot> snapshot = this.currentSnapshot();
        if (snapshot.isEmpty()) {
            return snapshot;
        }

        this.elapsedTick++;
        if (this.elapsedTick >= this.attack.timing().totalTicks()) {
            this.clear();
        }

        return snapshot;
    }

    public boolean cancel() {
        if (!this.isRunning()) {
            return false;
        }

        this.clear();
        return true;
    }

    /**
     * Resets all three fields together so a later start() begins from a clean state.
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
