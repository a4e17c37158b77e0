/*
 * Holds the fully decoded form of one datapack attack as one of nine record types. Each pairs a
 * typed attack with the visual, origin offset and optional on-hit identifier that every kind
 * shares. The sealed interface lets callers switch over the kinds exhaustively. Every record
 * answers id() and timing() from its wrapped attack, so they cannot disagree with it. Each compact
 * constructor runs the shared null check in require, and two kinds also check an extra interval
 * field.
 */
package com.midadex.bossblueprint.api.datapack;

import com.midadex.bossblueprint.api.attack.AttackTiming;
import com.midadex.bossblueprint.api.attack.BreathBurstAttack;
import com.midadex.bossblueprint.api.attack.CircularFieldAttack;
import com.midadex.bossblueprint.api.attack.CircularPulseAttack;
import com.midadex.bossblueprint.api.attack.CircularWaveAttack;
import com.midadex.bossblueprint.api.attack.ContinuousBreathAttack;
import com.midadex.bossblueprint.api.attack.DirectionalSweepAttack;
import com.midadex.bossblueprint.api.attack.LaneAttack;
import com.midadex.bossblueprint.api.attack.SphericalPulseAttack;
import com.midadex.bossblueprint.api.attack.SurfaceFillAttack;
import com.midadex.bossblueprint.api.geometry.AttackOriginOffset;

import java.util.Optional;

import net.minecraft.class_2960;

/** Strictly decoded datapack attack definition with no executable JSON behavior. */
public sealed interface DatapackAttackDefinition permits
        DatapackAttackDefinition.DirectionalSweep, DatapackAttackDefinition.Lane,
        DatapackAttackDefinition.BreathBurst, DatapackAttackDefinition.ContinuousBreath,
        DatapackAttackDefinition.CircularPulse, DatapackAttackDefinition.CircularWave,
        DatapackAttackDefinition.CircularField, DatapackAttackDefinition.SphericalPulse,
        DatapackAttackDefinition.SurfaceFill {

    class_2960 id();
    AttackTiming timing();
    DatapackAttackVisual visual();
    AttackOriginOffset originOffset();
    /**
     * Empty when the attack JSON had no on_hit key; never null, because every record's constructor
     * refuses a null Optional.
     */
    Optional<class_2960> onHitFunction();

    /**
     * Beyond the shared fields, a sweep carries followPitch and rollDegrees, which the decoder
     * fills from follow_pitch and roll_degrees.
     */
    record DirectionalSweep(DirectionalSweepAttack attack, DatapackAttackVisual visual,
                            AttackOriginOffset originOffset, Optional<class_2960> onHitFunction,
                            boolean followPitch,
                            double rollDegrees) implements DatapackAttackDefinition {

        public DirectionalSweep {
            require(attack, visual, originOffset, onHitFunction);
            // Only NaN and the infinities are refused; any finite angle passes, including negative
            // values and values past 360.
            if (!Double.isFinite(rollDegrees)) {
                throw new IllegalArgumentException("Directional sweep roll must be finite");
            }
        }

        /**
         * The shorter constructors set followPitch to false and rollDegrees to 0.0, the same
         * values the decoder uses when those keys are absent.
         */
        public DirectionalSweep(DirectionalSweepAttack attack, DatapackAttackVisual visual,
                                AttackOriginOffset originOffset, Optional<class_2960> onHitFunction) {
            this(attack, visual, originOffset, onHitFunction, false, 0.0D);
        }

        public DirectionalSweep(DirectionalSweepAttack attack, DatapackAttackVisual visual,
                                AttackOriginOffset originOffset, Optional<class_2960> onHitFunction,
                                boolean followPitch) {
            this(attack, visual, originOffset, onHitFunction, followPitch, 0.0D);
        }

        /**
         * id and timing are not stored in the record but taken from the wrapped attack, so the two
         * always match. The same pattern repeats in every record below.
         */
        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * Same shape and checks as DirectionalSweep, with a lane attack inside; only the four-argument
     * shorter constructor is offered.
     */
    record Lane(LaneAttack attack, DatapackAttackVisual visual, AttackOriginOffset originOffset,
                Optional<class_2960> onHitFunction, boolean followPitch,
                double rollDegrees) implements DatapackAttackDefinition {

        public Lane {
            require(attack, visual, originOffset, onHitFunction);
            if (!Double.isFinite(rollDegrees)) {
                throw new IllegalArgumentException("Lane roll must be finite");
            }
        }

        /**
         * Gives the same defaults as the decoder: no pitch following and zero roll.
         */
        public Lane(LaneAttack attack, DatapackAttackVisual visual, AttackOriginOffset originOffset,
                    Optional<class_2960> onHitFunction) {
            this(attack, visual, originOffset, onHitFunction, false, 0.0D);
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * Has no extra fields; all breath geometry and timing live in the wrapped attack.
     */
    record BreathBurst(BreathBurstAttack attack, DatapackAttackVisual visual,
                       AttackOriginOffset originOffset,
                       Optional<class_2960> onHitFunction) implements DatapackAttackDefinition {
        public BreathBurst {
            require(attack, visual, originOffset, onHitFunction);
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * Its damage interval is held by the wrapped attack, not by this record, so only the shared
     * null check runs here.
     */
    record ContinuousBreath(ContinuousBreathAttack attack, DatapackAttackVisual visual,
                            AttackOriginOffset originOffset,
                            Optional<class_2960> onHitFunction) implements DatapackAttackDefinition {
        public ContinuousBreath {
            require(attack, visual, originOffset, onHitFunction);
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * The pulse radius and height are carried by the wrapped attack's area volume.
     */
    record CircularPulse(CircularPulseAttack attack, DatapackAttackVisual visual,
                         AttackOriginOffset originOffset,
                         Optional<class_2960> onHitFunction) implements DatapackAttackDefinition {
        public CircularPulse {
            require(attack, visual, originOffset, onHitFunction);
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * Wave thickness and both radii are held by the wrapped attack; the record adds nothing of its
     * own.
     */
    record CircularWave(CircularWaveAttack attack, DatapackAttackVisual visual,
                        AttackOriginOffset originOffset,
                        Optional<class_2960> onHitFunction) implements DatapackAttackDefinition {
        public CircularWave {
            require(attack, visual, originOffset, onHitFunction);
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * hitIntervalTicks must be at least 1; the decoder supplies 10 when the key is absent, so only
     * an explicit 0 or negative value reaches this error.
     */
    record CircularField(CircularFieldAttack attack, DatapackAttackVisual visual,
                         AttackOriginOffset originOffset, Optional<class_2960> onHitFunction,
                         int hitIntervalTicks) implements DatapackAttackDefinition {
        public CircularField {
            require(attack, visual, originOffset, onHitFunction);
            if (hitIntervalTicks <= 0) {
                throw new IllegalArgumentException("Datapack circular field hit interval must be positive");
            }
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * Carries only the shared fields; the sphere radius is inside the wrapped attack.
     */
    record SphericalPulse(SphericalPulseAttack attack, DatapackAttackVisual visual,
                          AttackOriginOffset originOffset,
                          Optional<class_2960> onHitFunction) implements DatapackAttackDefinition {
        public SphericalPulse {
            require(attack, visual, originOffset, onHitFunction);
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * cellHitIntervalTicks must be at least 1, with a decoder default of 10; the propagation
     * interval is held separately inside the attack.
     */
    record SurfaceFill(SurfaceFillAttack attack, DatapackAttackVisual visual,
                       AttackOriginOffset originOffset, Optional<class_2960> onHitFunction,
                       int cellHitIntervalTicks) implements DatapackAttackDefinition {
        public SurfaceFill {
            require(attack, visual, originOffset, onHitFunction);
            if (cellHitIntervalTicks <= 0) {
                throw new IllegalArgumentException("Datapack surface fill hit interval must be positive");
            }
        }

        @Override
        public class_2960 id() {
            return attack.id();
        }

        @Override
        public AttackTiming timing() {
            return attack.timing();
        }
    }

    /**
     * Takes the attack as Object so that all nine records can share it. A missing on-hit value has
     * to be passed as Optional.empty(), because a null Optional is refused along with a null
     * attack, visual or offset.
     */
    private static void require(Object attack, DatapackAttackVisual visual,
                                AttackOriginOffset originOffset, Optional<class_2960> onHitFunction) {
        if (attack == null || visual == null || originOffset == null || onHitFunction == null) {
            throw new IllegalArgumentException(
                    "Datapack attack, visual, origin offset, and optional hit function are required");
        }
    }
}
