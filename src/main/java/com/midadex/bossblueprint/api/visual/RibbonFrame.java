/*
 * Validates and holds one ordered list of points, plus the path and profile that tell a renderer
 * how to draw them. Factories build such frames from an AreaVolume or from sphere geometry. Each
 * factory checks its own inputs, then hands the points to the compact constructor, which enforces
 * the per-path point rules and finiteness and freezes the list. AreaVolume samples the points for
 * circles and sphere bands; only closedSphereSurface computes its points here.
 */
package com.midadex.bossblueprint.api.visual;

import com.midadex.bossblueprint.api.geometry.AreaVolume;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

/** Ordered world-space points replicated from server to client. */
public record RibbonFrame(RibbonPath path, RibbonProfile profile, List<class_243> points) {
    public RibbonFrame {
        if (path == null || profile == null || points == null) {
            throw new IllegalArgumentException("Ribbon path, profile, and points are required");
        }
        // BAKED_QUADS needs whole groups of four points, so 8 passes and 6 fails. These frames are
        // exempt from the two-point minimum below.
        if (path == RibbonPath.BAKED_QUADS && (points.size() < 4 || points.size() % 4 != 0)) {
            throw new IllegalArgumentException("A baked ribbon frame requires complete four-point quad cells");
        }
        // This runs before the generic two-point rule, so a two-point disc gets the disc-specific
        // message.
        if (path == RibbonPath.FILLED_DISC && points.size() < 3) {
            throw new IllegalArgumentException("A filled disc frame requires at least three boundary points");
        }
        if (path != RibbonPath.BAKED_QUADS && points.size() < 2) {
            throw new IllegalArgumentException("A ribbon frame requires at least two ordered points");
        }
        for (class_243 point : points) {
            if (point == null || !isFinite(point)) {
                throw new IllegalArgumentException("Ribbon frame points must be finite");
            }
        }
        // The list is copied only after every point passes, leaving the record with an
        // unmodifiable list that later changes by the caller cannot reach.
        points = List.copyOf(points);
    }

    public static RibbonFrame closedCircle(
            AreaVolume volume, class_243 center, double radiusProgress, int segments, RibbonProfile profile) {
        if (volume == null || profile == null) {
            throw new IllegalArgumentException("Circle volume and ribbon profile are required");
        }
        return new RibbonFrame(RibbonPath.CLOSED_RING, profile,
                volume.sampleCircle(center, radiusProgress, segments));
    }

    public static RibbonFrame uprightCircle(
            AreaVolume volume,
            class_243 groundCenter,
            double radiusProgress,
            int segments,
            double height,
            RibbonProfile profile) {
        if (volume == null || profile == null) {
            throw new IllegalArgumentException("Wall volume and ribbon profile are required");
        }
        if (groundCenter == null || !isFinite(groundCenter)) {
            throw new IllegalArgumentException("Wall ground centre must be finite");
        }
        if (!Double.isFinite(height) || height <= 0.0) {
            throw new IllegalArgumentException("Telegraph wall height must be finite and positive");
        }
        // The ring is sampled at half the wall height above the ground centre, and the profile's
        // width is replaced by the full height. For example, height 4 samples at +2 with width 4.
        return new RibbonFrame(RibbonPath.UPRIGHT_RING,
                profile.withWidth((float)height),
                volume.sampleCircle(groundCenter.method_1031(0.0, height * 0.5, 0.0), radiusProgress, segments));
    }

    public static RibbonFrame filledDisc(
            AreaVolume volume, class_243 center, double radiusProgress, int segments, RibbonProfile profile) {
        if (volume == null || profile == null) {
            throw new IllegalArgumentException("Disc volume and ribbon profile are required");
        }
        return new RibbonFrame(RibbonPath.FILLED_DISC, profile,
                volume.sampleCircle(center, radiusProgress, segments));
    }

    public static List<RibbonFrame> closedSphereBands(
            AreaVolume volume, class_243 center, double radiusProgress, int segments, RibbonProfile profile) {
        if (volume == null || profile == null) {
            throw new IllegalArgumentException("Sphere volume and ribbon profile are required");
        }
        // Each sampled band becomes its own CLOSED_RING frame sharing the profile, so any band
        // with fewer than two points throws.
        return volume.sampleSphereBands(center, radiusProgress, segments).stream()
                .map(points -> new RibbonFrame(RibbonPath.CLOSED_RING, profile, points))
                .toList();
    }

    public static RibbonFrame closedSphereSurface(
            class_243 center, double radius, int longitudeSegments, int latitudeSegments, RibbonProfile profile) {
        if (center == null || !isFinite(center) || !Double.isFinite(radius) || radius <= 0.0
                || longitudeSegments < 3 || latitudeSegments < 2 || profile == null) {
            throw new IllegalArgumentException("Finite sphere geometry, subdivisions, and ribbon profile are required");
        }
        // Each longitude × latitude cell adds four corners, so 3 × 2 gives 6 quads and 24 points.
        // The 1024-point limit in RibbonFramesPayload caps that product at 256 for a frame that is
        // sent.
        List<class_243> quads = new ArrayList<>(longitudeSegments * latitudeSegments * 4);
        for (int latitude = 0; latitude < latitudeSegments; latitude++) {
            // Pitch runs from -π/2 to +π/2 in latitudeSegments steps and yaw covers a full turn.
            // The first and last rows therefore touch the poles, where two corners of each quad
            // nearly coincide.
            double pitch0 = -Math.PI / 2.0 + Math.PI * latitude / latitudeSegments;
            double pitch1 = -Math.PI / 2.0 + Math.PI * (latitude + 1) / latitudeSegments;
            for (int longitude = 0; longitude < longitudeSegments; longitude++) {
                double yaw0 = Math.PI * 2.0 * longitude / longitudeSegments;
                double yaw1 = Math.PI * 2.0 * (longitude + 1) / longitudeSegments;
                // Corners are added in the order (pitch0,yaw0), (pitch1,yaw0), (pitch1,yaw1),
                // (pitch0,yaw1), walking around each cell's edge.
                quads.add(spherePoint(center, radius, pitch0, yaw0));
                quads.add(spherePoint(center, radius, pitch1, yaw0));
                quads.add(spherePoint(center, radius, pitch1, yaw1));
                quads.add(spherePoint(center, radius, pitch0, yaw1));
            }
        }
        return new RibbonFrame(RibbonPath.BAKED_QUADS, profile, quads);
    }

    private static class_243 spherePoint(class_243 center, double radius, double pitch, double yaw) {
        // The second coordinate is sin(pitch)·radius, and the other two split cos(pitch)·radius by
        // yaw. Pitch 0 and yaw 0 give centre + (radius, 0, 0).
        double horizontal = Math.cos(pitch) * radius;
        return center.method_1031(Math.cos(yaw) * horizontal, Math.sin(pitch) * radius, Math.sin(yaw) * horizontal);
    }

    private static boolean isFinite(class_243 point) {
        return Double.isFinite(point.field_1352)
                && Double.isFinite(point.field_1351)
                && Double.isFinite(point.field_1350);
    }
}
