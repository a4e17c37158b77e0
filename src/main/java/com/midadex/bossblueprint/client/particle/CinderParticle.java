/*
 * A falling ember that starts hot and cools: PhysicsParticle moves it with no drag, and each tick
 * updateVisuals walks its tint through three life phases, fades field_3841 late and shrinks it.
 */
package com.midadex.bossblueprint.client.particle;

import net.minecraft.class_2400;
import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

public class CinderParticle extends PhysicsParticle {
    private static final int MIN_AGE = 60;
    private static final int AGE_BONUS = 80;
    private static final float BASE_SCALE = 0.10F;
    private static final float SCALE_BONUS = 0.06F;
    private static final float SCALE_SHRINK = 0.998f;
    private static final float FADE_START = 0.70f;

    protected CinderParticle(
            class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 spriteProvider
    ) {
        // Drag 1.0 leaves velocity undamped, so gravity 0.04 adds up every tick with no terminal
        // speed, and bounce 0.08 makes landings nearly dead.
        super(world, x, y, z, velocityX, velocityY, velocityZ, spriteProvider, 0.08f, 0.35f, 0.0003f, 0.05f, 0.04, 1.0);
        field_3847 = MIN_AGE + field_3840.method_43048(AGE_BONUS + 1);
        field_17867 = BASE_SCALE + field_3840.method_43057() * SCALE_BONUS;
        field_3861 = 1.0f;
        // This random offset lasts only until the first tick, when updateVisuals overwrites
        // field_3842.
        field_3842 = 0.35f + field_3840.method_43057() * 0.15f;
        field_3859 = 0.0f;
        field_3841 = 1.0f;
    }

    void updateVisuals(float life) {
        // Phases split at life 0.2 and 0.6; field_3861 steps from 1.0 to 0.85 at the first split,
        // while at 0.6 both sides give 0.55.
        if (life < 0.2f) {
            float progress = life / 0.2f;
            field_3861 = 1.0f;
            field_3842 = 0.35f - progress * 0.35f;
            field_3859 = 0.0f;
        } else if (life < 0.6f) {
            float progress = (life - 0.2f) / 0.4f;
            field_3861 = 0.85f - progress * 0.30f;
            field_3842 = 0.0f;
            field_3859 = 0.0f;
        } else {
            float progress = (life - 0.6f) / 0.4f;
            field_3861 = 0.55f - progress * 0.40f;
            field_3842 = 0.0f;
            field_3859 = 0.0f;
        }

        if (life > FADE_START) {
            // At life 0.85, fadeProgress is 0.5, so field_3841 is 0.75.
            float fadeProgress = (life - FADE_START) / (1.0f - FADE_START);
            field_3841 = 1.0f - fadeProgress * fadeProgress;
        }

        // Compounds per tick: after 100 ticks the size is about 0.82 of its starting value.
        field_17867 *= SCALE_SHRINK;
    }

    public int method_3068(float tickDelta) {
        // Full brightness while the cinder is still glowing hot
        float life = (float) field_3866 / field_3847;
        // life is cast to float before dividing, so it is a fraction of the lifetime; from 0.4 on
        // the superclass value is returned instead of the fixed one.
        return life < 0.4f ? 15728880 : super.method_3068(tickDelta);
    }

    public static class Factory implements class_707<class_2400> {
        private final class_4002 spriteProvider;

        public Factory(class_4002 spriteProvider) {
            this.spriteProvider = spriteProvider;
        }

        public class_703 method_3090(
                class_2400 parameters, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ
        ) {
            return new CinderParticle(world, x, y, z, velocityX, velocityY, velocityZ, this.spriteProvider);
        }
    }
}
