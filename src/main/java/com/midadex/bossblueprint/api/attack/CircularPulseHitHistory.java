/*
 * Records which victims one circular pulse run has already hit, so each UUID is claimed at most
 * once until reset(). claim checks that the snapshot belongs to this run's attack, then asks the
 * snapshot whether the box is threatened, and only then adds the UUID to the set.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;

public final class CircularPulseHitHistory {
    private final CircularPulseAttack attack;
    private final Set<UUID> claimedVictims = new HashSet<>();

    public CircularPulseHitHistory(CircularPulseAttack attack) {
        if (attack == null) {
            throw new IllegalArgumentException("Circular pulse attack is required");
        }

        this.attack = attack;
    }

    public boolean claim(CircularPulseSnapshot snapshot, UUID victimId, class_238 victimBoundingBox) {
        if (snapshot == null || victimId == null) {
            throw new IllegalArgumentException("Circular pulse snapshot and victim UUID are required");
        }

        // Compared by reference, so a snapshot from another run fails even if its attack record is
        // equal.
        if (snapshot.attack() != this.attack) {
            throw new IllegalArgumentException("Snapshot belongs to a different circular pulse run");
        }

        if (!snapshot.threatens(victimBoundingBox)) {
            return false;
        }

        // Set.add returns false for a UUID already present, so repeat hits on later active ticks
        // are refused.
        return this.claimedVictims.add(victimId);
    }

    /**
     * Clears all claims so the history can start over for this attack.
     */
    public void reset() {
        this.claimedVictims.clear();
    }
}
