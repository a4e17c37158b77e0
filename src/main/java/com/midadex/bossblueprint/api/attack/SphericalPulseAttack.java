/*
 * Holds the identity, timing and area volume of a spherical pulse, accepting only a stationary
 * sphere with pulse behavior, and maps an elapsed tick to its attack phase.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AreaBehavior;
import com.midadex.bossblueprint.api.geometry.AreaPosition;
import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.AttackShape;

import net.minecraft.class_2960;

/** Data-only stationary spherical pulse; runtime state and victim history stay elsewhere. */
public record SphericalPulseAttack(
        class_2960 id,
        AttackTiming timing,
        AreaVolume volume) {

    public SphericalPulseAttack {
        if (id == null || timing == null || volume == null) {
            throw new IllegalArgumentException("Spherical pulse attack fields are required");
        }
        if (volume.shape() != AttackShape.SPHERE
                || volume.behavior() != AreaBehavior.PULSE
                || volume.position() != AreaPosition.STATIONARY) {
            throw new IllegalArgumentException("Spherical pulse attacks require stationary SPHERE/PULSE area geometry");
        }
    }

    public AttackPhase phaseAt(int elapsedTick) {
        // Negative ticks are rejected rather than read as windup.
        if (elapsedTick < 0) {
            throw new IllegalArgumentException("Elapsed attack tick cannot be negative");
        }
        // Phases are consecutive half-open ranges: with 5 windup ticks, 3 active ticks and 12
        // total ticks, ticks 0-4 are windup, 5-7 active, 8-11 recovery, and 12 onward finished.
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
