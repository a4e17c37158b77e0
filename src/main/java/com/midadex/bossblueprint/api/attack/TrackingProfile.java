package com.midadex.bossblueprint.api.attack;

/**
 * Turning rates used while an attack follows its target.
 *
 * @param windupDegreesPerTick turning rate during windup
 * @param activeDegreesPerTick turning rate while the attack is active
 */
public record TrackingProfile(float windupDegreesPerTick, float activeDegreesPerTick) {
    /**
     * Both rates must be finite and non-negative, and zero is allowed. NaN and infinity are
     * rejected.
     */
    public TrackingProfile {
        if (!Float.isFinite(windupDegreesPerTick) || !Float.isFinite(activeDegreesPerTick)
                || windupDegreesPerTick < 0.0F || activeDegreesPerTick < 0.0F) {
            throw new IllegalArgumentException("Tracking rates must be finite and cannot be negative");
        }
    }

    /**
     * Turns at the given rate during windup and not at all once the attack becomes active.
     */
    public static TrackingProfile locksOnCommit(float windupDegreesPerTick) {
        return new TrackingProfile(windupDegreesPerTick, 0.0F);
    }
}
