/*
 * Binds one directional sweep attack to a captured frame and a tick inside its lifetime, and
 * answers every per-tick question from that pair. The phase and the danger window come from the
 * attack at that tick. Hit tests combine the window with the attack's volume, direction and curve
 * against the captured frame. Visual queries turn the same data into ribbon frames or a
 * world-space edge polyline. The record holds no mutable fields of its own.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.SweepProgressWindow;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonPath;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * One authored frame of a directional sweep.
 * <p>Rendering and collision queries use the captured {@link #frame()}.</p>
 * <p><b>Units:</b> blocks and game ticks. Snapshot tick is inside
 * {@code [0, attack.timing().totalTicks())}.</p>
 */
public record DirectionalSweepSnapshot(DirectionalSweepAttack attack, AttackFrame frame,
        int elapsedTick) {
    public DirectionalSweepSnapshot {
        // The null check must come first, because the tick range check below reads the attack's
        // timing.
        if (attack == null || frame == null) {
            throw new IllegalArgumentException("Directional sweep snapshot attack and frame are required");
        }
        // The upper bound is exclusive: with totalTicks 20, ticks 0 through 19 are accepted and 20
        // is rejected.
        if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks()) {
            throw new IllegalArgumentException(
                    "Snapshot tick must be inside the attack's authored lifetime");
        }
    }

    public AttackPhase phase() {
        return attack.phaseAt(elapsedTick);
    }

    public Optional<SweepProgressWindow> dangerWindow() {
        return attack.dangerWindowAt(elapsedTick);
    }

    /** Without a danger window for this tick, nothing is threatened. */
    public boolean threatens(class_238 victimBox) {
        // A tick without a danger window never reaches the volume test and reports no contact.
        return dangerWindow()
                .map(window -> attack.volume().intersects(frame, victimBox, window,
                        attack.direction(), attack.curve()))
                .orElse(false);
    }

    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments) {
        return ribbonFrames(profile, segments, SweepTelegraphStyle.DEFAULT);
    }

    /** Renderer-ready data for the current phase. */
    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments,
            SweepTelegraphStyle style) {
        if (profile == null) {
            throw new IllegalArgumentException("Ribbon profile is required");
        }
        return SweepRibbonFrames.frames(phase(), attack.timing(), elapsedTick, attack.volume(),
                frame, attack.direction(), attack.curve(), profile, segments, style);
    }

    /** World-space far-edge polyline; returns no points during recovery or once finished. */
    public List<class_243> sampleRibbonArc(double radius, double heightOffset, int segments) {
        return switch (phase()) {
            case WINDUP -> attack.volume().sampleRibbonArc(frame, radius, heightOffset,
                    segments, attack.direction());
            // Active ticks narrow the arc to the current danger window; orElseThrow throws if the
            // attack reports no window for an active tick.
            case ACTIVE -> attack.volume().sampleRibbonArc(frame, radius, heightOffset, segments,
                    attack.direction(), dangerWindow().orElseThrow(), attack.curve());
            case RECOVERY, FINISHED -> List.of();
        };
    }

    public Optional<RibbonFrame> ribbonFrame(RibbonProfile profile, double radius,
            double heightOffset, int segments) {
        if (profile == null) {
            throw new IllegalArgumentException("Ribbon profile is required");
        }
        List<class_243> points = sampleRibbonArc(radius, heightOffset, segments);
        // An empty arc, as in the recovery or finished phase, becomes an empty Optional rather
        // than a ribbon with no points.
        if (points.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new RibbonFrame(RibbonPath.OPEN_ARC, profile, points));
    }
}
