/*
 * Drives one lane attack at a time through its lifetime. start stores the attack and a frame. Each
 * tick optionally turns the frame, hands out a snapshot for the current tick and then advances.
 * The runner clears itself after the last tick or on cancel, and a null attack field marks the
 * idle state that isRunning reads.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AttackFrame;

import java.util.Optional;

import net.minecraft.class_243;

/** Mutable lifecycle owner that captures a lane's {@link AttackFrame} into snapshots. */
public final class LaneRunner {
    private LaneAttack attack;
    private AttackFrame frame;
    private int elapsedTick;

    public boolean isRunning() {
        return attack != null;
    }

    /** Starts at phase tick zero with the given frame. */
    public void start(LaneAttack attack, AttackFrame frame) {
        if (isRunning()) {
            // Only one lane may run per runner, so cancel the current one before starting another.
            throw new IllegalStateException("Cannot start a lane while another lane is running");
        }
        if (attack == null || frame == null) {
            throw new IllegalArgumentException("Lane attack and captured frame are required");
        }
        this.attack = attack;
        this.frame = frame;
        this.elapsedTick = 0;
    }

    public Optional<LaneSnapshot> currentSnapshot() {
        if (!isRunning()) {
            return Optional.empty();
        }
        return Optional.of(new LaneSnapshot(attack, frame, elapsedTick));
    }

    /**
     * Advances without turning, so the frame keeps its last heading.
     */
    public Optional<LaneSnapshot> tick() {
        return consumeCurrentTick();
    }

    /**
     * Turns toward {@code desiredForward} once, using the current phase's tracking rate, before
     * returning this tick's immutable snapshot.
     */
    public Optional<LaneSnapshot> tick(class_243 desiredForward) {
        if (desiredForward == null) {
            throw new IllegalArgumentException("Desired tracking direction is required");
        }
        if (!isRunning()) {
            return Optional.empty();
        }

        // Turning happens before the snapshot is taken, so this tick's hits and visuals use the
        // turned heading; recovery and finished phases turn by zero degrees.
        frame = frame.turnedToward(desiredForward, trackingDegreesFor(attack.phaseAt(elapsedTick)));
        return consumeCurrentTick();
    }

    /** Moves the running lane's origin. */
    public void moveTo(class_243 origin) {
        if (!isRunning()) {
            throw new IllegalStateException("Cannot move a lane that is not running");
        }
        if (origin == null) {
            throw new IllegalArgumentException("Lane origin is required");
        }
        // Takes effect for the next snapshot.
        frame = frame.withOrigin(origin);
    }

    public boolean cancel() {
        if (!isRunning()) {
            return false;
        }
        clear();
        return true;
    }

    private Optional<LaneSnapshot> consumeCurrentTick() {
        Optional<LaneSnapshot> snapshot = currentSnapshot();
        if (snapshot.isEmpty()) {
            return snapshot;
        }

        // The snapshot is built before the increment. With 3 total ticks, calls return ticks 0, 1
        // and 2, the third call also clears the runner, and a fourth returns empty.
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
            case RECOVERY, FINISHED -> 0.0;
        };
    }

    private void clear() {
        attack = null;
        frame = null;
        elapsedTick = 0;
    }
}
