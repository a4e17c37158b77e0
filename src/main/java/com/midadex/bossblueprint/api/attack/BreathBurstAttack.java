/*
 * Identifier, timing and breath volume of one breath burst, all required, with a phase lookup for
 * an elapsed tick.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathVolume;

import net.minecraft.class_2960;

public record BreathBurstAttack(class_2960 id, AttackTiming timing, BreathVolume volume) {
    public BreathBurstAttack {
        if (id == null || timing == null || volume == null) {
            throw new IllegalArgumentException("Breath burst attack fields are required");
        }
    }

    /**
     * Uses the same half-open boundaries as AttackTiming.phaseAt on this attack's timing, so both
     * give the same phase for any tick; negative ticks throw.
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
