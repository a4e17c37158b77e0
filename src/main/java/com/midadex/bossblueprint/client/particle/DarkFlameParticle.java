/*
 * A short-lived flame particle under light gravity: PhysicsParticle moves it, and each tick
 * updateVisuals shifts its tint through three phases, fades field_3841 from early on and shrinks
 * it, while method_3068 returns a constant.
 */
package com.midadex.bossblueprint.client.particle;

import net.minecraft.class_2400;
import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

public class DarkFlameParticle extends PhysicsParticle {
    private static final int MIN_AGE = 22;
    private static final int AGE_BONUS = 22;
    private static final float BASE_SCALE = 0.16F;
    private static final float SCALE_BONUS = 0.08F;
    private static final float SCALE_SHRINK = 0.995f;
    private static final float FADE_START = 0.35f;

    protected DarkFlameParticle(
            class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 spriteProvider
    ) {
        // floorSpreadFactor 0.85 is large, so a landing kicks the flame sideways by an amount
        // scaled to 0.85 of its impact speed.
        super(world, x, y, z, velocityX, velocityY, velocityZ, spriteProvider, 0.2f, 0.7f, 0.001f, 0.85f, 0.002, 1.0);
        // The lifetime limit is 22 plus a draw bounded by 23, far shorter than the other particle
        // types here.
        field_3847 = MIN_AGE + field_3840.method_43048(AGE_BONUS + 1);
        field_17867 = BASE_SCALE + field_3840.method_43057() * SCALE_BONUS;
        field_3861 = 0.92f;
        field_3842 = 0.42f + field_3840.method_43057() * 0.12f;
        field_3859 = 0.03f;
        field_3841 = 1.0f;
    }

    void updateVisuals(float life) {
        // The phases meet without jumps: at life 0.4 both sides give field_3842 0.22, and at 0.7
        // both give field_3861 0.75 and field_3842 0.08. The random field_3842 set in the
        // constructor is replaced on the first tick.
        if (life < 0.4f) {
            float progress = life / 0.4f;
            field_3861 = 0.92f;
            field_3842 = 0.42f - progress * 0.20f;
            field_3859 = 0.03f;
        } else if (life < 0.7f) {
            float progress = (life - 0.4f) / 0.3f;
            field_3861 = 0.92f - progress * 0.17f;
            field_3842 = 0.22f - progress * 0.14f;
            field_3859 = 0.02f;
        } else {
            float progress = (life - 0.7f) / 0.3f;
            field_3861 = 0.75f - progress * 0.45f;
            field_3842 = 0.08f - progress * 0.08f;
            field_3859 = 0.0f;
        }

        if (life > FADE_START) {
            // Fading starts at 35% of life: at life 0.675, fadeProgress is 0.5 and field_3841 is
            // 0.75.
            float fadeProgress = (life - FADE_START) / (1.0f - FADE_START);
            field_3841 = 1.0f - fadeProgress * fadeProgress;
        }

        field_17867 *= SCALE_SHRINK;
    }

    public int method_3068(float tickDelta) {
        // Always rendered at full brightness
        return 15728880;
    }

    public static class Factory implements class_707<class_2400> {
        private final class_4002 spriteProvider;

        public Factory(class_4002 spriteProvider) {
            this.spriteProvider = spriteProvider;
        }

        public class_703 method_3090(
                class_2400 parameters, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ
        ) {
            return new DarkFlameParticle(world, x, y, z, velocityX, velocityY, velocityZ, this.spriteProvider);
        }
    }
}
