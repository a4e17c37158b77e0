/*
 * Validated tick counts for the three timed stages of an attack, plus the mapping from an elapsed
 * tick to its phase.
 */
package com.midadex.bossblueprint.api.attack;

public record AttackTiming(int windupTicks, int activeTicks, int recoveryTicks) {
    /**
     * Active must last at least one tick, while windup and recovery may be zero, so an attack can
     * already be ACTIVE at tick 0.
     */
    public AttackTiming {
        if (windupTicks < 0 || activeTicks <= 0 || recoveryTicks < 0) {
            throw new IllegalArgumentException("Attack timing requires a positive active window and non-negative windup/recovery");
        }

        // Checks the sum with exact arithmetic, so totalTicks, which adds without checks, cannot
        // overflow on any constructed instance.
        try {
            Math.addExact(Math.addExact(windupTicks, activeTicks), recoveryTicks);
        } catch (ArithmeticException exception) {
            throw new IllegalArgumentException("Attack timing total exceeds the supported tick range", exception);
        }
    }

    public int totalTicks() {
        return windupTicks + activeTicks + recoveryTicks;
    }

    public AttackPhase phaseAt(int elapsedTick) {
        if (elapsedTick < 0) {
            throw new IllegalArgumentException("Elapsed attack tick cannot be negative");
        }
        // Ranges are half-open. With windup 10, active 5 and recovery 3, ticks 0–9 are WINDUP,
        // 10–14 ACTIVE, 15–17 RECOVERY and 18 onward FINISHED.
        if (elapsedTick < windupTicks) {
            return AttackPhase.WINDUP;
        }
        if (elapsedTick < windupTicks + activeTicks) {
            return AttackPhase.ACTIVE;
        }
        if (elapsedTick < totalTicks()) {
            return AttackPhase.RECOVERY;
        }
        return AttackPhase.FINISHED;
    }
}
