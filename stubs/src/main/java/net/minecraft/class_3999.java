// Stand-in for Minecraft's ParticleTextureSheet (net.minecraft.client.particle.ParticleTextureSheet).
package net.minecraft;

public final class class_3999 {
    /** PARTICLE_SHEET_TRANSLUCENT */
    public static final class_3999 field_17829 = new class_3999();

    private class_3999() {
    }
}
