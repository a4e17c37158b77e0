/*
 * Runs boss attacks that were started from commands or from Java for as long as their timing
 * lasts, and keeps a list of running attacks for each server. A start method checks its inputs,
 * resolves the particle and any on_hit function, and adds an Execution. tickServer must then be
 * called once per server tick to advance each one. On each tick an Execution works out its pose
 * from its anchor and owner, broadcasts ribbon frames and one-time start payloads, spawns
 * particles, and applies hits to living entities. When the timing runs out, or on cancel or clear,
 * the execution is flagged, its lifecycle receiver gets FINISHED once, and it is dropped from the
 * list. Every public entry point synchronizes on this class, and the shared map is only touched
 * under that lock.
 */
package com.midadex.bossblueprint.api.datapack;

import com.midadex.bossblueprint.api.attack.AttackHitReceiver;
import com.midadex.bossblueprint.api.attack.AttackLifecycleReceiver;
import com.midadex.bossblueprint.api.attack.AttackPhase;
import com.midadex.bossblueprint.api.attack.AttackTiming;
import com.midadex.bossblueprint.api.attack.SurfaceFillAttack;
import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.geometry.AttackAnchor;
import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.AttackOriginOffset;
import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.BreathVolume;
import com.midadex.bossblueprint.api.geometry.SurfaceFillCell;
import com.midadex.bossblueprint.api.geometry.SurfaceFillField;
import com.midadex.bossblueprint.api.geometry.SurfaceFillPropagation;
import com.midadex.bossblueprint.api.geometry.SurfaceProbe;
import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;
import com.midadex.bossblueprint.api.visual.RibbonNetwork;
import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;
import com.midadex.bossblueprint.particle.BossBlueprintParticleTypes;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2158;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class DatapackAttackExecutions {
    /**
     * Cap on executions per server, checked by both start paths before adding. When 64 are already
     * running, the next start throws IllegalStateException and nothing is added.
     */
    public static final int MAX_ACTIVE_EXECUTIONS = 64;
    /**
     * Limit for each execution on each tick. It counts every entity taken from the bounds query,
     * including ones the claim rejects, so at most 128 entities are examined per tick.
     */
    public static final int MAX_HIT_CANDIDATES_PER_TICK = 128;
    /**
     * The fill limits below apply to one execution on one server tick. They bound the cells that
     * ignite visibly and the torrent, burning and recovery particles.
     */
    public static final int MAX_FILL_IGNITION_CELLS_PER_TICK = 32;
    public static final int MAX_FILL_TORRENT_PARTICLES_PER_TICK = 8;
    public static final int MAX_FILL_AMBIENT_PARTICLES_PER_TICK = 24;
    public static final int MAX_FILL_RECOVERY_PARTICLES_PER_TICK = 12;
    /**
     * Upper bound for breath particles. spawnBreathParticles also applies a floor of 8 derived
     * from the visual's ring and segment counts.
     */
    public static final int MAX_BREATH_PARTICLES_PER_TICK = 28;
    /** Number of empty blocks required above a fill surface cell. */
    private static final int SURFACE_CLEARANCE_BLOCKS = 2;

    /** Active executions per server, keyed by server identity. */
    private static final Map<MinecraftServer, List<Execution>> ACTIVE = new IdentityHashMap<>();

    private DatapackAttackExecutions() {
    }

    /** Starts a fire-and-forget execution from a command source. */
    public static synchronized void start(DatapackAttackDefinition definition, class_2168 source,
                                          class_243 position, class_241 rotation, boolean followSourceEntity) {
        // Every command start needs all four values. A missing one fails before any server state
        // is touched.
        if (definition == null || source == null || position == null || rotation == null) {
            throw new IllegalArgumentException("Datapack attack definition, source, position, and rotation are required");
        }
        MinecraftServer server = source.method_9211();
        class_3218 level = source.method_9225();
        // The list is created before the remaining checks run. If one of them throws, the empty
        // list stays in the map until the next tickServer prunes it.
        List<Execution> executions = ACTIVE.computeIfAbsent(server, ignored -> new ArrayList<>());
        if (executions.size() >= MAX_ACTIVE_EXECUTIONS) {
            throw new IllegalStateException("The server already has " + MAX_ACTIVE_EXECUTIONS
                    + " active Boss Blueprint datapack attacks");
        }
        // Resolving the particle before the execution is added means that an unknown or
        // parameterised particle id rejects the start rather than failing later, during a tick.
        class_2394 particle = resolveParticle(definition.visual());
        // The owner is the entity running the command, and may be absent. Without one, every pose
        // comes from the given position and rotation.
        class_1297 owner = source.method_9228();
        UUID ownerId = owner == null ? null : owner.method_5667();
        // The offset keeps the requested aim relative to the owner. For example, an owner yaw of
        // 90 with a requested yaw of 100 stores 10, so a continuous breath later follows the
        // owner's yaw plus 10.
        class_241 ownerRotationOffset = owner == null
                ? class_241.field_1340
                : new class_241(rotation.field_1343 - owner.method_36455(), rotation.field_1342 - owner.method_36454());
        // The on_hit function is checked now so that a missing function fails the command itself
        // and not every later hit.
        definition.onHitFunction().ifPresent(id -> requireFunction(server, id));
        // Command starts attach no hit or lifecycle receiver. Only the on_hit function, if any,
        // reacts to hits, and the caller gets no id back.
        executions.add(new Execution(definition, server, level, position, rotation, particle, ownerId,
                AttackAnchor.ofFollowFlag(followSourceEntity), ownerRotationOffset, null, null));
    }

    /** Starts a tracked server-side attack and returns its visual channel id. */
    public static synchronized UUID start(DatapackAttackDefinition definition, class_3218 level,
                                          class_1297 owner, class_243 position, class_241 rotation,
                                          boolean followSourceEntity, AttackHitReceiver onHit) {
        // Converts the follow flag to an anchor mode and attaches no lifecycle receiver.
        return start(definition, level, owner, position, rotation,
                AttackAnchor.ofFollowFlag(followSourceEntity), onHit, null);
    }

    /**
     * Starts a tracked server-side attack with an explicit anchor mode and an
     * optional lifecycle receiver.
     */
    public static synchronized UUID start(DatapackAttackDefinition definition, class_3218 level,
                                          class_1297 owner, class_243 position, class_241 rotation,
                                          AttackAnchor anchor, AttackHitReceiver onHit,
                                          AttackLifecycleReceiver onPhase) {
        if (definition == null || level == null || position == null || rotation == null) {
            throw new IllegalArgumentException("Attack definition, world, position, and rotation are required");
        }
        // A null anchor is rejected here because currentPose and followedOwner both read it on
        // every tick.
        if (anchor == null) {
            throw new IllegalArgumentException("Attack anchor mode is required");
        }
        // A world with no server, such as a client world, has nowhere to keep the execution and is
        // refused.
        MinecraftServer server = level.method_8503();
        if (server == null) {
            throw new IllegalStateException("Attacks can only be started on a server world");
        }
        List<Execution> executions = ACTIVE.computeIfAbsent(server, ignored -> new ArrayList<>());
        if (executions.size() >= MAX_ACTIVE_EXECUTIONS) {
            throw new IllegalStateException("The server already has " + MAX_ACTIVE_EXECUTIONS
                    + " active Boss Blueprint attacks");
        }
        class_2394 particle = resolveParticle(definition.visual());
        UUID ownerId = owner == null ? null : owner.method_5667();
        class_241 ownerRotationOffset = owner == null
                ? class_241.field_1340
                : new class_241(rotation.field_1343 - owner.method_36455(), rotation.field_1342 - owner.method_36454());
        // Validating the function here gives the same fail-early behaviour as the command path,
        // before the execution is added.
        definition.onHitFunction().ifPresent(id -> requireFunction(server, id));
        Execution execution = new Execution(definition, server, level, position, rotation, particle,
                ownerId, anchor, ownerRotationOffset, onHit, onPhase);
        executions.add(execution);
        // This random id is the handle that isActive and cancel take. It also names the visual
        // channel for the ribbon and start broadcasts.
        return execution.visualId();
    }

    /** Returns whether a non-cancelled execution still owns the visual AoE id. */
    public static synchronized boolean isActive(MinecraftServer server, UUID executionId) {
        List<Execution> executions = ACTIVE.get(server);
        if (executions == null || executionId == null) {
            return false;
        }
        // Checking the cancelled flag matters while a tick or cancel is still running. An
        // execution that finished this tick is flagged before its FINISHED callback, so a receiver
        // that asks about it sees false.
        return executions.stream().anyMatch(execution -> !execution.cancelled
                && executionId.equals(execution.visualId()));
    }

    /** Cancels and removes every execution with the given id; returns whether any matched. */
    public static synchronized boolean cancel(MinecraftServer server, UUID executionId) {
        List<Execution> executions = ACTIVE.get(server);
        if (executions == null || executionId == null) {
            return false;
        }
        boolean removed = false;
        // Every execution sharing the id is cancelled and notified, not just the first match. A copy
        // is iterated, so a lifecycle receiver that starts an attack does not disturb the loop.
        for (Execution execution : List.copyOf(executions)) {
            if (executionId.equals(execution.visualId())) {
                execution.cancelled = true;
                execution.notifyFinished();
                removed = true;
            }
        }
        // removeIf also sweeps out any other flagged execution. The list is then dropped from the
        // map if this emptied it.
        if (removed) {
            executions.removeIf(execution -> execution.cancelled);
            pruneIfEmpty(server, executions);
        }
        return removed;
    }

    /**
     * Advances every live execution on the server by one tick. An execution whose tick reports
     * completion is flagged and sent FINISHED, and all flagged ones are removed after the loop.
     */
    public static synchronized void tickServer(MinecraftServer server) {
        List<Execution> executions = ACTIVE.get(server);
        if (executions == null) {
            return;
        }
        // Iterating a copy lets receivers start or cancel attacks during the loop. An attack
        // started this way joins the live list but is first ticked on the next call.
        for (Execution execution : List.copyOf(executions)) {
            // Skips executions that a receiver cancelled earlier in this same pass, so none is
            // ticked after it has been notified.
            if (execution.cancelled) {
                continue;
            }
            if (execution.tick()) {
                execution.cancelled = true;
                execution.notifyFinished();
            }
        }
        executions.removeIf(execution -> execution.cancelled);
        pruneIfEmpty(server, executions);
    }

    /**
     * Counts list entries without filtering. Outside a tick the count equals the live executions,
     * because flagged ones are removed at the end of each tickServer or cancel.
     */
    public static synchronized int activeCount(MinecraftServer server) {
        List<Execution> executions = ACTIVE.get(server);
        return executions == null ? 0 : executions.size();
    }

    public static synchronized void clear(MinecraftServer server) {
        // The whole list is taken out of the map before any receiver runs. An attack that a
        // FINISHED receiver starts therefore lands in a fresh list and survives the clear.
        List<Execution> executions = ACTIVE.remove(server);
        if (executions != null) {
            // notifyFinished ignores executions that were already closed, so none of them gets
            // FINISHED twice.
            executions.forEach(execution -> {
                execution.cancelled = true;
                execution.notifyFinished();
            });
        }
    }

    /**
     * Drops the execution list when the last attack leaves the server, so the
     * map keeps no empty lists.
     */
    private static void pruneIfEmpty(MinecraftServer server, List<Execution> executions) {
        // The identity check only removes the list that was handed in. A newer list created for
        // the same server, for example by a receiver after clear, is left in place.
        if (executions.isEmpty() && ACTIVE.get(server) == executions) {
            ACTIVE.remove(server);
        }
    }

    private static class_2394 resolveParticle(DatapackAttackVisual visual) {
        // A Java-authored effect, which may carry parameters, is used as is. The registry id is
        // only consulted when no effect is present.
        if (visual.effect().isPresent()) {
            return visual.effect().get();
        }
        class_2960 id = visual.particle();
        // Looks the id up in the particle type registry. An unknown id throws
        // IllegalArgumentException, which rejects the start.
        class_2396<?> type = class_7923.field_41180.method_17966(id)
                .orElseThrow(() -> new IllegalArgumentException("Unknown datapack attack particle: " + id));
        // Only types that are also their own parameterless effect can be named by id. Any type
        // that needs parameters ends in the exception below.
        if (type instanceof class_2400 simple) {
            return simple;
        }
        throw new IllegalArgumentException("A datapack attack particle named by identifier must be parameterless: "
                + id + ". Author it in Java with DatapackAttackVisual.of(effect, ...) instead.");
    }

    private static class_2158<class_2168> requireFunction(MinecraftServer server, class_2960 id) {
        // Resolves the id through the server's function manager, so a datapack reload can change
        // what resolves. An unknown id fails with IllegalArgumentException.
        return server.method_3740().method_12905(id)
                .orElseThrow(() -> new IllegalArgumentException("Unknown datapack attack on_hit function: " + id));
    }

    /**
     * Holds the state of one running attack. It is only driven by the synchronized outer methods,
     * which call tick once per server tick and notifyFinished on completion, cancel or clear.
     */
    private static final class Execution {
    /**
     * Java callbacks from the tracked start path. Both are null for command starts, and each use
     * checks for null first.
     */
    private final AttackHitReceiver hitReceiver;
    private final AttackLifecycleReceiver lifecycleReceiver;
        /**
         * Last phase sent to the lifecycle receiver. It starts as null, so the first tick always
         * reports its phase.
         */
        private AttackPhase reportedPhase;
        /**
         * Set the first time FINISHED is sent, so a later cancel or clear cannot send it again.
         */
        private boolean lifecycleClosed;
        /**
         * With the frozen anchor, the pose taken on the first tick is cached here and reused for
         * every tick after it.
         */
        private Pose committedPose;
        private final DatapackAttackDefinition definition; private final MinecraftServer server; private final class_3218 level;
        private final class_243 initialPosition; private final class_241 initialRotation; private final class_2394 particle;
        private final UUID ownerId; private final AttackAnchor anchor; private final class_241 ownerRotationOffset;
    /**
     * Pose from the previous tick. It is null on the first tick, and snapshotWork then passes null
     * as the previous position.
     */
    private Pose previousPose;
    /**
     * Hit bookkeeping that AttackTickResolver creates for this definition and receives back on
     * every tick. This class never looks inside it.
     */
    private final Object hitHistory;
        /**
         * Randomness used only for particle placement, velocity and particle kind. It never
         * affects hits.
         */
        private final Random visualRandom = new Random();
        private final UUID visualId = UUID.randomUUID();
        private int elapsedTick; private boolean cancelled;
        /**
         * Set on the first tick of a surface fill and never changed afterwards. The field below
         * stays null when no impact surface was found.
         */
        private BreathFrame surfaceFillFrame;
        private SurfaceFillField surfaceFillField;
        /** Server-tracked rotation for directional sweeps. */
        private class_241 trackedRotation;

        private Execution(DatapackAttackDefinition definition, MinecraftServer server, class_3218 level,
                          class_243 initialPosition, class_241 initialRotation, class_2394 particle,
                          UUID ownerId, AttackAnchor anchor, class_241 ownerRotationOffset,
                          AttackHitReceiver hitReceiver,
                          AttackLifecycleReceiver lifecycleReceiver) {
            this.hitReceiver = hitReceiver;
            this.lifecycleReceiver = lifecycleReceiver;
            this.definition = definition; this.server = server; this.level = level;
            // The stored start position already includes the definition's origin offset. The pose
            // used without an owner therefore matches the offset poses used when there is one.
            this.initialPosition = definition.originOffset().apply(initialPosition, initialRotation);
            this.initialRotation = initialRotation; this.particle = particle;
            this.ownerId = ownerId; this.anchor = anchor;
            this.ownerRotationOffset = ownerRotationOffset;
            this.trackedRotation = initialRotation;
            // The history is created once per execution, so the hit bookkeeping lasts for the
            // whole attack.
            this.hitHistory = AttackTickResolver.createHistory(definition);
        }

        /**
         * Runs one tick and returns true once elapsedTick reaches the timing's total ticks. The
         * order matters: the phase is reported first; the fill is committed before its start
         * broadcast and before snapshotWork read the frame and field; previousPose and the counter
         * change last, so every step sees the same tick index.
         */
        private boolean tick() {
            AttackPhase phase = definition.timing().phaseAt(elapsedTick);
            notifyPhase(phase);
            Pose pose = currentPose();
            commitSurfaceFill(pose);
            broadcastDirectionalSweepStart(pose);
            broadcastSurfaceFillStart();
            AttackTick work = snapshotWork(pose);
            RibbonNetwork.broadcast(visualId, level, pose.position(), work.ribbonFrames(), phase.visualChannel());
            spawnBreathParticles(pose);
            if (definition instanceof DatapackAttackDefinition.SurfaceFill fill) {
                spawnSurfaceFillParticles(fill);
            }
            // Hit checks are skipped completely when nothing would react to a hit, which also
            // saves the entity query.
            if (definition.onHitFunction().isPresent() || hitReceiver != null) {
                applyHits(work);
            }
            previousPose = pose;
            elapsedTick++;
            return elapsedTick >= definition.timing().totalTicks();
        }

        private UUID visualId() {
            return visualId;
        }

        /**
         * Sends only changes of phase, passing the tick on which the change was seen. For example,
         * with a windup of 10 the receiver hears WINDUP at 0 and ACTIVE at 10.
         */
        private void notifyPhase(AttackPhase phase) {
            if (lifecycleReceiver == null || phase == reportedPhase) {
                return;
            }
            reportedPhase = phase;
            lifecycleReceiver.onPhase(phase, elapsedTick);
        }

        private void notifyFinished() {
            if (lifecycleReceiver == null || lifecycleClosed) {
                return;
            }
            lifecycleClosed = true;
            lifecycleReceiver.onPhase(AttackPhase.FINISHED, elapsedTick);
        }

        private void broadcastDirectionalSweepStart(Pose pose) {
            // Fires once, on the first active tick, where elapsedTick equals the sweep's windup
            // length. The payload describes the whole sweep, so it is not sent again on later
            // ticks.
            if (!(definition instanceof DatapackAttackDefinition.DirectionalSweep sweep)
                    || elapsedTick != sweep.attack().timing().windupTicks()) {
                return;
            }
            AttackFrame frame = AttackTickResolver.sweepFrame(sweep, pose.position(), pose.rotation());
            class_1297 owner = followedOwner();
            // Without a followed owner, the source center is the pose position and the entity id
            // is -1. Otherwise the center of the owner's bounds is sent, along with its entity id.
            class_243 sourceCenter = owner == null
                    ? pose.position() : owner.method_5829().method_1005();
            RibbonNetwork.broadcast(level, pose.position(), new DirectionalSweepVisualPayload(
                    visualId, owner == null ? -1 : owner.method_5628(), sourceCenter, frame,
                    sweep.attack().volume(), sweep.attack().direction(), sweep.attack().curve(),
                    sweep.attack().timing().activeTicks(), sweep.visual().segments()));
        }

        private void spawnBreathParticles(Pose pose) {
            BreathVolume volume;
            int axialRings;
            int segments;
            // Only the two breath kinds spawn particles here. Every other definition returns
            // before any work is done.
            switch (definition) {
                case DatapackAttackDefinition.BreathBurst breath -> {
                    volume = breath.attack().volume();
                    axialRings = breath.visual().axialRings();
                    segments = breath.visual().segments();
                }
                case DatapackAttackDefinition.ContinuousBreath continuous -> {
                    volume = continuous.attack().volume();
                    axialRings = continuous.visual().axialRings();
                    segments = continuous.visual().segments();
                }
                default -> {
                    return;
                }
            }
            AttackTiming timing = definition.timing();
            double intensity;
            // The windup ramps intensity from 0.20 toward 0.55. For example, with a windup of 10
            // at tick 4, progress is 0.5 and intensity is 0.375. Active ticks use 1.0, and
            // recovery spawns nothing.
            if (elapsedTick < timing.windupTicks()) {
                double progress = timing.windupTicks() == 0
                        ? 1.0 : (elapsedTick + 1.0) / timing.windupTicks();
                intensity = 0.20 + 0.35 * progress;
            } else if (elapsedTick < timing.windupTicks() + timing.activeTicks()) {
                intensity = 1.0;
            } else {
                return;
            }
            // For example, 16 segments and 6 rings give 96 divided by 4, which is 24. That stays
            // between 8 and 28, so the budget is 24, and a windup tick spawns round(24 × 0.45) =
            // 11 particles.
            int budget = Math.min(MAX_BREATH_PARTICLES_PER_TICK, Math.max(8, segments * axialRings / 4));
            int count = (int) Math.round(budget * (elapsedTick < timing.windupTicks() ? 0.45 : 1.0));
            BreathFrame frame = new BreathFrame(pose.position(), class_243.method_1034(pose.rotation()));
            for (BreathParticleField.Puff puff : BreathParticleField.sample(
                    frame, volume, axialRings, count, intensity, visualRandom)) {
                class_243 point = puff.position();
                class_243 velocity = puff.velocity();
                // With a count of zero, the server's particle spawn reads the three offsets as a
                // velocity scaled by the final argument, so each puff moves along its sampled
                // velocity.
                level.method_14199(particle, point.field_1352, point.field_1351, point.field_1350,
                        0, velocity.field_1352, velocity.field_1351, velocity.field_1350, 1.0);
            }
        }

        private Pose currentPose() {
            // The frozen pose is taken from the raw owner even though this anchor does not track
            // it, so the first tick captures where the owner was. If no owner is present then, the
            // start pose is frozen.
            if (anchor == AttackAnchor.FROZEN_AT_COMMIT) {
                if (committedPose == null) committedPose = ownerPose(rawOwner());
                return committedPose;
            }
            // For the other anchors, a missing, removed or untracked owner makes ownerPose fall
            // back to the start position and rotation.
            return ownerPose(followedOwner());
        }

        private Pose ownerPose(class_1297 owner) {
            if (owner == null) {
                return new Pose(initialPosition, initialRotation);
            }
            boolean continuousBreath = definition instanceof DatapackAttackDefinition.ContinuousBreath;
            class_241 rotation;
            // A continuous breath follows the owner's live rotation plus the offset captured at
            // start. A sweep turns at a limited rate, and the other kinds keep their starting
            // rotation.
            if (continuousBreath) {
                rotation = new class_241(owner.method_36455() + ownerRotationOffset.field_1343,
                        owner.method_36454() + ownerRotationOffset.field_1342);
            } else if (definition instanceof DatapackAttackDefinition.DirectionalSweep sweep) {
                rotation = trackSweep(sweep, owner);
            } else {
                rotation = initialRotation;
            }
            // The breath flag is passed to AttackOriginOffset.entityAnchor for both breath kinds
            // and surface fills, so the anchor point it returns can differ from the one for
            // sweeps.
            boolean breath = definition instanceof DatapackAttackDefinition.BreathBurst
                    || definition instanceof DatapackAttackDefinition.SurfaceFill
                    || continuousBreath;
            class_243 anchor = AttackOriginOffset.entityAnchor(owner, rotation, breath);
            return new Pose(definition.originOffset().apply(anchor, rotation), rotation);
        }

        private class_241 trackSweep(DatapackAttackDefinition.DirectionalSweep sweep, class_1297 owner) {
            // The phase is read from the sweep's own timing at a clamped tick. The turn rate
            // therefore comes from the windup or active settings, and is zero in recovery.
            float rate = switch (sweep.attack().phaseAt(clampedTick(sweep))) {
                case WINDUP -> sweep.attack().tracking().windupDegreesPerTick();
                case ACTIVE -> sweep.attack().tracking().activeDegreesPerTick();
                case RECOVERY, FINISHED -> 0.0F;
            };
            // A rate of zero or less leaves the aim where it last was, which fixes the sweep's
            // direction for the rest of the attack.
            if (rate <= 0.0F) {
                return trackedRotation;
            }
            float desiredYaw = owner.method_36454() + ownerRotationOffset.field_1342;
            // Only the yaw follows the owner plus its offset, moved by
            // AttackTickResolver.trackedYaw at the given rate. The other component is kept from
            // the tracked rotation.
            trackedRotation = new class_241(trackedRotation.field_1343,
                    AttackTickResolver.trackedYaw(trackedRotation.field_1342, desiredYaw, rate));
            return trackedRotation;
        }

        private int clampedTick(DatapackAttackDefinition.DirectionalSweep sweep) {
            // This keeps the phase lookup inside the timing. With 30 total ticks, a tick of 30 is
            // read as 29.
            return Math.min(elapsedTick, sweep.attack().timing().totalTicks() - 1);
        }

        private class_1297 followedOwner() {
            return anchor.tracksOwner() ? rawOwner() : null;
        }

        private class_1297 rawOwner() {
            if (ownerId == null) {
                return null;
            }
            // The owner is looked up by UUID in this execution's level only, and a removed entity
            // counts as absent.
            class_1297 owner = level.method_14190(ownerId);
            return owner == null || owner.method_31481() ? null : owner;
        }

        /**
         * Resolves this tick's ribbon frames and hit candidates once; the
         * ribbon broadcast and the hit checks both use the result.
         */
        private AttackTick snapshotWork(Pose pose) {
            return AttackTickResolver.resolve(definition, pose.position(), previousPose == null
                    ? null : previousPose.position(), pose.rotation(), elapsedTick,
                    hitHistory, surfaceFillFrame, surfaceFillField, this::probeTelegraphSurface,
                    BossBlueprintConfig.settings().telegraphStyles());
        }

        /** Highest collision top in the column that does not exceed maxY. */
        private OptionalDouble probeTelegraphSurface(int cellX, int cellZ, double minY, double maxY) {
            // Walks down from maxY and skips any block whose collision top is above maxY. With
            // maxY 64.3, a full block at 64 (top 65) is passed over and the one at 63 returns
            // 64.0. This probe applies no clearance rule.
            class_2338.class_2339 pos = new class_2338.class_2339(cellX, 0, cellZ);
            for (int y = class_3532.method_15357(maxY); y >= class_3532.method_15357(minY); y--) {
                pos.method_33098(y);
                class_265 shape = level.method_8320(pos).method_26220(level, pos);
                if (shape.method_1110()) {
                    continue;
                }
                double candidate = y + shape.method_1105(class_2350.class_2351.field_11052);
                if (candidate <= maxY) {
                    return OptionalDouble.of(candidate);
                }
            }
            return OptionalDouble.empty();
        }

        /** Seeks the surface impact once and floods the fill field from it;
         *  the frame is fixed at commit. */
        private void commitSurfaceFill(Pose pose) {
            // Runs on the first tick only: the frame, once set, blocks any retry. If no impact is
            // found, the field stays null and every fill visual is skipped from then on.
            if (!(definition instanceof DatapackAttackDefinition.SurfaceFill fill)
                    || surfaceFillFrame != null) {
                return;
            }
            surfaceFillFrame = new BreathFrame(pose.position(),
                    class_243.method_1034(pose.rotation()));
            SurfaceFillAttack attack = fill.attack();
            SurfaceProbe probe = this::probeSurfaceHeight;
            // The impact search reaches four blocks past the rule's step-down, and the flood that
            // follows uses the same clearance-checking probe.
            SurfaceFillPropagation.seekImpact(surfaceFillFrame, attack.length(),
                    attack.rules().stepDown() + 4.0, probe)
                    .ifPresent(impact -> surfaceFillField = SurfaceFillPropagation.flood(
                            impact, attack.rules(), attack.maxIgnitionDistance(), probe));
        }

        private void broadcastSurfaceFillStart() {
            // Sent once, on the first active tick, and only if a field exists. The broadcast is
            // positioned at the center of the impact cell's top.
            if (!(definition instanceof DatapackAttackDefinition.SurfaceFill fill)
                    || elapsedTick != fill.attack().timing().windupTicks()
                    || surfaceFillField == null) {
                return;
            }
            SurfaceFillCell impact = surfaceFillField.impactCell();
            RibbonNetwork.broadcast(level, new class_243(impact.cellX() + 0.5,
                    impact.surfaceY(), impact.cellZ() + 0.5),
                    SurfaceFillVisualPayload.of(visualId, surfaceFillField, fill.attack()));
        }

        /** Fill particles: a torrent during windup and while the frontier
         *  expands, ignitions and burning ambience while active, and dying
         *  ambience during recovery. */
        private void spawnSurfaceFillParticles(DatapackAttackDefinition.SurfaceFill fill) {
            if (surfaceFillField == null) {
                return;
            }
            SurfaceFillAttack attack = fill.attack();
            AttackPhase phase = attack.phaseAt(elapsedTick);
            // The tick count inside the active phase is negative during windup. The frontier test
            // asks whether the farthest ring has had time to ignite; with a max distance of 5 and
            // an interval of 2, the torrent runs until an active tick of 10.
            int activeTick = elapsedTick - attack.timing().windupTicks();
            boolean frontierExpanding = activeTick
                    <= surfaceFillField.maxBfsDistance() * attack.propagationIntervalTicks();
            if (phase == AttackPhase.WINDUP || (phase == AttackPhase.ACTIVE && frontierExpanding)) {
                spawnFillTorrent(attack, phase);
            }
            if (phase == AttackPhase.ACTIVE) {
                spawnFillIgnitions(fill, activeTick);
                spawnFillBurningAmbience(attack, activeTick);
            } else if (phase == AttackPhase.RECOVERY) {
                spawnFillDyingAmbience();
            }
        }

        /** Particles streaming from the firing point to the impact cell. */
        private void spawnFillTorrent(SurfaceFillAttack attack, AttackPhase phase) {
            SurfaceFillCell impact = surfaceFillField.impactCell();
            class_243 impactTop = new class_243(impact.cellX() + 0.5,
                    impact.surfaceY() + 0.2, impact.cellZ() + 0.5);
            class_243 origin = surfaceFillFrame.origin();
            class_243 flight = impactTop.method_1020(origin);
            double distance = flight.method_1033();
            // Guards the division below when the firing point sits on the impact point.
            if (distance < 0.001) {
                return;
            }
            class_243 direction = flight.method_1021(1.0 / distance);
            class_243 right = surfaceFillFrame.right();
            class_243 up = surfaceFillFrame.up();
            // Density ramps up over the windup.
            double intensity = phase == AttackPhase.WINDUP
                    ? 0.25 + 0.75 * Math.min(1.0,
                    (elapsedTick + 1.0) / Math.max(1, attack.timing().windupTicks()))
                    : 1.0;
            int count = (int) Math.round(MAX_FILL_TORRENT_PARTICLES_PER_TICK * intensity);
            for (int i = 0; i < count; i++) {
                // Each particle leaves from a point up to a quarter block off the origin along the
                // frame's right and up axes.
                class_243 mouth = origin
                        .method_1019(right.method_1021((visualRandom.nextDouble() - 0.5) * 0.5))
                        .method_1019(up.method_1021((visualRandom.nextDouble() - 0.5) * 0.5));
                // Speed is between 0.55 and 0.9 along the line of flight, with up to 0.06 of
                // random drift per axis. About 85% are dark flame and the rest are cinders.
                double speed = 0.55 + visualRandom.nextDouble() * 0.35;
                class_243 velocity = direction.method_1021(speed).method_1031(
                        (visualRandom.nextDouble() - 0.5) * 0.12,
                        (visualRandom.nextDouble() - 0.5) * 0.12,
                        (visualRandom.nextDouble() - 0.5) * 0.12);
                spawnWithVelocity(visualRandom.nextFloat() < 0.85F
                                ? BossBlueprintParticleTypes.DARK_FLAME.get()
                                : BossBlueprintParticleTypes.CINDER.get(),
                        mouth, velocity);
            }
        }

        /** A flame swell at every cell whose BFS ring arrives this tick. */
        private void spawnFillIgnitions(DatapackAttackDefinition.SurfaceFill fill, int activeTick) {
            int ignited = 0;
            for (SurfaceFillCell cell : surfaceFillField.cells()) {
                // A cell ignites on the active tick equal to its ring times the interval. With an
                // interval of 2, ring 3 ignites at active tick 6.
                if (cell.bfsDistance() * fill.attack().propagationIntervalTicks() != activeTick) {
                    continue;
                }
                // The post-increment lets exactly 32 cells through, then stops at the 33rd.
                if (ignited++ >= MAX_FILL_IGNITION_CELLS_PER_TICK) {
                    break;
                }
                class_243 center = cellSurfacePoint(cell, 0.1);
                // The attack's own particle is spawned once with no spread at the cell. Two moving
                // particles are then added above it.
                level.method_14199(particle, center.field_1352, center.field_1351, center.field_1350,
                        1, 0, 0, 0, 0);
                spawnWithVelocity(BossBlueprintParticleTypes.DARK_FLAME.get(), center,
                        new class_243((visualRandom.nextDouble() - 0.5) * 0.06,
                                0.10 + visualRandom.nextDouble() * 0.08,
                                (visualRandom.nextDouble() - 0.5) * 0.06));
                spawnWithVelocity(BossBlueprintParticleTypes.CINDER.get(), center,
                        new class_243((visualRandom.nextDouble() - 0.5) * 0.3,
                                0.22 + visualRandom.nextDouble() * 0.15,
                                (visualRandom.nextDouble() - 0.5) * 0.3));
            }
        }

        /** Smoke puffs at cells whose ground lifetime ends this tick. */
        private void spawnFillExtinctionSmoke(SurfaceFillAttack attack, int activeTick) {
            int spawned = 0;
            for (SurfaceFillCell cell : surfaceFillField.cells()) {
                // A cell goes out one ground duration after it ignites. With an interval of 2 and
                // a duration of 10, ring 3 smokes at active tick 16.
                int extinctionTick = cell.bfsDistance() * attack.propagationIntervalTicks()
                        + attack.groundDurationTicks();
                if (extinctionTick != activeTick) {
                    continue;
                }
                // At most 12 smoke puffs appear per tick, using a fixed limit.
                if (spawned++ >= 12) {
                    break;
                }
                spawnWithVelocity(BossBlueprintParticleTypes.SMOKE_CLOUD.get(),
                        cellSurfacePoint(cell, 0.2),
                        new class_243((visualRandom.nextDouble() - 0.5) * 0.02,
                                0.06, (visualRandom.nextDouble() - 0.5) * 0.02));
            }
        }

        /** Flames, cinders, smoke and ash sampled at random over the cells
         *  that are currently burning, capped per server tick. */
        private void spawnFillBurningAmbience(SurfaceFillAttack attack, int activeTick) {
            // Burning cells are those ignited by now minus those already
            // burnt out; cells are ordered by BFS distance, so both are prefixes.
            int ignitedDistance = Math.min(activeTick / attack.propagationIntervalTicks(),
                    surfaceFillField.maxBfsDistance());
            // Ticks since windup ended minus the ground lifetime; negative means no cell has burnt
            // out yet, so the extinguished distance becomes -1 and cellCountWithin(-1) returns 0.
            // Example: interval 2, ground duration 10, activeTick 14 gives burnedOutTick 4,
            // extinguished distance 2, and ignited distance min(7, maxBfsDistance).
            int burnedOutTick = activeTick - attack.groundDurationTicks();
            int extinguishedDistance = burnedOutTick < 0 ? -1
                    : Math.min(burnedOutTick / attack.propagationIntervalTicks(),
                            surfaceFillField.maxBfsDistance());
            // Extinction smoke runs before the empty check below, so it still appears on ticks
            // where no cell is left burning.
            spawnFillExtinctionSmoke(attack, activeTick);
            int extinguished = cellCountWithin(extinguishedDistance);
            int burning = cellCountWithin(ignitedDistance) - extinguished;
            if (burning <= 0) {
                return;
            }
            // Samples are drawn uniformly, with repeats, from the index range where cells are
            // burning, so no burnt-out or unlit cell is picked.
            int samples = Math.min(MAX_FILL_AMBIENT_PARTICLES_PER_TICK, burning);
            for (int i = 0; i < samples; i++) {
                SurfaceFillCell cell = surfaceFillField.cells().get(
                        extinguished + visualRandom.nextInt(burning));
                class_243 point = cellSurfacePoint(cell, 0.08);
                // Particle kinds come from one roll: about 55% flame, 20% cinder, 15% smoke half a
                // block up, and 10% ash one to 1.6 blocks up.
                float roll = visualRandom.nextFloat();
                if (roll < 0.55F) {
                    spawnWithVelocity(BossBlueprintParticleTypes.DARK_FLAME.get(), point,
                            new class_243((visualRandom.nextDouble() - 0.5) * 0.03,
                                    0.05 + visualRandom.nextDouble() * 0.06,
                                    (visualRandom.nextDouble() - 0.5) * 0.03));
                } else if (roll < 0.75F) {
                    spawnWithVelocity(BossBlueprintParticleTypes.CINDER.get(), point,
                            new class_243((visualRandom.nextDouble() - 0.5) * 0.2,
                                    0.15 + visualRandom.nextDouble() * 0.12,
                                    (visualRandom.nextDouble() - 0.5) * 0.2));
                } else if (roll < 0.90F) {
                    spawnWithVelocity(BossBlueprintParticleTypes.SMOKE_CLOUD.get(),
                            point.method_1031(0.0, 0.5, 0.0),
                            new class_243((visualRandom.nextDouble() - 0.5) * 0.02,
                                    0.04, (visualRandom.nextDouble() - 0.5) * 0.02));
                } else {
                    spawnWithVelocity(BossBlueprintParticleTypes.ASH.get(),
                            point.method_1031(0.0, 1.0 + visualRandom.nextDouble() * 0.6, 0.0),
                            new class_243((visualRandom.nextDouble() - 0.5) * 0.04,
                                    0.0, (visualRandom.nextDouble() - 0.5) * 0.04));
                }
            }
        }

        /** Smoke and ash over random cells of the field during recovery. */
        private void spawnFillDyingAmbience() {
            // An empty field gives zero samples, so nextInt is never called with zero.
            int cellCount = surfaceFillField.cells().size();
            int samples = Math.min(MAX_FILL_RECOVERY_PARTICLES_PER_TICK, cellCount);
            for (int i = 0; i < samples; i++) {
                SurfaceFillCell cell = surfaceFillField.cells().get(
                        visualRandom.nextInt(cellCount));
                class_243 point = cellSurfacePoint(cell, 0.15);
                // Each sample is smoke 70% of the time. Otherwise it is ash 0.8 blocks higher.
                if (visualRandom.nextFloat() < 0.7F) {
                    spawnWithVelocity(BossBlueprintParticleTypes.SMOKE_CLOUD.get(), point,
                            new class_243((visualRandom.nextDouble() - 0.5) * 0.02,
                                    0.05, (visualRandom.nextDouble() - 0.5) * 0.02));
                } else {
                    spawnWithVelocity(BossBlueprintParticleTypes.ASH.get(),
                            point.method_1031(0.0, 0.8, 0.0),
                            new class_243((visualRandom.nextDouble() - 0.5) * 0.04,
                                    0.0, (visualRandom.nextDouble() - 0.5) * 0.04));
                }
            }
        }

        /** Counts the leading cells within the given BFS distance; cells are
         *  ordered by distance, so the scan stops at the first one beyond it. */
        private int cellCountWithin(int maxDistance) {
            // The result is used as an index bound into the ordered cell list. With ring sizes 1,
            // 4 and 8, a distance of 1 returns 5.
            int count = 0;
            for (SurfaceFillCell cell : surfaceFillField.cells()) {
                if (cell.bfsDistance() > maxDistance) {
                    break;
                }
                count++;
            }
            return count;
        }

        private class_243 cellSurfacePoint(SurfaceFillCell cell, double lift) {
            // Points land within the middle 70% of the cell on each horizontal axis, lifted by the
            // given amount above the surface.
            return new class_243(cell.cellX() + 0.15 + visualRandom.nextDouble() * 0.7,
                    cell.surfaceY() + lift,
                    cell.cellZ() + 0.15 + visualRandom.nextDouble() * 0.7);
        }

        private void spawnWithVelocity(class_2400 type, class_243 point, class_243 velocity) {
            level.method_14199(type, point.field_1352, point.field_1351, point.field_1350,
                    0, velocity.field_1352, velocity.field_1351, velocity.field_1350, 1.0);
        }

        private OptionalDouble probeSurfaceHeight(int cellX, int cellZ, double minY, double maxY) {
            // Rejects non-finite or inverted ranges before the loop converts them to block
            // heights.
            if (!Double.isFinite(minY) || !Double.isFinite(maxY) || maxY < minY) {
                return OptionalDouble.empty();
            }
            class_2338.class_2339 pos = new class_2338.class_2339(cellX, 0, cellZ);
            for (int y = class_3532.method_15357(maxY); y >= class_3532.method_15357(minY); y--) {
                pos.method_33098(y);
                class_265 shape = level.method_8320(pos).method_26220(level, pos);
                if (shape.method_1110()) {
                    continue;
                }
                double surface = y + shape.method_1105(class_2350.class_2351.field_11052);
                // Unlike the telegraph probe, the first solid shape going down decides. If its top
                // lies outside the range, the column has no surface and no lower block is tried.
                if (surface > maxY || surface < minY) {
                    return OptionalDouble.empty();
                }
                // The blocks above the surface must have no collision.
                for (int clearance = 1; clearance <= SURFACE_CLEARANCE_BLOCKS; clearance++) {
                    // Clearance is measured from the block's own y, not from the surface height. A
                    // slab topped at 64.5 therefore needs empty collision at 65 and 66.
                    pos.method_33098(y + clearance);
                    if (!level.method_8320(pos).method_26220(level, pos).method_1110()) {
                        return OptionalDouble.empty();
                    }
                }
                return OptionalDouble.of(surface);
            }
            return OptionalDouble.empty();
        }

        private void applyHits(AttackTick work) {
            int checked = 0;
            // The owner is never a hit candidate.
            for (class_1309 entity : level.method_8390(class_1309.class, work.candidateBounds(),
                    candidate -> candidate.method_5805() && !candidate.method_5667().equals(ownerId))) {
                if (checked++ >= MAX_HIT_CANDIDATES_PER_TICK) {
                    break;
                }
                // The claim decides whether this entity is hit on this tick. It is given the
                // entity's id and bounds, and a refusal skips to the next candidate.
                if (!work.claim().claim(entity.method_5667(), entity.method_5829())) {
                    continue;
                }
                // The Java receiver runs before the datapack function when both are present.
                if (hitReceiver != null) {
                    hitReceiver.onHit(entity);
                }
                if (definition.onHitFunction().isPresent()) executeHitFunction(entity);
            }
        }

        private void executeHitFunction(class_1309 victim) {
            class_2960 functionId = definition.onHitFunction().orElseThrow();
            // The function is looked up again on every hit rather than kept from start, so it
            // follows datapack reloads.
            class_2158<class_2168> function = requireFunction(server, functionId);
            // The function runs from the server's command source, moved to this level with the
            // victim as the executing entity at the victim's position.
            class_2168 functionSource = server.method_3739()
                    .method_9227(level).method_9232(victim).method_9208(victim.method_19538())
                    .method_9206(2).method_9217();
            server.method_3740().method_12904(function, functionSource);
        }

        private static class_243 horizontalForward(class_241 rotation) {
            class_243 forward = class_243.method_1034(rotation);
            double lengthSquared = forward.field_1352 * forward.field_1352 + forward.field_1350 * forward.field_1350;
            // When the forward vector is almost vertical, the horizontal direction comes from the
            // yaw alone. Otherwise it is the forward vector with y dropped, rescaled to unit
            // length.
            if (lengthSquared < 1.0E-12) {
                double yaw = Math.toRadians(rotation.field_1342);
                return new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
            }
            double inverseLength = 1.0 / Math.sqrt(lengthSquared);
            return new class_243(forward.field_1352 * inverseLength, 0.0, forward.field_1350 * inverseLength);
        }
    }

    /**
     * Position and rotation of an attack for one tick. It is stored as the previous pose and, with
     * the frozen anchor, as the committed pose.
     */
    private record Pose(class_243 position, class_241 rotation) {
    }
}
