/*
 * Holds client ribbons in one collection and groups the networked ones by visual id, so a later
 * update can swap a whole group at once. replace retires the old group, adds new instances that
 * may inherit its points, and records the new group. tick ages the collection and then forgets
 * groups whose instances have all expired. render turns each live instance into a strip for the
 * strip renderer, skipping any whose geometry throws.
 */
package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.BossBlueprintAPI;
import com.midadex.bossblueprint.api.visual.RibbonCollection;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonInstance;
import com.midadex.bossblueprint.api.visual.RibbonStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

public final class RibbonClientRuntime {

    private final RibbonCollection ribbons = new RibbonCollection();
    /**
     * Maps each networked visual id to the instances it last added; every list stored here is an
     * immutable, non-empty copy.
     */
    private final Map<UUID, List<RibbonInstance>> networked = new HashMap<>();
    /**
     * Set on the first malformed strip and never reset, not even by clear, so only one warning is
     * logged per runtime.
     */
    private boolean reportedMalformedRibbon;

    public RibbonInstance add(RibbonFrame frame) {
        return ribbons.add(frame);
    }

    public void replace(UUID visualId, List<RibbonFrame> frames) {
        if (visualId == null || frames == null) {
            throw new IllegalArgumentException("Networked ribbon id and frames are required");
        }
        // Old instances leave the collection before the new ones are added, so an empty frame list
        // simply retires the visual id.
        List<RibbonInstance> previous = networked.remove(visualId);
        if (previous != null) {
            previous.forEach(ribbons::remove);
        }
        if (frames.isEmpty()) {
            return;
        }
        List<RibbonInstance> replacements = new ArrayList<>(frames.size());
        for (int index = 0; index < frames.size(); index++) {
            RibbonFrame frame = frames.get(index);
            List<class_243> previousPoints = null;
            // A new frame inherits the points of the old frame at the same index only when both
            // use the identical path object and the same point count. A different path, a resized
            // frame or an index past the end of the old list starts fresh with null.
            if (previous != null && index < previous.size()) {
                RibbonFrame replaced = previous.get(index).frame();
                if (replaced.path() == frame.path()
                    && replaced.points().size() == frame.points().size()) {
                    previousPoints = replaced.points();
                }
            }
            replacements.add(ribbons.add(new RibbonInstance(frame, previousPoints)));
        }
        networked.put(visualId, List.copyOf(replacements));
    }

    public int size() {
        return ribbons.size();
    }

    public boolean isEmpty() {
        return ribbons.isEmpty();
    }

    public void tick() {
        ribbons.tick();
        // Runs after the collection ticks, so expiry reflects this tick; a group with even one
        // live instance keeps its whole entry.
        networked.entrySet().removeIf(entry -> entry.getValue().stream().allMatch(RibbonInstance::isExpired));
    }

    public void clear() {
        ribbons.clear();
        networked.clear();
    }

    public void render(
        class_243 cameraPosition,
        double tickDelta,
        class_4587.class_4665 matrix,
        class_4597 consumers,
        int packedLight
    ) {
        validateRenderInputs(cameraPosition, tickDelta, matrix, consumers);
        for (RibbonInstance instance : ribbons.instances()) {
            RibbonStrip strip = strip(instance, tickDelta, cameraPosition);
            if (strip == null) {
                continue;
            }
            RibbonStripRenderer.draw(strip, cameraPosition, matrix, consumers, packedLight);
        }
    }

    /**
     * Works like render, but draws through a texture-to-consumer lookup instead of a consumer
     * provider.
     */
    void renderUsingTexture(
        class_243 cameraPosition,
        double tickDelta,
        class_4587.class_4665 matrix,
        Function<class_2960, class_4588> consumers,
        int packedLight
    ) {
        validateRenderInputs(cameraPosition, tickDelta, matrix, consumers);
        for (RibbonInstance instance : ribbons.instances()) {
            RibbonStrip strip = strip(instance, tickDelta, cameraPosition);
            if (strip == null) {
                continue;
            }
            RibbonStripRenderer.drawUsingTexture(strip, cameraPosition, matrix, consumers, packedLight);
        }
    }

    /**
     * A strip that throws IllegalArgumentException is dropped for this frame only and reported
     * once; the instance stays in the collection and is tried again on the next frame.
     */
    private RibbonStrip strip(RibbonInstance instance, double tickDelta, class_243 cameraPosition) {
        try {
            return RibbonStrip.from(instance, tickDelta, cameraPosition);
        } catch (IllegalArgumentException failure) {
            if (reportedMalformedRibbon) {
                return null;
            }
            reportedMalformedRibbon = true;
            BossBlueprintAPI.LOGGER.warn(
                "Dropping a ribbon whose geometry cannot be drawn; further ones stay quiet",
                failure
            );
            return null;
        }
    }

    private static void validateRenderInputs(
        class_243 cameraPosition,
        double tickDelta,
        class_4587.class_4665 matrix,
        Object consumers
    ) {
        if (cameraPosition == null
            || !isFinite(cameraPosition)
            || !Double.isFinite(tickDelta)
            || tickDelta < 0
            || tickDelta > 1
            || matrix == null
            || consumers == null) {
            throw new IllegalArgumentException(
                "Finite camera position, partial tick, matrix, and ribbon consumers are required"
            );
        }
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352)
            && Double.isFinite(value.field_1351)
            && Double.isFinite(value.field_1350);
    }
}
