package com.midadex.bossblueprint.api.command;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.BreathFrame;

import net.minecraft.class_2168;
import net.minecraft.class_241;
import net.minecraft.class_243;

/// Execution context for an operator-initiated Boss Blueprint performance.
///
/// The source preserves the ordinary command context. The transform values are already resolved,
/// so implementations do not need to repeat vanilla coordinate/rotation parsing.
public record BossBlueprintPerformanceContext(
	class_2168 source,
	class_243 position,
	class_241 rotation
) {
	/**
	 * Non-finite coordinates or angles are rejected up front so frames and direction vectors built
	 * from them never contain NaN or infinity.
	 */
	public BossBlueprintPerformanceContext {
		if (source == null || position == null || rotation == null
			|| !isFinite(position) || !Float.isFinite(rotation.field_1343) || !Float.isFinite(rotation.field_1342)) {
			throw new IllegalArgumentException("Performance source, position, and rotation must be finite");
		}
	}

	/// Frame built from the position and the horizontal forward direction.
	public AttackFrame attackFrame() {
		return new AttackFrame(position, horizontalForward());
	}

	/// Frame built from the position and the full pitch/yaw forward direction.
	public BreathFrame breathFrame() {
		return new BreathFrame(position, forward());
	}

	public class_243 forward() {
		return class_243.method_1034(rotation);
	}

	public class_243 horizontalForward() {
		class_243 forward = forward();
		double horizontalLengthSquared = forward.field_1352 * forward.field_1352 + forward.field_1350 * forward.field_1350;
		// At pitch ±90 the forward vector is almost straight up or down, so normalising its tiny
		// horizontal part would amplify rounding noise; 1e-12 squared length is a horizontal
		// length of about 1e-6.
		if (horizontalLengthSquared < 1.0e-12) {
			// A vertical command pose has no stable yaw projection, so retain the source yaw.
			double yawRadians = Math.toRadians(rotation.field_1342);
			// Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0), the same horizontal convention
			// the forward vector uses.
			return new class_243(-Math.sin(yawRadians), 0.0, Math.cos(yawRadians));
		}
		double inverseLength = 1.0 / Math.sqrt(horizontalLengthSquared);
		// The result always has y of 0 and unit length, for example forward (0.3, -0.9, 0.4)
		// becomes (0.6, 0, 0.8).
		return new class_243(forward.field_1352 * inverseLength, 0.0, forward.field_1350 * inverseLength);
	}

	private static boolean isFinite(class_243 value) {
		return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
	}
}
