// Stand-in for Minecraft's Entity (net.minecraft.entity.Entity): a plain entity with a position,
// rotation and size, no physics.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final float width;
    private final float height;
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean removed;

    public class_1297(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** The name shown for the entity, such as in {@code say} output. */
    public String getName() {
        return name;
    }

    /** Moves the entity and turns it; yaw and pitch in degrees. */
    public void setPosition(class_243 pos, float yaw, float pitch) {
        this.pos = pos;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Discards the entity. */
    public void discard() {
        removed = true;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getPos */
    public class_243 method_19538() {
        return pos;
    }

    /** getX */
    public double method_23317() {
        return pos.field_1352;
    }

    /** getZ */
    public double method_23321() {
        return pos.field_1350;
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** getWidth */
    public float method_17681() {
        return width;
    }

    /** getEyePos: the eye stands at 0.85 of the height. */
    public class_243 method_33571() {
        return pos.method_1031(0.0, height * 0.85, 0.0);
    }

    /** getBoundingBox: width x height standing on the position. */
    public class_238 method_5829() {
        double half = width / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + height, pos.field_1350 + half);
    }

    /** squaredDistanceTo */
    public double method_5707(class_243 other) {
        return pos.method_1025(other);
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** isAlive */
    public boolean method_5805() {
        return !removed;
    }
}
