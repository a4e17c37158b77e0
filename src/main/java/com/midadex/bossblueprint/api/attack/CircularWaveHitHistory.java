/*
 * Remembers which victims one circular wave run has already hit, so each UUID is claimed at most
 * once until reset(). claim first checks that the snapshot comes from this run's attack, then asks
 * it whether the box is threatened, and only then records the UUID.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;

public final class CircularWaveHitHistory {
    private final CircularWaveAttack attack;
    private final Set<UUID> claimedVictims = new HashSet<>();

    public CircularWaveHitHistory(CircularWaveAttack attack) {
        if (attack == null) {
            throw new IllegalArgumentException("Circular wave attack is required");
        }

        this.attack = attack;
    }

    public boolean claim(CircularWaveSnapshot snapshot, UUID victimId, class_238 victimBoundingBox) {
        if (snapshot == null || victimId == null) {
            throw new IllegalArgumentException("Circular wave snapshot and victim UUID are required");
        }

        // Reference comparison: an equal attack record from another run is still rejected.
        if (snapshot.attack() != this.attack) {
            throw new IllegalArgumentException("Snapshot belongs to a different circular wave run");
        }

        if (!snapshot.threatens(victimBoundingBox)) {
            return false;
        }

        // Returns false for a UUID already in the set, so later active ticks cannot claim the same
        // victim again.
        return this.claimedVictims.add(victimId);
    }

    /**
     * Empties the claimed set so the history can start over.
     */
    public void reset() {
        this.claimedVictims.clear();
    }
}
