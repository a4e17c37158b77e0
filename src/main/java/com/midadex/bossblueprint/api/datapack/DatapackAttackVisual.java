/*
 * Describes how an attack is drawn with particles: which particle, how many points around each
 * ring, how many rings, and an optional ready-made effect. The constructor bounds these counts so
 * that one drawing uses at most MAX_POINTS_PER_TICK points. of builds a visual from an effect by
 * looking up the id its type is registered under.
 */
package com.midadex.bossblueprint.api.datapack;

import java.util.Optional;

import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Bounded particle visual for a generic datapack attack. */
public record DatapackAttackVisual(class_2960 particle, int segments, int axialRings,
                                   Optional<class_2394> effect) {

    public static final int MAX_POINTS_PER_TICK = 256;

    public DatapackAttackVisual {
        if (particle == null) {
            throw new IllegalArgumentException("Datapack attack particle is required");
        }
        if (effect == null) {
            throw new IllegalArgumentException("Datapack attack particle effect must not be null");
        }
        if (segments < 3 || segments > 64) {
            throw new IllegalArgumentException("Datapack attack visual segments must be between 3 and 64");
        }
        // The product check limits the two counts together. For example, 24 × 4 = 96 passes, 64 ×
        // 4 = 256 sits exactly at the cap, and 64 × 8 = 512 is refused even though each count
        // alone is in range.
        if (axialRings < 2 || axialRings > 8 || segments * axialRings > MAX_POINTS_PER_TICK) {
            throw new IllegalArgumentException(
                    "Datapack breath visual rings must be between 2 and 8 and stay within "
                            + MAX_POINTS_PER_TICK + " points");
        }
    }

    /**
     * Leaves the effect empty; this is the form the decoder builds from JSON.
     */
    public DatapackAttackVisual(class_2960 particle, int segments, int axialRings) {
        this(particle, segments, axialRings, Optional.empty());
    }

    /** Builds a visual from a particle effect whose type is registered. */
    public static DatapackAttackVisual of(class_2394 effect, int segments, int axialRings) {
        if (effect == null) {
            throw new IllegalArgumentException("Particle effect is required");
        }
        // A null from this registry lookup means the effect's type has no id, so the visual is
        // refused rather than stored without a particle id.
        class_2960 id = class_7923.field_41180.method_10221(effect.method_10295());
        if (id == null) {
            throw new IllegalArgumentException("Particle effect type is not registered");
        }
        return new DatapackAttackVisual(id, segments, axialRings, Optional.of(effect));
    }
}
