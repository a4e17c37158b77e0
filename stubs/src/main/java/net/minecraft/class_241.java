// Stand-in for Minecraft's Vec2f (net.minecraft.util.math.Vec2f): an immutable pair of floats.
package net.minecraft;

public class class_241 {
    public static final class_241 field_1340 = new class_241(0.0F, 0.0F);

    public final float field_1343;
    public final float field_1342;

    public class_241(float x, float y) {
        this.field_1343 = x;
        this.field_1342 = y;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_241 vec && Float.compare(vec.field_1343, field_1343) == 0
                && Float.compare(vec.field_1342, field_1342) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(field_1343) + Float.hashCode(field_1342);
    }
}
