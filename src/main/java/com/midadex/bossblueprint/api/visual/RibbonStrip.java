package com.midadex.bossblueprint.api.visual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2960;

/**
 * Renderable quad strip generated from a ribbon frame.
 *
 * <p>Soft strips are built from two quads per section: one from the top edge to the spine and
 * one from the spine to the bottom edge. The spine is fully opaque and the edges fade to zero
 * alpha.
 *
 * @param texture ribbon texture
 * @param appearance sampled appearance for this render call
 * @param vertices quad vertices, four per quad
 */
public record RibbonStrip(
        class_2960 texture,
        RibbonAppearance appearance,
        List<RibbonVertex> vertices
) {

    /**
     * Compared against squared lengths, so this equals a length threshold of 1.0E-6.
     */
    private static final double DIRECTION_EPSILON_SQUARED = 1.0E-12;
    private static final class_243 UP = new class_243(0.0, 1.0, 0.0);

    /** Opacity at the center of a filled disc. */
    private static final float DISC_CENTER_ALPHA = 0.30F;

    /** Radius multiplier of the fading skirt drawn outside a filled disc's rim. */
    private static final double DISC_SKIRT_EXTENSION = 1.12;

    public RibbonStrip {
        if (texture == null
                || appearance == null
                || vertices == null
                || vertices.size() < 4
                || vertices.size() % 4 != 0) {
            throw new IllegalArgumentException(
                    "Ribbon strip texture, appearance, and complete quad vertices are required"
            );
        }
        for (RibbonVertex vertex : vertices) {
            if (vertex == null) {
                throw new IllegalArgumentException("Ribbon strip vertices are required");
            }
        }
        // The copy fixes the vertex list against later changes by the caller, and the null check
        // above is needed because copyOf rejects null elements.
        vertices = List.copyOf(vertices);
    }

    /**
     * Builds a strip for the given instance at the given render interpolation.
     *
     * @param instance validated frame plus request-specific appearance modifiers
     * @param tickDelta client render interpolation amount
     * @param cameraPosition finite render-camera position
     * @return strip for the instance's path type
     */
    public static RibbonStrip from(
            RibbonInstance instance,
            double tickDelta,
            class_243 cameraPosition
    ) {
        if (instance == null || cameraPosition == null || !isFinite(cameraPosition)) {
            throw new IllegalArgumentException(
                    "Ribbon instance and finite camera position are required"
            );
        }

        RibbonFrame frame = instance.frame();
        RibbonAppearance appearance = instance.appearance(tickDelta);
        // Scaling happens about the centroid of the points before the path-specific build, so
        // every path shrinks or grows in place.
        List<class_243> points = scaled(instance.pointsAt(tickDelta), appearance.scale());
        return switch (frame.path()) {
            case BAKED_QUADS -> bakedQuads(frame, appearance, points);
            case FILLED_DISC -> filledDisc(frame, appearance, points);
            case OPEN_ARC, CLOSED_RING, SPHERE_BANDS, UPRIGHT_RING, SPINE_ARC ->
                    softStrip(frame, appearance, points);
        };
    }

    private static RibbonStrip bakedQuads(
            RibbonFrame frame,
            RibbonAppearance appearance,
            List<class_243> points
    ) {
        // Points are already grouped into quads; each quad gets the full texture.
        List<RibbonVertex> vertices = new ArrayList<>(points.size());
        // Assumes the number of points is a multiple of four. A trailing partial group would throw
        // an index error here.
        for (int index = 0; index < points.size(); index += 4) {
            vertices.add(new RibbonVertex(points.get(index), 0.0F, 0.0F));
            vertices.add(new RibbonVertex(points.get(index + 1), 0.0F, 1.0F));
            vertices.add(new RibbonVertex(points.get(index + 2), 1.0F, 1.0F));
            vertices.add(new RibbonVertex(points.get(index + 3), 1.0F, 0.0F));
        }
        return new RibbonStrip(frame.profile().texture(), appearance, vertices);
    }

    /**
     * Builds a filled polygon as a fan of quads around the center.
     *
     * <p>Each fan triangle is written as a quad with the center vertex repeated. Outside the rim a
     * skirt ring extends the polygon and fades from full opacity at the rim to zero at its outer
     * edge.
     */
    private static RibbonStrip filledDisc(
            RibbonFrame frame,
            RibbonAppearance appearance,
            List<class_243> points
    ) {
        // The fan is centred on the average of the rim points, so an uneven rim shifts the center
        // toward the denser side.
        class_243 center = center(points);
        int segments = points.size();
        List<RibbonVertex> vertices = new ArrayList<>(segments * 8);
        for (int segment = 0; segment < segments; segment++) {
            class_243 rimFirst = points.get(segment);
            // The modulo wraps the last segment back to point 0 to close the rim.
            class_243 rimSecond = points.get((segment + 1) % segments);
            float u0 = (float) segment / segments;
            float u1 = (float) (segment + 1) / segments;
            // The center vertex is repeated so each fan triangle fits the four-vertex quad layout.
            vertices.add(new RibbonVertex(
                    center, 0.5F, 0.5F, DISC_CENTER_ALPHA));
            vertices.add(new RibbonVertex(
                    center, 0.5F, 0.5F, DISC_CENTER_ALPHA));
            vertices.add(new RibbonVertex(rimSecond, u1, 1.0F, 1.0F));
            vertices.add(new RibbonVertex(rimFirst, u0, 1.0F, 1.0F));

            // Skirt quad: opaque at the rim, transparent at the extended outer edge.
            class_243 skirtFirst = center.method_1019(
                    rimFirst.method_1020(center).method_1021(DISC_SKIRT_EXTENSION));
            // Each skirt point lies on the ray from the center through its rim point, 12% further
            // out.
            class_243 skirtSecond = center.method_1019(
                    rimSecond.method_1020(center).method_1021(DISC_SKIRT_EXTENSION));
            vertices.add(new RibbonVertex(rimFirst, u0, 1.0F, 1.0F));
            vertices.add(new RibbonVertex(rimSecond, u1, 1.0F, 1.0F));
            vertices.add(new RibbonVertex(skirtSecond, u1, 1.0F, 0.0F));
            vertices.add(new RibbonVertex(skirtFirst, u0, 1.0F, 0.0F));
        }
        return new RibbonStrip(frame.profile().texture(), appearance, vertices);
    }

    private static RibbonStrip softStrip(
            RibbonFrame frame,
            RibbonAppearance appearance,
            List<class_243> points
    ) {
        // Only OPEN_ARC and SPINE_ARC are open. Every other soft path repeats its first point to
        // close the loop.
        boolean closed = frame.path() != RibbonPath.OPEN_ARC
                && frame.path() != RibbonPath.SPINE_ARC;
        boolean upright = frame.path() == RibbonPath.UPRIGHT_RING;
        boolean spine = frame.path() == RibbonPath.SPINE_ARC;
        class_243 surfaceNormal = upright ? class_243.field_1353 : surfaceNormal(points);
        class_243 center = center(points);
        // Closed paths get one extra cross section so the last quad joins back to point 0, with u
        // running to 1.0 at the seam.
        int crossSectionCount = closed ? points.size() + 1 : points.size();
        List<Edge> edges = new ArrayList<>(crossSectionCount);

        for (int section = 0; section < crossSectionCount; section++) {
            int pointIndex = section % points.size();
            class_243 point = points.get(pointIndex);
            // Dividing by crossSectionCount - 1 makes a single-point open path divide by zero; the
            // resulting NaN u is rejected by RibbonVertex.
            float u = (float) section / (crossSectionCount - 1);
            class_243 across;
            if (upright) {
                across = UP;
            } else if (spine) {
                across = surfaceNormal;
            } else {
                class_243 tangent = tangent(points, pointIndex, closed);
                across = surfaceNormal.method_1036(tangent).method_1029();
                // The across vector is flipped to point away from the center, so the top edge is
                // always the outer edge of a ring.
                if (closed && across.method_1026(point.method_1020(center)) < 0.0) {
                    across = across.method_1021(-1.0);
                }
            }
            double halfExtent = appearance.width() * 0.5;
            if (spine) {
                // Spine arcs taper to zero width at both ends.
                halfExtent *= Math.sin(Math.PI * u);
            }
            class_243 halfWidth = across.method_1021(halfExtent);
            edges.add(new Edge(
                    point.method_1019(halfWidth),
                    point,
                    point.method_1020(halfWidth),
                    u
            ));
        }

        // Each cross-section gap yields two quads of four vertices, hence eight vertices per gap.
        List<RibbonVertex> vertices = new ArrayList<>((crossSectionCount - 1) * 8);
        for (int section = 0; section < edges.size() - 1; section++) {
            Edge first = edges.get(section);
            Edge second = edges.get(section + 1);
            // Top half (V 0 to 0.5) and bottom half (V 0.5 to 1), opaque on the spine and
            // transparent at the edges.
            vertices.add(new RibbonVertex(first.top(), first.u(), 0.0F, 0.0F));
            vertices.add(new RibbonVertex(first.spine(), first.u(), 0.5F, 1.0F));
            vertices.add(new RibbonVertex(second.spine(), second.u(), 0.5F, 1.0F));
            vertices.add(new RibbonVertex(second.top(), second.u(), 0.0F, 0.0F));
            vertices.add(new RibbonVertex(first.spine(), first.u(), 0.5F, 1.0F));
            vertices.add(new RibbonVertex(first.bottom(), first.u(), 1.0F, 0.0F));
            vertices.add(new RibbonVertex(second.bottom(), second.u(), 1.0F, 0.0F));
            vertices.add(new RibbonVertex(second.spine(), second.u(), 0.5F, 1.0F));
        }
        return new RibbonStrip(frame.profile().texture(), appearance, vertices);
    }

    private record Edge(class_243 top, class_243 spine, class_243 bottom, float u) {
    }

    private static List<class_243> scaled(List<class_243> points, float scale) {
        // Returns the caller's list unchanged for scale 1.0, skipping the centroid computation.
        if (scale == 1.0F) {
            return points;
        }
        // Scale about the centroid of the points.
        class_243 center = center(points);
        List<class_243> scaled = new ArrayList<>(points.size());
        for (class_243 point : points) {
            scaled.add(center.method_1019(point.method_1020(center).method_1021(scale)));
        }
        return scaled;
    }

    private static class_243 tangent(List<class_243> points, int index, boolean closed) {
        class_243 tangent;
        if (closed) {
            // Adding size before the modulo keeps the index non-negative when index is 0.
            int previous = (index - 1 + points.size()) % points.size();
            int next = (index + 1) % points.size();
            tangent = points.get(next).method_1020(points.get(previous));
        } else if (index == 0) {
            tangent = points.get(1).method_1020(points.get(0));
        } else if (index == points.size() - 1) {
            tangent = points.get(index).method_1020(points.get(index - 1));
        } else {
            tangent = points.get(index + 1).method_1020(points.get(index - 1));
        }
        // Duplicate neighbouring points give a zero tangent and are rejected rather than
        // normalized into NaN.
        if (tangent.method_1027() <= DIRECTION_EPSILON_SQUARED) {
            throw new IllegalArgumentException("Ribbon path requires a direction at every point");
        }
        return tangent.method_1029();
    }

    private static class_243 surfaceNormal(List<class_243> points) {
        // Sum of fan cross products from the first point; falls back to a perpendicular of the
        // overall direction when the points are collinear.
        class_243 origin = points.getFirst();
        class_243 normal = class_243.field_1353;
        // Each fan triangle adds its cross product; for a planar loop these sum to twice the area
        // times the normal.
        for (int index = 1; index < points.size() - 1; index++) {
            normal = normal.method_1019(points.get(index)
                    .method_1020(origin)
                    .method_1036(points.get(index + 1).method_1020(origin)));
        }
        if (normal.method_1027() > DIRECTION_EPSILON_SQUARED) {
            return normal.method_1029();
        }

        class_243 direction = points.getLast().method_1020(origin).method_1029();
        class_243 fallback = UP;
        // If the direction is nearly vertical, X is used as the reference axis so the cross
        // product does not vanish.
        if (Math.abs(direction.method_1026(fallback)) > 0.99) {
            fallback = new class_243(1.0, 0.0, 0.0);
        }
        // The double cross product gives the component of the reference axis perpendicular to the
        // direction.
        return direction.method_1036(fallback).method_1036(direction).method_1029();
    }

    private static class_243 center(List<class_243> points) {
        class_243 sum = class_243.field_1353;
        for (class_243 point : points) {
            sum = sum.method_1019(point);
        }
        // An empty list divides by zero here, giving non-finite coordinates.
        return sum.method_1021(1.0 / points.size());
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
