/*
 * Describes a spherical pulse frozen at one elapsed tick. Its phase comes from the attack's own
 * schedule. Hit tests run only while the pulse is ACTIVE and use the attack volume around the
 * captured center. The visuals are a fading-in telegraph sphere during windup, a single burst on
 * the first active tick, and nothing afterwards. Both visual paths build layered ribbon profiles
 * and pass them to the same frames helper, which draws a sphere surface plus bands.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

public record SphericalPulseSnapshot(
        SphericalPulseAttack attack,
        class_243 center,
        int elapsedTick
) {
    /**
     * Peak opacity of the translucent telegraph shell reached at the end of windup.
     */
    private static final float SURFACE_ALPHA = 0.14F;
    /**
     * Passed as the layer tick count for the burst layers, where the telegraph layers pass 2.
     */
    private static final int PULSE_LIFETIME_TICKS = 7;

    public SphericalPulseSnapshot {
        if (attack == null || center == null || !isFinite(center))
            throw new IllegalArgumentException("Spherical pulse snapshot attack and finite center are required");
        // This keeps every snapshot inside the authored lifetime, so phaseAt never has to report
        // FINISHED here.
        if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks())
            throw new IllegalArgumentException("Snapshot tick must be inside the attack's authored lifetime");
    }

    public AttackPhase phase() {
        return attack.phaseAt(elapsedTick);
    }

    public boolean threatens(class_238 boundingBox) {
        // Windup and recovery never threaten, however close the bounding box is.
        return phase() == AttackPhase.ACTIVE && attack.volume().intersects(center, boundingBox, 1.0d);
    }

    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments) {
        if (profile == null) throw new IllegalArgumentException("Ribbon profile is required");
        return switch (phase()) {
            case WINDUP -> telegraphFrames(profile, segments);
            // Only the tick equal to windupTicks, the first ACTIVE tick, emits the burst. With
            // windupTicks 10, tick 10 returns frames and ticks 11 onward return an empty list.
            case ACTIVE -> elapsedTick == attack.timing().windupTicks()
                    ? pulseFrames(profile, segments)
                    : List.of();
            case RECOVERY, FINISHED -> List.of();
        };
    }

    private List<RibbonFrame> telegraphFrames(RibbonProfile profile, int segments) {
        // Growth and alpha are sampled at this tick and two ticks ahead, giving each layer a start
        // and an end value to interpolate across.
        final float growNow = growth(elapsedTick);
        final float growNext = growth(elapsedTick + 2);
        RibbonProfile surface = RibbonProfiles.layer(
                profile,
                telegraphAlpha(elapsedTick, 0.04F, SURFACE_ALPHA),
                telegraphAlpha(elapsedTick + 2, 0.04F, SURFACE_ALPHA),
                0.0F, 0.0F, 2, growNow, growNext);
        RibbonProfile bands = RibbonProfiles.layer(
                profile,
                telegraphAlpha(elapsedTick, 0.12F, 0.40F),
                telegraphAlpha(elapsedTick + 2, 0.12F, 0.40F),
                0.12F, 0.12F, 2, growNow, growNext);
        return frames(segments, surface, bands);
    }

    private List<RibbonFrame> pulseFrames(RibbonProfile profile, int segments) {
        RibbonProfile surface = RibbonProfiles.layer(
                profile, 0.40F, 0.0F, 0.0F, 0.0F, PULSE_LIFETIME_TICKS, 0.15F, 1.0F);
        RibbonProfile bands = RibbonProfiles.layer(
                profile, 0.60F, 0.0F, 0.25F, 0.10F, PULSE_LIFETIME_TICKS, 0.15F, 1.0F);
        return frames(segments, surface, bands);
    }

    private List<RibbonFrame> frames(int segments, RibbonProfile surface, RibbonProfile bands) {
        final List<RibbonFrame> frames = new ArrayList<>(4);
        // The surface mesh resolution is capped. Segments 20 gives 16 around and 8 (20/2=10,
        // capped) the other way, while segments 3 gives 3 and 2.
        frames.add(RibbonFrame.closedSphereSurface(
                center,
                attack.volume().endRadius(),
                Math.min(segments, 16),
                Math.min(Math.max(2, segments / 2), 8),
                surface));
        // The bands use the full segment count and follow the surface in the list.
        frames.addAll(RibbonFrame.closedSphereBands(attack.volume(), center, 1.0d, segments, bands));
        return List.copyOf(frames);
    }

    private float growth(int tick) {
        // Zero windup means full size at once, which also avoids dividing by zero.
        if (attack.timing().windupTicks() == 0) return 1.0F;
        // For example, windupTicks 10 at tick 4 gives progress (4+1)/10 = 0.5 before smoothstep.
        // The +1 makes the last windup tick reach exactly 1.0.
        final double progress = Math.min(1.0d, (tick + 1.0d) / attack.timing().windupTicks());
        // The 0.05 floor keeps the shell from collapsing to zero size on early ticks.
        return (float) Math.max(0.05d, RibbonProfiles.smoothstep(progress));
    }

    private float telegraphAlpha(int tick, float from, float to) {
        final double progress = attack.timing().windupTicks() == 0
                ? 1.0d
                : Math.min(1.0d, (tick + 1.0d) / attack.timing().windupTicks());
        // This eases from the from value to the to value. With windupTicks 10, tick 9 returns
        // exactly the to value, and tick 0 uses progress 0.1.
        return (float) (from + (to - from) * RibbonProfiles.smoothstep(progress));
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
    }
}
