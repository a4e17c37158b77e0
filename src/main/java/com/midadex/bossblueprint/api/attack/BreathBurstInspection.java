/*
 * Read-only result of a breath burst check: mouth origin, facing, reach, phase and two victim
 * flags, validated so the flags agree with the phase.
 */
package com.midadex.bossblueprint.api.attack;

import net.minecraft.class_243;

public record BreathBurstInspection(
        class_243 mouthOrigin,
        class_243 facing,
        double reach,
        AttackPhase phase,
        boolean threatensVictim,
        boolean victimEligible
) {
    /**
     * Compared against facing.method_1027(), so any facing giving less than 1e-12 there is
     * rejected as zero.
     */
    private static final double MIN_DIRECTION_LENGTH_SQUARED = 1.0e-12;

    public BreathBurstInspection {
        if (mouthOrigin == null || facing == null || phase == null || !isFinite(mouthOrigin) || !isFinite(facing)) {
            throw new IllegalArgumentException("Breath burst inspection fields are required and finite");
        }
        if (!Double.isFinite(reach) || reach <= 0.0) {
            throw new IllegalArgumentException("Breath burst inspection reach must be finite and positive");
        }
        if (facing.method_1027() < MIN_DIRECTION_LENGTH_SQUARED) {
            throw new IllegalArgumentException("Breath burst inspection facing must be non-zero");
        }
        // The compact constructor reassigns facing, so the record stores facing.method_1029()
        // rather than the argument.
        facing = facing.method_1029();
        // Chained invariants: threatensVictim requires ACTIVE, and victimEligible requires
        // threatensVictim, so an eligible victim implies ACTIVE.
        if (threatensVictim && phase != AttackPhase.ACTIVE) {
            throw new IllegalArgumentException("Only an active breath burst can threaten a victim");
        }
        if (victimEligible && !threatensVictim) {
            throw new IllegalArgumentException("An eligible victim must be spatially threatened");
        }
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
