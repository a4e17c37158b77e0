package com.midadex.bossblueprint.api.positioning;

/** Action selected by the deterministic encounter leash. */
public enum EncounterLeashAction {
    /** The entity is inside its allowed encounter range. */
    IN_BOUNDS,
    /** The entity must return to the declared anchor. */
    RETURN_TO_ANCHOR,
    /** The caller paused movement. */
    PAUSED
}
