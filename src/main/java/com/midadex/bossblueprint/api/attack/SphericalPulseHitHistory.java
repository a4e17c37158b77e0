package com.midadex.bossblueprint.api.attack;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;

/** Mutable single-hit policy keyed by stable victim UUID. */
public final class SphericalPulseHitHistory {
    private final SphericalPulseAttack attack;
    private final Set<UUID> claimedVictims = new HashSet<>();

    public SphericalPulseHitHistory(SphericalPulseAttack attack) {
        if (attack == null) {
            throw new IllegalArgumentException("Spherical pulse attack is required");
        }
        this.attack = attack;
    }

    /** Returns true exactly once per victim while the captured pulse intersects their box. */
    public boolean claim(SphericalPulseSnapshot snapshot, UUID victimId, class_238 victimBounds) {
        if (snapshot == null || victimId == null) {
            throw new IllegalArgumentException("Spherical pulse snapshot and victim UUID are required");
        }
        // Identity is compared, so a snapshot from another pulse instance is rejected even if its
        // fields are equal.
        if (snapshot.attack() != attack) {
            throw new IllegalArgumentException("Snapshot belongs to a different spherical pulse run");
        }
        // && short-circuits, so a victim who is not in contact is never added and can still be hit
        // later in the pulse.
        return snapshot.threatens(victimBounds) && claimedVictims.add(victimId);
    }

    /** Clear before reusing this instance for a new pulse. */
    public void reset() {
        claimedVictims.clear();
    }
}
