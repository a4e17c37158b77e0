// Stand-in for Minecraft's ParticleType (net.minecraft.particle.ParticleType).
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    /** Whether the particles show even with reduced particle settings; the stand-in shows all. */
    protected class_2396(boolean alwaysShow) {
    }
}
