/*
 * Freezes a circular pulse run at one tick and derives the current phase, whether a victim box is
 * hit, and the ribbon layers to draw. During windup it returns a filled floor, a flat boundary
 * ring and an upright contact edge, each with alpha easing in over the windup. On the first active
 * tick it returns two rings. On every other tick it returns no frames. All rings sit on
 * groundCenter(), just above the volume's bottom.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;

import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

public record CircularPulseSnapshot(CircularPulseAttack attack, class_243 center, int elapsedTick) {
    /**
     * Offset above the volume's bottom at which rings are placed.
     */
    private static final double GROUND_LIFT = 0.05D;

    /**
     * Bounds elapsedTick to [0, totalTicks), so phaseAt never reports FINISHED here; the FINISHED
     * switch case exists only to cover the enum.
     */
    public CircularPulseSnapshot {
        if (attack == null || center == null || !isFinite(center)) {
            throw new IllegalArgumentException("Circular pulse snapshot attack and finite center are required");
        }
        if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks()) {
            throw new IllegalArgumentException("Snapshot tick must be inside the attack's authored lifetime");
        }
    }

    public AttackPhase phase() {
        return this.attack.phaseAt(this.elapsedTick);
    }

    /**
     * Only ACTIVE ticks can hit; the hit history then limits each victim to one claim per run.
     */
    public boolean threatens(class_238 victimBoundingBox) {
        return this.phase() == AttackPhase.ACTIVE && this.attack.volume().intersects(this.center, victimBoundingBox, 1.0D);
    }

    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments) {
        if (profile == null) {
            throw new IllegalArgumentException("Ribbon profile is required");
        }

        return switch (this.phase()) {
            case WINDUP -> telegraphFrames(profile, segments);
            // The pulse rings are emitted only on the first active tick; later active ticks return
            // an empty list.
            case ACTIVE -> this.elapsedTick == this.attack.timing().windupTicks()
                    ? pulseFrames(profile, segments)
                    : List.of();
            case RECOVERY, FINISHED -> List.of();
        };
    }

    /**
     * Each alpha is computed at this tick and two ticks ahead, matching the layer's int argument
     * of 2. The boundary rises most, from 0.15 to 0.55; the floor goes from 0.05 to 0.30 and the
     * contact edge from 0.08 to 0.34.
     */
    private List<RibbonFrame> telegraphFrames(RibbonProfile profile, int segments) {
        RibbonProfile floor = RibbonProfiles.layer(profile,
                telegraphAlpha(this.elapsedTick, 0.05F, 0.30F), telegraphAlpha(this.elapsedTick + 2, 0.05F, 0.30F),
                0.0F, 0.0F, 2);
        RibbonProfile boundary = RibbonProfiles.layer(profile,
                telegraphAlpha(this.elapsedTick, 0.15F, 0.55F), telegraphAlpha(this.elapsedTick + 2, 0.15F, 0.55F),
                0.18F, 0.18F, 2);
        RibbonProfile contactEdge = RibbonProfiles.layer(profile,
                telegraphAlpha(this.elapsedTick, 0.08F, 0.34F), telegraphAlpha(this.elapsedTick + 2, 0.08F, 0.34F),
                0.0F, 0.0F, 2);
        class_243 groundCenter = this.groundCenter();
        return List.of(
                RibbonFrame.filledDisc(this.attack.volume(), groundCenter, 1.0D, segments, floor),
                RibbonFrame.closedCircle(this.attack.volume(), groundCenter, 1.0D, segments, boundary),
                RibbonFrame.uprightCircle(this.attack.volume(), groundCenter, 1.0D, segments, RibbonProfiles.TELEGRAPH_WALL_HEIGHT, contactEdge));
    }

    /**
     * Two rings on the same circle: a leading flash starting at alpha 0.85 and a fainter ring
     * starting at 0.45. Both have a second alpha of 0, and 8 and 10 are passed where telegraph
     * layers pass 2.
     */
    private List<RibbonFrame> pulseFrames(RibbonProfile profile, int segments) {
        RibbonProfile leadingFlash = RibbonProfiles.layer(profile, 0.85F, 0.0F, 1.10F, 0.40F,
                8, 0.05F, 1.0F);
        RibbonProfile dissipatingRing = RibbonProfiles.layer(profile, 0.45F, 0.0F, 1.80F, 0.70F,
                10, 0.02F, 0.94F);
        class_243 groundCenter = this.groundCenter();
        return List.of(
                RibbonFrame.closedCircle(this.attack.volume(), groundCenter, 1.0D, segments, leadingFlash),
                RibbonFrame.closedCircle(this.attack.volume(), groundCenter, 1.0D, segments, dissipatingRing));
    }

    private class_243 groundCenter() {
        // With a volume height of 2.0 the rings sit 1.0 - 0.05 = 0.95 below center.
        double bottomLocalY = -this.attack.volume().height() * 0.5D + GROUND_LIFT;
        return this.center.method_1031(0.0D, bottomLocalY, 0.0D);
    }

    /**
     * Eases alpha from startAlpha to endAlpha as (tick + 1) / windupTicks, capped at 1, passes
     * through smoothstep. With 20 windup ticks, tick 19 reaches progress 1 and the end alpha. A
     * zero-length windup returns endAlpha without dividing.
     */
    private float telegraphAlpha(int tick, float startAlpha, float endAlpha) {
        double globalProgress = this.attack.timing().windupTicks() == 0
                ? 1.0D
                : Math.min(1.0D, (tick + 1.0D) / this.attack.timing().windupTicks());
        return (float) (startAlpha + (endAlpha - startAlpha) * RibbonProfiles.smoothstep(globalProgress));
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
