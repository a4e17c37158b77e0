package com.midadex.bossblueprint.api.geometry;

/**
 * Attack-origin offset in an entity's horizontal basis.
 *
 * <p>{@code right} is along the horizontal right axis, {@code up} is exact
 * world height, and {@code forward} is along the horizontal forward axis of
 * the rotation's yaw.</p>
 */
public record AttackOriginOffset(double right, double up, double forward) {
    public static final AttackOriginOffset ZERO = new AttackOriginOffset(0.0D, 0.0D, 0.0D);

    public AttackOriginOffset {
        if (!Double.isFinite(right) || !Double.isFinite(up) || !Double.isFinite(forward)) {
            throw new IllegalArgumentException("Attack origin offset must be finite");
        }
    }

    /**
     * Applies this offset to the anchor in the basis given by the rotation's
     * yaw; {@code up} remains an exact world-height offset rather than
     * following any pitch.
     */
    public net.minecraft.class_243 apply(net.minecraft.class_243 anchor, net.minecraft.class_241 rotation) {
        // Only the yaw is used below, but the pitch must still be finite.
        if (anchor == null || rotation == null || !isFinite(anchor)
                || !Float.isFinite(rotation.field_1343) || !Float.isFinite(rotation.field_1342)) {
            throw new IllegalArgumentException("Attack origin anchor and rotation must be finite");
        }
        net.minecraft.class_243 horizontalForward = horizontalForward(rotation);
        // Forward x up gives the right axis; for yaw 0 (forward +Z) that is -X.
        net.minecraft.class_243 right = horizontalForward.method_1036(new net.minecraft.class_243(0.0D, 1.0D, 0.0D));
        return anchor
                .method_1019(right.method_1021(this.right))
                .method_1031(0.0D, this.up, 0.0D)
                .method_1019(horizontalForward.method_1021(this.forward));
    }

    /**
     * Returns the center of the entity's bounding box, or with {@code breath}
     * a point half the entity's width in front of its eyes.
     */
    public static net.minecraft.class_243 entityAnchor(
            net.minecraft.class_1297 entity,
            net.minecraft.class_241 rotation,
            boolean breath) {
        if (entity == null) {
            throw new IllegalArgumentException("Attack origin entity is required");
        }
        net.minecraft.class_243 eye = entity.method_33571();
        net.minecraft.class_243 centerPos = entity.method_5829().method_1005();
        // Breath ignores any offset; it uses the eye height and half the entity width in front
        // along the yaw.
        return breath
                ? eye.method_1019(horizontalForward(rotation).method_1021(entity.method_17681() * 0.5D))
                : centerPos;
    }

    private static net.minecraft.class_243 horizontalForward(net.minecraft.class_241 rotation) {
        // Yaw 0 faces +Z and yaw 90 faces -X, matching the sine and cosine below.
        double yaw = Math.toRadians(rotation.field_1342);
        return new net.minecraft.class_243(-Math.sin(yaw), 0.0D, Math.cos(yaw));
    }

    private static boolean isFinite(net.minecraft.class_243 value) {
        return Double.isFinite(value.field_1352)
                && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
