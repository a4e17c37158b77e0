// Stand-in for Minecraft's SimpleParticleType (net.minecraft.particle.SimpleParticleType): a
// particle type with no parameters, which is its own effect.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(boolean alwaysShow) {
        super(alwaysShow);
    }

    /** getType (of SimpleParticleType): the type itself. */
    public class_2400 method_29140() {
        return this;
    }

    /** getType (of ParticleEffect) */
    @Override
    public class_2396<?> method_10295() {
        return this;
    }
}
