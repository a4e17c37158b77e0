/*
 * Tracks one frame's age in whole ticks and turns that age plus a partial tick into appearance
 * samples and point positions. An owner such as RibbonCollection calls tick once per logical tick
 * and discards the instance once isExpired turns true.
 */
package com.midadex.bossblueprint.api.visual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

/**
 * One live instance of a ribbon frame. It tracks its age and can blend from optional previous
 * points to the frame's points during its first tick.
 */
public final class RibbonInstance {
    private final RibbonFrame frame;
    private final List<class_243> previousPoints;
    private int ageTicks;

    public RibbonInstance(RibbonFrame frame) {
        this(frame, null);
    }

    public RibbonInstance(RibbonFrame frame, List<class_243> previousPoints) {
        if (frame == null) {
            throw new IllegalArgumentException("Ribbon frame is required");
        }
        if (previousPoints != null && previousPoints.size() != frame.points().size()) {
            throw new IllegalArgumentException(
                    "Ribbon interpolation requires the previous and current point counts to match");
        }
        this.frame = frame;
        // The previous points are copied, so later changes by the caller cannot alter a blend in
        // progress.
        this.previousPoints = previousPoints == null ? null : List.copyOf(previousPoints);
    }

    public RibbonFrame frame() {
        return this.frame;
    }

    public int ageTicks() {
        return this.ageTicks;
    }

    public boolean isExpired() {
        return this.ageTicks >= this.frame.profile().lifetimeTicks();
    }

    public RibbonAppearance appearance(double tickDelta) {
        validateTickDelta(tickDelta);
        // Progress is elapsed time divided by lifetime, capped at 1. With lifetime 20, age 5 and
        // tickDelta 0.5, progress is 0.275.
        double progress = Math.min(1.0, (this.ageTicks + tickDelta) / this.frame.profile().lifetimeTicks());
        return this.frame.profile().sample(progress);
    }

    public List<class_243> pointsAt(double tickDelta) {
        validateTickDelta(tickDelta);
        // Blending happens only while age is 0. From the first tick on, the frame's own points are
        // returned unchanged.
        if (this.previousPoints == null || this.ageTicks >= 1) {
            return this.frame.points();
        }
        // At age 0 the blend equals tickDelta, so 0.25 puts each point a quarter of the way from
        // its previous position to its current one. Only tickDelta 1 reaches the early return.
        double blend = Math.min(1.0, this.ageTicks + tickDelta);
        if (blend >= 1.0) {
            return this.frame.points();
        }
        List<class_243> current = this.frame.points();
        List<class_243> blended = new ArrayList<>(current.size());
        for (int index = 0; index < current.size(); index++) {
            blended.add(this.previousPoints.get(index).method_35590(current.get(index), blend));
        }
        return blended;
    }

    /** Advances exactly one fixed logical tick. Expired entries should be removed by their owner. */
    public void tick() {
        // Age stops at the lifetime, so it never exceeds it, and isExpired stays true once
        // reached.
        if (!this.isExpired()) {
            this.ageTicks++;
        }
    }

    private static void validateTickDelta(double tickDelta) {
        if (!Double.isFinite(tickDelta) || tickDelta < 0.0 || tickDelta > 1.0) {
            throw new IllegalArgumentException("Ribbon tick delta must be finite and between 0 and 1");
        }
    }
}
