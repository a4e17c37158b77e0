/*
 * Defines a circular wave attack by id, timing, area volume and a thickness. The constructor
 * rejects geometry that is not a stationary circle with wave behavior, and any thickness that is
 * not finite and positive. phaseAt splits the elapsed tick into windup, active, recovery and
 * finished. waveProgressAt turns an active tick into a 0-to-1 fraction of the active span.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AreaBehavior;
import com.midadex.bossblueprint.api.geometry.AreaPosition;
import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.AttackShape;

import java.util.OptionalDouble;

import net.minecraft.class_2960;

public record CircularWaveAttack(
        class_2960 id,
        AttackTiming timing,
        AreaVolume volume,
        double thickness) {
    public CircularWaveAttack {
        if (id == null || timing == null || volume == null) {
            throw new IllegalArgumentException("Circular wave attack fields are required");
        }
        if (volume.shape() != AttackShape.CIRCLE
                || volume.behavior() != AreaBehavior.WAVE
                || volume.position() != AreaPosition.STATIONARY) {
            throw new IllegalArgumentException("Circular wave attacks require stationary CIRCLE/WAVE area geometry");
        }
        if (!Double.isFinite(thickness) || thickness <= 0.0D) {
            throw new IllegalArgumentException("Circular wave thickness must be finite and positive");
        }
    }

    /**
     * Consecutive half-open ranges: ticks below windupTicks are WINDUP, the next activeTicks are
     * ACTIVE, RECOVERY runs up to totalTicks, and FINISHED follows.
     */
    public AttackPhase phaseAt(int elapsedTick) {
        if (elapsedTick < 0) {
            throw new IllegalArgumentException("Elapsed attack tick cannot be negative");
        }

        if (elapsedTick < timing.windupTicks()) {
            return AttackPhase.WINDUP;
        }
        if (elapsedTick < timing.windupTicks() + timing.activeTicks()) {
            return AttackPhase.ACTIVE;
        }
        if (elapsedTick < timing.totalTicks()) {
            return AttackPhase.RECOVERY;
        }
        return AttackPhase.FINISHED;
    }

    /**
     * Empty outside ACTIVE. Inside, progress is linear, so the first active tick gives 0 and the
     * last gives 1. With 10 windup and 5 active ticks, tick 10 gives 0.0, tick 12 gives 0.5 and
     * tick 14 gives 1.0. Negative ticks throw through phaseAt.
     */
    public OptionalDouble waveProgressAt(int elapsedTick) {
        if (phaseAt(elapsedTick) != AttackPhase.ACTIVE) {
            return OptionalDouble.empty();
        }

        // A single active tick would make the divisor below zero, so it reports full progress
        // instead.
        if (this.timing.activeTicks() == 1) {
            return OptionalDouble.of(1.0D);
        }

        int activeTick = elapsedTick - this.timing.windupTicks();
        return OptionalDouble.of((double) activeTick / (this.timing.activeTicks() - 1));
    }
}
