/*
 * Answers geometric questions about a circular or spherical attack area whose outer radius moves
 * linearly from startRadius to endRadius as progress goes from 0 to 1, while innerRadius keeps a
 * hollow core empty. radiusAt is the common first step: the point and box tests, the wave-front
 * tests and the ring and band samplers all call it. So an out-of-range progress throws there, even
 * though null or non-finite points and boxes only make the tests return false. clearance probes a
 * fixed grid across the widest shell. The static factories build stationary presets. Radial checks
 * compare squared distances with a small tolerance.
 */
package com.midadex.bossblueprint.api.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * General volume vocabulary for area attacks.
 *
 * <p>The attack area is centered at the supplied point. {@code innerRadius}
 * leaves a closed core empty, {@code startRadius} and {@code endRadius} are outer
 * radii, and {@code position} declares whether that center is stationary,
 * follows an entity, or moves independently.</p>
 */
public record AreaVolume(
        AttackShape shape,
        AreaBehavior behavior,
        AreaPosition position,
        double startRadius,
        double endRadius,
        double innerRadius,
        double height) {
    /**
     * Slack added on the inside of each boundary check so points on an edge, or off by rounding,
     * still count. It is also added to squared distances, so there it is slack in squared units.
     */
    private static final double DISTANCE_TOLERANCE = 1.0E-9;
    /**
     * The grid is 4 radial by 12 angular by 2 vertical, so every clearance call probes 96 points.
     */
    private static final int AREA_RADIAL_SAMPLES = 4;
    private static final int AREA_ANGULAR_SAMPLES = 12;
    private static final int AREA_VERTICAL_SAMPLES = 2;

    /**
     * startRadius may be zero, but endRadius and height must be positive. innerRadius only has to
     * be below the larger outer radius. For example, start 0, end 5, inner 2 passes because max is
     * 5, while inner 5 is rejected.
     */
    public AreaVolume {
        if (shape == null || behavior == null || position == null) {
            throw new IllegalArgumentException("Area volume shape, behavior, and position are required");
        }
        if (shape != AttackShape.CIRCLE && shape != AttackShape.SPHERE) {
            throw new IllegalArgumentException("Area volumes must use CIRCLE or SPHERE geometry");
        }
        if (!Double.isFinite(startRadius) || !Double.isFinite(endRadius)
                || !Double.isFinite(innerRadius) || !Double.isFinite(height)) {
            throw new IllegalArgumentException("Area volume dimensions must be finite");
        }
        if (startRadius < 0.0D || endRadius <= 0.0D || innerRadius < 0.0D || height <= 0.0D) {
            throw new IllegalArgumentException("Area volume dimensions must be positive");
        }
        // Because of max, a wave may begin inside its core, as in the start 0, inner 2 case. The
        // query methods then return false until the radius passes innerRadius.
        if (innerRadius >= Math.max(startRadius, endRadius)) {
            throw new IllegalArgumentException("Inner radius must be inside the attack's outer radius");
        }
    }

    /**
     * Samples the solid between the inner radius and the largest outer radius
     * on a fixed radial, angular and vertical grid, and counts how many sample
     * points the probe reports as blocked.
     */
    public VolumeClearance clearance(net.minecraft.class_243 center, ObstructionProbe probe) {
        if (center == null || probe == null) {
            throw new IllegalArgumentException("Area center and obstruction probe are required");
        }
        // Samples reach the largest outer radius whatever the current progress, so the count
        // covers the widest extent the area ever takes.
        double outerRadius = Math.max(this.startRadius, this.endRadius);
        int sampled = 0;
        int obstructed = 0;
        for (int radialSample = 0; radialSample < AREA_RADIAL_SAMPLES; ++radialSample) {
            // Each radial sample is the midpoint of one of four equal bands. For example, inner 0
            // and outer 8 give radii 1, 3, 5 and 7.
            double sampledRadius = this.innerRadius
                    + (outerRadius - this.innerRadius) * (radialSample + 0.5D) / AREA_RADIAL_SAMPLES;
            for (int angularSample = 0; angularSample < AREA_ANGULAR_SAMPLES; ++angularSample) {
                // The half-step offset puts the 12 angles at 15, 45, ..., 345 degrees, 30 degrees
                // apart.
                double angle = 2.0D * Math.PI * (angularSample + 0.5D) / AREA_ANGULAR_SAMPLES;
                double horizontalX = Math.cos(angle) * sampledRadius;
                double horizontalZ = Math.sin(angle) * sampledRadius;
                for (int verticalSample = 0; verticalSample < AREA_VERTICAL_SAMPLES; ++verticalSample) {
                    double verticalFraction = (verticalSample + 0.5D) / AREA_VERTICAL_SAMPLES;
                    // The two vertical fractions are 0.25 and 0.75. For CIRCLE they give offsets
                    // of -height/4 and +height/4. For SPHERE they give -0.5 and +0.5 times the
                    // sphere's half-height at this distance; for example, outer 5 and sampled
                    // radius 3 give a half-height of 4, so the offsets are -2 and +2.
                    double y;
                    if (this.shape == AttackShape.CIRCLE) {
                        y = this.height * (verticalFraction - 0.5D);
                    } else {
                        // Half-height of the sphere at this horizontal distance.
                        y = Math.sqrt(Math.max(0.0D, outerRadius * outerRadius - sampledRadius * sampledRadius))
                                * (verticalFraction * 2.0D - 1.0D);
                    }
                    // Counted whether or not the probe blocks, so sampled always ends at 96.
                    ++sampled;
                    // The probe receives absolute coordinates. The horizontal offsets go on
                    // field_1352 and field_1350, and the vertical offset goes on field_1351.
                    if (probe.blocks(center.field_1352 + horizontalX,
                            center.field_1351 + y,
                            center.field_1350 + horizontalZ)) {
                        ++obstructed;
                    }
                }
            }
        }
        return new VolumeClearance(sampled, obstructed);
    }

    /** Resolves the outer radius for normalized progress in [0, 1]. */
    public double radiusAt(double progress) {
        // NaN and out-of-range values throw rather than being clamped, and every query that calls
        // this lets the exception propagate.
        if (!Double.isFinite(progress) || progress < 0.0D || progress > 1.0D) {
            throw new IllegalArgumentException("Area radius progress must be finite and between 0 and 1");
        }
        // Exact endpoints skip the interpolation, so progress 1 returns endRadius with no
        // rounding. A middle value interpolates: start 2, end 6 and progress 0.25 give 3.
        if (progress == 0.0D) {
            return this.startRadius;
        }
        if (progress == 1.0D) {
            return this.endRadius;
        }
        return this.startRadius + (this.endRadius - this.startRadius) * progress;
    }

    /**
     * Tests a point against the current annulus/core at the supplied
     * progress. Circle height is centered on the origin's vertical coordinate;
     * a sphere is tested by full distance from the origin.
     */
    public boolean contains(net.minecraft.class_243 origin, net.minecraft.class_243 target, double progress) {
        // Bad points give false, but a bad progress still throws from radiusAt on the next line.
        if (origin == null || target == null || !isFinite(origin) || !isFinite(target)) {
            return false;
        }
        double radius = radiusAt(progress);
        // While the radius has not yet grown past the hollow core, nothing can be inside.
        if (radius + DISTANCE_TOLERANCE < this.innerRadius) {
            return false;
        }
        net.minecraft.class_243 relative = target.method_1020(origin);
        double planar;
        if (this.shape == AttackShape.CIRCLE) {
            // CIRCLE is tested as a cylinder. The vertical offset must stay within half the
            // height, and then only the horizontal distance matters.
            if (Math.abs(relative.field_1351) > this.height * 0.5D + DISTANCE_TOLERANCE) {
                return false;
            }
            planar = relative.field_1352 * relative.field_1352 + relative.field_1350 * relative.field_1350;
        } else {
            // SPHERE compares method_1027 of the whole offset against the squared radii, so height
            // plays no part here.
            planar = relative.method_1027();
        }
        // The point is kept when its squared distance lies in [inner², radius²]. For example, with
        // inner 2 and radius 5, a point at distance 1 (1 < 4) is excluded and one at distance 4
        // (16 ≤ 25) is inside.
        return planar + DISTANCE_TOLERANCE >= this.innerRadius * this.innerRadius
                && planar <= radius * radius + DISTANCE_TOLERANCE;
    }

    /** Tests the current annulus/core against an axis-aligned box. */
    public boolean intersects(net.minecraft.class_243 origin, net.minecraft.class_238 box, double progress) {
        if (origin == null || box == null || !isFinite(origin) || !isFinite(box)) {
            return false;
        }
        double radius = radiusAt(progress);
        if (radius + DISTANCE_TOLERANCE < this.innerRadius) {
            return false;
        }

        // The box's field_1322..field_1325 span must overlap the origin's height plus or minus
        // half the area height.
        if (this.shape == AttackShape.CIRCLE) {
            double halfHeight = this.height * 0.5D;
            if (box.field_1325 < origin.field_1351 - halfHeight - DISTANCE_TOLERANCE
                    || box.field_1322 > origin.field_1351 + halfHeight + DISTANCE_TOLERANCE) {
                return false;
            }
            // minimumPlanar is the squared horizontal distance to the nearest box point, and
            // maximumPlanar is that to the farthest corner. The box touches the ring when the
            // nearest point is within radius and the farthest reaches innerRadius. For example, x
            // in [3,4] and z in [-1,1] about the origin give 9 and 17; with inner 2 and radius 5,
            // 9 ≤ 25 and 17 ≥ 4, so the result is true.
            double minimumPlanar = squaredDistanceToInterval(origin.field_1352, box.field_1323, box.field_1320)
                    + squaredDistanceToInterval(origin.field_1350, box.field_1321, box.field_1324);
            double maximumPlanar = squaredFarthestDistance(origin.field_1352, box.field_1323, box.field_1320)
                    + squaredFarthestDistance(origin.field_1350, box.field_1321, box.field_1324);
            return minimumPlanar <= radius * radius + DISTANCE_TOLERANCE
                    && maximumPlanar + DISTANCE_TOLERANCE >= this.innerRadius * this.innerRadius;
        }

        // SPHERE runs the same nearest/farthest test with the vertical axis included.
        double minimum = squaredDistanceToInterval(origin.field_1352, box.field_1323, box.field_1320)
                + squaredDistanceToInterval(origin.field_1351, box.field_1322, box.field_1325)
                + squaredDistanceToInterval(origin.field_1350, box.field_1321, box.field_1324);
        double maximum = squaredFarthestDistance(origin.field_1352, box.field_1323, box.field_1320)
                + squaredFarthestDistance(origin.field_1351, box.field_1322, box.field_1325)
                + squaredFarthestDistance(origin.field_1350, box.field_1321, box.field_1324);
        return minimum <= radius * radius + DISTANCE_TOLERANCE
                && maximum + DISTANCE_TOLERANCE >= this.innerRadius * this.innerRadius;
    }

    /** Tests whether a point lies in the current forward annulus of a circular wave. */
    public boolean containsWaveFront(
            net.minecraft.class_243 origin,
            net.minecraft.class_243 target,
            double progress,
            double width) {
        // Validation runs before the null checks, so a wrong shape or behavior, or a bad width,
        // throws even when the points are null.
        validateCircularWaveFront(progress, width);
        if (origin == null || target == null || !isFinite(origin) || !isFinite(target)) {
            return false;
        }
        double outerRadius = radiusAt(progress);
        // The front is a band of the given width trailing the outer radius and clipped at
        // innerRadius. For example, inner 1, radius 4 and width 2 give 2..4, while radius 2 and
        // width 3 give max(1, -1) = 1, so 1..2.
        double innerFrontRadius = Math.max(this.innerRadius, outerRadius - width);
        // This is true only when the outer radius is still inside the core.
        if (innerFrontRadius > outerRadius + DISTANCE_TOLERANCE) {
            return false;
        }

        net.minecraft.class_243 relative = target.method_1020(origin);
        if (Math.abs(relative.field_1351) > this.height * 0.5D + DISTANCE_TOLERANCE) {
            return false;
        }
        double planar = relative.field_1352 * relative.field_1352 + relative.field_1350 * relative.field_1350;
        return planar + DISTANCE_TOLERANCE >= innerFrontRadius * innerFrontRadius
                && planar <= outerRadius * outerRadius + DISTANCE_TOLERANCE;
    }

    /** Tests whether an axis-aligned box intersects the current circular front. */
    public boolean intersectsWaveFront(
            net.minecraft.class_243 origin,
            net.minecraft.class_238 box,
            double progress,
            double width) {
        // Same front as containsWaveFront, tested against a box with the cylinder's height rule
        // and the nearest/farthest horizontal distances.
        validateCircularWaveFront(progress, width);
        if (origin == null || box == null || !isFinite(origin) || !isFinite(box)) {
            return false;
        }
        double outerRadius = radiusAt(progress);
        double innerFrontRadius = Math.max(this.innerRadius, outerRadius - width);
        if (innerFrontRadius > outerRadius + DISTANCE_TOLERANCE) {
            return false;
        }

        double halfHeight = this.height * 0.5D;
        if (box.field_1325 < origin.field_1351 - halfHeight - DISTANCE_TOLERANCE
                || box.field_1322 > origin.field_1351 + halfHeight + DISTANCE_TOLERANCE) {
            return false;
        }
        double minimumPlanar = squaredDistanceToInterval(origin.field_1352, box.field_1323, box.field_1320)
                + squaredDistanceToInterval(origin.field_1350, box.field_1321, box.field_1324);
        double maximumPlanar = squaredFarthestDistance(origin.field_1352, box.field_1323, box.field_1320)
                + squaredFarthestDistance(origin.field_1350, box.field_1321, box.field_1324);
        return minimumPlanar <= outerRadius * outerRadius + DISTANCE_TOLERANCE
                && maximumPlanar + DISTANCE_TOLERANCE >= innerFrontRadius * innerFrontRadius;
    }

    /**
     * Closed horizontal ring for a CIRCLE volume, sampled at {@code samples}
     * evenly spaced points; at least three are required.
     */
    public List<net.minecraft.class_243> sampleCircle(net.minecraft.class_243 center, double progress, int samples) {
        // The shape is checked before the arguments, so calling this on a SPHERE throws
        // IllegalStateException whatever the inputs.
        if (this.shape != AttackShape.CIRCLE) {
            throw new IllegalStateException("Only CIRCLE area volumes can sample a closed horizontal ring");
        }
        if (center == null || !isFinite(center)) {
            throw new IllegalArgumentException("Circle center must be finite");
        }
        if (samples < 3) {
            throw new IllegalArgumentException("A closed circle requires at least three segments");
        }
        double radius = radiusAt(progress);
        // Points start at angle 0, offset along field_1352, and go round in equal steps. The first
        // point is not repeated at the end.
        double step = Math.PI * 2.0D / samples;
        List<net.minecraft.class_243> points = new ArrayList<>(samples);
        for (int index = 0; index < samples; ++index) {
            double angle = step * index;
            points.add(center.method_1031(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius));
        }
        // The caller gets an unmodifiable copy.
        return List.copyOf(points);
    }

    /**
     * Sphere surface sampled as three closed great-circle bands in the XY, XZ
     * and YZ planes through the center.
     */
    public List<List<net.minecraft.class_243>> sampleSphereBands(
            net.minecraft.class_243 center,
            double progress,
            int samples) {
        if (this.shape != AttackShape.SPHERE) {
            throw new IllegalStateException("Only SPHERE area volumes can sample spherical ribbon bands");
        }
        if (center == null || !isFinite(center)) {
            throw new IllegalArgumentException("Sphere center must be finite");
        }
        if (samples < 3) {
            throw new IllegalArgumentException("A closed sphere band requires at least three segments");
        }
        double radius = radiusAt(progress);
        // All three bands share one radius and one sample count and are listed in plane order 0,
        // 1, 2.
        return List.of(
                sampleSphereBand(center, radius, samples, 0),
                sampleSphereBand(center, radius, samples, 1),
                sampleSphereBand(center, radius, samples, 2));
    }

    /** Stationary cylindrical area with a fixed radius. */
    public static AreaVolume pulseCircle(double radius, double height) {
        // Equal start and end radii make radiusAt constant, and inner 0 makes the area solid.
        return new AreaVolume(
                AttackShape.CIRCLE, AreaBehavior.PULSE, AreaPosition.STATIONARY,
                radius, radius, 0.0D, height);
    }

    /**
     * Among the factories, only this one builds CIRCLE with WAVE, the combination the wave-front
     * queries accept.
     */
    public static AreaVolume expandingCircle(double startRadius, double endRadius, double height) {
        return new AreaVolume(
                AttackShape.CIRCLE, AreaBehavior.WAVE, AreaPosition.STATIONARY,
                startRadius, endRadius, 0.0D, height);
    }

    /**
     * Same dimensions as pulseCircle; only the behavior differs.
     */
    public static AreaVolume fieldCircle(double radius, double height) {
        return new AreaVolume(
                AttackShape.CIRCLE, AreaBehavior.FIELD, AreaPosition.STATIONARY,
                radius, radius, 0.0D, height);
    }

    /**
     * All four dimensions are multiplied by the same factor, so their ratios hold and the
     * constructor's checks still pass. For example, factor 2 on radius 3 and height 4 gives 6 and
     * 8.
     */
    public AreaVolume scaled(double factor) {
        if (!Double.isFinite(factor) || factor <= 0.0D) {
            throw new IllegalArgumentException("Area scale factor must be finite and positive");
        }
        return new AreaVolume(this.shape, this.behavior, this.position,
                this.startRadius * factor, this.endRadius * factor,
                this.innerRadius * factor, this.height * factor);
    }

    /** Stationary sphere with a fixed radius; its height is the diameter. */
    public static AreaVolume pulseSphere(double radius) {
        // A radius of zero or less fails the constructor through endRadius or height.
        return new AreaVolume(
                AttackShape.SPHERE, AreaBehavior.PULSE, AreaPosition.STATIONARY,
                radius, radius, 0.0D, radius * 2.0D);
    }

    private static boolean isFinite(net.minecraft.class_243 point) {
        return Double.isFinite(point.field_1352)
                && Double.isFinite(point.field_1351)
                && Double.isFinite(point.field_1350);
    }

    private static boolean isFinite(net.minecraft.class_238 box) {
        return Double.isFinite(box.field_1323)
                && Double.isFinite(box.field_1322)
                && Double.isFinite(box.field_1321)
                && Double.isFinite(box.field_1320)
                && Double.isFinite(box.field_1325)
                && Double.isFinite(box.field_1324);
    }

    /**
     * radiusAt is called only for its range check; its result is discarded.
     */
    private void validateCircularWaveFront(double progress, double width) {
        if (this.shape != AttackShape.CIRCLE || this.behavior != AreaBehavior.WAVE) {
            throw new IllegalStateException("Wave-front queries require CIRCLE/WAVE geometry");
        }
        radiusAt(progress);
        if (!Double.isFinite(width) || width <= 0.0D) {
            throw new IllegalArgumentException("Wave-front thickness must be finite and positive");
        }
    }

    /**
     * Zero when the value is inside the interval, otherwise the squared gap. For example, 0
     * against [3,4] gives 9.
     */
    private static double squaredDistanceToInterval(double value, double minimum, double maximum) {
        double distance = value < minimum ? minimum - value : value > maximum ? value - maximum : 0.0D;
        return distance * distance;
    }

    /**
     * Squared distance to the farther end. For example, 0 against [-1,4] gives 16.
     */
    private static double squaredFarthestDistance(double value, double minimum, double maximum) {
        double distance = Math.max(Math.abs(value - minimum), Math.abs(value - maximum));
        return distance * distance;
    }

    /**
     * plane picks which two offset slots receive the cosine and sine terms. The slot left out
     * stays at the center's value.
     */
    private static List<net.minecraft.class_243> sampleSphereBand(
            net.minecraft.class_243 center,
            double radius,
            int samples,
            int plane) {
        double step = Math.PI * 2.0D / samples;
        List<net.minecraft.class_243> points = new ArrayList<>(samples);
        for (int index = 0; index < samples; ++index) {
            double angle = step * index;
            double first = Math.cos(angle) * radius;
            double second = Math.sin(angle) * radius;
            // sampleSphereBands passes only 0, 1 and 2, so the default branch guards only against
            // other callers.
            net.minecraft.class_243 point = switch (plane) {
                case 0 -> center.method_1031(first, second, 0.0D);
                case 1 -> center.method_1031(first, 0.0D, second);
                case 2 -> center.method_1031(0.0D, first, second);
                default -> throw new IllegalStateException("Unknown sphere ribbon plane");
            };
            points.add(point);
        }
        return List.copyOf(points);
    }
}
