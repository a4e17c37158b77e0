/*
 * Turns a lane's phase, timing and geometry into renderer-ready ribbon frames. frames picks the
 * reach and alpha from the phase, build measures the drawn length and dispatches on the telegraph
 * style, and endCaps or cage sample the volume through the attack frame into open polylines whose
 * profiles come from layer. Recovery and finished phases, and cages with no length, produce an
 * empty list.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.LaneVolume;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;
import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonPath;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;

import java.util.ArrayList;
import java.util.List;

final class LaneRibbonFrames {
    /**
     * These per-layer weights are multiplied into the phase alpha, so caps and rungs draw fainter
     * than edges.
     */
    private static final float EDGE_ALPHA = 1.0F;
    private static final float CAP_ALPHA = 0.80F;
    private static final float RUNG_ALPHA = 0.40F;
    /** Full-strength alpha outside windup. */
    private static final float FACE_ALPHA = 1.0F;

    private static final float FACE_WIDTH = 0.16F;
    private static final float EDGE_WIDTH = 0.16F;
    private static final float CAP_WIDTH = 0.14F;
    private static final float RUNG_WIDTH = 0.10F;
    /**
     * Windup alpha rises from 0.20 to 0.60 as the eased windup progress goes from 0 to 1.
     */
    private static final float WINDUP_ALPHA_FROM = 0.20F;
    private static final float WINDUP_ALPHA_TO = 0.60F;
    /** One rung per two blocks of lane length. */
    private static final double BLOCKS_PER_RUNG = 2.0;
    private static final int MIN_RUNGS = 1;
    private static final int MAX_RUNGS = 8;
    /**
     * Lengths at or below this count as zero, so a lane with no extension draws no tip cap and no
     * cage.
     */
    private static final double EXTENT_EPSILON = 1.0E-6;

    private LaneRibbonFrames() {
    }

    static List<RibbonFrame> frames(AttackPhase phase, AttackTiming timing, int elapsedTick,
            LaneVolume volume, AttackFrame frame, LaneTravel travel, SweepProgressCurve curve,
            double extension, RibbonProfile profile, int segments, LaneTelegraphStyle teleStyle) {
        if (teleStyle == null) {
            throw new IllegalArgumentException("Lane telegraph style is required");
        }
        if (phase == AttackPhase.RECOVERY || phase == AttackPhase.FINISHED) {
            return List.of();
        }

        // Windup shows the full authored reach as a warning; active ticks show the extension the
        // caller passed in.
        double progress = phase == AttackPhase.WINDUP
                ? 1.0
                : extension;
        float alphaNow = phase == AttackPhase.WINDUP
                ? windupAlpha(timing, elapsedTick)
                : FACE_ALPHA;
        // The second alpha is taken two ticks ahead, so the profile carries both the current and
        // the upcoming strength.
        float alphaNext = phase == AttackPhase.WINDUP
                ? windupAlpha(timing, elapsedTick + 2)
                : FACE_ALPHA;

        return build(volume, frame, curve, progress, profile, segments, alphaNow, alphaNext, teleStyle);
    }

    private static List<RibbonFrame> build(LaneVolume volume, AttackFrame frame,
            SweepProgressCurve curve, double progress, RibbonProfile profile,
            int segments, float alphaNow, float alphaNext,
            LaneTelegraphStyle teleStyle) {
        double tip = volume.tipAt(progress, curve);
        boolean hasLength = tip - volume.nearOffset() > EXTENT_EPSILON;
        return switch (teleStyle) {
            case END_CAPS -> endCaps(volume, frame, tip, hasLength, profile, alphaNow, alphaNext);
            case CAGE -> hasLength
                    ? cage(volume, frame, curve, progress, tip, profile, segments, alphaNow, alphaNext)
                    : List.of();
        };
    }

    private static List<RibbonFrame> endCaps(LaneVolume volume, AttackFrame frame,
            double tip, boolean hasLength, RibbonProfile profile, float alphaNow, float alphaNext) {
        RibbonProfile face = layer(profile, alphaNow, alphaNext, EDGE_ALPHA, FACE_WIDTH);
        List<RibbonFrame> frames = new ArrayList<>(2);
        // The near cap is always drawn, so even a zero-length lane shows its starting line.
        frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, face,
                volume.sampleCap(frame, volume.nearOffset())));
        if (hasLength) {
            frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, face, volume.sampleCap(frame,
                    tip)));
        }
        return List.copyOf(frames);
    }

    private static List<RibbonFrame> cage(LaneVolume volume, AttackFrame frame,
            SweepProgressCurve curve, double progress, double tip, RibbonProfile profile,
            int segments, float alphaNow, float alphaNext) {
        double floor = volume.bottomOffset();
        double ceiling = volume.bottomOffset() + volume.height();
        double halfWidth = volume.width() * 0.5;
        RibbonProfile edge = layer(profile, alphaNow, alphaNext, EDGE_ALPHA, EDGE_WIDTH);
        RibbonProfile cap = layer(profile, alphaNow, alphaNext, CAP_ALPHA, CAP_WIDTH);
        RibbonProfile rung = layer(profile, alphaNow, alphaNext, RUNG_ALPHA, RUNG_WIDTH);
        List<RibbonFrame> frames = new ArrayList<>();

        // Four rails run along the lane, one at each corner of the cross-section: both sides, at
        // floor and at ceiling height.
        for (double lateral : new double[] { -halfWidth, halfWidth }) {
            for (double height : new double[] { floor, ceiling }) {
                frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, edge,
                        volume.sampleEdge(frame, lateral, height, progress, curve)));
            }
        }
        frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, cap, volume.sampleCap(frame,
                volume.nearOffset())));
        frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, cap, volume.sampleCap(frame, tip)));

        // Example: a 9-block lane with 16 segments wants round(4.5) = 5 rungs, but segments / 4
        // caps it at 4. The loop then draws 3 dividers at a quarter, a half and three quarters of
        // the length, because the two caps already cover the ends.
        int rungs = rungCount(tip - volume.nearOffset(), segments);
        for (int i = 1; i < rungs; i++) {
            // Odd dividers lie on the floor and even ones on the ceiling, so they alternate along
            // the lane.
            double height = i % 2 == 0 ? ceiling : floor;
            double along = volume.nearOffset()
                    + (tip - volume.nearOffset()) * i / rungs;
            frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, rung, List.of(
                    frame.toWorldSpace(frame.pointAt(-halfWidth, height, along)),
                    frame.toWorldSpace(frame.pointAt(halfWidth, height, along)))));
        }
        return List.copyOf(frames);
    }

    private static int rungCount(double length, int segments) {
        int wanted = (int) Math.round(length / BLOCKS_PER_RUNG);
        // The count is at least one rung, at most 8, and at most a quarter of the segment count; a
        // single rung means the loop draws nothing.
        return Math.max(MIN_RUNGS, Math.min(Math.min(MAX_RUNGS, Math.max(MIN_RUNGS, segments / 4)),
                wanted));
    }

    private static RibbonProfile layer(RibbonProfile profile, float alphaNow, float alphaNext,
            float weight, float width) {
        // Start and end alpha are both scaled by the same layer weight, and the width stays
        // constant along the ribbon.
        return RibbonProfiles.layer(profile, alphaNow * weight,
                alphaNext * weight, width, width, 2, 1.0F, 1.0F);
    }

    private static float windupAlpha(AttackTiming timing, int elapsedTick) {
        // The +1 counts the current tick as done: with 10 windup ticks, tick 4 gives progress 0.5
        // and tick 9 reaches 1.0. Zero windup ticks skip the division and use full progress.
        double progress = timing.windupTicks() == 0
                ? 1.0
                : Math.min(1.0, (elapsedTick + 1.0) / timing.windupTicks());
        return (float) (WINDUP_ALPHA_FROM + (WINDUP_ALPHA_TO - WINDUP_ALPHA_FROM)
                * RibbonProfiles.smoothstep(progress));
    }
}
