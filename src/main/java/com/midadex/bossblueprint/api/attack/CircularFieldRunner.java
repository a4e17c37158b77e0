/*
 * Runs one circular field at a time around a center captured at start. tick returns the snapshot
 * for the current tick, then advances, and clears the run once elapsedTick reaches totalTicks.
 * cancel ends a run early and reports whether one was active.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.Optional;

import net.minecraft.class_243;

public final class CircularFieldRunner {
    private CircularFieldAttack attack;
    private class_243 center;
    private int elapsedTick;

    public boolean isRunning() {
        return attack != null;
    }

    public void start(CircularFieldAttack attack, class_243 center) {
        if (isRunning()) {
            throw new IllegalStateException("Cannot start a circular field while another field is running");
        }
        // All three coordinates of the center must be finite; a NaN or infinite coordinate throws
        // before any state changes.
        if (attack == null || center == null || !isFinite(center)) {
            throw new IllegalArgumentException(
                    "Circular field attack and finite captured center are required");
        }

        this.attack = attack;
        this.center = center;
        elapsedTick = 0;
    }

    public Optional<CircularFieldSnapshot> currentSnapshot() {
        if (!isRunning()) {
            return Optional.empty();
        }
        return Optional.of(new CircularFieldSnapshot(attack, center, elapsedTick));
    }

    public Optional<CircularFieldSnapshot> tick() {
        Optional<CircularFieldSnapshot> snapshot = currentSnapshot();
        if (snapshot.isEmpty()) {
            return snapshot;
        }

        // With totalTicks 2, the calls return ticks 0 and 1, and the second call clears the run so
        // a new start is accepted.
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

    /**
     * Resets all three fields, so isRunning becomes false and a later start sees no leftover
     * center or tick.
     */
    private void clear() {
        attack = null;
        center = null;
        elapsedTick = 0;
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
