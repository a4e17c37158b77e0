/*
 * Serialises a batch of ribbon frames for one visual id, limited to 1 to 16 frames of at most 1024
 * points each. The constructor enforces these limits and copies the list. write emits the id, the
 * frame count and, for each frame, the path ordinal, every profile field and the points. read
 * consumes the same layout and checks each count before allocating. It then rebuilds every frame
 * and the payload through their constructors, so decoded data meets the same rules as local data.
 */
package com.midadex.bossblueprint.api.visual;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** One bounded batch of independent ribbon frames sharing one visual identifier. */
public record RibbonFramesPayload(UUID visualId, List<RibbonFrame> frames) implements class_8710 {
    /**
     * Both sides apply these limits: the constructor rejects larger batches before sending, and
     * readBoundedCount rejects larger counts before any list is sized.
     */
    public static final int MAX_FRAMES = 16;
    public static final int MAX_POINTS_PER_FRAME = 1_024;
    public static final class_8710.class_9154<RibbonFramesPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("boss_blueprint_api", "ribbon_frames"));
    public static final class_9139<class_9129, RibbonFramesPayload> CODEC =
            class_9139.method_56438(RibbonFramesPayload::write, RibbonFramesPayload::read);

    public RibbonFramesPayload {
        if (visualId == null || frames == null || frames.isEmpty() || frames.size() > MAX_FRAMES) {
            throw new IllegalArgumentException("A ribbon payload requires 1 to 16 frames");
        }
        for (RibbonFrame frame : frames) {
            if (frame == null || frame.points().size() > MAX_POINTS_PER_FRAME) {
                throw new IllegalArgumentException("Ribbon payload frames require at most 1024 points");
            }
        }
        frames = List.copyOf(frames);
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(visualId);
        buffer.method_10804(frames.size());
        for (RibbonFrame frame : frames) {
            RibbonProfile profile = frame.profile();
            // The path is sent as a one-byte ordinal, so the order of the RibbonPath constants is
            // part of the wire format.
            buffer.method_52997(frame.path().ordinal());
            buffer.method_10812(profile.texture());
            // Profile fields are written in the exact order that read passes them to
            // RibbonProfile's constructor. Adding or reordering a field means changing both
            // methods together.
            buffer.method_53002(profile.startColor());
            buffer.method_53002(profile.endColor());
            buffer.method_52941(profile.startWidth());
            buffer.method_52941(profile.endWidth());
            buffer.method_10804(profile.lifetimeTicks());
            buffer.method_52941(profile.emissiveStrength());
            buffer.method_52941(profile.startScale());
            buffer.method_52941(profile.endScale());
            buffer.method_10804(frame.points().size());
            for (class_243 point : frame.points()) {
                buffer.method_52940(point.field_1352);
                buffer.method_52940(point.field_1351);
                buffer.method_52940(point.field_1350);
            }
        }
    }

    private static RibbonFramesPayload read(class_9129 buffer) {
        UUID visualId = buffer.method_10790();
        int frameCount = readBoundedCount(buffer, MAX_FRAMES, "frame");
        List<RibbonFrame> frames = new ArrayList<>(frameCount);
        for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
            int pathOrdinal = buffer.readUnsignedByte();
            if (pathOrdinal >= RibbonPath.values().length) {
                throw new IllegalArgumentException("Unknown ribbon path ordinal: " + pathOrdinal);
            }
            // Arguments are evaluated left to right, which is what lines these reads up with the
            // write order.
            RibbonProfile profile = new RibbonProfile(
                    buffer.method_10810(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readFloat(),
                    buffer.readFloat(),
                    buffer.method_10816(),
                    buffer.readFloat(),
                    buffer.readFloat(),
                    buffer.readFloat());
            // The count is checked before it sizes the ArrayList, so a corrupt count cannot
            // request a huge allocation. Zero is rejected too, and RibbonFrame then applies its
            // per-path minimums.
            int pointCount = readBoundedCount(buffer, MAX_POINTS_PER_FRAME, "point");
            List<class_243> points = new ArrayList<>(pointCount);
            for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                points.add(new class_243(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
            }
            frames.add(new RibbonFrame(RibbonPath.values()[pathOrdinal], profile, points));
        }
        return new RibbonFramesPayload(visualId, frames);
    }

    /**
     * Reads one count and accepts only 1 to maximum inclusive. With maximum 16, a count of 17 or 0
     * throws, naming the kind in the message.
     */
    private static int readBoundedCount(class_9129 buffer, int maximum, String kind) {
        int count = buffer.method_10816();
        if (count <= 0 || count > maximum) {
            throw new IllegalArgumentException("Invalid ribbon " + kind + " count: " + count);
        }
        return count;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
