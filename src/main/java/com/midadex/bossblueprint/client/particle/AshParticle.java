/*
 * A slow-falling grey ash particle: the constructor draws a random lifetime, size and shade and
 * passes fixed physics settings to PhysicsParticle, whose tick calls updateVisuals only to fade
 * field_3841.
 */
package com.midadex.bossblueprint.client.particle;

import net.minecraft.class_2400;
import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

public class AshParticle extends PhysicsParticle {
    private static final int MIN_AGE = 70;
    private static final int AGE_BONUS = 70;
    private static final float BASE_SCALE = 0.06F;
    private static final float SCALE_BONUS = 0.05F;
    private static final float FADE_START = 0.75F;

    protected AshParticle(
            class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 spriteProvider
    ) {
        // Drag 0.9 is applied before gravity 0.008 each tick, so falling speed settles where v =
        // 0.9v − 0.008, about 0.08 per tick.
        super(world, x, y, z, velocityX, velocityY, velocityZ, spriteProvider, 0.02f, 0.2f, 0.0012f, 0.02f, 0.008, 0.9);
        field_3847 = MIN_AGE + field_3840.method_43048(AGE_BONUS + 1);
        field_17867 = BASE_SCALE + field_3840.method_43057() * SCALE_BONUS;
        float shade = 0.18f + field_3840.method_43057() * 0.14f;
        field_3861 = shade;
        field_3842 = shade;
        // updateVisuals never touches these three fields, so each flake keeps its random shade for
        // its whole life.
        field_3859 = shade;
        field_3841 = 0.9f;
    }

    void updateVisuals(float life) {
        // Fading covers the last quarter of life on a squared curve: at life 0.875, fadeProgress
        // is 0.5 and field_3841 becomes 0.9 × 0.75 = 0.675, reaching 0 at life 1.0.
        if (life > FADE_START) {
            float fadeProgress = (life - FADE_START) / (1.0f - FADE_START);
            field_3841 = 0.9f * (1.0f - fadeProgress * fadeProgress);
        }
    }


    public static class Factory implements class_707<class_2400> {
        private final class_4002 spriteProvider;

        public Factory(class_4002 spriteProvider) {
            this.spriteProvider = spriteProvider;
        }

        public class_703 method_3090(
                class_2400 parameters, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ
        ) {
            return new AshParticle(world, x, y, z, velocityX, velocityY, velocityZ, this.spriteProvider);
        }
    }
}
