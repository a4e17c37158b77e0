/*
 * Immutable pairing of a grounded fallback action with its destination.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

/** Instruction for a grounded movement user. */
public record GroundedFallbackInstruction(GroundedFallbackAction action, class_243 destination) {
    /**
     * Construction fails when the action or destination is null or when any coordinate is NaN or
     * infinite.
     */
    public GroundedFallbackInstruction {
        if (action == null || destination == null || !isFinite(destination)) {
            throw new IllegalArgumentException("Grounded fallback action and finite destination are required");
        }
    }

    /**
     * Fails when any of the three double fields is NaN or infinite.
     */
    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
