/*
 * Turns a datapack attack definition, together with the caster's position, rotation and elapsed
 * tick, into an AttackTick for one tick. Each tick carries the ribbon frames for the telegraph, a
 * query box to gather candidate victims, and a claim callback that decides whether a victim is
 * hit. createHistory builds the per-attack hit state, and the caller keeps that object and passes
 * it back to every resolve call for the same definition. resolve checks its arguments and switches
 * on the definition's variant to a private builder, which makes a snapshot for this tick and wraps
 * the history's claim. Circular field and surface fill keep a UUID-to-interval map and claim
 * through claimInterval. trackedYaw is a separate helper that turns a yaw toward a target at a
 * capped rate per tick.
 */
package com.midadex.bossblueprint.api.datapack;

import com.midadex.bossblueprint.api.attack.BreathBurstHitHistory;
import com.midadex.bossblueprint.api.attack.BreathBurstSnapshot;
import com.midadex.bossblueprint.api.attack.CircularFieldSnapshot;
import com.midadex.bossblueprint.api.attack.CircularPulseHitHistory;
import com.midadex.bossblueprint.api.attack.CircularPulseSnapshot;
import com.midadex.bossblueprint.api.attack.CircularWaveHitHistory;
import com.midadex.bossblueprint.api.attack.CircularWaveSnapshot;
import com.midadex.bossblueprint.api.attack.ContinuousBreathHitHistory;
import com.midadex.bossblueprint.api.attack.ContinuousBreathSnapshot;
import com.midadex.bossblueprint.api.attack.DirectionalSweepHitHistory;
import com.midadex.bossblueprint.api.attack.DirectionalSweepSnapshot;
import com.midadex.bossblueprint.api.attack.LaneHitHistory;
import com.midadex.bossblueprint.api.attack.LaneSnapshot;
import com.midadex.bossblueprint.api.attack.SphericalPulseHitHistory;
import com.midadex.bossblueprint.api.attack.SphericalPulseSnapshot;
import com.midadex.bossblueprint.api.attack.SurfaceFillSnapshot;
import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.SurfaceFillField;
import com.midadex.bossblueprint.api.geometry.SurfaceProbe;
import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;
import com.midadex.bossblueprint.api.visual.TelegraphStyles;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.UUID;

import net.minecraft.class_238;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;

public final class AttackTickResolver {
    /**
     * Shared by all six ribbon profiles below.
     */
    private static final class_2960 RIBBON_TEXTURE = class_2960.method_60655("minecraft", "textures/misc/white.png");
    /**
     * The six profiles differ only in their two colour arguments and share the texture and every
     * other value, so a change to the shared values must be made in all six.
     */
    private static final RibbonProfile GROUND_RIBBON_PROFILE = new RibbonProfile(
            RIBBON_TEXTURE,
            0xFFFFE68C,
            0xFFFFE68C,
            0.45F,
            0.45F,
            2,
            1.0F
    );
    private static final RibbonProfile FIELD_RIBBON_PROFILE = new RibbonProfile(
            RIBBON_TEXTURE,
            0xFFFFA25E,
            0xFFFFA25E,
            0.45F,
            0.45F,
            2,
            1.0F
    );
    private static final RibbonProfile SPHERE_RIBBON_PROFILE = new RibbonProfile(
            RIBBON_TEXTURE,
            0xFFB2E3FF,
            0xFFB2E3FF,
            0.45F,
            0.45F,
            2,
            1.0F
    );
    private static final RibbonProfile BREATH_RIBBON_PROFILE = new RibbonProfile(
            RIBBON_TEXTURE,
            0xFFFFBE78,
            0xFFFFBE78,
            0.45F,
            0.45F,
            2,
            1.0F
    );
    private static final RibbonProfile SWEEP_RIBBON_PROFILE = new RibbonProfile(
            RIBBON_TEXTURE,
            0xFFFFD5C2,
            0xFFFFD5C2,
            0.45F,
            0.45F,
            2,
            1.0F
    );
    private static final RibbonProfile LANE_RIBBON_PROFILE = new RibbonProfile(
            RIBBON_TEXTURE,
            0xFFC8D8FF,
            0xFFC8D8FF,
            0.45F,
            0.45F,
            2,
            1.0F
    );
    /**
     * A probe that never reports a surface. With it, groundAlignedCenter falls back to the
     * volume's bottom and returns the centre unchanged, so visuals sit exactly where the hit
     * volume is.
     */
    public static final SurfaceProbe NO_GROUND = (cellX, cellZ, minY, maxY) -> OptionalDouble.empty();

    private AttackTickResolver() {
    }

    /**
     * The returned object's type must match the cast that resolve's claim callback makes for the
     * same variant. Both the field and fill variants get a fresh empty map keyed by victim UUID,
     * holding the last interval index claimed. A null definition throws IllegalArgumentException.
     */
    public static Object createHistory(DatapackAttackDefinition definition) {
        if (definition == null) {
            throw new IllegalArgumentException("Attack definition is required");
        }
        return switch (definition) {
            case DatapackAttackDefinition.DirectionalSweep value -> new DirectionalSweepHitHistory(value.attack());
            case DatapackAttackDefinition.Lane value -> new LaneHitHistory(value.attack());
            case DatapackAttackDefinition.BreathBurst value -> new BreathBurstHitHistory(value.attack());
            case DatapackAttackDefinition.ContinuousBreath value -> new ContinuousBreathHitHistory(value.attack());
            case DatapackAttackDefinition.CircularPulse value -> new CircularPulseHitHistory(value.attack());
            case DatapackAttackDefinition.CircularWave value -> new CircularWaveHitHistory(value.attack());
            case DatapackAttackDefinition.SphericalPulse value -> new SphericalPulseHitHistory(value.attack());
            case DatapackAttackDefinition.CircularField ignored -> new HashMap<UUID, Integer>();
            case DatapackAttackDefinition.SurfaceFill ignored -> new HashMap<UUID, Integer>();
        };
    }

    /**
     * Passes a null previousPosition, so a lane's swept distance is always 0 through this
     * overload.
     */
    public static AttackTick resolve(
            DatapackAttackDefinition definition,
            class_243 position,
            class_241 rotation,
            int elapsedTick,
            Object hitHistory,
            BreathFrame surfaceFillFrame,
            SurfaceFillField surfaceFillField,
            SurfaceProbe groundProbe
    ) {
        return resolve(definition, position, null, rotation, elapsedTick, hitHistory, surfaceFillFrame, surfaceFillField, groundProbe);
    }

    /**
     * Uses TelegraphStyles.DEFAULT for the sweep and lane telegraphs.
     */
    public static AttackTick resolve(
            DatapackAttackDefinition definition,
            class_243 position,
            class_243 previousPosition,
            class_241 rotation,
            int elapsedTick,
            Object hitHistory,
            BreathFrame surfaceFillFrame,
            SurfaceFillField surfaceFillField,
            SurfaceProbe groundProbe
    ) {
        return resolve(definition, position, previousPosition, rotation, elapsedTick, hitHistory, surfaceFillFrame, surfaceFillField, groundProbe, TelegraphStyles.DEFAULT);
    }

    /**
     * previousPosition, surfaceFillFrame and surfaceFillField may be null, but the other arguments
     * are checked. The hit history is cast only inside each claim lambda, so a history of the
     * wrong type fails with ClassCastException when the claim is invoked, not when resolve is
     * called.
     */
    public static AttackTick resolve(
            DatapackAttackDefinition definition,
            class_243 position,
            class_243 previousPosition,
            class_241 rotation,
            int elapsedTick,
            Object hitHistory,
            BreathFrame surfaceFillFrame,
            SurfaceFillField surfaceFillField,
            SurfaceProbe groundProbe,
            TelegraphStyles styles
    ) {
        if (styles == null) throw new IllegalArgumentException("Telegraph styles are required");
        if (definition == null || position == null || rotation == null) {
            throw new IllegalArgumentException("Attack definition, position, and rotation are required");
        }
        if (hitHistory == null) {
            throw new IllegalArgumentException("Attack hit history is required");
        }
        if (groundProbe == null) {
            throw new IllegalArgumentException("Ground probe is required");
        }
        if (elapsedTick < 0) {
            throw new IllegalArgumentException("Elapsed tick must not be negative");
        }
        // This switch has no default, so the language requires it to cover every permitted
        // variant. Adding a variant therefore fails to compile here and in createHistory until
        // both handle it.
        return switch (definition) {
            case DatapackAttackDefinition.DirectionalSweep value -> sweep(value, position, rotation, elapsedTick, hitHistory, styles.sweep());
            case DatapackAttackDefinition.Lane value -> lane(value, position, previousPosition, rotation, elapsedTick, hitHistory, styles.lane());
            case DatapackAttackDefinition.BreathBurst value -> burst(value, position, rotation, elapsedTick, hitHistory);
            case DatapackAttackDefinition.ContinuousBreath value -> continuous(value, position, rotation, elapsedTick, hitHistory);
            case DatapackAttackDefinition.CircularPulse value ->
                    pulse(value, position, elapsedTick, hitHistory, groundProbe);
            case DatapackAttackDefinition.CircularWave value -> wave(value, position, elapsedTick, hitHistory, groundProbe);
            case DatapackAttackDefinition.CircularField value -> field(value, position, elapsedTick, hitHistory, groundProbe);
            case DatapackAttackDefinition.SphericalPulse value -> sphere(value, position, elapsedTick, hitHistory);
            case DatapackAttackDefinition.SurfaceFill value ->
                    fill(value, position, elapsedTick, hitHistory, surfaceFillFrame, surfaceFillField);
        };
    }

    /**
     * Public so other code can rebuild the same frame the resolver uses. Forward is always level
     * and comes from yaw alone. Pitch is taken from rotation.field_1343 only when followPitch is
     * set; otherwise it is 0.
     */
    public static AttackFrame sweepFrame(DatapackAttackDefinition.DirectionalSweep value, class_243 position, class_241 rotation) {
        double pitch = value.followPitch() ? rotation.field_1343 : 0.0D;
        return new AttackFrame(position, horizontalForward(rotation), pitch, value.rollDegrees());
    }

    private static AttackTick sweep(DatapackAttackDefinition.DirectionalSweep value, class_243 position, class_241 rotation, int elapsedTick, Object hitHistory, SweepTelegraphStyle sweepStyle) {
        AttackFrame frame = sweepFrame(value, position, rotation);
        DirectionalSweepSnapshot snapshot = new DirectionalSweepSnapshot(value.attack(), frame, elapsedTick);
        // The horizontal half-width is the outer radius plus a 2-block margin.
        double radius = value.attack().volume().outerRadius() + 2.0D;
        // Pitch or roll can lift or drop the volume's rim by up to outerRadius times the sine of
        // the larger angle. For example, outerRadius 6 and pitch 30° give a tilt of 3.
        double tilt = value.attack().volume().outerRadius() * Math.max(
                Math.abs(Math.sin(Math.toRadians(frame.pitchDegrees()))),
                Math.abs(Math.sin(Math.toRadians(frame.rollDegrees())))
        );
        // With outerRadius 6, bottomOffset 0, height 2 and pitch 30°, the box spans ±8
        // horizontally around the origin and from origin Y −5 to +7.
        class_238 bounds = new class_238(
                frame.origin().field_1352 - radius,
                frame.origin().field_1351 + value.attack().volume().bottomOffset() - 2.0D - tilt,
                frame.origin().field_1350 - radius,
                frame.origin().field_1352 + radius,
                frame.origin().field_1351 + value.attack().volume().bottomOffset() + value.attack().volume().height() + 2.0D + tilt,
                frame.origin().field_1350 + radius
        );
        // The claim closure captures this tick's snapshot, so each claim is tested against this
        // tick's geometry and is recorded in the shared history.
        return new AttackTick(
                snapshot.ribbonFrames(SWEEP_RIBBON_PROFILE, value.visual().segments(), sweepStyle),
                bounds,
                (victimId, victimBox) -> ((DirectionalSweepHitHistory) hitHistory).claim(snapshot, victimId, victimBox)
        );
    }

    /**
     * Builds the lane frame the same way sweepFrame builds the sweep frame: level forward from
     * yaw, optional pitch and fixed roll.
     */
    public static AttackFrame laneFrame(DatapackAttackDefinition.Lane value, class_243 position, class_241 rotation) {
        double pitch = value.followPitch() ? rotation.field_1343 : 0.0D;
        return new AttackFrame(position, horizontalForward(rotation), pitch, value.rollDegrees());
    }

    private static AttackTick lane(DatapackAttackDefinition.Lane value, class_243 position, class_243 previousPosition, class_241 rotation, int elapsedTick, Object hitHistory, LaneTelegraphStyle laneStyle) {
        AttackFrame frame = laneFrame(value, position, rotation);
        // The swept distance lets the lane snapshot account for how far the caster moved forward
        // since the previous tick.
        LaneSnapshot snapshot = new LaneSnapshot(
                value.attack(),
                frame,
                elapsedTick,
                sweptDistance(frame, previousPosition)
        );
        // Reach is the larger absolute offset plus half the width plus 2. For example, nearOffset
        // −1, farOffset 10 and width 4 give a reach of 14.
        double reach = Math.max(
                Math.abs(value.attack().volume().nearOffset()),
                Math.abs(value.attack().volume().farOffset())
        ) + value.attack().volume().width() * 0.5D + 2.0D;
        // Tilt scales with the lane's reach rather than with a radius, because a long lane rises
        // or falls most at its far end.
        double tilt = reach * Math.max(
                Math.abs(Math.sin(Math.toRadians(frame.pitchDegrees()))),
                Math.abs(Math.sin(Math.toRadians(frame.rollDegrees())))
        );
        class_238 bounds = new class_238(
                frame.origin().field_1352 - reach,
                frame.origin().field_1351 + value.attack().volume().bottomOffset() - 2.0D - tilt,
                frame.origin().field_1350 - reach,
                frame.origin().field_1352 + reach,
                frame.origin().field_1351 + value.attack().volume().bottomOffset() + value.attack().volume().height() + 2.0D + tilt,
                frame.origin().field_1350 + reach
        );
        return new AttackTick(
                snapshot.ribbonFrames(LANE_RIBBON_PROFILE, value.visual().segments(), laneStyle),
                bounds,
                (victimId, victimBox) -> ((LaneHitHistory) hitHistory).claim(snapshot, victimId, victimBox)
        );
    }

    /**
     * Returns 0 when there is no previous position, such as on the first tick or through the first
     * resolve overload. The method_1026 result of the travel against the forward vector is floored
     * at zero, so movement against the facing adds no distance.
     */
    private static double sweptDistance(AttackFrame frame, class_243 previousPosition) {
        if (previousPosition == null) return 0.0D;
        class_243 travel = frame.origin().method_1020(previousPosition);
        return Math.max(0.0D, travel.method_1026(frame.forward()));
    }

    /**
     * Unlike sweep and lane, the breath direction is built from the whole rotation by
     * class_243.method_1034, not from yaw alone.
     */
    private static AttackTick burst(DatapackAttackDefinition.BreathBurst value, class_243 position, class_241 rotation, int elapsedTick, Object hitHistory) {
        BreathFrame frame = new BreathFrame(position, class_243.method_1034(rotation));
        BreathBurstSnapshot snapshot = new BreathBurstSnapshot(value.attack(), frame, elapsedTick);
        return breath(
                snapshot.ribbonFrames(BREATH_RIBBON_PROFILE, value.visual().axialRings(), value.visual().segments()),
                frame,
                value.attack().volume().length(),
                (victimId, victimBox) -> ((BreathBurstHitHistory) hitHistory)
                        .claim(snapshot, victimId, victimBox)
        );
    }

    /**
     * Built the same way as burst, but with a continuous snapshot and history. Both share the
     * breath ribbon profile and the breath query box.
     */
    private static AttackTick continuous(DatapackAttackDefinition.ContinuousBreath value, class_243 position, class_241 rotation, int elapsedTick, Object hitHistory) {
        BreathFrame frame = new BreathFrame(position, class_243.method_1034(rotation));
        ContinuousBreathSnapshot snapshot = new ContinuousBreathSnapshot(value.attack(), frame, elapsedTick);
        return breath(
                snapshot.ribbonFrames(
                        BREATH_RIBBON_PROFILE,
                        value.visual().axialRings(),
                        value.visual().segments()
                ),
                frame,
                value.attack().volume().length(),
                (victimId, victimBox) -> ((ContinuousBreathHitHistory) hitHistory)
                        .claim(snapshot, victimId, victimBox)
        );
    }

    /**
     * The box is a cube of half-width length + 4 around the mouth, so it covers the cone whichever
     * way it points. For example, length 10 gives a 28-block cube.
     */
    private static AttackTick breath(List<RibbonFrame> frames, BreathFrame frame, double length, AttackTick.HitClaim claim) {
        double reach = length + 4.0D;
        return new AttackTick(
                frames,
                new class_238(
                        frame.origin().field_1352 - reach,
                        frame.origin().field_1351 - reach,
                        frame.origin().field_1350 - reach,
                        frame.origin().field_1352 + reach,
                        frame.origin().field_1351 + reach,
                        frame.origin().field_1350 + reach
                ),
                claim
        );
    }

    /**
     * Makes two snapshots. The one at the raw position decides hits, and the ground-aligned one
     * only draws the ribbons. The query box is also centred on the raw position.
     */
    private static AttackTick pulse(DatapackAttackDefinition.CircularPulse value, class_243 position, int elapsedTick, Object hitHistory, SurfaceProbe groundProbe) {
        CircularPulseSnapshot snapshot = new CircularPulseSnapshot(value.attack(), position, elapsedTick);
        CircularPulseSnapshot visual = new CircularPulseSnapshot(
                value.attack(),
                groundAlignedCenter(position, value.attack().volume().height(), groundProbe),
                elapsedTick
        );
        return circle(
                visual.ribbonFrames(GROUND_RIBBON_PROFILE, value.visual().segments()),
                position,
                value.attack().volume().endRadius(),
                value.attack().volume().height(),
                (victimId, victimBox) -> ((CircularPulseHitHistory) hitHistory)
                        .claim(snapshot, victimId, victimBox)
        );
    }

    /**
     * Follows the same split as pulse: hits use the raw position, and ribbons use the
     * ground-aligned centre.
     */
    private static AttackTick wave(DatapackAttackDefinition.CircularWave value, class_243 position, int elapsedTick, Object hitHistory, SurfaceProbe groundProbe) {
        CircularWaveSnapshot snapshot = new CircularWaveSnapshot(value.attack(), position, elapsedTick);
        CircularWaveSnapshot visual = new CircularWaveSnapshot(
                value.attack(),
                groundAlignedCenter(position, value.attack().volume().height(), groundProbe),
                elapsedTick
        );
        return circle(
                visual.ribbonFrames(GROUND_RIBBON_PROFILE, value.visual().segments()),
                position,
                value.attack().volume().endRadius(),
                value.attack().volume().height(),
                (victimId, victimBox) -> ((CircularWaveHitHistory) hitHistory)
                        .claim(snapshot, victimId, victimBox)
        );
    }

    /**
     * Hits use claimInterval instead of a typed history. The active tick is counted from the end
     * of windup, so each victim can be hit once per hitIntervalTicks window while the snapshot
     * threatens it.
     */
    private static AttackTick field(DatapackAttackDefinition.CircularField value, class_243 position, int elapsedTick, Object hitHistory, SurfaceProbe groundProbe) {
        CircularFieldSnapshot snapshot = new CircularFieldSnapshot(value.attack(), position, elapsedTick);
        CircularFieldSnapshot visual = new CircularFieldSnapshot(
                value.attack(),
                groundAlignedCenter(position, value.attack().volume().height(), groundProbe),
                elapsedTick
        );
        return circle(
                visual.ribbonFrames(FIELD_RIBBON_PROFILE, value.visual().segments()),
                position,
                value.attack().volume().endRadius(),
                value.attack().volume().height(),
                (victimId, victimBox) -> claimInterval(
                        snapshot.threatens(victimBox),
                        elapsedTick - value.attack().timing().windupTicks(),
                        value.hitIntervalTicks(),
                        victimId,
                        hitHistory
                )
        );
    }

    /**
     * No ground alignment is done here. The query box is a cube of half-width endRadius + 2 around
     * the position.
     */
    private static AttackTick sphere(DatapackAttackDefinition.SphericalPulse value, class_243 position, int elapsedTick, Object hitHistory) {
        SphericalPulseSnapshot snapshot = new SphericalPulseSnapshot(value.attack(), position, elapsedTick);
        double radius = value.attack().volume().endRadius() + 2.0D;
        return new AttackTick(
                snapshot.ribbonFrames(SPHERE_RIBBON_PROFILE, value.visual().segments()),
                new class_238(
                        position.field_1352 - radius,
                        position.field_1351 - radius,
                        position.field_1350 - radius,
                        position.field_1352 + radius,
                        position.field_1351 + radius,
                        position.field_1350 + radius
                ),
                (victimId, victimBox) -> ((SphericalPulseHitHistory) hitHistory)
                        .claim(snapshot, victimId, victimBox)
        );
    }

    private static AttackTick fill(
            DatapackAttackDefinition.SurfaceFill value,
            class_243 position,
            int elapsedTick,
            Object hitHistory,
            BreathFrame surfaceFillFrame,
            SurfaceFillField surfaceFillField
    ) {
        // When no fill frame or field is given, the tick is inert: it has no ribbons, a zero-size
        // box at the position, and a claim that always returns false.
        if (surfaceFillField == null || surfaceFillFrame == null) {
            return new AttackTick(
                    List.of(),
                    new class_238(position, position),
                    (victimId, victimBox) -> false
            );
        }
        SurfaceFillSnapshot snapshot = new SurfaceFillSnapshot(
                value.attack(),
                surfaceFillFrame,
                surfaceFillField,
                elapsedTick
        );
        // The query box is the field's bounds at the danger height, grown by method_1014 with 2.0.
        // Claims reuse claimInterval with the per-cell hit interval.
        return new AttackTick(
                snapshot.ribbonFrames(BREATH_RIBBON_PROFILE, value.visual().segments()),
                surfaceFillField.bounds(value.attack().dangerHeight()).method_1014(2.0D),
                (victimId, victimBox) -> claimInterval(
                        snapshot.threatens(victimBox),
                        elapsedTick - value.attack().timing().windupTicks(),
                        value.cellHitIntervalTicks(),
                        victimId,
                        hitHistory
                )
        );
    }

    /**
     * The box is centred on the given height with height/2 plus 2 above and below. For example,
     * radius 8 and height 4 give a 10-block half-width and 4 blocks each way vertically.
     */
    private static AttackTick circle(List<RibbonFrame> frames, class_243 center, double radius, double height, AttackTick.HitClaim claim) {
        double queryRadius = radius + 2.0D;
        return new AttackTick(
                frames,
                new class_238(
                        center.field_1352 - queryRadius,
                        center.field_1351 - height * 0.5D - 2.0D,
                        center.field_1350 - queryRadius,
                        center.field_1352 + queryRadius,
                        center.field_1351 + height * 0.5D + 2.0D,
                        center.field_1350 + queryRadius
                ),
                claim
        );
    }

    /**
     * Each victim is hit at most once per interval. With intervalTicks 10, active ticks 10–19 all
     * map to index 1, and only the first threatened tick in that range claims. intervalTicks must
     * be non-zero, because integer division by zero throws ArithmeticException.
     */
    private static boolean claimInterval(boolean threatened, int activeTick, int intervalTicks, UUID victimId, Object hitHistory) {
        // An unthreatened victim leaves its entry untouched. Stepping out and back in within the
        // same interval therefore does not hit again.
        if (!threatened) return false;
        int interval = activeTick / intervalTicks;
        @SuppressWarnings("unchecked")
        Map<UUID, Integer> claims = (Map<UUID, Integer>) hitHistory;
        // put both records the current index and returns the old one, so the check and the update
        // happen in one step.
        Integer previous = claims.put(victimId, interval);
        // The int on the right unboxes previous, so this compares values, not Integer identity.
        return previous == null || previous != interval;
    }

    /**
     * Searches the floored x/z cell column between the volume's bottom and top. A surface that is
     * found is clamped to the range from bottom to top − 0.1, and the volume's bottom is placed on
     * it. For example, with centre Y 64 and height 4 (range 62–66): surface 63 gives centre 65,
     * surface 70 clamps to 65.9 and gives 67.9, and no surface gives 64.
     */
    private static class_243 groundAlignedCenter(class_243 center, double height, SurfaceProbe probe) {
        double bottom = center.field_1351 - height * 0.5D, top = center.field_1351 + height * 0.5D;
        OptionalDouble found = probe.surfaceHeight(class_3532.method_15357(center.field_1352), class_3532.method_15357(center.field_1350), bottom, top);
        double surface = found.isPresent() ? Math.max(bottom, Math.min(found.getAsDouble(), top - 0.1D)) : bottom;
        return new class_243(center.field_1352, surface + height * 0.5D, center.field_1350);
    }

    /**
     * Non-finite inputs or a negative rate throw IllegalArgumentException, and a zero rate returns
     * currentYaw unchanged. Otherwise the yaw difference goes through method_15393, and
     * method_15363 bounds it by ±ratePerTick before it is added to currentYaw.
     */
    public static float trackedYaw(float currentYaw, float desiredYaw, float ratePerTick) {
        if (!Float.isFinite(currentYaw) || !Float.isFinite(desiredYaw) || !Float.isFinite(ratePerTick) || ratePerTick < 0) {
            throw new IllegalArgumentException("Tracking yaw and rate must be finite, and rate cannot be negative");
        }
        if (ratePerTick == 0) {
            return currentYaw;
        }
        float delta = class_3532.method_15393(desiredYaw - currentYaw);
        return currentYaw + class_3532.method_15363(delta, -ratePerTick, ratePerTick);
    }

    /**
     * Pitch is ignored and Y is always 0. sin² + cos² = 1 keeps the vector at unit length. For
     * example, yaw 0 gives (0, 0, 1) and yaw 90 gives (−1, 0, ~0).
     */
    private static class_243 horizontalForward(class_241 rotation) {
        double yaw = Math.toRadians(rotation.field_1342);
        return new class_243(-Math.sin(yaw), 0.0D, Math.cos(yaw));
    }
}
