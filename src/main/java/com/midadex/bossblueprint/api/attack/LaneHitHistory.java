/*
 * Records which victims a lane attack has already damaged. Repeated per-tick contact tests then
 * yield at most one claim per victim per attack, or per victim per tick, depending on the attack's
 * repeat mode. Callers pass each tick's snapshot with the victim's UUID and box, and reset clears
 * both ledgers before the instance is reused.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;

/** Mutable victim-UUID hit ledger for one lane attack. Victim boxes are query inputs only. */
public final class LaneHitHistory {
    private final LaneAttack attack;
    private final Set<UUID> hitDuringAttack = new HashSet<>();
    private final Map<UUID, Integer> lastHitTick = new HashMap<>();

    public LaneHitHistory(LaneAttack attack) {
        if (attack == null) {
            throw new IllegalArgumentException("Lane attack is required");
        }
        this.attack = attack;
    }

    /** Tests contact and claims damage according to the lane's repeat policy. */
    public boolean claim(LaneSnapshot snapshot, UUID victimId, class_238 victimBounds) {
        if (snapshot == null || victimId == null) {
            throw new IllegalArgumentException("Lane snapshot and victim UUID are required");
        }
        // This is a reference comparison, so a snapshot of an equal but separate attack instance
        // is rejected too.
        if (snapshot.attack() != attack) {
            throw new IllegalArgumentException("Snapshot belongs to a different lane run");
        }
        // A miss returns before any set or map is touched, so only actual contact is recorded.
        if (!snapshot.threatens(victimBounds)) {
            return false;
        }
        return switch (attack.hitRepeatMode()) {
            case ONCE_PER_ATTACK -> hitDuringAttack.add(victimId);
            case ONCE_PER_ACTIVE_TICK -> claimActiveTick(victimId, snapshot.elapsedTick());
        };
    }

    /** Forgets every claimed hit. */
    public void reset() {
        hitDuringAttack.clear();
        lastHitTick.clear();
    }

    private boolean claimActiveTick(UUID victimId, int elapsedTick) {
        // put replaces the stored tick and returns the old one: a second claim at tick 7 sees 7
        // and fails, then a claim at tick 8 succeeds.
        Integer previousTick = lastHitTick.put(victimId, elapsedTick);
        return previousTick == null || previousTick != elapsedTick;
    }
}
