package com.midadex.bossblueprint.api.geometry;

import net.minecraft.class_243;

/** Immutable origin and normalized direction for a boss breath envelope. */
public record BreathFrame(class_243 origin, class_243 forward) {
	private static final double MIN_DIRECTION_LENGTH_SQUARED = 1.0E-10;

	/**
	 * Null, NaN and infinite components are rejected before use, so every later method can assume
	 * a finite frame.
	 */
	public BreathFrame {
		if (origin == null || forward == null || !isFinite(origin) || !isFinite(forward)) {
			throw new IllegalArgumentException("Breath frame origin and direction must be finite");
		}
		// A squared length under 1e-10 (length under 1e-5) normalizes to the zero vector, so it is
		// refused rather than collapsing every point to the origin.
		if (forward.method_1027() < MIN_DIRECTION_LENGTH_SQUARED) {
			throw new IllegalArgumentException("Breath frame requires a non-zero direction");
		}
		forward = forward.method_1029();
	}

	/** A deterministic side basis vector derived from a fixed world reference axis. */
	public class_243 right() {
		// When forward is within about 2.6 degrees of vertical, crossing with the Y axis would
		// nearly vanish, so the X axis is used instead.
		class_243 worldReference = Math.abs(forward.field_1351) > 0.999D ? new class_243(1.0D, 0.0D, 0.0D) : new class_243(0.0D, 1.0D, 0.0D);
		return forward.method_1036(worldReference).method_1029();
	}

	public class_243 up() {
		return right().method_1036(forward).method_1029();
	}

	/** Converts local right/up/forward offsets into world coordinates. */
	public class_243 pointAt(double rightOffset, double upOffset, double forwardOffset) {
		if (!Double.isFinite(rightOffset) || !Double.isFinite(upOffset) || !Double.isFinite(forwardOffset)) {
			throw new IllegalArgumentException("Breath frame offsets must be finite");
		}
		return origin.method_1019(right().method_1021(rightOffset))
				.method_1019(up().method_1021(upOffset))
				.method_1019(forward.method_1021(forwardOffset));
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
