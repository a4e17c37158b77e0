/*
 * Drives each attack runner the way a boss does: build the attack, start its runner at a frame or
 * point, tick it, and check the phase, the boxes it threatens, its ribbon frames and its hit
 * history. Two helpers share the tick bookkeeping. firstActive uses up the windup and returns the
 * first active snapshot, and runsOut uses up what the shared five-tick timing leaves and checks
 * that the runner stops. Tests whose timing differs walk their remaining ticks inline. Each test
 * builds its own runner and history, so no state passes between tests.
 */
package com.midadex.bossblueprint.api.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.BreathVolume;
import com.midadex.bossblueprint.api.geometry.LaneVolume;
import com.midadex.bossblueprint.api.geometry.SurfaceFillCell;
import com.midadex.bossblueprint.api.geometry.SurfaceFillField;
import com.midadex.bossblueprint.api.geometry.SurfaceFillPropagation;
import com.midadex.bossblueprint.api.geometry.SurfaceFillRules;
import com.midadex.bossblueprint.api.geometry.SurfaceProbe;
import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;
import com.midadex.bossblueprint.api.geometry.SweepVolume;
import com.midadex.bossblueprint.api.visual.RibbonProfile;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

/** Each attack, built and run as a boss mod runs it: windup, active, recovery, then stopped. */
class AttackRunnersTest {
    private static final class_2960 ID = class_2960.method_60655("boss_test", "attack");
    /**
     * Two windup, two active and one recovery tick: firstActive takes the first three, runsOut the
     * last two, and after them tick returns empty.
     */
    private static final AttackTiming TIMING = new AttackTiming(2, 2, 1);
    /**
     * One shared ribbon look; the tests only check whether frames come out, never their values.
     */
    private static final RibbonProfile PROFILE = new RibbonProfile(
            class_2960.method_60655("boss_blueprint_api", "textures/ribbon.png"), 0xFFFF4020, 0x00FF4020,
            0.3F, 0.1F, 10, 1.0F);
    /**
     * Block-centred origin, so the 0.5 offsets in the target boxes below put each mob in the
     * middle of a block.
     */
    private static final class_243 ORIGIN = new class_243(0.5, 64.0, 0.5);
    /**
     * Points along +Z; every frame aims along it unless a test turns it.
     */
    private static final class_243 NORTH_FACING = new class_243(0.0, 0.0, 1.0);
    /**
     * One victim id for every claim; each test builds a new history, so earlier claims never carry
     * over.
     */
    private static final UUID VICTIM = UUID.randomUUID();

    /** A standing mob's box, 0.6 wide and 1.8 high, with its feet at the point. */
    private static class_238 standingAt(double x, double y, double z) {
        // Example: standingAt(0.5, 64, 3.5) spans x 0.2 to 0.8, y 64 to 65.8 and z 3.2 to 3.8.
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** Ticks through the windup, checking the telegraph, and returns the first active snapshot. */
    private static <S> S firstActive(Supplier<Optional<S>> tick, java.util.function.Function<S, AttackPhase> phase,
            java.util.function.Predicate<S> telegraphShown) {
        // tick is a Supplier so that runners whose tick takes a frame can be wrapped in a lambda;
        // the first tick must already be windup and must already show the telegraph.
        S windup = tick.get().orElseThrow();
        assertEquals(AttackPhase.WINDUP, phase.apply(windup));
        assertTrue(telegraphShown.test(windup), "windup telegraph frames");
        // Second windup tick, not checked.
        tick.get().orElseThrow();
        // Third tick: with two windup ticks this is the first active one.
        S active = tick.get().orElseThrow();
        assertEquals(AttackPhase.ACTIVE, phase.apply(active));
        return active;
    }

    /** Ticks the rest of the timing and checks the runner then stops. */
    private static void runsOut(Supplier<Optional<?>> tick, Supplier<Boolean> running) {
        // Three of the five ticks are taken; one active and one recovery tick remain.
        assertTrue(tick.get().isPresent());
        // Still running after the last active tick, because recovery remains.
        assertTrue(running.get());
        assertTrue(tick.get().isPresent());
        // The recovery tick still returned a snapshot, but after it the runner already reports
        // itself stopped.
        assertFalse(running.get());
        assertTrue(tick.get().isEmpty());
    }

    @Test
    void directionalSweepHitsInsideItsArcOncePerAttack() {
        DirectionalSweepAttack attack = new DirectionalSweepAttack(ID, TIMING, TrackingProfile.locksOnCommit(10.0F),
                new SweepVolume(0.0, 5.0, 180.0, -1.0, 3.0), SweepDirection.LEFT_TO_RIGHT);
        DirectionalSweepRunner runner = new DirectionalSweepRunner();
        runner.start(attack, new AttackFrame(ORIGIN, NORTH_FACING));
        DirectionalSweepSnapshot active = firstActive(() -> runner.tick(NORTH_FACING), DirectionalSweepSnapshot::phase,
                windup -> !windup.ribbonFrames(PROFILE, 16).isEmpty());
        // The first of two active ticks sweeps the left half of the arc: +X is the boss's left.
        class_238 leftSide = standingAt(3.5, 64.0, 1.0);
        assertTrue(active.threatens(leftSide));
        // A mob on the -X side is not reached yet on the first active tick.
        assertFalse(active.threatens(standingAt(-2.5, 64.0, 1.0)));
        // A mob behind the boss, at negative Z, is outside the arc.
        assertFalse(active.threatens(standingAt(0.5, 64.0, -4.0)));
        // Past the windup the telegraph gives way to the swept arc's own ribbon.
        assertTrue(active.ribbonFrames(PROFILE, 16).isEmpty());
        assertTrue(active.ribbonFrame(PROFILE, 4.0, 0.5, 8).isPresent());

        DirectionalSweepHitHistory history = new DirectionalSweepHitHistory(attack);
        // The first claim for a victim succeeds and a second on the same snapshot is refused, so a
        // victim is hit once per attack.
        assertTrue(history.claim(active, VICTIM, leftSide));
        assertFalse(history.claim(active, VICTIM, leftSide));
        // The no-argument tick overload walks the last two ticks.
        runsOut(runner::tick, runner::isRunning);
    }

    @Test
    void laneHitsAlongItsLengthOncePerActiveTick() {
        // Locks its aim on commit, extends along its length with a steady progress curve, and may
        // hit the same victim again on each active tick.
        LaneAttack attack = new LaneAttack(ID, TIMING, TrackingProfile.locksOnCommit(0.0F),
                LaneVolume.thrust(1.0, 9.0, 2.0, 2.0), LaneTravel.EXTENDING, SweepProgressCurve.STEADY,
                HitRepeatMode.ONCE_PER_ACTIVE_TICK);
        LaneRunner runner = new LaneRunner();
        runner.start(attack, new AttackFrame(ORIGIN.method_1031(0.0, 1.0, 0.0), NORTH_FACING));
        LaneSnapshot active = firstActive(runner::tick, LaneSnapshot::phase,
                windup -> !windup.ribbonFrames(PROFILE, 16).isEmpty());
        // Three blocks ahead along +Z, inside the lane's reach on the first active tick.
        class_238 inLane = standingAt(0.5, 64.0, 3.5);
        assertTrue(active.threatens(inLane));
        // Halfway through its active window the lane reaches 5 blocks out, not 8.
        assertFalse(active.threatens(standingAt(0.5, 64.0, 8.5)));
        // Four blocks to the side of the lane's axis, outside its width.
        assertFalse(active.threatens(standingAt(4.5, 64.0, 3.5)));

        LaneHitHistory history = new LaneHitHistory(attack);
        assertTrue(history.claim(active, VICTIM, inLane));
        assertFalse(history.claim(active, VICTIM, inLane));
        // Second active tick: the lane is now at full length, so the box at 8.5 counts.
        LaneSnapshot next = runner.tick().orElseThrow();
        assertTrue(next.threatens(standingAt(0.5, 64.0, 8.5)));
        // A new active tick lets the same victim be claimed again under ONCE_PER_ACTIVE_TICK.
        assertTrue(history.claim(next, VICTIM, inLane));
        // Recovery tick, after which the runner has stopped.
        assertTrue(runner.tick().isPresent());
        assertFalse(runner.isRunning());
    }

    @Test
    void breathBurstHitsInsideItsConeOnce() {
        BreathBurstAttack attack = new BreathBurstAttack(ID, TIMING, new BreathVolume(6.0, 0.5, 2.0));
        BreathBurstRunner runner = new BreathBurstRunner();
        // The breath starts 1.5 blocks above ORIGIN; its ribbonFrames takes one more argument than
        // the sweep's and the lane's.
        runner.start(attack, new BreathFrame(ORIGIN.method_1031(0.0, 1.5, 0.0), NORTH_FACING));
        BreathBurstSnapshot active = firstActive(runner::tick, BreathBurstSnapshot::phase,
                windup -> !windup.ribbonFrames(PROFILE, 3, 8).isEmpty());
        class_238 inCone = standingAt(0.5, 64.0, 4.0);
        assertTrue(active.threatens(inCone));
        assertFalse(active.threatens(standingAt(0.5, 64.0, -3.0)));
        // More than 7 blocks ahead, beyond the cone's reach.
        assertFalse(active.threatens(standingAt(0.5, 64.0, 8.0)));
        // Unlike the sweep, the burst keeps giving ribbon frames while it is active.
        assertFalse(active.ribbonFrames(PROFILE, 3, 8).isEmpty());

        BreathBurstHitHistory history = new BreathBurstHitHistory(attack);
        assertTrue(history.claim(active, VICTIM, inCone));
        assertFalse(history.claim(active, VICTIM, inCone));
        runsOut(runner::tick, runner::isRunning);
    }

    @Test
    void continuousBreathFollowsTheMouthAndHitsOncePerInterval() {
        // The trailing 2 acts as the hit interval below: claims on active ticks 1 and 2 share one
        // interval, and tick 3 starts the next.
        ContinuousBreathAttack attack = new ContinuousBreathAttack(ID, new AttackTiming(2, 4, 1),
                new BreathVolume(6.0, 0.5, 2.0), 2);
        ContinuousBreathRunner runner = new ContinuousBreathRunner();
        BreathFrame north = new BreathFrame(ORIGIN.method_1031(0.0, 1.5, 0.0), NORTH_FACING);
        runner.start(attack, north);
        // This runner takes the current mouth frame on every tick, which is what lets the breath
        // follow a turning mouth.
        ContinuousBreathSnapshot active = firstActive(() -> runner.tick(north), ContinuousBreathSnapshot::phase,
                windup -> !windup.ribbonFrames(PROFILE, 3, 8).isEmpty());
        class_238 inFront = standingAt(0.5, 64.0, 4.0);
        assertTrue(active.threatens(inFront));
        assertFalse(active.threatens(standingAt(0.5, 64.0, -3.0)));

        ContinuousBreathHitHistory history = new ContinuousBreathHitHistory(attack);
        assertTrue(history.claim(active, VICTIM, inFront));
        ContinuousBreathSnapshot sameInterval = runner.tick(north).orElseThrow();
        // Second active tick, same interval: refused.
        assertFalse(history.claim(sameInterval, VICTIM, inFront));
        // The mouth turns south: the breath follows it.
        BreathFrame south = new BreathFrame(north.origin(), NORTH_FACING.method_22882());
        // Third active tick, with the turned frame, opens a new interval.
        ContinuousBreathSnapshot turned = runner.tick(south).orElseThrow();
        assertFalse(turned.threatens(inFront));
        // The history is keyed by victim, not by box, so the same VICTIM is claimed again at its
        // new spot behind the old origin.
        assertTrue(history.claim(turned, VICTIM, standingAt(0.5, 64.0, -3.0)));
        // Fourth active tick, then recovery; after that the runner reports that it has stopped.
        assertTrue(runner.tick(south).isPresent());
        assertTrue(runner.tick(south).isPresent());
        assertFalse(runner.isRunning());
    }

    @Test
    void circularPulseHitsInsideItsRadiusOnce() {
        // Area attacks start at a point rather than a frame; this pulse circle is centred on
        // ORIGIN.
        CircularPulseAttack attack = new CircularPulseAttack(ID, TIMING, AreaVolume.pulseCircle(4.0, 3.0));
        CircularPulseRunner runner = new CircularPulseRunner();
        runner.start(attack, ORIGIN);
        CircularPulseSnapshot active = firstActive(runner::tick, CircularPulseSnapshot::phase,
                windup -> !windup.ribbonFrames(PROFILE, 24).isEmpty());
        // Offset (2, 1) from the centre, about 2.2 blocks out.
        class_238 near = standingAt(2.5, 64.0, 1.5);
        assertTrue(active.threatens(near));
        // Seven blocks out along X.
        assertFalse(active.threatens(standingAt(7.5, 64.0, 0.5)));
        assertFalse(active.ribbonFrames(PROFILE, 24).isEmpty());

        CircularPulseHitHistory history = new CircularPulseHitHistory(attack);
        assertTrue(history.claim(active, VICTIM, near));
        assertFalse(history.claim(active, VICTIM, near));
        runsOut(runner::tick, runner::isRunning);
    }

    @Test
    void circularWaveHitsOnlyAtItsAdvancingFront() {
        // An expanding ring that threatens only near its front: the centre on the first active
        // tick, the rim on the last.
        CircularWaveAttack attack = new CircularWaveAttack(ID, TIMING, AreaVolume.expandingCircle(1.0, 8.0, 3.0), 1.0);
        CircularWaveRunner runner = new CircularWaveRunner();
        runner.start(attack, ORIGIN);
        CircularWaveSnapshot active = firstActive(runner::tick, CircularWaveSnapshot::phase,
                windup -> !windup.ribbonFrames(PROFILE, 24).isEmpty());
        // Both boxes are only 0.2 wide, so each sits at a single radius: one at the centre and one
        // about 7.5 blocks out.
        class_238 atCenter = new class_238(0.4, 64.0, 0.4, 0.6, 65.8, 0.6);
        class_238 farOut = new class_238(7.9, 64.0, 0.4, 8.1, 65.8, 0.6);
        assertTrue(active.threatens(atCenter));
        assertFalse(active.threatens(farOut));
        assertFalse(active.ribbonFrames(PROFILE, 24).isEmpty());

        CircularWaveHitHistory history = new CircularWaveHitHistory(attack);
        assertTrue(history.claim(active, VICTIM, atCenter));
        CircularWaveSnapshot last = runner.tick().orElseThrow();
        assertFalse(last.threatens(atCenter));
        assertTrue(last.threatens(farOut));
        // The front now covers farOut, but the claim is refused because this victim was already
        // hit earlier in the attack.
        assertFalse(history.claim(last, VICTIM, farOut));
        // Recovery tick, then stopped.
        assertTrue(runner.tick().isPresent());
        assertFalse(runner.isRunning());
    }

    @Test
    void circularFieldThreatensItsDiscWhileActive() {
        // No hit history here; only the threatened disc and the frame count are checked.
        CircularFieldAttack attack = new CircularFieldAttack(ID, TIMING, AreaVolume.fieldCircle(3.0, 2.0));
        CircularFieldRunner runner = new CircularFieldRunner();
        runner.start(attack, ORIGIN);
        // The field gives exactly three ribbon frames, both in windup and while active.
        CircularFieldSnapshot active = firstActive(runner::tick, CircularFieldSnapshot::phase,
                windup -> windup.ribbonFrames(PROFILE, 24).size() == 3);
        // Offset (1, 1.5) from the centre, about 1.8 blocks out.
        assertTrue(active.threatens(standingAt(1.5, 64.0, 2.0)));
        assertFalse(active.threatens(standingAt(5.5, 64.0, 0.5)));
        assertEquals(3, active.ribbonFrames(PROFILE, 24).size());
        runsOut(runner::tick, runner::isRunning);
    }

    @Test
    void sphericalPulseHitsInsideItsSphereOnce() {
        SphericalPulseAttack attack = new SphericalPulseAttack(ID, TIMING, AreaVolume.pulseSphere(3.0));
        SphericalPulseRunner runner = new SphericalPulseRunner();
        // Centre four blocks above ORIGIN, at y 68.
        class_243 center = ORIGIN.method_1031(0.0, 4.0, 0.0);
        runner.start(attack, center);
        SphericalPulseSnapshot active = firstActive(runner::tick, SphericalPulseSnapshot::phase,
                windup -> !windup.ribbonFrames(PROFILE, 16).isEmpty());
        // This box spans y 66.5 to 68.3, so it reaches the centre.
        class_238 above = standingAt(0.5, 66.5, 0.5);
        assertTrue(active.threatens(above));
        // Inside the sphere's bounding cylinder but outside the sphere itself.
        assertFalse(active.threatens(new class_238(2.8, 65.2, 2.8, 3.0, 65.4, 3.0)));
        assertFalse(active.ribbonFrames(PROFILE, 16).isEmpty());

        SphericalPulseHitHistory history = new SphericalPulseHitHistory(attack);
        assertTrue(history.claim(active, VICTIM, above));
        assertFalse(history.claim(active, VICTIM, above));
        runsOut(runner::tick, runner::isRunning);
    }

    @Test
    void surfaceFillSpreadsFromItsImpactOverFlatGround() {
        // Flat ground: a column reports a surface at y 64 when its search range includes 64, and
        // no surface otherwise.
        SurfaceProbe flatGround = (x, z, minY, maxY) -> minY <= 64.0 && 64.0 <= maxY
                ? OptionalDouble.of(64.0) : OptionalDouble.empty();
        // Aimed from three blocks above ORIGIN, down and forward along +Z at equal rates.
        BreathFrame aim = new BreathFrame(ORIGIN.method_1031(0.0, 3.0, 0.0), new class_243(0.0, -1.0, 1.0));
        // Finds where the aim meets the probed ground; the impact falls in cell (0, 2).
        SurfaceFillCell impact = SurfaceFillPropagation.seekImpact(aim, 8.0, 4.0, flatGround).orElseThrow();
        assertEquals(0, impact.cellX());
        assertEquals(2, impact.cellZ());
        // The field is flooded out from the impact before the runner starts and is handed to it
        // whole.
        SurfaceFillField field = SurfaceFillPropagation.flood(impact, new SurfaceFillRules(1.0, 1.0, 64, 8), 3,
                flatGround);
        SurfaceFillAttack attack = new SurfaceFillAttack(ID, new AttackTiming(2, 4, 1), 8.0, 1.5,
                new SurfaceFillRules(1.0, 1.0, 64, 8), 1);
        SurfaceFillRunner runner = new SurfaceFillRunner();
        runner.start(attack, aim, field);
        // Four active ticks; the windup telegraph has exactly three ribbon frames.
        SurfaceFillSnapshot active = firstActive(runner::tick, SurfaceFillSnapshot::phase,
                windup -> windup.ribbonFrames(PROFILE, 16).size() == 3);
        // The first active tick ignites the impact cell only; the fire spreads a cell a tick.
        class_238 onImpact = standingAt(0.5, 64.0, 2.5);
        // Two cells along X from the impact cell.
        class_238 twoCellsAway = standingAt(2.5, 64.0, 2.5);
        assertTrue(active.threatens(onImpact));
        assertFalse(active.threatens(twoCellsAway));
        // Second active tick: the fire spreads one cell.
        runner.tick();
        // Third active tick: the fire is two cells out, so twoCellsAway now burns.
        assertTrue(runner.tick().orElseThrow().threatens(twoCellsAway));
        // A box whose feet are three blocks above the y 64 ground is not threatened by the burning
        // impact cell.
        assertFalse(active.threatens(standingAt(0.5, 67.0, 2.5)));
        // Fourth active tick, then recovery; after that the runner reports that it has stopped.
        assertTrue(runner.tick().isPresent());
        assertTrue(runner.tick().isPresent());
        assertFalse(runner.isRunning());
    }
}
