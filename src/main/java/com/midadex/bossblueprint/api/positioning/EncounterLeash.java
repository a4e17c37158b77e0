/*
 * Decides on each call whether an entity must head back to its encounter anchor, using two profile
 * radii as hysteresis. When the distance to the anchor exceeds leashRadius, the returning flag
 * latches. It stays set until the distance falls to returnRadius or below, so an entity hovering
 * near leashRadius does not flip between actions.
 */
package com.midadex.bossblueprint.api.positioning;

import net.minecraft.class_243;

public final class EncounterLeash {
    private final PositionRecoveryProfile profile;
    private boolean returning;

    public EncounterLeash(PositionRecoveryProfile profile) {
        if (profile == null) {
            throw new IllegalArgumentException("Position recovery profile is required");
        }
        this.profile = profile;
    }

    public boolean isReturning() {
        return this.returning;
    }

    public EncounterLeashInstruction update(class_243 currentPosition, class_243 anchor, boolean movementPaused) {
        if (currentPosition == null || anchor == null || !isFinite(currentPosition) || !isFinite(anchor)) {
            throw new IllegalArgumentException("Current position and encounter anchor must be finite");
        }

        double distance = currentPosition.method_1022(anchor);
        // Example with leashRadius 16 and returnRadius 8: a distance of 17 starts returning, 12
        // keeps returning, and 8 stops it.
        if (this.returning) {
            if (distance <= this.profile.returnRadius()) {
                this.returning = false;
            }
        } else if (distance > this.profile.leashRadius()) {
            this.returning = true;
        }

        // Pausing only changes the reported action and leaves the latch as updated above.
        // RETURN_TO_ANCHOR therefore reappears after unpausing if the entity is still beyond
        // returnRadius.
        EncounterLeashAction action = movementPaused
                ? EncounterLeashAction.PAUSED
                : this.returning ? EncounterLeashAction.RETURN_TO_ANCHOR : EncounterLeashAction.IN_BOUNDS;
        return new EncounterLeashInstruction(action, anchor, distance);
    }

    /**
     * Clears the latch, so the next update returns to anchor only if the distance exceeds
     * leashRadius.
     */
    public void reset() {
        this.returning = false;
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
