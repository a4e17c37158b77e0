/*
 * Turns a sweep attack's volume into ribbon frames that outline it during windup, and draws
 * nothing in any other phase. The entry method works out two fade levels, one for the current tick
 * and one two ticks later. It hands them, with the volume, frame, direction and progress curve, to
 * the timeline or cage builder chosen by the telegraph style. Both builders sample their paths
 * through the volume's arc and point sampling and scale the fade by per-layer alpha shares in
 * layer. Arc resolution and rung count are derived from the sweep's arc degrees.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;
import com.midadex.bossblueprint.api.geometry.SweepProgressWindow;
import com.midadex.bossblueprint.api.geometry.SweepVolume;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonPath;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

/**
 * Builds the windup ribbon frames for a sweep telegraph: either a timeline (a spine arc plus
 * progress notches) or a cage (floor and ceiling arcs, optional inner arcs, end caps and rungs).
 */
final class SweepRibbonFrames {
    /**
     * Alpha shares for the cage layers; layer multiplies them into the windup fade, so a rung at
     * fade 0.60 draws at 0.60 × 0.45 = 0.27.
     */
    private static final float OUTER_ALPHA = 1.00F;
    private static final float INNER_ALPHA = 0.55F;
    private static final float CAP_ALPHA = 0.80F;
    private static final float RUNG_ALPHA = 0.45F;

    /**
     * Cage ribbon widths: the floor, ceiling and inner arcs all use ARC_WIDTH, while the caps and
     * rungs are thinner.
     */
    private static final float ARC_WIDTH = 0.18F;
    private static final float CAP_WIDTH = 0.14F;
    private static final float RUNG_WIDTH = 0.11F;
    private static final float AXIS_ALPHA = 1.00F;
    // The first and last notches use the stronger edge profile; the ones between are fainter.
    private static final float EDGE_NOTCH_ALPHA = 0.95F;
    private static final float NOTCH_ALPHA = 0.50F;
    private static final float EDGE_NOTCH_WIDTH = 0.22F;
    private static final float NOTCH_WIDTH = 0.15F;
    // The spine arc's width follows the sweep height, clamped to these bounds.
    private static final double AXIS_PEAK_HEIGHT_SHARE = 0.30;
    private static final float AXIS_MIN_PEAK_WIDTH = 0.25F;
    private static final float AXIS_MAX_PEAK_WIDTH = 1.25F;
    // Each notch is sampled from floor to ceiling and bows slightly inward from the outer radius.
    private static final int NOTCH_SAMPLES = 5;
    private static final double NOTCH_BOW = 0.05;
    /**
     * Bounds of the windup fade; windupAlpha moves from the first value toward the second as
     * windup progresses, shaped by smoothstep.
     */
    private static final float WINDUP_ALPHA_FROM = 0.20F;
    private static final float WINDUP_ALPHA_TO = 0.60F;

    /**
     * About one rung per 30 degrees of arc, clamped to 2 to 8 rungs; a 90-degree sweep gets 3
     * rungs.
     */
    private static final double DEGREES_PER_RUNG = 30.0;
    private static final int MIN_RUNGS = 2;
    private static final int MAX_RUNGS = 8;
    // Timeline intervals follow the active ticks, clamped to this range.
    private static final int MIN_TIMELINE_INTERVALS = 2;
    private static final int MAX_TIMELINE_INTERVALS = 6;
    /**
     * Arc resolution target of one segment per 6 degrees, never below 6 segments; see arcSegments.
     */
    private static final double DEGREES_PER_SEGMENT = 6.0;
    private static final int MIN_ARC_SEGMENTS = 6;
    // Inner radius at or below which the cage skips its inner arcs.
    private static final double INNER_ARC_EPSILON = 1.0e-6;

    private SweepRibbonFrames() {
    }

    /**
     * Checks the style before the phase, so a null style throws even when no frames would be
     * drawn. Outside WINDUP it returns an empty immutable list.
     */
    static List<RibbonFrame> frames(
            AttackPhase phase,
            AttackTiming timing,
            int elapsedTick,
            SweepVolume volume,
            AttackFrame attackFrame,
            SweepDirection direction,
            SweepProgressCurve progressCurve,
            RibbonProfile profile,
            int authoredArcSegments,
            SweepTelegraphStyle telegraphStyle
    ) {
        if (telegraphStyle == null) {
            throw new IllegalArgumentException("Sweep telegraph style is required");
        }
        if (phase != AttackPhase.WINDUP) {
            return List.of();
        }
        // The second fade is taken two ticks ahead of the first, so each profile carries both the
        // current opacity and where it is heading.
        float alphaNow = windupAlpha(timing, elapsedTick);
        float alphaNext = windupAlpha(timing, elapsedTick + 2);
        return switch (telegraphStyle) {
            case TIMELINE -> timeline(
                    timing, volume, attackFrame, direction, progressCurve, profile, authoredArcSegments,
                    alphaNow, alphaNext
            );
            case CAGE -> cage(
                    volume, attackFrame, direction, progressCurve, profile, authoredArcSegments,
                    alphaNow, alphaNext
            );
        };
    }

    /**
     * Draws one spine arc at mid-height on the outer radius across the whole sweep, then intervals
     * + 1 vertical notches at evenly spaced progress points. The arc and the notches use the same
     * direction and progress curve, so the notches sit on the spine's path.
     */
    private static List<RibbonFrame> timeline(
            AttackTiming timing,
            SweepVolume volume,
            AttackFrame frame,
            SweepDirection direction,
            SweepProgressCurve progressCurve,
            RibbonProfile profile,
            int authoredArcSegments,
            float alphaNow,
            float alphaNext
    ) {
        double bodyRadius = volume.outerRadius();
        double bodyBottomOffset = volume.bottomOffset();
        double bodyTopOffset = volume.bottomOffset() + volume.height();
        double bodyMiddleOffset = volume.bottomOffset() + volume.height() * 0.5D;
        RibbonProfile axisProfile = layer(profile, alphaNow, alphaNext, AXIS_ALPHA, axisPeakWidth(volume));
        RibbonProfile edgeNotchProfile = layer(profile, alphaNow, alphaNext, EDGE_NOTCH_ALPHA, EDGE_NOTCH_WIDTH);
        RibbonProfile notchProfile = layer(profile, alphaNow, alphaNext, NOTCH_ALPHA, NOTCH_WIDTH);
        List<RibbonFrame> frames = new ArrayList<>();
        frames.add(new RibbonFrame(
                RibbonPath.SPINE_ARC,
                axisProfile,
                volume.sampleRibbonArc(
                        frame,
                        bodyRadius,
                        bodyMiddleOffset,
                        arcSegments(volume, authoredArcSegments),
                        direction,
                        SweepProgressWindow.FULL,
                        progressCurve
                )
        ));
        int intervals = timelineIntervals(timing);
        for (int index = 0; index <= intervals; index++) {
            // With 4 active ticks there are 4 intervals and notches at progress 0, 0.25, 0.5, 0.75
            // and 1; the loop includes both ends.
            double progress = index / (double) intervals;
            boolean edgeCue = index == 0 || index == intervals;
            frames.add(new RibbonFrame(
                    RibbonPath.SPINE_ARC,
                    edgeCue ? edgeNotchProfile : notchProfile,
                    notchPath(volume, frame, progress, bodyBottomOffset, bodyTopOffset, direction, progressCurve)
            ));
        }
        return List.copyOf(frames);
    }

    /**
     * Samples a vertical line from floor to ceiling at one sweep progress, at altitudes 0, 0.25,
     * 0.5, 0.75 and 1. The radius dips by up to NOTCH_BOW at mid-height, where the sine peaks, so
     * the notch bows inward. It is never pushed below the inner radius, which keeps it within the
     * volume's shell.
     */
    private static List<class_243> notchPath(
            SweepVolume volume,
            AttackFrame frame,
            double progress,
            double bodyBottomOffset,
            double bodyTopOffset,
            SweepDirection direction,
            SweepProgressCurve progressCurve
    ) {
        List<class_243> path = new ArrayList<>(NOTCH_SAMPLES);
        for (int sample = 0; sample < NOTCH_SAMPLES; sample++) {
            double altitude = sample / (double) (NOTCH_SAMPLES - 1);
            double shell = Math.max(
                    volume.innerRadius(),
                    volume.outerRadius() - NOTCH_BOW * Math.sin(Math.PI * altitude)
            );
            path.add(volume.sampleAt(
                    frame, progress, shell, bodyBottomOffset + (bodyTopOffset - bodyBottomOffset) * altitude,
                    direction, progressCurve
            ));
        }
        return List.copyOf(path);
    }

    /**
     * Clamps activeTicks to the range 2 to 6: a single active tick still yields 2 intervals, and
     * 20 ticks yield 6.
     */
    private static int timelineIntervals(AttackTiming timings) {
        return Math.max(MIN_TIMELINE_INTERVALS, Math.min(MAX_TIMELINE_INTERVALS, timings.activeTicks()));
    }

    /**
     * A height of 3 gives 0.9. A height of 0.5 would give 0.15 and is raised to 0.25, and a height
     * of 6 would give 1.8 and is cut to 1.25.
     */
    private static float axisPeakWidth(SweepVolume volume) {
        return (float) Math.max(
                AXIS_MIN_PEAK_WIDTH,
                Math.min(AXIS_MAX_PEAK_WIDTH, volume.height() * AXIS_PEAK_HEIGHT_SHARE)
        );
    }

    // ── cage telegraph: arcs, rungs and end caps ────────

    private static List<RibbonFrame> cage(
            SweepVolume volume,
            AttackFrame frame,
            SweepDirection direction,
            SweepProgressCurve progressCurve,
            RibbonProfile profile,
            int authoredArcSegments,
            float alphaNow,
            float alphaNext
    ) {
        // All four arcs use the same segment count so they line up index by index; endCap and the
        // rungs rely on that.
        int segments = arcSegments(volume, authoredArcSegments);
        double bottomOffset = volume.bottomOffset();
        double topOffset = volume.bottomOffset() + volume.height();
        boolean hollow = volume.innerRadius() > INNER_ARC_EPSILON;

        List<class_243> outerBottom = arc(volume, frame, direction, progressCurve, volume.outerRadius(), bottomOffset, segments);
        List<class_243> outerTop = arc(volume, frame, direction, progressCurve, volume.outerRadius(), topOffset, segments);
        // The inner arcs are sampled even when the volume is solid because the end caps still need
        // their points; in that case the caps close through points at the near-zero inner radius.
        List<class_243> innerBottom = arc(volume, frame, direction, progressCurve, volume.innerRadius(), bottomOffset, segments);
        List<class_243> innerTop = arc(volume, frame, direction, progressCurve, volume.innerRadius(), topOffset, segments);

        RibbonProfile outer = layer(profile, alphaNow, alphaNext, OUTER_ALPHA, ARC_WIDTH);
        RibbonProfile inner = layer(profile, alphaNow, alphaNext, INNER_ALPHA, ARC_WIDTH);
        RibbonProfile cap = layer(profile, alphaNow, alphaNext, CAP_ALPHA, CAP_WIDTH);
        RibbonProfile rung = layer(profile, alphaNow, alphaNext, RUNG_ALPHA, RUNG_WIDTH);
        List<RibbonFrame> frames = new ArrayList<>();
        frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, outer, outerBottom));
        frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, outer, outerTop));
        // A solid volume, whose inner radius is at the epsilon or below, leaves its inner arcs out
        // of the drawn frames.
        if (hollow) {
            frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, inner, innerBottom));
            frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, inner, innerTop));
        }
        frames.add(new RibbonFrame(
                RibbonPath.OPEN_ARC, cap, endCap(innerBottom, outerBottom, outerTop, innerTop, 0)
        ));
        // End caps sit at the first and last sample. The last index comes from the outer floor arc
        // and is used unchanged on the other three arcs.
        int lastIndex = outerBottom.size() - 1;
        frames.add(new RibbonFrame(
                RibbonPath.OPEN_ARC, cap, endCap(innerBottom, outerBottom, outerTop, innerTop, lastIndex)
        ));

        // Rungs join the outer floor and outer ceiling at interior samples only; the inner arcs
        // get no rungs.
        for (int sample : rungIndices(volume, segments)) {
            frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, rung, List.of(outerBottom.get(sample), outerTop.get(sample))));
        }
        return List.copyOf(frames);
    }

    private static List<class_243> endCap(
            List<class_243> innerBottom, List<class_243> outerBottom, List<class_243> outerTop,
            List<class_243> innerTop, int index
    ) {
        // Closed loop: inner floor → outer floor → outer ceiling → inner ceiling → back to inner floor.
        return List.of(
                innerBottom.get(index), outerBottom.get(index), outerTop.get(index),
                innerTop.get(index), innerBottom.get(index)
        );
    }

    private static List<class_243> arc(
            SweepVolume volume,
            AttackFrame frame,
            SweepDirection direction,
            SweepProgressCurve progressCurve,
            double radius,
            double heightOffsetInBlocks,
            int segments
    ) {
        return volume.sampleRibbonArc(
                frame,
                radius,
                heightOffsetInBlocks,
                segments,
                direction,
                SweepProgressWindow.FULL,
                progressCurve
        );
    }

    /**
     * Spreads the rungs evenly by splitting the sample range into rungCount + 1 parts. With 90 arc
     * degrees and 15 segments, the 3 rungs land at round(3.75) = 4, round(7.5) = 8 and
     * round(11.25) = 11. The range check keeps the end samples, which the caps cover, out of the
     * list. On short arcs several rungs can round to the same sample.
     */
    private static List<Integer> rungIndices(SweepVolume volume, int segments) {
        int rungCount = (int) Math.round(volume.arcDegrees() / DEGREES_PER_RUNG);
        rungCount = Math.max(MIN_RUNGS, Math.min(MAX_RUNGS, rungCount));
        List<Integer> indices = new ArrayList<>(rungCount);
        for (int rung = 1; rung <= rungCount; rung++) {
            int sample = (int) Math.round(segments * (rung / (double) (rungCount + 1)));
            if (sample > 0 && sample < segments) {
                indices.add(sample);
            }
        }
        return indices;
    }

    /**
     * The authored count caps the result and the 6-degree target keeps small arcs cheap, but the
     * floor of 6 wins over both. For example, 90 degrees with 32 authored gives 15, 20 degrees
     * gives 6, and 180 degrees with 10 authored gives 10.
     */
    private static int arcSegments(SweepVolume volume, int authoredArcSegments) {
        int wanted = (int) Math.ceil(volume.arcDegrees() / DEGREES_PER_SEGMENT);
        return Math.max(MIN_ARC_SEGMENTS, Math.min(authoredArcSegments, wanted));
    }

    /**
     * Scales both fade levels by the layer's share and passes the same width for both width
     * arguments of RibbonProfiles.layer.
     */
    private static RibbonProfile layer(
            RibbonProfile base,
            float alphaNow,
            float alphaNext,
            float alphaShare,
            float width
    ) {
        return RibbonProfiles.layer(
                base, alphaNow * alphaShare, alphaNext * alphaShare, width, width, 2
        );
    }

    /**
     * Progress counts the current tick as done, so tick 4 of 10 windup ticks gives 0.5 and tick 9
     * reaches 1. A zero-length windup jumps straight to full progress, which also avoids dividing
     * by zero. The cap at 1 keeps the two-tick lookahead from running past the end.
     */
    private static float windupAlpha(AttackTiming timings, int elapsedTick) {
        double progress = timings.windupTicks() == 0
                ? 1.0D
                : Math.min(1.0D, (elapsedTick + 1.0D) / timings.windupTicks());
        return (float) (WINDUP_ALPHA_FROM
                + (WINDUP_ALPHA_TO - WINDUP_ALPHA_FROM) * RibbonProfiles.smoothstep(progress));
    }

}
