/*
 * Immutable pairing of an aerial fallback action with its destination.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

/** Instruction for a 3D controller or planner destination user. */
public record AerialFallbackInstruction(AerialFallbackAction action, class_243 destination) {
    /**
     * Construction fails when the action or destination is null or when any coordinate is NaN or
     * infinite.
     */
    public AerialFallbackInstruction {
        if (action == null || destination == null || !isFinite(destination)) {
            throw new IllegalArgumentException("Aerial fallback action and finite destination are required");
        }
    }

    /**
     * Rejects the vector if any of its three double fields is NaN or infinite.
     */
    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
