/*
 * Models a sweep attack as a ring between innerRadius and outerRadius, cut to an arc centred on
 * the frame's forward axis and extruded upward from bottomOffset by height. Point tests in
 * contains check the vertical band and then pass the horizontal coordinates to containsHorizontal.
 * Box tests in intersects try corners, the two radial edges and the arc circles for an untilted
 * frame, and a grid of contains checks for a tilted one. Progress windows, direction and curve all
 * go through angleAt, so a partial sweep narrows every query to the angles between its start and
 * end. clearance, sampleRibbonArc and sampleAt build points with AttackFrame.pointAt and convert
 * them with toWorldSpace.
 */
package com.midadex.bossblueprint.api.geometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * A directional arc extruded upward through an attack frame.
 *
 * <p>Angles are measured from the frame's forward axis toward its right axis.</p>
 */
public record SweepVolume(
        double innerRadius,
        double outerRadius,
        double arcDegrees,
        double bottomOffset,
        double height
) {
    private static final double FULL_CIRCLE_DEGREES = 360.0;
    /**
     * Widens the accepted angle range on both sides, so a point lying exactly on a boundary angle
     * still counts after atan2 and degree conversion round it.
     */
    private static final double ANGLE_TOLERANCE_DEGREES = 1.0e-9;
    /**
     * These grid sizes fix every clearance call at 6 * 8 * 2 = 96 samples.
     */
    private static final int RADIAL_SAMPLES = 6;
    private static final int ANGULAR_SAMPLES = 8;
    private static final int VERTICAL_SAMPLES = 2;

    /**
     * Zero inner radius is allowed, making the sector reach the origin, while bottomOffset may be
     * negative. An arc of exactly 360 degrees and zero height are both rejected.
     */
    public SweepVolume {
        if (!Double.isFinite(innerRadius) || !Double.isFinite(outerRadius) || !Double.isFinite(arcDegrees)
                || !Double.isFinite(bottomOffset) || !Double.isFinite(height)) {
            throw new IllegalArgumentException("Sweep dimensions must be finite");
        }
        if (innerRadius < 0.0 || outerRadius <= innerRadius) {
            throw new IllegalArgumentException("Sweep outer radius must be greater than its non-negative inner radius");
        }
        if (arcDegrees <= 0.0 || arcDegrees >= FULL_CIRCLE_DEGREES) {
            throw new IllegalArgumentException("Directional sweep arc must be greater than 0 and less than 360 degrees");
        }
        if (height <= 0.0) {
            throw new IllegalArgumentException("Sweep height must be positive");
        }
    }

    /**
     * Samples a fixed grid inside the full sweep and counts the points the
     * probe reports as blocked.
     *
     * @throws IllegalArgumentException if the frame or probe is missing
     */
    public VolumeClearance clearance(AttackFrame frame, ObstructionProbe probe) {
        // Unlike contains and intersects, which answer false on null input, this method throws.
        if (frame == null || probe == null) {
            throw new IllegalArgumentException("Attack frame and obstruction probe are required");
        }
        int obstructed = 0;
        int sampled = 0;
        for (int radial = 0; radial < RADIAL_SAMPLES; radial++) {
            // Takes the midpoint of each of the six radial bands, so samples never sit on a
            // boundary; inner 1 and outer 4 give 1.25 for the first band and 3.75 for the last.
            double radius = innerRadius + (outerRadius - innerRadius) * (radial + 0.5) / RADIAL_SAMPLES;
            for (int angularSample = 0; angularSample < ANGULAR_SAMPLES; angularSample++) {
                // Centres the samples on the forward axis across the whole arc, ignoring any
                // progress window. For arcDegrees 90, sample 0 gives 90 * (0.0625 - 0.5) = -39.375
                // degrees and sample 7 gives +39.375.
                double angle = Math.toRadians(arcDegrees * ((angularSample + 0.5) / ANGULAR_SAMPLES - 0.5));
                for (int vertical = 0; vertical < VERTICAL_SAMPLES; vertical++) {
                    // Midpoints of two vertical bands; bottomOffset 0 and height 2 give 0.5 and
                    // 1.5.
                    double sampleUp = bottomOffset + height * (vertical + 0.5) / VERTICAL_SAMPLES;
                    // Sine gives the right component and cosine the forward one, matching angles
                    // measured from forward toward right.
                    class_243 world = frame.toWorldSpace(frame.pointAt(
                            radius * Math.sin(angle),
                            sampleUp,
                            radius * Math.cos(angle)
                    ));
                    sampled++;
                    if (probe.blocks(world.field_1352, world.field_1351, world.field_1350)) {
                        obstructed++;
                    }
                }
            }
        }
        // With the constants above, sampled is always 96, so clearFraction on the result is never
        // the empty-sample value.
        return new VolumeClearance(sampled, obstructed);
    }

    /**
     * Delegates with the full window and LEFT_TO_RIGHT, and the next overload adds the STEADY
     * curve.
     */
    public boolean contains(AttackFrame frame, class_243 world) {
        return contains(frame, world, SweepProgressWindow.FULL, SweepDirection.LEFT_TO_RIGHT);
    }

    public boolean contains(
            AttackFrame frame,
            class_243 world,
            SweepProgressWindow progress,
            SweepDirection direction
    ) {
        return contains(frame, world, progress, direction, SweepProgressCurve.STEADY);
    }

    public boolean contains(
            AttackFrame frame,
            class_243 world,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // A missing argument makes the point read as outside rather than throwing.
        if (frame == null || world == null || progress == null || direction == null || curve == null) {
            return false;
        }
        // The world point is converted by the frame first, and the band check uses the second
        // coordinate of its method_1020 result against the frame origin. Both band limits are
        // inclusive.
        class_243 levelSpace = frame.toLevelSpace(world);
        double vertical = levelSpace.method_1020(frame.origin()).field_1351;
        if (vertical < bottomOffset || vertical > bottomOffset + height) {
            return false;
        }

        return containsHorizontal(frame, levelSpace.field_1352, levelSpace.field_1350, progress, direction, curve);
    }

    public boolean intersects(AttackFrame frame, class_238 worldBounds) {
        return intersects(frame, worldBounds, SweepProgressWindow.FULL, SweepDirection.LEFT_TO_RIGHT);
    }

    public boolean intersects(
            AttackFrame frame,
            class_238 worldBounds,
            SweepProgressWindow progress,
            SweepDirection direction
    ) {
        return intersects(frame, worldBounds, progress, direction, SweepProgressCurve.STEADY);
    }

    public boolean intersects(
            AttackFrame frame,
            class_238 worldBounds,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // Bounds with any non-finite coordinate are treated as not intersecting.
        if (frame == null || worldBounds == null || progress == null || direction == null || curve == null
                || !isFinite(worldBounds)) {
            return false;
        }

        // The exact test below measures the vertical band from the origin's world height, so a
        // tilted frame uses the sampled test instead.
        if (frame.isTilted()) {
            return tiltedIntersects(frame, worldBounds, progress, direction, curve);
        }

        double volumeMin = frame.origin().field_1351 + bottomOffset;
        double volumeMax = volumeMin + height;
        // Rejects only when the box lies wholly outside the band. Both comparisons are strict, so
        // a box just touching the band counts as overlapping.
        if (worldBounds.field_1325 < volumeMin || worldBounds.field_1322 > volumeMax) {
            return false;
        }

        // A box corner inside the sector proves overlap. This catches boxes that poke into the
        // sector from any side.
        if (containsHorizontal(frame, worldBounds.field_1323, worldBounds.field_1321, progress, direction, curve)
                || containsHorizontal(frame, worldBounds.field_1323, worldBounds.field_1324, progress, direction, curve)
                || containsHorizontal(frame, worldBounds.field_1320, worldBounds.field_1321, progress, direction, curve)
                || containsHorizontal(frame, worldBounds.field_1320, worldBounds.field_1324, progress, direction, curve)) {
            return true;
        }

        // When no corner is inside, any overlap must have a sector boundary crossing or lying
        // inside the rectangle. The straight radial edges are tried first, using the angles where
        // the window starts and ends.
        double startAngle = angleAt(progress.start(), direction, curve);
        double endAngle = angleAt(progress.end(), direction, curve);
        if (radialEdgeIntersects(frame, worldBounds, startAngle) || radialEdgeIntersects(frame, worldBounds, endAngle)) {
            return true;
        }

        // The inner arc is only tested when innerRadius is positive. With zero inner radius, both
        // radial edges already start at the origin.
        return arcIntersects(frame, worldBounds, outerRadius, progress, direction, curve)
                || innerRadius > 0.0 && arcIntersects(frame, worldBounds, innerRadius, progress, direction, curve);
    }

    private boolean tiltedIntersects(
            AttackFrame frame,
            class_238 worldBounds,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // Builds a 3 x 3 x 3 grid of box corners, edge midpoints, face centres and the box centre,
        // giving 27 points. It returns true at the first one that contains accepts.
        double centerX = (worldBounds.field_1323 + worldBounds.field_1320) * 0.5;
        double centerY = (worldBounds.field_1322 + worldBounds.field_1325) * 0.5;
        double centerZ = (worldBounds.field_1321 + worldBounds.field_1324) * 0.5;
        double[] xs = {worldBounds.field_1323, centerX, worldBounds.field_1320};
        double[] ys = {worldBounds.field_1322, centerY, worldBounds.field_1325};
        double[] zs = {worldBounds.field_1321, centerZ, worldBounds.field_1324};
        for (double x : xs) {
            for (double y : ys) {
                for (double z : zs) {
                    // Goes through the full contains, so each sample is converted by toLevelSpace
                    // and checked against the vertical band as well as the sector.
                    if (contains(frame, new class_243(x, y, z), progress, direction, curve)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean containsHorizontal(
            AttackFrame frame,
            double worldX,
            double worldZ,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // Projects the horizontal offset from the origin onto the forward and right axes, using
        // only two components of each axis. For example, forward 3 and right 4 give distance 5 and
        // an angle near 53.13 degrees, which falls inside a 120 degree arc over the full window.
        double dx = worldX - frame.origin().field_1352;
        double dz = worldZ - frame.origin().field_1350;
        double forward = dx * frame.forward().field_1352 + dz * frame.forward().field_1350;
        class_243 right = frame.right();
        double rightOffset = dx * right.field_1352 + dz * right.field_1350;
        double distanceSquared = forward * forward + rightOffset * rightOffset;
        // Both radius limits are inclusive and compared squared to avoid a square root.
        if (distanceSquared < innerRadius * innerRadius || distanceSquared > outerRadius * outerRadius) {
            return false;
        }
        // Only reachable when innerRadius is 0. atan2(0, 0) gives no usable direction, so the
        // origin counts as inside for any window.
        if (distanceSquared == 0.0) {
            return true;
        }
        // atan2(right, forward) puts 0 degrees on the forward axis and positive angles toward the
        // right, within -180 through 180.
        double angle = Math.toDegrees(Math.atan2(rightOffset, forward));
        return containsAngle(angle, progress, direction, curve);
    }

    private boolean containsAngle(
            double angle,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // The two window angles come out in either order depending on direction, so min and max
        // put them in order before the tolerance is added.
        double first = angleAt(progress.start(), direction, curve);
        double second = angleAt(progress.end(), direction, curve);
        double minimum = Math.min(first, second) - ANGLE_TOLERANCE_DEGREES;
        double maximum = Math.max(first, second) + ANGLE_TOLERANCE_DEGREES;
        return angle >= minimum && angle <= maximum;
    }

    /**
     * Tests one straight boundary of the sector, from inner to outer radius at a fixed angle and
     * height 0, against the box's horizontal rectangle.
     */
    private boolean radialEdgeIntersects(AttackFrame frame, class_238 worldBounds, double angle) {
        class_243 inner = pointAtAngle(frame, angle, innerRadius, 0.0);
        class_243 outer = pointAtAngle(frame, angle, outerRadius, 0.0);
        return segmentIntersectsRectangle(inner.field_1352, inner.field_1350, outer.field_1352, outer.field_1350,
                worldBounds.field_1323, worldBounds.field_1320, worldBounds.field_1321, worldBounds.field_1324);
    }

    private boolean arcIntersects(
            AttackFrame frame,
            class_238 worldBounds,
            double radius,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // Checks where the circle of the given radius crosses each of the four rectangle edges. A
        // crossing only counts if containsHorizontal accepts it, which rechecks the radius and the
        // angular window.
        return circleIntersectsVerticalEdge(frame, radius, worldBounds.field_1323, worldBounds.field_1321,
                worldBounds.field_1324, progress, direction, curve)
                || circleIntersectsVerticalEdge(frame, radius, worldBounds.field_1320, worldBounds.field_1321,
                worldBounds.field_1324, progress, direction, curve)
                || circleIntersectsHorizontalEdge(frame, radius, worldBounds.field_1321, worldBounds.field_1323,
                worldBounds.field_1320, progress, direction, curve)
                || circleIntersectsHorizontalEdge(frame, radius, worldBounds.field_1324, worldBounds.field_1323,
                worldBounds.field_1320, progress, direction, curve);
    }

    private boolean circleIntersectsVerticalEdge(
            AttackFrame frame,
            double radius,
            double worldX,
            double minimumZ,
            double maximumZ,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // Solves the circle equation along the line worldX. For radius 5 and dx 3, remaining is 16
        // and root is 4, so the candidates are the origin plus and minus 4. A negative remaining
        // means the line misses the circle.
        double dx = worldX - frame.origin().field_1352;
        double remaining = radius * radius - dx * dx;
        if (remaining < 0.0) {
            return false;
        }
        double root = Math.sqrt(Math.max(0.0, remaining));
        double firstZ = frame.origin().field_1350 + root;
        double secondZ = frame.origin().field_1350 - root;
        // Because && binds tighter than ||, each candidate needs both its span check and its own
        // containsHorizontal check. At a tangent, root 0 yields two equal candidates.
        return firstZ >= minimumZ && firstZ <= maximumZ && containsHorizontal(frame, worldX, firstZ, progress, direction, curve)
                || secondZ >= minimumZ && secondZ <= maximumZ
                && containsHorizontal(frame, worldX, secondZ, progress, direction, curve);
    }

    private boolean circleIntersectsHorizontalEdge(
            AttackFrame frame,
            double radius,
            double worldZ,
            double minimumX,
            double maximumX,
            SweepProgressWindow progress,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        // Same as the vertical-edge case with the two horizontal axes swapped.
        double dz = worldZ - frame.origin().field_1350;
        double remaining = radius * radius - dz * dz;
        if (remaining < 0.0) {
            return false;
        }
        double root = Math.sqrt(Math.max(0.0, remaining));
        double firstX = frame.origin().field_1352 + root;
        double secondX = frame.origin().field_1352 - root;
        return firstX >= minimumX && firstX <= maximumX
                && containsHorizontal(frame, firstX, worldZ, progress, direction, curve)
                || secondX >= minimumX && secondX <= maximumX
                && containsHorizontal(frame, secondX, worldZ, progress, direction, curve);
    }

    /**
     * Clips the segment's parameter t from 0 to 1 against the x slab and then the z slab, and
     * overlap remains if entry <= exit. For example, (0,0) to (4,0) against x 1..2 and z -1..1
     * gives entry 0.25 and exit 0.5 from x. The z check then passes because dz is 0 and startZ 0
     * lies in range.
     */
    private static boolean segmentIntersectsRectangle(
            double startX,
            double startZ,
            double endX,
            double endZ,
            double minimumX,
            double maximumX,
            double minimumZ,
            double maximumZ
    ) {
        double dx = endX - startX;
        double dz = endZ - startZ;
        double entry = 0.0;
        double exit = 1.0;

        // A segment with no x extent cannot be divided by dx, so it overlaps only if its fixed x
        // lies within the slab.
        if (dx == 0.0) {
            if (startX < minimumX || startX > maximumX) {
                return false;
            }
        } else {
            double x1 = (minimumX - startX) / dx;
            double x2 = (maximumX - startX) / dx;
            entry = Math.max(entry, Math.min(x1, x2));
            exit = Math.min(exit, Math.max(x1, x2));
            if (entry > exit) {
                return false;
            }
        }

        if (dz == 0.0) {
            // With no z extent, the interval already clipped by x stands, and only the fixed z
            // must lie within the slab.
            return startZ >= minimumZ && startZ <= maximumZ;
        }
        double z1 = (minimumZ - startZ) / dz;
        double z2 = (maximumZ - startZ) / dz;
        entry = Math.max(entry, Math.min(z1, z2));
        exit = Math.min(exit, Math.max(z1, z2));
        return entry <= exit;
    }

    private static boolean isFinite(class_238 bounds) {
        return Double.isFinite(bounds.field_1323) && Double.isFinite(bounds.field_1322) && Double.isFinite(bounds.field_1321)
                && Double.isFinite(bounds.field_1320) && Double.isFinite(bounds.field_1325) && Double.isFinite(bounds.field_1324);
    }

    public List<class_243> sampleRibbonArc(AttackFrame frame, double radius, double heightOffset, int segments, SweepDirection direction) {
        return sampleRibbonArc(frame, radius, heightOffset, segments, direction, SweepProgressWindow.FULL);
    }

    public List<class_243> sampleRibbonArc(
            AttackFrame frame,
            double radius,
            double heightOffset,
            int segments,
            SweepDirection direction,
            SweepProgressWindow progress
    ) {
        return sampleRibbonArc(frame, radius, heightOffset, segments, direction, progress, SweepProgressCurve.STEADY);
    }

    public List<class_243> sampleRibbonArc(
            AttackFrame frame,
            double radius,
            double heightOffset,
            int segments,
            SweepDirection direction,
            SweepProgressWindow progress,
            SweepProgressCurve curve
    ) {
        // Arguments are validated by throwing, and the radius and height limits are inclusive like
        // those in contains.
        if (frame == null || direction == null || progress == null || curve == null) {
            throw new IllegalArgumentException("Attack frame, sweep direction, progress, and curve are required");
        }
        if (!Double.isFinite(radius) || radius < innerRadius || radius > outerRadius) {
            throw new IllegalArgumentException("Ribbon radius must lie inside the sweep volume");
        }
        if (!Double.isFinite(heightOffset) || heightOffset < bottomOffset || heightOffset > bottomOffset + height) {
            throw new IllegalArgumentException("Ribbon height must lie inside the sweep volume");
        }
        if (segments < 1) {
            throw new IllegalArgumentException("A ribbon arc requires at least one segment");
        }

        // Only the window's two ends go through the curve. Intermediate samples are evenly spaced
        // in angle between them: -45 to 45 degrees with 4 segments gives -45, -22.5, 0, 22.5 and
        // 45. Under RIGHT_TO_LEFT the same points come out in reverse order, following the sweep.
        double startAngleRadians = Math.toRadians(angleAt(progress.start(), direction, curve));
        double endAngleRadians = Math.toRadians(angleAt(progress.end(), direction, curve));
        double stepRadians = (endAngleRadians - startAngleRadians) / segments;
        // segments + 1 samples include both endpoints, so one segment yields just the start and
        // end points.
        List<class_243> samples = new ArrayList<>(segments + 1);
        for (int sample = 0; sample <= segments; sample++) {
            double angle = Math.toDegrees(startAngleRadians + stepRadians * sample);
            class_243 frameLocal = pointAtAngle(frame, angle, radius, heightOffset);
            samples.add(frame.toWorldSpace(frameLocal));
        }
        // The returned list cannot be modified by callers.
        return List.copyOf(samples);
    }

    /**
     * Samples a world-space point at the given sweep progress, radius and
     * height offset.
     */
    public class_243 sampleAt(
            AttackFrame frame,
            double progress,
            double radius,
            double heightOffset,
            SweepDirection direction,
            SweepProgressCurve curve
    ) {
        if (frame == null || direction == null || curve == null) {
            throw new IllegalArgumentException("Attack frame, sweep direction, and curve are required");
        }
        // Takes a single progress value, which the curve maps to an angle through angleAt.
        if (!Double.isFinite(progress) || progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("Sweep sample progress must lie between 0 and 1");
        }
        if (!Double.isFinite(radius) || radius < innerRadius || radius > outerRadius) {
            throw new IllegalArgumentException("Sample radius must lie inside the sweep volume");
        }
        if (!Double.isFinite(heightOffset) || heightOffset < bottomOffset || heightOffset > bottomOffset + height) {
            throw new IllegalArgumentException("Sample height must lie inside the sweep volume");
        }
        return frame.toWorldSpace(pointAtAngle(frame, angleAt(progress, direction, curve), radius, heightOffset));
    }

    private double angleAt(double progress, SweepDirection direction, SweepProgressCurve curve) {
        // LEFT_TO_RIGHT starts at -arcDegrees/2, left of forward, and moves right, while
        // RIGHT_TO_LEFT mirrors this. For arcDegrees 90 and a curve value of 0.25, LEFT_TO_RIGHT
        // gives -45 + 22.5 = -22.5 and RIGHT_TO_LEFT gives 45 - 22.5 = 22.5.
        double startAngle = direction == SweepDirection.LEFT_TO_RIGHT ? -arcDegrees * 0.5 : arcDegrees * 0.5;
        double sign = direction == SweepDirection.LEFT_TO_RIGHT ? 1.0 : -1.0;
        return startAngle + arcDegrees * curve.at(progress) * sign;
    }

    public SweepVolume scaled(double factor) {
        // A positive finite factor keeps outer above inner and height positive, and the
        // constructor validates again anyway. The arc angle is left unscaled, so factor 2 turns
        // radii 1 and 3 into 2 and 6 over the same arc.
        if (!Double.isFinite(factor) || factor <= 0.0) {
            throw new IllegalArgumentException("Sweep scale factor must be finite and positive");
        }
        return new SweepVolume(
                innerRadius * factor,
                outerRadius * factor,
                arcDegrees,
                bottomOffset * factor,
                height * factor
        );
    }

    /**
     * Sine gives the right offset and cosine the forward offset, so 0 degrees points forward and
     * 90 degrees points right. The result is what frame.pointAt returns.
     */
    private static class_243 pointAtAngle(AttackFrame frame, double angleDegrees, double radius, double worldYOffset) {
        double angle = Math.toRadians(angleDegrees);
        double right = radius * Math.sin(angle);
        double forward = radius * Math.cos(angle);
        return frame.pointAt(right, worldYOffset, forward);
    }
}
