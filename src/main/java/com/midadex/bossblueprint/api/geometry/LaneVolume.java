/*
 * Describes a box-shaped lane in an attacker's frame and answers geometric questions about it. The
 * lane runs forward from nearOffset, and its current tip comes from tipAt, which scales the lane's
 * length by an easing curve. clearance counts blocked terrain samples on a fixed grid. contains
 * and intersects test world points and boxes against the part of the lane extended so far. The
 * sample methods build world-space polylines for drawing. Every test and sample goes through the
 * AttackFrame to convert between attack space and world space, and the record never changes once
 * built.
 */
package com.midadex.bossblueprint.api.geometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * A box-shaped lane volume in attack space, running forward from a near offset
 * to a far offset with a fixed width and height.
 */
public record LaneVolume(double nearOffset, double farOffset, double width,
                         double bottomOffset, double height) {
    /**
     * Widens every boundary test slightly, so a point lying exactly on a face, or off it only by
     * rounding, still counts as inside.
     */
    private static final double TOLERANCE = 1.0E-9;
    /**
     * Together with the two counts below, this fixes each clearance call at 8 × 4 × 3 = 96 probe
     * queries.
     */
    private static final int LENGTH_SAMPLES = 8;
    private static final int WIDTH_SAMPLES = 4;
    private static final int HEIGHT_SAMPLES = 3;

    /**
     * Rejects any non-finite value, a zero or negative length, width or height, so length() is
     * always positive; bottomOffset may have any sign.
     */
    public LaneVolume {
        if (!Double.isFinite(nearOffset) || !Double.isFinite(farOffset)
                || !Double.isFinite(width) || !Double.isFinite(bottomOffset)
                || !Double.isFinite(height)) {
            throw new IllegalArgumentException("Lane dimensions must be finite");
        }
        if (farOffset <= nearOffset) {
            throw new IllegalArgumentException("Lane far offset must lie beyond its near offset");
        }
        if (width <= 0.0D) {
            throw new IllegalArgumentException("Lane width must be positive");
        }
        if (height <= 0.0D) {
            throw new IllegalArgumentException("Lane height must be positive");
        }
    }

    /** A thrusting lane beginning at the caller's near-hand radius. */
    public static LaneVolume thrust(double nearRadius, double farRadius, double width, double height) {
        // Centres the lane vertically on the frame's origin height: a height of 2 gives a bottom
        // of -1 and a top of +1.
        return new LaneVolume(nearRadius, farRadius, width, -height * 0.5D, height);
    }

    /** A lane centred on the frame origin, used as a conservative hold volume. */
    public static LaneVolume carried(double radius, double width, double height) {
        // Splits the radius evenly behind and ahead of the origin, so a radius of 4 spans -2 to 2;
        // a zero or negative radius fails the constructor's far-beyond-near check.
        return new LaneVolume(-radius * 0.5D, radius * 0.5D, width, -height * 0.5D, height);
    }

    public double length() {
        return farOffset - nearOffset;
    }

    /**
     * Example: near 1, far 5, STEADY at progress 0.5 gives 1 + 4 × 0.5 = 3. SweepProgressCurve.at
     * clamps progress to [0, 1] and throws on non-finite input, so the tip stays between near and
     * far for curves that map [0, 1] into [0, 1].
     */
    public double tipAt(double rawProgress, SweepProgressCurve curve) {
        if (curve == null) {
            throw new IllegalArgumentException("Lane progress curve is required");
        }
        return nearOffset + length() * curve.at(rawProgress);
    }

    /**
     * Samples a fixed grid of points through the lane in attack space and asks
     * the probe whether each one would enter terrain, counting every blocked
     * sample.
     */
    public VolumeClearance clearance(AttackFrame frame, ObstructionProbe terrain) {
        if (frame == null || terrain == null) {
            throw new IllegalArgumentException("Attack frame and obstruction probe are required");
        }
        int tested = 0;
        int blocked = 0;
        for (int depth = 0; depth < LENGTH_SAMPLES; depth++) {
            // Samples sit at cell centres and never on the faces: near 0 and far 8 give depths
            // 0.5, 1.5, up to 7.5.
            double sampleDepth = nearOffset + length() * (depth + 0.5D) / LENGTH_SAMPLES;
            for (int lateral = 0; lateral < WIDTH_SAMPLES; lateral++) {
                // Lateral samples are centred on zero: a width of 2 gives -0.75, -0.25, 0.25 and
                // 0.75.
                double sampleRight = width * ((lateral + 0.5D) / WIDTH_SAMPLES - 0.5D);
                for (int height = 0; height < HEIGHT_SAMPLES; height++) {
                    // The loop variable shadows the height component, so the lane height has to be
                    // read through this.height here.
                    double sampleUp = bottomOffset + this.height * (height + 0.5D) / HEIGHT_SAMPLES;
                    // The probe takes world coordinates, so each attack-space sample is converted
                    // through the frame before the query.
                    class_243 world = frame.toWorldSpace(frame.pointAt(sampleRight, sampleUp, sampleDepth));
                    tested++;
                    if (terrain.blocks(world.field_1352, world.field_1351, world.field_1350)) {
                        blocked++;
                    }
                }
            }
        }
        return new VolumeClearance(tested, blocked);
    }

    public boolean contains(AttackFrame frame, class_243 world) {
        return contains(frame, world, 1.0D, SweepProgressCurve.STEADY);
    }

    public boolean contains(AttackFrame frame, class_243 world, double progress, SweepProgressCurve curve) {
        // Missing arguments give false instead of throwing, unlike clearance and the sampling
        // methods.
        if (frame == null || world == null || curve == null) {
            return false;
        }
        // Expresses the point as an offset from the frame origin, so the bounds below can be
        // compared against the lane's own offsets.
        class_243 local = frame.toLevelSpace(world).method_1020(frame.origin());
        if (local.field_1351 < bottomOffset - TOLERANCE || local.field_1351 > bottomOffset + height + TOLERANCE) return false;
        // Depth uses only the horizontal X and Z parts: with forward (1, 0, 0), a local offset of
        // (3, 0, 2) gives a depth of 3.
        double depth = local.field_1352 * frame.forward().field_1352 + local.field_1350 * frame.forward().field_1350;
        // The far bound is the current tip, not farOffset, so at partial progress the unextended
        // part of the lane is excluded.
        if (depth < nearOffset - TOLERANCE || depth > tipAt(progress, curve) + TOLERANCE) return false;
        class_243 right = frame.right();
        double side = local.field_1352 * right.field_1352 + local.field_1350 * right.field_1350;
        // The side distance is the horizontal projection onto the frame's right vector, and it
        // must stay within half the width.
        return Math.abs(side) <= width * 0.5D + TOLERANCE;
    }

    /**
     * Uses progress 1 with STEADY, so the tip equals farOffset and the whole lane is tested.
     */
    public boolean intersects(AttackFrame frame, class_238 candidate) {
        return intersects(frame, candidate, 1.0D, SweepProgressCurve.STEADY);
    }

    public boolean intersects(AttackFrame frame, class_238 candidate, double progress, SweepProgressCurve curve) {
        // A box with any non-finite coordinate is treated as not intersecting rather than
        // rejected.
        if (frame == null || candidate == null || curve == null || !isFinite(candidate)) return false;
        // For a tilted frame, the world-Y band and flat rectangle test below do not apply, so the
        // box is decided by point sampling through contains.
        if (frame.isTilted()) return tiltedIntersects(frame, candidate, progress, curve);

        // In the level case the lane's vertical band is absolute world Y: the origin's Y plus
        // bottomOffset, up to height above that.
        double laneBottom = frame.origin().field_1351 + bottomOffset;
        // Rejects the box when its top is below the lane bottom or its bottom is above the lane
        // top, each with tolerance.
        if (candidate.field_1325 < laneBottom - TOLERANCE || candidate.field_1322 > laneBottom + height + TOLERANCE) return false;
        return horizontalOverlap(frame, candidate, tipAt(progress, curve));
    }

    /**
     * Tests the 27 points of a 3 × 3 × 3 grid: corners, edge midpoints, face centres and the
     * centre. It returns true on the first point found inside. A box can cross the lane without
     * any of these points lying inside, and then the result is false.
     */
    private boolean tiltedIntersects(AttackFrame frame, class_238 candidate, double progress, SweepProgressCurve curve) {
        double centerX = (candidate.field_1323 + candidate.field_1320) * 0.5D;
        double centerY = (candidate.field_1322 + candidate.field_1325) * 0.5D;
        double centerZ = (candidate.field_1321 + candidate.field_1324) * 0.5D;
        double[] xs = {candidate.field_1323, centerX, candidate.field_1320};
        double[] ys = {candidate.field_1322, centerY, candidate.field_1325};
        double[] zs = {candidate.field_1321, centerZ, candidate.field_1324};
        for (double x : xs) {
            for (double y : ys) {
                for (double z : zs) {
                    if (contains(frame, new class_243(x, y, z), progress, curve)) return true;
                }
            }
        }
        return false;
    }


    /**
     * A separating-axis test in the XZ plane between the lane rectangle, oriented along forward
     * and right, and the candidate's axis-aligned footprint.
     */
    private boolean horizontalOverlap(AttackFrame frame, class_238 candidate, double tipOffset) {
        class_243 forward = frame.forward();
        class_243 right = frame.right();
        // The rectangle covers only near to the current tip. When the tip sits at or before near,
        // for example STEADY at progress 0, the half length is not positive and nothing overlaps.
        double laneHalfLength = (tipOffset - nearOffset) * 0.5D;
        if (laneHalfLength <= 0.0D) return false;
        double laneHalfWidth = width * 0.5D;
        // Example: near 2 and tip 6 give a half length of 2 and a centre 4 units along forward
        // from the origin.
        double laneCenterForward = nearOffset + laneHalfLength;
        double laneCenterX = frame.origin().field_1352 + forward.field_1352 * laneCenterForward;
        double laneCenterZ = frame.origin().field_1350 + forward.field_1350 * laneCenterForward;
        double candidateX = (candidate.field_1323 + candidate.field_1320) * 0.5D;
        double candidateZ = (candidate.field_1321 + candidate.field_1324) * 0.5D;
        double candidateHalfX = (candidate.field_1320 - candidate.field_1323) * 0.5D;
        double candidateHalfZ = (candidate.field_1324 - candidate.field_1321) * 0.5D;
        double centerX = candidateX - laneCenterX;
        double centerZ = candidateZ - laneCenterZ;

        // Both rectangles overlap only when none of the four candidate axes separates them: world
        // X, world Z, forward and right.
        return !separated(centerX, centerZ, 1.0D, 0.0D, forward, right,
                laneHalfLength, laneHalfWidth, candidateHalfX, candidateHalfZ)
                && !separated(centerX, centerZ, 0.0D, 1.0D, forward, right,
                laneHalfLength, laneHalfWidth, candidateHalfX, candidateHalfZ)
                && !separated(centerX, centerZ, forward.field_1352, forward.field_1350, forward, right,
                laneHalfLength, laneHalfWidth, candidateHalfX, candidateHalfZ)
                && !separated(centerX, centerZ, right.field_1352, right.field_1350, forward, right,
                laneHalfLength, laneHalfWidth, candidateHalfX, candidateHalfZ);
    }

    private static boolean separated(double centerX, double centerZ, double axisX, double axisZ,
                                     class_243 forward, class_243 right, double laneHalfLength,
                                     double laneHalfWidth, double candidateHalfX,
                                     double candidateHalfZ) {
        // Each shape's extent along the axis is the sum of its half dimensions times the absolute
        // projection of its edge directions. Example on axis (1, 0) with forward (1, 0) and right
        // (0, 1): lane half length 2 gives 2, candidate half X 0.5 gives 0.5, so a centre gap of 3
        // exceeds 2.5 and the shapes are separated.
        double laneProjection = laneHalfLength * Math.abs(forward.field_1352 * axisX + forward.field_1350 * axisZ)
                + laneHalfWidth * Math.abs(right.field_1352 * axisX + right.field_1350 * axisZ);
        double candidateProjection = candidateHalfX * Math.abs(axisX) + candidateHalfZ * Math.abs(axisZ);
        return Math.abs(centerX * axisX + centerZ * axisZ)
                > laneProjection + candidateProjection + TOLERANCE;
    }

    /** Closed ordered footprint of the volume at a loft height and progress. */
    public List<class_243> sampleOutline(AttackFrame frame, double loftHeight, double progress, SweepProgressCurve curve) {
        // The height check runs before the null checks, so an out-of-range loft throws even when
        // the frame is missing.
        requireHeight(loftHeight);
        if (frame == null || curve == null) {
            throw new IllegalArgumentException("Attack frame and progress curve are required");
        }
        double tipOffset = tipAt(progress, curve);
        double half = width * 0.5D;
        List<class_243> samples = new ArrayList<>(5);
        // The corners go near-left, near-right, tip-right, tip-left, and the first point is
        // repeated to close the loop, giving five points.
        samples.add(corner(frame, -half, loftHeight, nearOffset));
        samples.add(corner(frame, half, loftHeight, nearOffset));
        samples.add(corner(frame, half, loftHeight, tipOffset));
        samples.add(corner(frame, -half, loftHeight, tipOffset));
        samples.add(samples.getFirst());
        return List.copyOf(samples);
    }

    /** One constant-loft ribbon edge from near offset to current exposed tip. */
    public List<class_243> sampleEdge(AttackFrame frame, double lateralOffset, double loftHeight,
                                      double progress, SweepProgressCurve curve) {
        requireHeight(loftHeight);
        if (frame == null || curve == null) {
            throw new IllegalArgumentException("Attack frame and progress curve are required");
        }
        // The edge must stay inside the lane's half width plus tolerance; a NaN or infinite offset
        // is rejected.
        if (!Double.isFinite(lateralOffset) || Math.abs(lateralOffset) > width * 0.5D + TOLERANCE) {
            throw new IllegalArgumentException("Ribbon lateral offset must lie inside the lane");
        }
        // Gives two points, from the near face to the current tip, at a fixed lateral offset and
        // loft.
        return List.of(corner(frame, lateralOffset, loftHeight, nearOffset),
                corner(frame, lateralOffset, loftHeight, tipAt(progress, curve)));
    }

    /** A closed cross-section of the volume at the given forward distance. */
    public List<class_243> sampleCap(AttackFrame frame, double tipOffset) {
        if (frame == null) {
            throw new IllegalArgumentException("Attack frame is required");
        }
        double half = width * 0.5D;
        // The ring runs bottom-left, bottom-right, top-right, top-left and back to bottom-left;
        // tipOffset is used as given and is not clamped to the lane.
        double top = bottomOffset + height;
        return List.of(
                corner(frame, -half, bottomOffset, tipOffset),
                corner(frame, half, bottomOffset, tipOffset),
                corner(frame, half, top, tipOffset),
                corner(frame, -half, top, tipOffset),
                corner(frame, -half, bottomOffset, tipOffset)
        );
    }

    /**
     * Every sampled point goes through this helper, so all sample lists come back in world
     * coordinates.
     */
    private class_243 corner(AttackFrame frame, double lateralOffset, double loftHeight, double forwardOffset) {
        class_243 attackSpace = frame.pointAt(lateralOffset, loftHeight, forwardOffset);
        return frame.toWorldSpace(attackSpace);
    }

    /**
     * Keeps a loft inside the lane's vertical band, with tolerance, and rejects non-finite values.
     */
    private void requireHeight(double loftHeight) {
        if (!Double.isFinite(loftHeight)
                || loftHeight < bottomOffset - TOLERANCE
                || loftHeight > bottomOffset + height + TOLERANCE) {
            throw new IllegalArgumentException("Ribbon height must lie inside the lane volume");
        }
    }

    /** Uniformly scales every dimension of the lane. */
    public LaneVolume scaled(double factor) {
        // A positive finite factor preserves every constructor invariant; the offsets scale too,
        // so near 1 and far 3 at factor 2 become 2 and 6.
        if (!Double.isFinite(factor) || factor <= 0.0D) {
            throw new IllegalArgumentException("Lane scale factor must be finite and positive");
        }
        return new LaneVolume(nearOffset * factor, farOffset * factor, width * factor,
                bottomOffset * factor, height * factor);
    }

    /** Moves the near offset back by the given distance; non-positive distances return this lane. */
    public LaneVolume extendedBackward(double distance) {
        if (!Double.isFinite(distance)) {
            throw new IllegalArgumentException("Lane extension distance must be finite");
        }
        // A zero or negative distance returns this same instance instead of a new lane.
        if (distance <= 0.0D) return this;
        // Only the near face moves, so the length grows by distance while the far offset, width
        // and vertical band stay the same.
        return new LaneVolume(nearOffset - distance, farOffset, width, bottomOffset, height);
    }

    /**
     * Checks all six box coordinates, so a single NaN or infinite bound rejects the whole box.
     */
    private static boolean isFinite(class_238 box) {
        return Double.isFinite(box.field_1323) && Double.isFinite(box.field_1322) && Double.isFinite(box.field_1321)
                && Double.isFinite(box.field_1320) && Double.isFinite(box.field_1325) && Double.isFinite(box.field_1324);
    }
}
