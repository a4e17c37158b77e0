// Stand-in for Minecraft's SpriteBillboardParticle (net.minecraft.client.particle.SpriteBillboardParticle):
// a billboard particle showing one sprite of its provider.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    private class_2960 sprite;

    protected class_4003(class_638 world, double x, double y, double z, double velocityX, double velocityY,
            double velocityZ) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
    }

    /** setSpriteForAge */
    protected void method_18142(class_4002 spriteProvider) {
        // Vanilla skips this once the particle is dead.
        sprite = spriteProvider.method_18139(field_3866, field_3847);
    }
}
