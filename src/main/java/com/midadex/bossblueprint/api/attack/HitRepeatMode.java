package com.midadex.bossblueprint.api.attack;

/**
 * Selected per lane by LaneAttack.hitRepeatMode and enforced by LaneHitHistory.claim.
 */
public enum HitRepeatMode {
    /** A victim can be hit only once for the entire attack. */
    ONCE_PER_ATTACK,
    /** A victim can be hit once per active tick; no victim may ever be hit twice during one tick. */
    ONCE_PER_ACTIVE_TICK
}
