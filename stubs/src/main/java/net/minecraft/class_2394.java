// Stand-in for Minecraft's ParticleEffect (net.minecraft.particle.ParticleEffect).
package net.minecraft;

public interface class_2394 {
    /** getType */
    class_2396<?> method_10295();
}
