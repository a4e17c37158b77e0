/*
 * Identifier, timing and area volume of a stationary, filled circular field, with a phase lookup
 * for an elapsed tick.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AreaBehavior;
import com.midadex.bossblueprint.api.geometry.AreaPosition;
import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.AttackShape;

import net.minecraft.class_2960;

public record CircularFieldAttack(class_2960 id, AttackTiming timing, AreaVolume volume) {
    public CircularFieldAttack {
        if (id == null || timing == null || volume == null) {
            throw new IllegalArgumentException("Circular field attack fields are required");
        }
        // Rejects any volume that is not a stationary CIRCLE FIELD with equal start and end radius
        // and zero inner radius. Double.compare treats 0.0 and -0.0 as different, while the inner
        // check uses ==, so an inner radius of -0.0 passes.
        if (volume.shape() != AttackShape.CIRCLE
                || volume.behavior() != AreaBehavior.FIELD
                || volume.position() != AreaPosition.STATIONARY
                || Double.compare(volume.startRadius(), volume.endRadius()) != 0
                || volume.innerRadius() != 0.0) {
            throw new IllegalArgumentException(
                    "Circular field attacks require a stationary filled CIRCLE/FIELD with one radius");
        }
    }

    /**
     * Uses the same half-open boundaries as AttackTiming.phaseAt on this field's timing; negative
     * ticks throw.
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
