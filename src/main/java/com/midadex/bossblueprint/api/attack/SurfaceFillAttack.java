/*
 * Defines an immutable terrain attack that spreads ignition outward over a flooded surface field.
 * It holds a reach, a hazard height, flood rules, the number of active ticks per ignition step,
 * and how long each ignited cell keeps burning. The compact constructor rejects null parts and
 * non-finite or non-positive numbers. The six-argument constructor supplies the default burn time.
 * phaseAt maps an elapsed tick onto the windup, active and recovery windows of the timing.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.SurfaceFillRules;

import net.minecraft.class_2960;

/** Immutable terrain attack: a traversal budget plus ignition and hazard timing. */
public record SurfaceFillAttack(
        class_2960 id,
        AttackTiming timing,
        double length,
        double dangerHeight,
        SurfaceFillRules rules,
        int propagationIntervalTicks,
        int groundDurationTicks
) {
    /**
     * 8 * 20 = 160 ticks of burning per ignited cell.
     */
    public static final int DEFAULT_GROUND_DURATION_TICKS = 8 * 20;

    public SurfaceFillAttack(
            class_2960 id,
            AttackTiming timing,
            double length,
            double dangerHeight,
            SurfaceFillRules rules,
            int propagationIntervalTicks
    ) {
        this(id, timing, length, dangerHeight, rules, propagationIntervalTicks, DEFAULT_GROUND_DURATION_TICKS);
    }

    public SurfaceFillAttack {
        if (id == null || timing == null || rules == null)
            throw new IllegalArgumentException("Surface fill attack fields are required");
        if (!Double.isFinite(length) || length <= 0.0d)
            throw new IllegalArgumentException("Surface fill reach must be finite and positive");
        if (!Double.isFinite(dangerHeight) || dangerHeight <= 0.0d)
            throw new IllegalArgumentException("Surface fill danger height must be finite and positive");
        if (propagationIntervalTicks <= 0)
            throw new IllegalArgumentException("Surface fill propagation interval must be positive");
        if (groundDurationTicks <= 0)
            throw new IllegalArgumentException("Surface fill ground duration must be positive");
    }

    /** Furthest distance ignited by the final active tick. Valid indexes are 0..distance. */
    public int maxIgnitionDistance() {
        // The active ticks are indexed from 0. With activeTicks 10 and interval 3, (10-1)/3 = 3,
        // so distances 0 to 3 ignite at active ticks 0, 3, 6 and 9.
        return (timing.activeTicks() - 1) / propagationIntervalTicks;
    }

    public AttackPhase phaseAt(int elapsedTick) {
        if (elapsedTick < 0)
            throw new IllegalArgumentException("Elapsed attack tick cannot be negative");
        // For example, with windup 5 and active 10, ticks 0 to 4 are WINDUP and ticks 5 to 14 are
        // ACTIVE. Ticks from 15 up to totalTicks-1 are RECOVERY, and later ticks are FINISHED.
        if (elapsedTick < timing.windupTicks()) return AttackPhase.WINDUP;
        if (elapsedTick < timing.windupTicks() + timing.activeTicks()) return AttackPhase.ACTIVE;
        return elapsedTick < timing.totalTicks() ? AttackPhase.RECOVERY : AttackPhase.FINISHED;
    }
}
