/*
 * Tracks the lifetime of one spherical pulse attack at a time, which is stored with a fixed center
 * and a tick counter. Callers call start, then call tick once per game tick. Each tick returns the
 * snapshot of the tick that has just played, then advances the counter. The runner clears itself
 * once the counter reaches the attack's total ticks. A snapshot holds its attack and center by
 * reference, so clearing the runner does not affect snapshots already returned.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.Optional;

import net.minecraft.class_243;

/** Deterministic lifetime owner for one radial pulse. */
public final class SphericalPulseRunner {
    /**
     * Non-null exactly while a pulse is running; isRunning and every other method key off this
     * field.
     */
    private SphericalPulseAttack attack;
    private class_243 center;
    private int elapsedTick;

    public boolean isRunning() {
        return attack != null;
    }

    public void start(SphericalPulseAttack attack, class_243 center) {
        // A second pulse is rejected rather than replacing the first, so callers must cancel first
        // to restart.
        if (isRunning()) throw new IllegalStateException("Cannot start a spherical pulse while another pulse is running");
        // The center's three double fields must be finite, the same check the snapshot constructor
        // repeats.
        if (attack == null || center == null || !isFinite(center))
            throw new IllegalArgumentException("Spherical pulse attack and finite captured center are required");
        this.attack = attack;
        this.center = center;
        elapsedTick = 0;
    }

    public Optional<SphericalPulseSnapshot> currentSnapshot() {
        if (!isRunning()) return Optional.empty();
        return Optional.of(new SphericalPulseSnapshot(attack, center, elapsedTick));
    }

    public Optional<SphericalPulseSnapshot> tick() {
        // The snapshot is taken before the increment, so tick returns elapsed ticks 0 through
        // totalTicks-1. The snapshot constructor rejects any tick at or above totalTicks.
        Optional<SphericalPulseSnapshot> snapshot = currentSnapshot();
        if (snapshot.isEmpty()) return snapshot;
        elapsedTick++;
        // For example, with totalTicks 5, calls one to five return ticks 0 to 4, and the fifth
        // call clears the runner. A sixth call returns empty.
        if (elapsedTick >= attack.timing().totalTicks()) clear();
        return snapshot;
    }

    public boolean cancel() {
        if (!isRunning()) return false;
        clear();
        return true;
    }

    private void clear() {
        attack = null;
        center = null;
        elapsedTick = 0;
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352)
                && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
