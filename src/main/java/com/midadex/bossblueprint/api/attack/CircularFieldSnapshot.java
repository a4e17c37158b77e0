/*
 * Produces an immutable view of a circular field attack at one tick of its run, answering which
 * phase it is in, whether a victim's box is inside the hit volume, and what ribbon layers to draw.
 * ribbonFrames picks the windup or active layer set from phase(). Both sets place their rings on
 * groundCenter(), a point just above the volume's bottom. Windup layers ease their alpha upward
 * and carry a growth factor from growth(). Active layers vary their alpha through breath() and
 * switch to a different profile on the final active tick.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.RibbonProfiles;

import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

public record CircularFieldSnapshot(CircularFieldAttack attack, class_243 center, int elapsedTick) {
    /**
     * Offset added above the volume's bottom when placing ground ribbons.
     */
    private static final double GROUND_LIFT = 0.05D;
    /**
     * Vertical offset of the active-phase rim ring above groundCenter().
     */
    private static final double RIM_WALL_HEIGHT = 0.45D;
    /**
     * Breath alpha completes one sine cycle every 30 ticks.
     */
    private static final double BREATH_PERIOD_TICKS = 30.0D;
    /**
     * Int layer argument used on the last active tick, in place of the usual 2.
     */
    private static final int FADE_OUT_TICKS = 6;

    /**
     * Rejects ticks outside [0, totalTicks), so a snapshot only exists while the attack's timeline
     * is running. A center with a NaN or infinite coordinate is rejected too.
     */
    public CircularFieldSnapshot {
        if (attack == null || center == null || !isFinite(center)) {
            throw new IllegalArgumentException("Circular field snapshot attack and finite center are required");
        }
        if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks()) {
            throw new IllegalArgumentException("Snapshot tick must be inside the attack's authored lifetime");
        }
    }

    public AttackPhase phase() {
        return this.attack.phaseAt(this.elapsedTick);
    }

    /**
     * Only the ACTIVE phase can hit. Windup and recovery never threaten, even when the box
     * overlaps the volume.
     */
    public boolean threatens(class_238 victimBoundingBox) {
        return this.phase() == AttackPhase.ACTIVE && this.attack.volume().intersects(this.center, victimBoundingBox, 1.0D);
    }

    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments) {
        if (profile == null) {
            throw new IllegalArgumentException("Ribbon profile is required");
        }

        return switch (this.phase()) {
            case WINDUP -> windupFrames(profile, segments);
            case ACTIVE -> activeFrames(profile, segments);
            case RECOVERY, FINISHED -> List.of();
        };
    }

    /**
     * Each layer gets its alpha at this tick and two ticks ahead, matching the 2 passed as the
     * layer's int argument, plus the growth at both ticks. The floor is a filled disc, the
     * boundary a flat ring, and the contact edge an upright ring of TELEGRAPH_WALL_HEIGHT.
     */
    private List<RibbonFrame> windupFrames(RibbonProfile profile, int segments) {
        float growthNow = growth(this.elapsedTick);
        float growthNext = growth(this.elapsedTick + 2);
        RibbonProfile floor = RibbonProfiles.layer(profile,
                windupAlpha(this.elapsedTick, 0.04F, 0.24F), windupAlpha(this.elapsedTick + 2, 0.04F, 0.24F),
                0.0F, 0.0F, 2, growthNow, growthNext);
        RibbonProfile boundary = RibbonProfiles.layer(profile,
                windupAlpha(this.elapsedTick, 0.12F, 0.45F), windupAlpha(this.elapsedTick + 2, 0.12F, 0.45F),
                0.16F, 0.16F, 2, growthNow, growthNext);
        RibbonProfile contactEdge = RibbonProfiles.layer(profile,
                windupAlpha(this.elapsedTick, 0.06F, 0.28F), windupAlpha(this.elapsedTick + 2, 0.06F, 0.28F),
                0.0F, 0.0F, 2, growthNow, growthNext);
        class_243 groundCenter = this.groundCenter();
        return List.of(
                RibbonFrame.filledDisc(this.attack.volume(), groundCenter, 1.0D, segments, floor),
                RibbonFrame.closedCircle(this.attack.volume(), groundCenter, 1.0D, segments, boundary),
                RibbonFrame.uprightCircle(this.attack.volume(), groundCenter, 1.0D, segments, RibbonProfiles.TELEGRAPH_WALL_HEIGHT, contactEdge));
    }

    private List<RibbonFrame> activeFrames(RibbonProfile profile, int segments) {
        // True on the final active tick; with 10 windup and 5 active ticks that is elapsedTick 14.
        boolean lastActiveTick = this.elapsedTick == this.attack.timing().windupTicks()
                + this.attack.timing().activeTicks() - 1;
        // Ticks since ACTIVE began, used as the breath phase so the sine starts at 0 on the first
        // active tick.
        int activeTick = this.elapsedTick - this.attack.timing().windupTicks();
        RibbonProfile floor;
        RibbonProfile boundary;
        RibbonProfile rimWall;

        // On the final tick every layer gets 0 as its second alpha, plus FADE_OUT_TICKS and the
        // extra 1.0 and 0.90 arguments, instead of a look-ahead value for the next tick.
        if (lastActiveTick) {
            floor = RibbonProfiles.layer(profile, breath(activeTick, 0.30F), 0.0F, 0.0F, 0.0F,
                    FADE_OUT_TICKS, 1.0F, 0.90F);
            boundary = RibbonProfiles.layer(profile, 0.65F, 0.0F, 0.16F, 0.10F,
                    FADE_OUT_TICKS, 1.0F, 0.90F);
            rimWall = RibbonProfiles.layer(profile, 0.22F, 0.0F, 0.30F, 0.20F,
                    FADE_OUT_TICKS, 1.0F, 0.90F);
        } else {
            // Otherwise floor and rim alpha swing by up to 0.10 around their base, while the
            // boundary stays at a steady 0.65.
            floor = RibbonProfiles.layer(profile, breath(activeTick, 0.30F),
                    breath(activeTick + 2, 0.30F), 0.0F, 0.0F, 2);
            boundary = RibbonProfiles.layer(profile, 0.65F, 0.65F,
                    0.16F, 0.16F, 2);
            rimWall = RibbonProfiles.layer(profile, breath(activeTick, 0.22F),
                    breath(activeTick + 2, 0.22F), 0.30F, 0.30F, 2);
        }

        class_243 groundCenter = this.groundCenter();
        return List.of(
                RibbonFrame.filledDisc(this.attack.volume(), groundCenter, 1.0D, segments, floor),
                RibbonFrame.closedCircle(this.attack.volume(), groundCenter, 1.0D, segments, boundary),
                RibbonFrame.closedCircle(this.attack.volume(), groundCenter.method_1031(0.0D, RIM_WALL_HEIGHT, 0.0D),
                        1.0D, segments, rimWall));
    }

    private class_243 groundCenter() {
        // Treats center as the volume's vertical middle and moves down to its bottom plus
        // GROUND_LIFT; a height of 2.0 gives an offset of -1.0 + 0.05 = -0.95.
        double bottomLocalY = -this.attack.volume().height() * 0.5D + GROUND_LIFT;
        return this.center.method_1031(0.0D, bottomLocalY, 0.0D);
    }

    /**
     * Progress is (tick + 1) / windupTicks, capped at 1, passed through smoothstep, and floored at
     * 0.05 so the factor is never zero. With 20 windup ticks, tick 9 gives progress 0.5. A
     * zero-length windup returns 1 and avoids dividing by zero.
     */
    private float growth(int tick) {
        if (this.attack.timing().windupTicks() == 0) {
            return 1.0F;
        }
        double globalProgress = Math.min(1.0D, (tick + 1.0D) / this.attack.timing().windupTicks());
        return (float) Math.max(0.05D, RibbonProfiles.smoothstep(globalProgress));
    }

    /**
     * Interpolates from startAlpha to endAlpha by the same eased windup progress as growth(). A
     * zero-length windup yields endAlpha directly.
     */
    private float windupAlpha(int tick, float startAlpha, float endAlpha) {
        double globalProgress = this.attack.timing().windupTicks() == 0
                ? 1.0D
                : Math.min(1.0D, (tick + 1.0D) / this.attack.timing().windupTicks());
        return (float) (startAlpha + (endAlpha - startAlpha) * RibbonProfiles.smoothstep(globalProgress));
    }

    /**
     * Adds a sine swing of up to 0.10 to baseAlpha over a 30-tick period. For base 0.30, tick 0
     * gives 0.30 and tick 7 about 0.40, and the value stays between 0.20 and 0.40.
     */
    private static float breath(int activeTick, float baseAlpha) {
        return (float) (baseAlpha + 0.10D * Math.sin(Math.PI * 2.0D * activeTick / BREATH_PERIOD_TICKS));
    }

    /**
     * Checks all three coordinates for NaN and infinity.
     */
    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
