/*
 * Shared base for these particles: each tick it applies drag, gravity and random sideways jitter,
 * moves through method_3069, detects blocked axes and bounces off them, then passes the life
 * fraction to the subclass's updateVisuals.
 */
package com.midadex.bossblueprint.client.particle;

import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;

abstract class PhysicsParticle extends class_4003 {
    private final class_4002 spriteProvider;
    private final float bounceFactor;
    private final float floorFriction;
    private final float turbulence;
    private final float floorSpreadFactor;
    private final double gravityPerTick;
    private final double drag;

    protected PhysicsParticle(
            class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 spriteProvider, float bounceFactor, float floorFriction, float turbulence, float floorSpreadFactor, double gravityPerTick, double drag
    ) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
        this.spriteProvider = spriteProvider;
        this.bounceFactor = bounceFactor;
        this.floorFriction = floorFriction;
        this.turbulence = turbulence;
        this.floorSpreadFactor = floorSpreadFactor;
        this.gravityPerTick = gravityPerTick;
        this.drag = drag;
        this.field_3862 = true;
        this.field_3844 = 0.0F;
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
        this.method_18142(spriteProvider);
    }

    public void method_3070() {
        // Positions are copied before the move; the hit tests below compare against these copies,
        // so this step must come first.
        this.field_3858 = this.field_3874;
        this.field_3838 = this.field_3854;
        this.field_3856 = this.field_3871;
        // The post-increment compares the old count: with a limit of 70, updates run for counts 0
        // to 69, and updateVisuals receives life from 1/70 up to exactly 1.0.
        if (this.field_3866++ >= this.field_3847) {
            this.method_3085();
        } else {
            this.field_3852 *= this.drag;
            this.field_3869 *= this.drag;
            this.field_3850 *= this.drag;
            // Drag scales velocity before gravity is subtracted, so with drag below 1 vertical
            // speed settles at −gravityPerTick / (1 − drag); a negative gravityPerTick makes the
            // particle rise.
            this.field_3869 -= this.gravityPerTick;
            this.field_3852 += (this.field_3840.method_43057() - 0.5F) * 2.0F * this.turbulence;
            this.field_3850 += (this.field_3840.method_43057() - 0.5F) * 2.0F * this.turbulence;
            double preVelocityX = this.field_3852;
            double preVelocityY = this.field_3869;
            double preVelocityZ = this.field_3850;
            this.method_3069(this.field_3852, this.field_3869, this.field_3850);
            // An axis counts as hit when the move covered less than half of the intended distance
            boolean hitY = Math.abs(preVelocityY) > 1.0E-5 && Math.abs(this.field_3854 - this.field_3838) < Math.abs(preVelocityY) * 0.5;
            // These tests skip velocities under 1.0E-5, so a resting particle is not bounced
            // again; hitY fires on any blocked vertical move, up or down.
            boolean hitX = Math.abs(preVelocityX) > 1.0E-5 && Math.abs(this.field_3874 - this.field_3858) < Math.abs(preVelocityX) * 0.5;
            boolean hitZ = Math.abs(preVelocityZ) > 1.0E-5 && Math.abs(this.field_3871 - this.field_3856) < Math.abs(preVelocityZ) * 0.5;
            if (hitY) {
                // Example: landing at −0.1 with bounceFactor 0.02 gives vertical velocity 0.002,
                // and spread becomes 0.1 × floorSpreadFactor.
                this.field_3869 = -preVelocityY * this.bounceFactor;
                this.field_3852 *= this.floorFriction;
                this.field_3850 *= this.floorFriction;
                float spread = (float) Math.abs(preVelocityY) * this.floorSpreadFactor;
                this.field_3852 += (this.field_3840.method_43057() - 0.5F) * 2.0F * spread;
                this.field_3850 += (this.field_3840.method_43057() - 0.5F) * 2.0F * spread;
            }

            if (hitX) {
                // Runs after the floor block, so a particle blocked on both X and Y loses the
                // friction and spread just applied to its X velocity.
                this.field_3852 = -preVelocityX * this.bounceFactor;
            }

            if (hitZ) {
                this.field_3850 = -preVelocityZ * this.bounceFactor;
            }

            this.method_18142(this.spriteProvider);
            // The cast comes before the division, so subclasses get a fraction of the lifetime
            // rather than an integer quotient.
            this.updateVisuals((float) this.field_3866 / this.field_3847);
        }
    }

    abstract void updateVisuals(float life);

    public class_3999 method_18122() {
        return class_3999.field_17829;
    }
}
