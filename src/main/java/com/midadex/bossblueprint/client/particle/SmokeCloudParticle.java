/*
 * A rising smoke puff: negative gravity lifts it, and each tick updateVisuals lightens its shade
 * with age, fades field_3841 from 40% of life and grows its size.
 */
package com.midadex.bossblueprint.client.particle;

import net.minecraft.class_2400;
import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

public class SmokeCloudParticle extends PhysicsParticle {
    private static final int MIN_AGE = 46;
    private static final int AGE_BONUS = 40;
    private static final float BASE_SCALE = 0.22F;
    private static final float SCALE_BONUS = 0.14F;
    private static final float SCALE_GROWTH = 1.012F;
    private static final float FADE_START = 0.40f;
    private static final float BASE_ALPHA = 0.65f;

    protected SmokeCloudParticle(
            class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 spriteProvider
    ) {
        // Gravity −0.012 with drag 0.93 makes upward speed approach 0.012 / 0.07, about 0.17 per
        // tick; a blocked upward move counts as a Y hit and bounces at 0.05.
        super(world, x, y, z, velocityX, velocityY, velocityZ, spriteProvider, 0.05f, 0.85f, 0.002f, 0.5f, -0.012, 0.93);
        field_3847 = MIN_AGE + field_3840.method_43048(AGE_BONUS + 1);
        field_17867 = BASE_SCALE + field_3840.method_43057() * SCALE_BONUS;
        // This random shade lasts only until the first tick, when updateVisuals sets the age-based
        // shade.
        float shade = 0.22f + field_3840.method_43057() * 0.10f;
        field_3861 = shade;
        field_3842 = shade;
        field_3859 = shade;
        field_3841 = BASE_ALPHA;
    }

    void updateVisuals(float life) {
        // Shade rises linearly from 0.24 toward 0.42 at life 1.0.
        float shade = 0.24f + life * 0.18f;
        field_3861 = shade;
        field_3842 = shade;
        field_3859 = shade;

        if (life > FADE_START) {
            // Alpha keeps the BASE_ALPHA ceiling: at life 0.7, fadeProgress is 0.5 and field_3841
            // is 0.65 × 0.75 ≈ 0.49.
            float fadeProgress = (life - FADE_START) / (1.0f - FADE_START);
            field_3841 = BASE_ALPHA * (1.0f - fadeProgress * fadeProgress);
        }

        // Growth compounds per tick: over 60 ticks the size rises about 2.05 times.
        field_17867 *= SCALE_GROWTH;
    }


    public static class Factory implements class_707<class_2400> {
        private final class_4002 spriteProvider;

        public Factory(class_4002 spriteProvider) {
            this.spriteProvider = spriteProvider;
        }

        public class_703 method_3090(
                class_2400 parameters, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ
        ) {
            return new SmokeCloudParticle(world, x, y, z, velocityX, velocityY, velocityZ, this.spriteProvider);
        }
    }
}
