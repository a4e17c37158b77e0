/*
 * Models a breath as a cone or frustum along a BreathFrame's forward axis, with the radius running
 * linearly from mouthRadius at the origin to endRadius at length. Points are tested by projecting
 * onto the axis and comparing the sideways distance with the radius there. Boxes are tested with a
 * GJK loop that combines the frustum's and the box's support points and steers a small Simplex
 * toward the origin. clearance counts probe hits on a fixed sample grid, and sampleRing builds
 * cross-section outlines. Both intersects and clearance lean toward reporting overlap or
 * obstruction when unsure.
 */
package com.midadex.bossblueprint.api.geometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * A fail-closed cone or frustum defined from the boss mouth origin along the aimed forward vector.
 */
public record BreathVolume(double length, double mouthRadius, double endRadius) {
	/**
	 * Serves as slack on the axial range and on the squared radius in contains, as the
	 * degenerate-radial cutoff in supportBreath, and as the separation margin in intersects.
	 */
	private static final double DISTANCE_TOLERANCE = 1.0E-9D;
	private static final double DIRECTION_TOLERANCE_SQUARED = 1.0E-18D;
	/**
	 * If the loop runs out of iterations, intersects returns true.
	 */
	private static final int MAX_GJK_ITERATIONS = 32;
	/**
	 * The three counts multiply to 8 × 3 × 4 = 96 probe calls per clearance call.
	 */
	private static final int AXIAL_SAMPLES = 8;
	private static final int CONE_RADIAL_SAMPLES = 3;
	private static final int CONE_ANGULAR_SAMPLES = 4;

	public BreathVolume {
		// One zero radius is allowed and makes a pointed cone; two zero radii are refused because
		// they give a line with no volume.
		if (!Double.isFinite(length) || !Double.isFinite(mouthRadius) || !Double.isFinite(endRadius)
				|| length <= 0.0D || mouthRadius < 0.0D || endRadius < 0.0D
				|| (mouthRadius == 0.0D && endRadius == 0.0D)) {
			throw new IllegalArgumentException("Breath length must be positive and at least one finite radius must be positive");
		}
	}

	/** Scales the breath shape from its origin without changing its immutable type. */
	public BreathVolume scaled(double factor) {
		if (!Double.isFinite(factor) || factor <= 0.0D) {
			throw new IllegalArgumentException("Breath scale factor must be finite and positive");
		}
		// A product that overflows to infinity is refused by the constructor's finiteness check.
		return new BreathVolume(length * factor, mouthRadius * factor, endRadius * factor);
	}

	/** Approximates clearance by counting obstructed deterministic interior samples. */
	public VolumeClearance clearance(BreathFrame frame, ObstructionProbe probe) {
		if (frame == null || probe == null) {
			throw new IllegalArgumentException("Breath frame and obstruction probe are required");
		}
		class_243 forward = frame.forward();
		// This side axis is horizontal, (-z, 0, x), and differs from frame.right(). When forward
		// is nearly vertical it has almost no length, so the x axis is used instead; that axis is
		// perpendicular to a vertical forward.
		class_243 right = new class_243(-forward.field_1350, 0.0D, forward.field_1352);
		if (right.method_1027() < 1.0E-12D) {
			right = new class_243(1.0D, 0.0D, 0.0D);
		}
		right = right.method_1029();
		class_243 up = right.method_1036(forward).method_1029();
		int total = 0;
		int blocked = 0;
		for (int axial = 0; axial < AXIAL_SAMPLES; axial++) {
			// Samples sit at slice midpoints: axial 0 gives progress 0.0625 and axial 7 gives
			// 0.9375, so the mouth and end caps themselves are never probed.
			double axialProgress = (axial + 0.5D) / AXIAL_SAMPLES;
			double distance = length * axialProgress;
			double radius = radiusAt(axialProgress);
			for (int radial = 0; radial < CONE_RADIAL_SAMPLES; radial++) {
				// Radial samples fall at 1/6, 1/2 and 5/6 of the slice radius, so the axis line is
				// never sampled.
				double sampleRadius = radius * (radial + 0.5D) / CONE_RADIAL_SAMPLES;
				for (int angular = 0; angular < CONE_ANGULAR_SAMPLES; angular++) {
					// The four angles are 45°, 135°, 225° and 315°.
					double angle = Math.PI * 2.0D * (angular + 0.5D) / CONE_ANGULAR_SAMPLES;
					class_243 sample = frame.origin()
							.method_1019(forward.method_1021(distance))
							.method_1019(right.method_1021(Math.cos(angle) * sampleRadius))
							.method_1019(up.method_1021(Math.sin(angle) * sampleRadius));
					total++;
					if (probe.blocks(sample.field_1352, sample.field_1351, sample.field_1350)) {
						blocked++;
					}
				}
			}
		}
		return new VolumeClearance(total, blocked);
	}

	public double radiusAt(double progress) {
		validateProgress(progress);
		// Exact endpoints return the stored radius with no rounding; otherwise, for example, mouth
		// 1, end 3 and progress 0.5 give 1 + 2 × 0.5 = 2.
		if (progress == 0.0D) {
			return mouthRadius;
		}
		if (progress == 1.0D) {
			return endRadius;
		}
		return mouthRadius + (endRadius - mouthRadius) * progress;
	}

	public boolean contains(BreathFrame frame, class_243 point) {
		if (frame == null || point == null || !isFinite(point)) {
			return false;
		}
		class_243 relative = point.method_1020(frame.origin());
		double axialDistance = relative.method_1026(frame.forward());
		// Points behind the mouth or past the end by more than the tolerance are rejected before
		// any radius work.
		if (axialDistance < -DISTANCE_TOLERANCE || axialDistance > length + DISTANCE_TOLERANCE) {
			return false;
		}
		// Clamping keeps progress in [0, 1], so a point just outside the ends but within tolerance
		// does not make radiusAt throw.
		double clampedDistance = Math.max(0.0D, Math.min(length, axialDistance));
		double progress = clampedDistance / length;
		double acceptedRadius = radiusAt(progress);
		// The unclamped axial distance is used here so the radial vector is the true perpendicular
		// offset from the axis.
		class_243 axialPoint = frame.forward().method_1021(axialDistance);
		class_243 radialVector = relative.method_1020(axialPoint);
		// The comparison uses squared values, with the tolerance added to the squared radius:
		// radius 2 accepts squared offsets up to 4 + 1e-9.
		return radialVector.method_1027() <= acceptedRadius * acceptedRadius + DISTANCE_TOLERANCE;
	}

	public boolean intersects(BreathFrame frame, class_238 targetBox) {
		if (frame == null || targetBox == null || !isFinite(targetBox)) {
			return false;
		}
		// The first search direction runs from the breath's midpoint toward the box center. If the
		// two coincide, any non-zero vector serves, so the x axis is used.
		class_243 target = new class_243(
				(targetBox.field_1323 + targetBox.field_1320) * 0.5D,
				(targetBox.field_1322 + targetBox.field_1325) * 0.5D,
				(targetBox.field_1321 + targetBox.field_1324) * 0.5D);
		class_243 breathCenter = frame.origin().method_1019(frame.forward().method_1021(length * 0.5D));
		class_243 direction = target.method_1020(breathCenter);
		if (direction.method_1027() < DIRECTION_TOLERANCE_SQUARED) {
			direction = new class_243(1.0D, 0.0D, 0.0D);
		}

		Simplex simplex = new Simplex();
		class_243 first = minkowskiSupport(frame, targetBox, direction);
		simplex.add(first);
		// The next search runs from the first support point back toward the origin.
		direction = first.method_22882();
		for (int iteration = 0; iteration < MAX_GJK_ITERATIONS; iteration++) {
			// A vanishing direction means the origin lies on the simplex, so touching counts as
			// intersecting.
			if (direction.method_1027() < DIRECTION_TOLERANCE_SQUARED) {
				return true;
			}
			class_243 point = minkowskiSupport(frame, targetBox, direction);
			// The farthest support point in this direction falls short of the origin, so the
			// combined shape lies wholly on one side and the shapes are separated.
			if (point.method_1026(direction) < -DISTANCE_TOLERANCE) {
				return false;
			}
			simplex.add(point);
			SimplexResult result = simplex.towardOrigin();
			if (result.containsOrigin()) {
				return true;
			}
			direction = result.direction();
		}
		// Fail closed if numerical drift prevents a final containment proof within the bounded iteration count.
		return true;
	}

	/**
	 * The ring uses frame.right() and frame.up(), not the side basis from clearance. Point 0 lies
	 * along right, and with 4 segments the angles are 0°, 90°, 180° and 270°.
	 */
	public List<class_243> sampleRing(BreathFrame frame, double progress, int segments) {
		if (frame == null) {
			throw new IllegalArgumentException("Breath frame is required");
		}
		validateProgress(progress);
		if (segments < 3) {
			throw new IllegalArgumentException("A breath cross-section ring requires at least three segments");
		}
		double radius = radiusAt(progress);
		class_243 center = frame.origin().method_1019(frame.forward().method_1021(length * progress));
		class_243 right = frame.right();
		class_243 up = frame.up();
		double angleStep = Math.PI * 2.0D / segments;
		List<class_243> points = new ArrayList<>(segments);
		for (int index = 0; index < segments; index++) {
			double angle = angleStep * index;
			class_243 point = center
					.method_1019(right.method_1021(Math.cos(angle) * radius))
					.method_1019(up.method_1021(Math.sin(angle) * radius));
			points.add(point);
		}
		// The returned list cannot be modified.
		return List.copyOf(points);
	}

	private static void validateProgress(double progress) {
		if (!Double.isFinite(progress) || progress < 0.0D || progress > 1.0D) {
			throw new IllegalArgumentException("Breath progress must be finite and between 0 and 1");
		}
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}

	private static boolean isFinite(class_238 box) {
		return Double.isFinite(box.field_1323) && Double.isFinite(box.field_1322) && Double.isFinite(box.field_1321)
				&& Double.isFinite(box.field_1320) && Double.isFinite(box.field_1325) && Double.isFinite(box.field_1324);
	}

	/**
	 * The support of breath minus box is the farthest breath point along direction minus the
	 * farthest box point along its negation.
	 */
	private class_243 minkowskiSupport(BreathFrame frame, class_238 targetBox, class_243 direction) {
		class_243 breathPoint = supportBreath(frame, direction);
		class_243 targetPoint = supportBox(targetBox, direction.method_22882());
		return breathPoint.method_1020(targetPoint);
	}

	/**
	 * The frustum's farthest point in a direction lies on the rim of the mouth or end circle. Each
	 * rim scores dot(direction, center) + radius × |radial part|, and ties favor the mouth.
	 */
	private class_243 supportBreath(BreathFrame frame, class_243 direction) {
		double axialComponent = direction.method_1026(frame.forward());
		class_243 radialDirection = direction.method_1020(frame.forward().method_1021(axialComponent));
		double radialLength = radialDirection.method_1033();
		// When the direction runs along the axis, the cap center is returned; every rim point of
		// that cap scores the same.
		class_243 radial = radialLength < DISTANCE_TOLERANCE ? class_243.field_1353 : radialDirection.method_1021(1.0D / radialLength);

		class_243 mouth = frame.origin();
		class_243 end = frame.origin().method_1019(frame.forward().method_1021(length));
		double mouthScore = direction.method_1026(mouth) + mouthRadius * radialLength;
		double endScore = direction.method_1026(end) + endRadius * radialLength;
		return mouthScore >= endScore ? mouth.method_1019(radial.method_1021(mouthRadius)) : end.method_1019(radial.method_1021(endRadius));
	}

	/**
	 * Each axis takes the box's max when the component is zero or positive and its min otherwise.
	 */
	private static class_243 supportBox(class_238 box, class_243 direction) {
		return new class_243(
				direction.field_1352 >= 0.0D ? box.field_1320 : box.field_1323,
				direction.field_1351 >= 0.0D ? box.field_1325 : box.field_1322,
				direction.field_1350 >= 0.0D ? box.field_1324 : box.field_1321);
	}

	/** Result of reducing the current GJK simplex toward the origin. */
	private record SimplexResult(boolean containsOrigin, class_243 direction) {
		private static SimplexResult containsOriginResult() {
			return new SimplexResult(true, class_243.field_1353);
		}

		/**
		 * A near-zero direction is treated as the origin lying on the current feature.
		 */
		private static SimplexResult search(class_243 direction) {
			if (direction.method_1027() < DIRECTION_TOLERANCE_SQUARED) {
				return containsOriginResult();
			}
			return new SimplexResult(false, direction);
		}
	}

	/** Small mutable GJK simplex. Index zero is the newest support point. */
	private static final class Simplex {
		/**
		 * add shifts the older points back, so when four are held the oldest is overwritten.
		 */
		private final class_243[] points = new class_243[4];
		private int size;

		void add(class_243 point) {
			for (int index = Math.min(size, 3); index > 0; index--) {
				points[index] = points[index - 1];
			}
			points[0] = point;
			size = Math.min(size + 1, 4);
		}

		SimplexResult towardOrigin() {
			return switch (size) {
				case 1 -> SimplexResult.search(points[0].method_22882());
				case 2 -> line();
				case 3 -> triangle();
				case 4 -> tetrahedron();
				default -> throw new IllegalStateException("Breath collision simplex is empty");
			};
		}

		/**
		 * If the origin lies past a toward b, the search turns perpendicular to the segment toward
		 * the origin; otherwise b is dropped.
		 */
		private SimplexResult line() {
			class_243 a = points[0];
			class_243 b = points[1];
			class_243 ab = b.method_1020(a);
			class_243 ao = a.method_22882();
			if (ab.method_1026(ao) > 0.0D) {
				return SimplexResult.search(tripleCross(ab, ao, ab));
			}
			keep(a);
			return SimplexResult.search(ao);
		}

		/**
		 * a is the newest point. The tests check the regions beyond edge ac, beyond edge ab, and
		 * above or below the face, in that order.
		 */
		private SimplexResult triangle() {
			class_243 a = points[0];
			class_243 b = points[1];
			class_243 c = points[2];
			class_243 ab = b.method_1020(a);
			class_243 ac = c.method_1020(a);
			class_243 ao = a.method_22882();
			class_243 abc = ab.method_1036(ac);
			if (abc.method_1036(ac).method_1026(ao) > 0.0D) {
				if (ac.method_1026(ao) > 0.0D) {
					keep(a, c);
					return SimplexResult.search(tripleCross(ac, ao, ac));
				}
				return reduceToAb(a, b, ab, ao);
			}
			if (ab.method_1036(abc).method_1026(ao) > 0.0D) {
				return reduceToAb(a, b, ab, ao);
			}
			if (abc.method_1026(ao) > 0.0D) {
				return SimplexResult.search(abc);
			}
			// Swapping b and c flips the face normal so that it points toward the origin on the
			// next pass.
			keep(a, c, b);
			return SimplexResult.search(abc.method_22882());
		}

		/**
		 * Only the three faces that include the newest point a are checked. The first face with
		 * the origin outside it is kept, and the triangle logic runs on it again.
		 */
		private SimplexResult tetrahedron() {
			class_243 a = points[0];
			class_243 b = points[1];
			class_243 c = points[2];
			class_243 d = points[3];
			class_243 ao = a.method_22882();
			class_243 abc = outwardFace(a, b, c, d);
			if (abc.method_1026(ao) > 0.0D) {
				keep(a, b, c);
				return triangle();
			}
			class_243 acd = outwardFace(a, c, d, b);
			if (acd.method_1026(ao) > 0.0D) {
				keep(a, c, d);
				return triangle();
			}
			class_243 adb = outwardFace(a, d, b, c);
			if (adb.method_1026(ao) > 0.0D) {
				keep(a, d, b);
				return triangle();
			}
			return SimplexResult.containsOriginResult();
		}

		private SimplexResult reduceToAb(class_243 a, class_243 b, class_243 ab, class_243 ao) {
			if (ab.method_1026(ao) > 0.0D) {
				keep(a, b);
				return SimplexResult.search(tripleCross(ab, ao, ab));
			}
			keep(a);
			return SimplexResult.search(ao);
		}

		/** Returns the face normal oriented away from the tetrahedron's opposite vertex. */
		private static class_243 outwardFace(class_243 a, class_243 b, class_243 c, class_243 opposite) {
			// The normal is flipped if it points toward the opposite vertex, so it always faces
			// out of the tetrahedron.
			class_243 normal = b.method_1020(a).method_1036(c.method_1020(a));
			if (normal.method_1026(opposite.method_1020(a)) > 0.0D) {
				normal = normal.method_22882();
			}
			return normal;
		}

		/**
		 * With (ab, ao, ab), the result lies in the plane of ab and ao, is perpendicular to ab,
		 * and points toward the origin.
		 */
		private static class_243 tripleCross(class_243 a, class_243 b, class_243 c) {
			return a.method_1036(b).method_1036(c);
		}

		/**
		 * The retained points become the new front entries in argument order, with the first one
		 * treated as newest.
		 */
		private void keep(class_243... retained) {
			size = retained.length;
			for (int index = 0; index < retained.length; index++) {
				points[index] = retained[index];
			}
		}
	}
}
