/*
 * Describes a surface fill attack at one elapsed tick. Ignition spreads one distance step per
 * propagation interval once windup ends. Each step burns out groundDurationTicks later. threatens
 * passes that burning band of distances to the field's hit test, but only during the ACTIVE phase.
 * During windup, ribbonFrames draws a telegraph at the field's impact cell: a filled disc, a rim,
 * and a guide line back to the aim origin.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.SurfaceFillCell;
import com.midadex.bossblueprint.api.geometry.SurfaceFillField;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonPath;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

public record SurfaceFillSnapshot(
        SurfaceFillAttack attack,
        BreathFrame frame,
        SurfaceFillField field,
        int elapsedTick
) {
    /**
     * Raises the telegraph slightly above the impact cell's surface height.
     */
    private static final double GROUND_LIFT = 0.05d;
    private static final double TELEGRAPH_DISC_RADIUS = 1.5d;
    private static final int AIM_GUIDE_POINTS = 6;

    public SurfaceFillSnapshot {
        if (attack == null || frame == null || field == null)
            throw new IllegalArgumentException("Surface fill snapshot attack, committed frame, and field are required");
        // The same lifetime range the runner produces, so phaseAt never reports FINISHED here.
        if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks())
            throw new IllegalArgumentException("Snapshot tick must be inside the attack's authored lifetime");
    }

    public AttackPhase phase() {
        return attack.phaseAt(elapsedTick);
    }

    /** Furthest distance ignited by this tick, capped at the field's flooded reach; -1 during windup. */
    public int ignitedDistance() {
        // For example, windup 10, interval 2 and elapsed 15 give active tick 5. 5/2 = 2, unless
        // the field's maxBfsDistance is smaller.
        final int activeTick = elapsedTick - attack.timing().windupTicks();
        if (activeTick < 0) return -1;
        return Math.min(activeTick / attack.propagationIntervalTicks(), field.maxBfsDistance());
    }

    /** Furthest distance whose fire has burned out; -1 while nothing has expired. */
    public int extinguishedDistance() {
        // A distance that ignited at active tick d*interval burns out groundDurationTicks later.
        // For example, with windup 10, burn 160 and interval 2, elapsed 175 gives 5/2 = 2.
        final int burnedOut = elapsedTick - attack.timing().windupTicks() - attack.groundDurationTicks();
        if (burnedOut < 0) return -1;
        return Math.min(burnedOut / attack.propagationIntervalTicks(), field.maxBfsDistance());
    }

    public boolean threatens(class_238 boundingBox) {
        // Burning cells do not threaten outside the ACTIVE phase, even if they have not burned out
        // yet.
        return phase() == AttackPhase.ACTIVE
                && field.threatens(boundingBox, ignitedDistance(), extinguishedDistance(), attack.dangerHeight());
    }

    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments) {
        if (profile == null) throw new IllegalArgumentException("Ribbon profile is required");
        // Only windup draws anything, so the active fire has no ribbon frames here.
        if (phase() != AttackPhase.WINDUP) return List.of();

        final SurfaceFillCell impact = field.impactCell();
        // Centering on the cell adds 0.5 to both cell coordinates.
        final class_243 impactCenter = new class_243(
                impact.cellX() + 0.5d,
                impact.surfaceY() + GROUND_LIFT,
                impact.cellZ() + 0.5d);
        final AreaVolume discVolume = AreaVolume.fieldCircle(TELEGRAPH_DISC_RADIUS, 1.0d);

        final RibbonProfile disc = RibbonProfiles.layer(
                profile,
                telegraphAlpha(elapsedTick, 0.06F, 0.30F),
                telegraphAlpha(elapsedTick + 2, 0.06F, 0.30F),
                0.0F, 0.0F, 2);
        final RibbonProfile rim = RibbonProfiles.layer(
                profile,
                telegraphAlpha(elapsedTick, 0.15F, 0.55F),
                telegraphAlpha(elapsedTick + 2, 0.15F, 0.55F),
                0.15F, 0.15F, 2);
        final RibbonProfile guide = RibbonProfiles.layer(
                profile,
                telegraphAlpha(elapsedTick, 0.10F, 0.30F),
                telegraphAlpha(elapsedTick + 2, 0.10F, 0.30F),
                0.10F, 0.10F, 2);

        final List<RibbonFrame> frames = new ArrayList<>(3);
        // Telegraph disc and rim around the impact cell.
        frames.add(RibbonFrame.filledDisc(discVolume, impactCenter, 1.0d, segments, disc));
        frames.add(RibbonFrame.closedCircle(discVolume, impactCenter, 1.0d, segments, rim));
        // Guide line from the aim origin to the impact point.
        if (frame.origin().method_1025(impactCenter) > 1.0E-6d) {
            final List<class_243> guidePoints = new ArrayList<>(AIM_GUIDE_POINTS);
            for (int i = 0; i < AIM_GUIDE_POINTS; i++) {
                // With 6 points, progress runs 0, 0.2, 0.4, 0.6, 0.8 and 1.0, so the first point
                // is the origin and the last is the impact center.
                final double progress = i / (double) (AIM_GUIDE_POINTS - 1);
                guidePoints.add(frame.origin().method_35590(impactCenter, progress));
            }
            frames.add(new RibbonFrame(RibbonPath.OPEN_ARC, guide, guidePoints));
        }
        return List.copyOf(frames);
    }

    private float telegraphAlpha(int tick, float from, float to) {
        // The ease matches the pulse telegraph: zero windup jumps to full, and otherwise progress
        // (tick+1)/windup is capped at 1 before smoothstep.
        final double progress = attack.timing().windupTicks() == 0
                ? 1.0d
                : Math.min(1.0d, (tick + 1.0d) / attack.timing().windupTicks());
        return (float) (from + (to - from) * RibbonProfiles.smoothstep(progress));
    }
}
