/*
 * Carries everything a client needs to draw one directional sweep, and converts it to and from a
 * network buffer. The compact constructor rejects missing parts, a non-finite source centre,
 * non-positive active ticks and segment counts outside 3 to 64. read rebuilds the record through
 * that same constructor, so decoded packets pass the same checks as locally built ones. write and
 * read must stay in lockstep, because every field is written and read back in one fixed order.
 * CODEC pairs the two so RibbonNetwork can register them.
 */
package com.midadex.bossblueprint.api.visual;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;
import com.midadex.bossblueprint.api.geometry.SweepVolume;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Render-only description of a directional sweep. Gives every nearby client the attack frame,
 * volume and timing needed to draw the sweep.
 */
public record DirectionalSweepVisualPayload(UUID visualId,
        int sourceEntityId,
        class_243 sourceCenter,
        AttackFrame frame,
        SweepVolume volume,
        SweepDirection direction,
        SweepProgressCurve curve,
        int activeTicks,
        int sweepSegments) implements class_8710 {
    public static final class_8710.class_9154<DirectionalSweepVisualPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("boss_blueprint_api", "directional_sweep_visual"));
    public static final class_9139<class_9129, DirectionalSweepVisualPayload> CODEC =
            class_9139.method_56438(DirectionalSweepVisualPayload::write, DirectionalSweepVisualPayload::read);

    /**
     * The lowest source entity id accepted is -1, and write shifts it by one so it goes on the
     * wire as 0.
     */
    public DirectionalSweepVisualPayload {
        if (visualId == null
                || sourceEntityId < -1
                || sourceCenter == null
                || !isFinite(sourceCenter)
                || frame == null
                || volume == null
                || direction == null
                || curve == null
                || activeTicks <= 0
                || sweepSegments < 3
                || sweepSegments > 64) {
            throw new IllegalArgumentException("Bounded directional sweep visual fields are required");
        }
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(visualId);
        // Shifting by one sends the lowest allowed id, -1, as 0, so the written value is never
        // negative. read subtracts the one again, so -1 becomes 0 and then -1, and 42 becomes 43
        // and then 42.
        buffer.method_10804(sourceEntityId + 1);
        buffer.method_52940(sourceCenter.field_1352);
        buffer.method_52940(sourceCenter.field_1351);
        buffer.method_52940(sourceCenter.field_1350);
        buffer.method_52940(frame.origin().field_1352);
        buffer.method_52940(frame.origin().field_1351);
        buffer.method_52940(frame.origin().field_1350);
        buffer.method_52940(frame.forward().field_1352);
        buffer.method_52940(frame.forward().field_1351);
        buffer.method_52940(frame.forward().field_1350);
        buffer.method_52940(frame.pitchDegrees());
        buffer.method_52940(frame.rollDegrees());
        buffer.method_52940(volume.innerRadius());
        buffer.method_52940(volume.outerRadius());
        buffer.method_52940(volume.arcDegrees());
        buffer.method_52940(volume.bottomOffset());
        buffer.method_52940(volume.height());
        // Enums are sent as their ordinal in one byte, so reordering or inserting constants in
        // SweepDirection or SweepProgressCurve changes what packets mean. read checks the value
        // against values().
        buffer.method_52997(direction.ordinal());
        buffer.method_52997(curve.ordinal());
        buffer.method_10804(activeTicks);
        buffer.method_10804(sweepSegments);
    }

    private static DirectionalSweepVisualPayload read(class_9129 buffer) {
        UUID visualId = buffer.method_10790();
        int encodedSourceId = buffer.method_10816();
        class_243 sourceCenter = new class_243(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        // Java evaluates constructor arguments left to right, so these nested reads take the
        // origin, forward, pitch and roll doubles in exactly the order write produced them.
        AttackFrame frame = new AttackFrame(
                new class_243(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                new class_243(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readDouble(),
                buffer.readDouble());
        SweepVolume volume = new SweepVolume(
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble());
        int directionOrdinal = buffer.readUnsignedByte();
        // This check runs before values() is indexed, so an unknown ordinal fails with a
        // descriptive IllegalArgumentException instead of an array index error.
        if (directionOrdinal >= SweepDirection.values().length) {
            throw new IllegalArgumentException("Unknown sweep direction ordinal: " + directionOrdinal);
        }
        int curveOrdinal = buffer.readUnsignedByte();
        if (curveOrdinal >= SweepProgressCurve.values().length) {
            throw new IllegalArgumentException("Unknown sweep curve ordinal: " + curveOrdinal);
        }
        // activeTicks and sweepSegments are read last, inside this argument list, matching their
        // place at the end of write. The constructor then applies every range check again to the
        // decoded values.
        return new DirectionalSweepVisualPayload(
                visualId,
                encodedSourceId - 1,
                sourceCenter,
                frame,
                volume,
                SweepDirection.values()[directionOrdinal],
                SweepProgressCurve.values()[curveOrdinal],
                buffer.method_10816(),
                buffer.method_10816());
    }

    /**
     * A NaN or infinite value in any one of the three coordinates rejects the centre.
     */
    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352)
                && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }

    /**
     * Returns the same ID that RibbonNetwork registers with CODEC, which ties instances of this
     * record to that codec.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
