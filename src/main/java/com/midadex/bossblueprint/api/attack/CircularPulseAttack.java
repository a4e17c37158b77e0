/*
 * Defines a circular pulse attack as an id, its timing and an area volume. The constructor
 * requires the volume to be a stationary circle with pulse behavior. phaseAt maps an elapsed tick
 * onto windup, active, recovery and finished, in that order. The runner, snapshot and hit history
 * all take their phase from it.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AreaBehavior;
import com.midadex.bossblueprint.api.geometry.AreaPosition;
import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.AttackShape;

import net.minecraft.class_2960;

public record CircularPulseAttack(
        class_2960 id,
        AttackTiming timing,
        AreaVolume volume) {
    public CircularPulseAttack {
        if (id == null || timing == null || volume == null) {
            throw new IllegalArgumentException("Circular pulse attack fields are required");
        }
        if (volume.shape() != AttackShape.CIRCLE
                || volume.behavior() != AreaBehavior.PULSE
                || volume.position() != AreaPosition.STATIONARY) {
            throw new IllegalArgumentException("Circular pulse attacks require stationary CIRCLE/PULSE area geometry");
        }
    }

    /**
     * Phases are consecutive half-open ranges. With 10 windup ticks, 5 active ticks and totalTicks
     * 20, ticks 0–9 are WINDUP, 10–14 ACTIVE, 15–19 RECOVERY and 20 onward FINISHED; a zero-length
     * phase is skipped.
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
}
