/*
 * Decides whether a threatened victim may be hit again during one directional sweep run, following
 * the attack's hit repeat mode. ONCE_PER_ATTACK keeps a set of victims already hit, and
 * ONCE_PER_ACTIVE_TICK keeps each victim's last claimed tick; reset empties both.
 */
package com.midadex.bossblueprint.api.attack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;

/** Per-entity repeat policy for one captured directional-sweep instance. */
public final class DirectionalSweepHitHistory {
	private final DirectionalSweepAttack attack;
	private final Set<UUID> hitDuringAttack = new HashSet<>();
	private final Map<UUID, Integer> lastHitTick = new HashMap<>();

	public DirectionalSweepHitHistory(DirectionalSweepAttack attack) {
		if (attack == null) {
			throw new IllegalArgumentException("Directional sweep attack is required");
		}
		this.attack = attack;
	}

	/**
	 * Deduplicates by victim UUID according to the attack's hit repeat mode.
	 */
	public boolean claim(DirectionalSweepSnapshot snapshot, UUID victimId, class_238 victimBox) {
		if (snapshot == null || victimId == null) {
			throw new IllegalArgumentException("Directional sweep snapshot and victim UUID are required");
		}
		// This is a reference comparison, so a snapshot from an equal but separate attack instance
		// is rejected.
		if (snapshot.attack() != attack) {
			throw new IllegalArgumentException("Snapshot belongs to a different directional sweep run");
		}
		if (!snapshot.threatens(victimBox)) {
			return false;
		}
		return switch (attack.hitRepeatMode()) {
			case ONCE_PER_ATTACK -> hitDuringAttack.add(victimId);
			case ONCE_PER_ACTIVE_TICK -> claimActiveTick(victimId, snapshot.elapsedTick());
		};
	}

	public void reset() {
		hitDuringAttack.clear();
		lastHitTick.clear();
	}

	private boolean claimActiveTick(UUID victimId, int elapsedTick) {
		// put stores the new tick and returns the old one, so claims at ticks 12, 12 and 13 give
		// true, false and true.
		Integer previousTick = lastHitTick.put(victimId, elapsedTick);
		return previousTick == null || previousTick != elapsedTick;
	}
}
