package com.midadex.bossblueprint.api.geometry;

/**
 * Host-supplied horizontal attack frame.
 *
 * <p>{@code origin} is the worldspace point from which the attack is resolved.
 * {@code forward} is a normalized horizontal vector. Pitch is clamped to
 * [-89, 89] degrees and roll is wrapped to [-180, 180).</p>
 */
public record AttackFrame(net.minecraft.class_243 origin, net.minecraft.class_243 forward,
                          double pitchDegrees, double rollDegrees) {
    private static final double MIN_DIRECTION_LENGTH_SQUARED = 1.0E-12D;
    private static final double MAX_PITCH_DEGREES = 89.0D;
    private static final double TILT_EPSILON = 1.0E-6D;

    public AttackFrame {
        if (origin == null || forward == null) {
            throw new IllegalArgumentException("Attack frame origin and forward direction are required");
        }
        if (!isFinite(origin) || !isFinite(forward)) {
            throw new IllegalArgumentException("Attack frame coordinates must be finite");
        }
        if (!Double.isFinite(pitchDegrees)) {
            throw new IllegalArgumentException("Attack frame pitch must be finite");
        }
        if (!Double.isFinite(rollDegrees)) {
            throw new IllegalArgumentException("Attack frame roll must be finite");
        }

        net.minecraft.class_243 horizontalForward = new net.minecraft.class_243(
                forward.field_1352, 0.0D, forward.field_1350);
        // A straight up or down forward has no yaw to keep, so it is rejected instead of
        // normalized.
        if (horizontalForward.method_1027() < MIN_DIRECTION_LENGTH_SQUARED) {
            throw new IllegalArgumentException("Attack frame requires a horizontal forward direction");
        }

        // Vertical part of the given forward is dropped; pitch is carried only by pitchDegrees.
        forward = horizontalForward.method_1029();
        // Clamps at 89 degrees so the pitched forward never becomes vertical.
        pitchDegrees = clamp(pitchDegrees, -MAX_PITCH_DEGREES, MAX_PITCH_DEGREES);
        rollDegrees = wrapDegrees(rollDegrees);
    }

    /** Constructs a level, unrolled attack frame. */
    public AttackFrame(net.minecraft.class_243 origin, net.minecraft.class_243 forward) {
        this(origin, forward, 0.0D, 0.0D);
    }

    /** Constructs an unrolled attack frame with the supplied forward pitch. */
    public AttackFrame(net.minecraft.class_243 origin, net.minecraft.class_243 forward, double pitchDegrees) {
        this(origin, forward, pitchDegrees, 0.0D);
    }

    /** True when the forward axis has any meaningful pitch. */
    public boolean isPitched() {
        return Math.abs(this.pitchDegrees) > TILT_EPSILON;
    }

    /** True when the cross-sectional plane has any meaningful roll. */
    public boolean isRolled() {
        return Math.abs(this.rollDegrees) > TILT_EPSILON;
    }

    /** True when either tilt component is meaningful. */
    public boolean isTilted() {
        return this.isPitched() || this.isRolled();
    }

    /** Horizontal right vector implied by {@code forward}. */
    public net.minecraft.class_243 right() {
        // Forward (x, 0, z) gives right (-z, 0, x); e.g. forward +Z gives right -X.
        return new net.minecraft.class_243(-this.forward.field_1350, 0.0D, this.forward.field_1352);
    }

    /** Point offset through this frame, with {@code up} measured in world space. */
    public net.minecraft.class_243 pointAt(double right, double up, double forward) {
        // Up is a plain world Y offset; pitch and roll are not applied here.
        return this.origin
                .method_1019(this.right().method_1021(right))
                .method_1031(0.0D, up, 0.0D)
                .method_1019(this.forward.method_1021(forward));
    }

    /**
     * Rotates a world-space point about the origin into this frame's level
     * basis: first by {@link #pitchDegrees()} about local right, then by
     * {@link #rollDegrees()} about forward.
     */
    public net.minecraft.class_243 toLevelSpace(net.minecraft.class_243 worldPoint) {
        // Both inputs and outputs are points, rotated about this frame's origin, not free
        // directions.
        net.minecraft.class_243 pitched = this.isPitched()
                ? this.rotateAboutRight(worldPoint, this.pitchDegrees)
                : worldPoint;
        return this.isRolled() ? this.rotateAboutForward(pitched, this.rollDegrees) : pitched;
    }

    /** Rotates a level-space point about the origin into world space. */
    public net.minecraft.class_243 toWorldSpace(net.minecraft.class_243 levelPoint) {
        // Undoes toLevelSpace in reverse order: roll first, then pitch, each with the opposite
        // sign.
        net.minecraft.class_243 derolled = this.isRolled()
                ? this.rotateAboutForward(levelPoint, -this.rollDegrees)
                : levelPoint;
        return this.isPitched()
                ? this.rotateAboutRight(derolled, -this.pitchDegrees)
                : derolled;
    }

    /** World-space forward direction, rotated by pitch around local right. */
    public net.minecraft.class_243 pitchedForward() {
        // Rotates the tip of forward as a point about the origin, then subtracts the origin again
        // to get a direction.
        return this.isPitched()
                ? this.rotateAboutRight(this.origin.method_1019(this.forward), -this.pitchDegrees)
                        .method_1020(this.origin)
                : this.forward;
    }

    /** World-space cross-sectional plane axis for {@link #rollDegrees()}. */
    public net.minecraft.class_243 planeAxis() {
        return this.toWorldSpace(this.origin.method_1019(this.right())).method_1020(this.origin);
    }

    private net.minecraft.class_243 rotateAboutRight(net.minecraft.class_243 point, double degrees) {
        return this.rotateAbout(this.right(), point, degrees);
    }

    private net.minecraft.class_243 rotateAboutForward(net.minecraft.class_243 point, double degrees) {
        return this.rotateAbout(this.forward, point, degrees);
    }

    private net.minecraft.class_243 rotateAbout(net.minecraft.class_243 axis, net.minecraft.class_243 point, double degrees) {
        net.minecraft.class_243 offset = point.method_1020(this.origin);
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Rodrigues' rotation formula for an arbitrary unit axis.
        net.minecraft.class_243 rotated = offset.method_1021(cos)
                .method_1019(axis.method_1036(offset).method_1021(sin))
                .method_1019(axis.method_1021(axis.method_1026(offset) * (1.0D - cos)));
        return this.origin.method_1019(rotated);
    }

    /**
     * Rotates the existing frame toward a desired direction by at most
     * {@code maximumDegrees}. A zero-angle turn returns this frame unchanged.
     */
    public AttackFrame turnedToward(net.minecraft.class_243 desiredForward, double maximumDegrees) {
        if (!Double.isFinite(maximumDegrees) || maximumDegrees < 0.0D) {
            throw new IllegalArgumentException("Maximum turn must be finite and cannot be negative");
        }
        // Normalizes and checks the desired direction the same way as the constructor, so a
        // vertical or null target throws here.
        AttackFrame desired = new AttackFrame(this.origin, desiredForward);
        net.minecraft.class_243 target = desired.forward();
        double cosine = clamp(
                this.forward.field_1352 * target.field_1352 + this.forward.field_1350 * target.field_1350,
                -1.0D,
                1.0D);
        net.minecraft.class_243 right = this.right();
        // Projection onto right gives the sign, so atan2 yields a signed turn in (-pi, pi].
        double sine = right.field_1352 * target.field_1352 + right.field_1350 * target.field_1350;
        double signedAngle = Math.atan2(sine, cosine);
        double maximumRadians = Math.toRadians(maximumDegrees);
        double appliedAngle = clamp(signedAngle, -maximumRadians, maximumRadians);

        // A zero limit or an exact match keeps this same instance.
        if (appliedAngle == 0.0D) {
            return this;
        }
        // Turn within the limit snaps straight to the target, avoiding rounding from the sin/cos
        // path.
        if (appliedAngle == signedAngle) {
            return new AttackFrame(this.origin, target, this.pitchDegrees, this.rollDegrees);
        }
        // Partial turn blended from forward and right; the constructor renormalizes it.
        net.minecraft.class_243 limitedForward = this.forward.method_1021(Math.cos(appliedAngle))
                .method_1019(right.method_1021(Math.sin(appliedAngle)));
        return new AttackFrame(this.origin, limitedForward, this.pitchDegrees, this.rollDegrees);
    }

    /** Returns the same frame with forward pitch changed. */
    public AttackFrame withPitch(double newPitchDegrees) {
        return new AttackFrame(this.origin, this.forward, newPitchDegrees, this.rollDegrees);
    }

    /** Returns the same frame with cross-sectional roll changed. */
    public AttackFrame withRoll(double newRollDegrees) {
        return new AttackFrame(this.origin, this.forward, this.pitchDegrees, newRollDegrees);
    }

    /** Returns the same frame with its origin changed. */
    public AttackFrame withOrigin(net.minecraft.class_243 newOrigin) {
        return new AttackFrame(newOrigin, this.forward, this.pitchDegrees, this.rollDegrees);
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    private static double wrapDegrees(double degrees) {
        // Java % keeps the sign, so -190 becomes -190 and then 170; 180 maps to -180.
        double wrapped = degrees % 360.0D;
        if (wrapped >= 180.0D) {
            wrapped -= 360.0D;
        } else if (wrapped < -180.0D) {
            wrapped += 360.0D;
        }
        return wrapped;
    }

    private static boolean isFinite(net.minecraft.class_243 point) {
        return Double.isFinite(point.field_1352)
                && Double.isFinite(point.field_1351)
                && Double.isFinite(point.field_1350);
    }
}
