package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.LaneVolume;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;

import java.util.OptionalDouble;

import net.minecraft.class_2960;

/** Data-only lane attack; {@link LaneRunner} owns its runtime phase and frame capture. */
public record LaneAttack(
        class_2960 id,
        AttackTiming timing,
        TrackingProfile tracking,
        LaneVolume volume,
        LaneTravel travel,
        SweepProgressCurve curve,
        HitRepeatMode hitRepeatMode) {

    public LaneAttack {
        // Every component is required, including the curve and policy that the shorter
        // constructors fill in with defaults.
        if (id == null || timing == null || tracking == null || volume == null || travel == null
                || curve == null || hitRepeatMode == null) {
            throw new IllegalArgumentException("Lane attack fields are required");
        }
    }

    /** An extending lane with a steady curve and one hit per attack. */
    public LaneAttack(class_2960 id, AttackTiming timing, TrackingProfile tracking,
            LaneVolume volume) {
        this(id, timing, tracking, volume, LaneTravel.EXTENDING, SweepProgressCurve.STEADY,
                HitRepeatMode.ONCE_PER_ATTACK);
    }

    /** Lane progression with the default one-hit damage policy. */
    public LaneAttack(class_2960 id, AttackTiming timing, TrackingProfile tracking,
            LaneVolume volume, LaneTravel travel, SweepProgressCurve curve) {
        this(id, timing, tracking, volume, travel, curve, HitRepeatMode.ONCE_PER_ATTACK);
    }

    public AttackPhase phaseAt(int elapsedTick) {
        return timing.phaseAt(elapsedTick);
    }

    /** Normalized extension for the current source tick; empty outside the active phase. */
    public OptionalDouble extensionAt(int elapsedTick) {
        if (phaseAt(elapsedTick) != AttackPhase.ACTIVE) {
            return OptionalDouble.empty();
        }
        // Ticks are counted from the start of the active phase, so the first active tick gives 0
        // here.
        int activeTick = elapsedTick - timing.windupTicks();
        // Progress is measured at the end of the tick, so the last active tick reaches 1.0. For
        // example, with 4 active ticks the first active tick gives 0.25, not 0.
        double windowEnd = (double) (activeTick + 1) / timing.activeTicks();
        // A WHOLE lane ignores the window and reports full extension on every active tick.
        return OptionalDouble.of(travel.progressAt(windowEnd));
    }

    /** A copy of this attack using a different extension curve. */
    public LaneAttack withCurve(SweepProgressCurve curve) {
        return new LaneAttack(id, timing, tracking, volume, travel, curve, hitRepeatMode);
    }

    /** A copy whose volume is extended {@code distance} blocks backward. */
    public LaneAttack sweptBackward(double distance) {
        // Only the volume changes; the travel, curve and repeat policy carry over unchanged.
        return new LaneAttack(id, timing, tracking, volume.extendedBackward(distance),
                travel, curve, hitRepeatMode);
    }

}
