/*
 * Records which victims, by UUID, one breath burst run has hit. inspect reports whether a victim
 * is threatened and still unclaimed, and claim runs the same check and stores the UUID.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;

public final class BreathBurstHitHistory {
    private final BreathBurstAttack attack;
    /**
     * Victims accepted by claim; entries stay until reset.
     */
    private final Set<UUID> claimedVictims = new HashSet<>();

    public BreathBurstHitHistory(BreathBurstAttack attack) {
        if (attack == null) {
            throw new IllegalArgumentException("Breath burst attack is required");
        }
        this.attack = attack;
    }

    /**
     * Returns true only the first time an eligible victim is claimed. A repeat claim, or a victim
     * not threatened on this tick, returns false and leaves the set unchanged.
     */
    public boolean claim(BreathBurstSnapshot snapshot, UUID victimId, class_238 victimBox) {
        BreathBurstInspection inspection = inspect(snapshot, victimId, victimBox);
        if (!inspection.victimEligible()) {
            return false;
        }
        return claimedVictims.add(victimId);
    }

    public BreathBurstInspection inspect(BreathBurstSnapshot snapshot, UUID victimId, class_238 victimBox) {
        if (snapshot == null || victimId == null) {
            throw new IllegalArgumentException("Breath burst snapshot and victim UUID are required");
        }
        // Compared by reference, so a snapshot built from an equal but separate attack instance is
        // rejected.
        if (snapshot.attack() != attack) {
            throw new IllegalArgumentException("Snapshot belongs to a different breath burst run");
        }

        boolean threatened = snapshot.threatens(victimBox);
        return new BreathBurstInspection(
                snapshot.frame().origin(),
                snapshot.frame().forward(),
                attack.volume().length(),
                snapshot.phase(),
                threatened,
                threatened && !claimedVictims.contains(victimId)
        );
    }

    public void reset() {
        claimedVictims.clear();
    }
}
