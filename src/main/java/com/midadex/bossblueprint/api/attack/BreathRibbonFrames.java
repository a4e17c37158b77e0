/*
 * Builds ribbon preview frames for a breath burst: closed rings at evenly spaced points from mouth
 * to end, plus four open spokes along its length. Windup rings fade in, and active rings hold a
 * fixed alpha until the last active tick, which fades to zero. Recovery and finished phases
 * produce no frames. Each frame's alpha pair and lifetime go into a layered profile from
 * RibbonProfiles.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.BreathVolume;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonPath;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

final class BreathRibbonFrames {
    private static final int SPOKES = 4;
    private static final double RING_RADIUS_EPSILON = 1.0e-6;
    /**
     * Spokes sit at 45°, 135°, 225° and 315° around the forward axis.
     */
    private static final double SPOKE_ANGLE_OFFSET = Math.PI / 4.0;
    private static final float RING_WIDTH = 0.18F;
    private static final float SPOKE_WIDTH = 0.14F;
    /**
     * Ring alpha drops by up to 40% along the length, so the end ring gets 0.6 of the mouth ring's
     * alpha.
     */
    private static final float FAR_END_DIMMING = 0.4F;
    private static final float SPOKE_ALPHA = 0.7F;
    private static final float WINDUP_ALPHA_FROM = 0.15F;
    private static final float WINDUP_ALPHA_TO = 0.50F;
    private static final float ACTIVE_ALPHA = 0.75F;
    private static final int FADE_OUT_TICKS = 5;

    private BreathRibbonFrames() {
    }

    static List<RibbonFrame> frames(
            AttackPhase phase,
            AttackTiming timing,
            int elapsedTick,
            BreathVolume volume,
            BreathFrame frame,
            RibbonProfile profile,
            int axialRings,
            int ringSegments) {
        // WINDUP example: with windup 10 at tick 3, the current alpha uses progress 0.4 and the
        // next alpha uses tick 5, progress 0.6.
        return switch (phase) {
            // The next alpha is sampled at the end of the 2-tick lifetime.
            case WINDUP -> build(volume, frame, profile, axialRings, ringSegments,
                    windupAlpha(timing, elapsedTick), windupAlpha(timing, elapsedTick + 2), 2);
            // The final active tick fades to zero over a longer lifetime.
            case ACTIVE -> elapsedTick == timing.windupTicks() + timing.activeTicks() - 1
                    ? build(volume, frame, profile, axialRings, ringSegments,
                            ACTIVE_ALPHA, 0.0F, FADE_OUT_TICKS)
                    : build(volume, frame, profile, axialRings, ringSegments,
                            ACTIVE_ALPHA, ACTIVE_ALPHA, 2);
            case RECOVERY, FINISHED -> List.of();
        };
    }

    private static List<RibbonFrame> build(
            BreathVolume volume,
            BreathFrame frame,
            RibbonProfile profile,
            int axialRings,
            int ringSegments,
            float alphaNow,
            float alphaNext,
            int lifetimeTicks) {
        List<RibbonFrame> frames = new ArrayList<>(axialRings + SPOKES);
        for (int index = 0; index < axialRings; index++) {
            // Progress runs from 0 to 1 inclusive; for 5 rings it is 0, 0.25, 0.5, 0.75 and 1.
            double progress = (double) index / (axialRings - 1);
            // Rings with radius at or below 1e-6 are skipped, so the result can hold fewer than
            // axialRings rings but always has the four spokes.
            if (volume.radiusAt(progress) <= RING_RADIUS_EPSILON) {
                continue;
            }
            // Bands dim toward the far end.
            float dimming = 1.0F - FAR_END_DIMMING * (float) progress;
            RibbonProfile ring = RibbonProfiles.layer(profile, alphaNow * dimming, alphaNext * dimming,
                    RING_WIDTH, RING_WIDTH, lifetimeTicks);
            frames.add(new RibbonFrame(RibbonPath.CLOSED_RING, ring,
                    volume.sampleRing(frame, progress, ringSegments)));
        }

        // All spokes share one profile scaled by 0.7, with no length dimming.
        RibbonProfile spoke = RibbonProfiles.layer(profile, alphaNow * SPOKE_ALPHA, alphaNext * SPOKE_ALPHA,
                SPOKE_WIDTH, SPOKE_WIDTH, lifetimeTicks);
        // At least four samples, so samples - 1 in spokePoints is never zero and each spoke has
        // both a start and an end point.
        int spokeSamples = Math.max(axialRings, SPOKES);
        for (int spokeIndex = 0; spokeIndex < SPOKES; spokeIndex++) {
            double angle = SPOKE_ANGLE_OFFSET + 2.0 * Math.PI * spokeIndex / SPOKES;
            frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, spoke,
                    spokePoints(volume, frame, angle, spokeSamples)));
        }
        return List.copyOf(frames);
    }

    private static List<class_243> spokePoints(
            BreathVolume volume, BreathFrame frame, double angle, int samples) {
        class_243 right = frame.right();
        class_243 up = frame.up();
        List<class_243> points = new ArrayList<>(samples);
        for (int index = 0; index < samples; index++) {
            double progress = (double) index / (samples - 1);
            double radius = volume.radiusAt(progress);
            // Each point applies method_1021 to forward() with length × progress and joins it to
            // origin() with method_1019. It then adds right() and up() terms scaled by cos(angle)
            // × radius and sin(angle) × radius.
            class_243 center = frame.origin().method_1019(frame.forward().method_1021(volume.length() * progress));
            points.add(center
                    .method_1019(right.method_1021(Math.cos(angle) * radius))
                    .method_1019(up.method_1021(Math.sin(angle) * radius)));
        }
        return List.copyOf(points);
    }

    private static float windupAlpha(AttackTiming timing, int tick) {
        // A zero windup gives progress 1. Otherwise progress is (tick + 1) / windupTicks capped at
        // 1, so windup 4 gives 0.25 at tick 0 and 1 from tick 3 on; smoothstep of it then blends
        // 0.15 toward 0.50.
        double progress = timing.windupTicks() == 0
                ? 1.0
                : Math.min(1.0, (tick + 1.0) / timing.windupTicks());
        return (float) (WINDUP_ALPHA_FROM
                + (WINDUP_ALPHA_TO - WINDUP_ALPHA_FROM)
                * RibbonProfiles.smoothstep(progress));
    }
}
