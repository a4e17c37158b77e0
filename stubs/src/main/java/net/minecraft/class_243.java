// Stand-in for Minecraft's Vec3d (net.minecraft.util.math.Vec3d): an immutable 3D vector.
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** fromPolar: rotation.x is pitch, rotation.y is yaw, in degrees. */
    public static class_243 method_1034(class_241 rotation) {
        // This stub works in double precision with Math, while Minecraft computes fromPolar in
        // float through MathHelper, so results can differ in the last digits.
        double yaw = Math.toRadians(rotation.field_1342);
        double pitch = Math.toRadians(rotation.field_1343);
        double horizontal = Math.cos(pitch);
        return new class_243(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1020(class_243 other) {
        return method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
    }

    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    public class_243 method_22882() {
        return method_1021(-1.0);
    }

    public double method_1026(class_243 other) {
        return field_1352 * other.field_1352 + field_1351 * other.field_1351 + field_1350 * other.field_1350;
    }

    public class_243 method_1036(class_243 other) {
        return new class_243(field_1351 * other.field_1350 - field_1350 * other.field_1351,
                field_1350 * other.field_1352 - field_1352 * other.field_1350,
                field_1352 * other.field_1351 - field_1351 * other.field_1352);
    }

    public double method_1027() {
        return method_1026(this);
    }

    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    /** normalize: the zero vector stays zero. */
    public class_243 method_1029() {
        double length = method_1033();
        // Only an exact zero length gives the zero vector here, while Minecraft also returns zero
        // for any length below a small threshold.
        return length == 0.0 ? field_1353 : method_1021(1.0 / length);
    }

    public double method_1025(class_243 other) {
        return method_1020(other).method_1027();
    }

    public double method_1022(class_243 other) {
        return Math.sqrt(method_1025(other));
    }

    public class_243 method_35590(class_243 to, double delta) {
        return method_1019(to.method_1020(this).method_1021(delta));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_243 vec && Double.compare(vec.field_1352, field_1352) == 0
                && Double.compare(vec.field_1351, field_1351) == 0 && Double.compare(vec.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
