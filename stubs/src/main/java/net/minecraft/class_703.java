// Stand-in for Minecraft's Particle (net.minecraft.client.particle.Particle): a point in the client
// world with a velocity, a colour and an age, which the client ticks until it is dead.
package net.minecraft;

public abstract class class_703 {
    private final class_638 world;
    /** x, y, z */
    protected double field_3874, field_3854, field_3871;
    /** prevPosX, prevPosY, prevPosZ */
    protected double field_3858, field_3838, field_3856;
    /** velocityX, velocityY, velocityZ */
    protected double field_3852, field_3869, field_3850;
    /** red, green, blue, alpha */
    protected float field_3861 = 1.0F, field_3842 = 1.0F, field_3859 = 1.0F, field_3841 = 1.0F;
    /** gravityStrength */
    protected float field_3844;
    /** collidesWithWorld */
    protected boolean field_3862 = true;
    /** age, maxAge */
    protected int field_3866, field_3847 = 20;
    /** random */
    protected final class_5819 field_3840 = new class_5819();
    private boolean dead;

    /**
     * The age limit stays 20 unless a subclass sets it; vanilla's constructor picks a random
     * lifetime.
     */
    protected class_703(class_638 world, double x, double y, double z, double velocityX, double velocityY,
            double velocityZ) {
        this.world = world;
        field_3874 = field_3858 = x;
        field_3854 = field_3838 = y;
        field_3871 = field_3856 = z;
        // Velocity is kept as given; vanilla's seven-argument constructor adds a random spread and
        // rescales it.
        field_3852 = velocityX;
        field_3869 = velocityY;
        field_3850 = velocityZ;
    }

    /** tick: called once a client tick. */
    public abstract void method_3070();

    /** move: along y, then x, then z; a full block in the way stops that axis and its velocity. */
    public void method_3069(double dx, double dy, double dz) {
        field_3854 += clip(1, dy);
        field_3874 += clip(0, dx);
        field_3871 += clip(2, dz);
    }

    private double clip(int axis, double delta) {
        double[] position = {field_3874, field_3854, field_3871};
        if (!field_3862 || delta == 0.0) {
            return delta;
        }
        int step = delta > 0.0 ? 1 : -1;
        int last = class_3532.method_15357(position[axis] + delta);
        for (int cell = class_3532.method_15357(position[axis]) + step; cell - step != last; cell += step) {
            int[] block = {class_3532.method_15357(position[0]), class_3532.method_15357(position[1]),
                    class_3532.method_15357(position[2])};
            block[axis] = cell;
            class_2338 pos = new class_2338(block[0], block[1], block[2]);
            if (!world.method_8320(pos).method_26220(world, pos).method_1110()) {
                switch (axis) {
                    case 0 -> field_3852 = 0.0;
                    case 1 -> field_3869 = 0.0;
                    default -> field_3850 = 0.0;
                }
                return (step > 0 ? cell - 1.0E-7 : cell + 1.0) - position[axis];
            }
        }
        return delta;
    }

    /** markDead */
    public void method_3085() {
        dead = true;
    }

    /** isAlive */
    public boolean method_3086() {
        return !dead;
    }

    /** getBrightness: the light at the particle, full sky light in the stand-in world. */
    public int method_3068(float tickDelta) {
        return class_765.method_23687(0, 15);
    }

    /** getType */
    public abstract class_3999 method_18122();

    public class_243 getPosition() {
        return new class_243(field_3874, field_3854, field_3871);
    }

    public class_243 getVelocity() {
        return new class_243(field_3852, field_3869, field_3850);
    }

    /** The colour as red, green, blue and alpha. */
    public float[] getColor() {
        return new float[] {field_3861, field_3842, field_3859, field_3841};
    }

    public int getAge() {
        return field_3866;
    }

    public int getMaxAge() {
        return field_3847;
    }
}
