/*
 * Immutable result of one leash update: the action, the anchor and the distance to it.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

public record EncounterLeashInstruction(
        EncounterLeashAction action,
        class_243 anchor,
        double distanceFromAnchor) {
    /**
     * Construction fails on a null action, a null or non-finite anchor, or a distance that is
     * non-finite or negative.
     */
    public EncounterLeashInstruction {
        if (action == null
                || anchor == null
                || !isFinite(anchor)
                || !Double.isFinite(distanceFromAnchor)
                || distanceFromAnchor < 0.0D) {
            throw new IllegalArgumentException("Encounter leash instruction values must be finite and valid");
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
