/*
 * Produces one batch of particle puffs for a breath cone per call. Each puff starts at a random
 * point on the mouth disc and flies toward a random point on the end disc, which lies
 * volume.length() ahead along forward. Its speed comes from a sampled reach scaled by intensity.
 * The first share of indices are short-range throat puffs. All randomness comes from the caller's
 * Random, so a seeded Random repeats the same puffs.
 */
package com.midadex.bossblueprint.api.datapack;

import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.geometry.BreathVolume;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_243;

/** Samples breath particle puffs from the mouth toward the cone's end disc, with speed jitter and turbulence. */
final class BreathParticleField {
    // Divides a puff's reach into its initial speed.
    private static final double REACH_PER_SPEED = 12.0;
    // Fraction of the breath length that separates throat puffs from full-range puffs.
    private static final double MIN_REACH = 0.22;
    /**
     * Each speed is multiplied by a uniform factor between 1 − 0.22 and 1 + 0.22.
     */
    private static final double SPEED_JITTER = 0.22;
    /**
     * Adds per-axis noise of up to 5% of the speed in each direction.
     */
    private static final double TURBULENCE = 0.05;
    /**
     * For example, count 20 gives round(3.6) = 4 throat puffs at indices 0–3.
     */
    private static final double THROAT_SHARE = 0.18;
    /**
     * The chance that a puff's aim snaps to an axial ring, checked only when there is more than
     * one ring.
     */
    private static final double RING_SNAP_SHARE = 0.25;

    private BreathParticleField() {
    }

    record Puff(class_243 position, class_243 velocity) {
    }

    /**
     * A count of 0 returns an empty list, and a negative count makes the ArrayList constructor
     * throw IllegalArgumentException.
     */
    static List<Puff> sample(
            BreathFrame frame,
            BreathVolume volume,
            int axialRings,
            int count,
            double intensity,
            Random random
    ) {
        List<Puff> puffs = new ArrayList<>(count);
        class_243 forward = frame.forward();
        class_243 right = frame.right();
        class_243 up = frame.up();
        double endRadius = volume.radiusAt(1.0D);
        double mouthRadius = volume.mouthRadius();
        int throatCount = (int) Math.round(count * THROAT_SHARE);
        for (int index = 0; index < count; index++) {
            boolean throat = index < throatCount;
            double mouthAngle = random.nextDouble() * Math.PI * 2.0D;
            // The square root spreads start points evenly over the disc's area instead of crowding
            // them at the centre.
            double mouthOffset = mouthRadius * Math.sqrt(random.nextDouble());
            class_243 origin = frame.origin()
                    .method_1019(right.method_1021(Math.cos(mouthAngle) * mouthOffset))
                    .method_1019(up.method_1021(Math.sin(mouthAngle) * mouthOffset));

            // Bias aim toward the outer edge via a power law; a share of puffs
            // snaps to one of the axial rings.
            double aimFraction = Math.pow(random.nextDouble(), 0.6D);
            if (axialRings > 1 && random.nextDouble() < RING_SNAP_SHARE) {
                aimFraction = snapToRing(aimFraction, axialRings);
            }
            double aimAngle = random.nextDouble() * Math.PI * 2.0D;
            double aimRadius = endRadius * aimFraction;
            class_243 target = frame.origin()
                    .method_1019(forward.method_1021(volume.length()))
                    .method_1019(right.method_1021(Math.cos(aimAngle) * aimRadius))
                    .method_1019(up.method_1021(Math.sin(aimAngle) * aimRadius));
            class_243 direction = target.method_1020(origin);
            direction = direction.method_1027() < 1.0E-8D ? forward : direction.method_1029();

            // Throat puffs reach 0.4–0.9 of MIN_REACH, which is 0.088–0.198 of the length. The
            // others reach 0.22–1.0, with the 0.7 exponent favouring longer reaches.
            double reachFraction = throat
                    ? MIN_REACH * (0.4D + random.nextDouble() * 0.5D)
                    : MIN_REACH + (1.0D - MIN_REACH) * Math.pow(random.nextDouble(), 0.7D);
            double reach = volume.length() * reachFraction * intensity;
            // For example, length 12, full reach and intensity 1 give a reach of 12 and a speed of
            // 1.0 ± 0.22.
            double speed = reach / REACH_PER_SPEED
                    * (1.0D - SPEED_JITTER + random.nextDouble() * SPEED_JITTER * 2.0D);
            class_243 velocity = direction.method_1021(speed).method_1031(
                    centered(random) * speed * TURBULENCE,
                    centered(random) * speed * TURBULENCE,
                    centered(random) * speed * TURBULENCE
            );
            puffs.add(new Puff(origin, velocity));
        }
        return puffs;
    }

    /**
     * Rings sit evenly from 0 to 1. With 5 rings the spacing is 0.25, so 0.6 rounds to 2 steps and
     * becomes 0.5. The Math.min call caps rounding error above 1.
     */
    private static double snapToRing(double fraction, int axialRings) {
        double spacing = 1.0D / (axialRings - 1);
        return Math.min(1.0D, Math.round(fraction / spacing) * spacing);
    }

    private static double centered(Random random) {
        return random.nextDouble() * 2.0D - 1.0D;
    }
}
