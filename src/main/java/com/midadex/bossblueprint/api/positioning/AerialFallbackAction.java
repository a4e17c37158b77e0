package com.midadex.bossblueprint.api.positioning;

/** Action a 3D destination user should take for one observation. */
public enum AerialFallbackAction {
    /** Keep using the current destination. */
    KEEP_DESTINATION,
    /** The controller rejected the current destination and callers must supply a replacement. */
    REJECT_DESTINATION,
    /** A rejection has been requested but the observation still uses the rejected destination. */
    AWAIT_REPLACEMENT,
    /** Movement is paused, so fallback state has been cleared. */
    PAUSED
}
