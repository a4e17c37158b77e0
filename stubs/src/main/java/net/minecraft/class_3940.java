// Stand-in for Minecraft's BillboardParticle (net.minecraft.client.particle.BillboardParticle): a
// particle drawn as a camera-facing square of a size.
package net.minecraft;

public abstract class class_3940 extends class_703 {
    /** scale */
    protected float field_17867 = 0.1F;

    /**
     * Scale stays 0.1 unless set; vanilla's constructor picks a random scale from 0.1 to 0.2.
     */
    protected class_3940(class_638 world, double x, double y, double z, double velocityX, double velocityY,
            double velocityZ) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
    }

    public float getScale() {
        return field_17867;
    }
}
