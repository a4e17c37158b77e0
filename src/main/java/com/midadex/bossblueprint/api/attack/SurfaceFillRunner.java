/*
 * Tracks the lifetime of one surface fill attack whose field was flooded before start. It stores
 * the attack, the committed aim frame and the field, plus a tick counter. tick returns the
 * snapshot of the current tick before advancing, and the runner clears itself once the counter
 * reaches totalTicks. Only one fill can run at a time, and cancel clears it early.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.SurfaceFillField;

import java.util.Optional;

/** Deterministic lifetime owner for one already-flooded surface fill attack. */
public final class SurfaceFillRunner {
    private SurfaceFillAttack attack;
    private BreathFrame frame;
    private SurfaceFillField field;
    private int elapsedTick;

    public boolean isRunning() {
        return attack != null;
    }

    public void start(SurfaceFillAttack attack, BreathFrame frame, SurfaceFillField field) {
        // A running fill must be cancelled before another can start.
        if (isRunning()) throw new IllegalStateException("Cannot start a surface fill while another fill is running");
        if (attack == null || frame == null || field == null)
            throw new IllegalArgumentException("Surface fill attack, committed aim frame, and flooded field are required");
        this.attack = attack;
        this.frame = frame;
        this.field = field;
        this.elapsedTick = 0;
    }

    public Optional<SurfaceFillSnapshot> currentSnapshot() {
        if (!isRunning()) return Optional.empty();
        return Optional.of(new SurfaceFillSnapshot(attack, frame, field, elapsedTick));
    }

    public Optional<SurfaceFillSnapshot> tick() {
        // The snapshot is built before the increment, so returned ticks span 0 to totalTicks-1,
        // the range the snapshot constructor accepts.
        Optional<SurfaceFillSnapshot> snapshot = currentSnapshot();
        if (snapshot.isEmpty()) return snapshot;

        elapsedTick++;
        // Clearing here means the next call returns empty and isRunning becomes false.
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
        frame = null;
        field = null;
        elapsedTick = 0;
    }
}
