package com.midadex.bossblueprint.api.positioning;

/** Action a grounded movement user should take for one observation. */
public enum GroundedFallbackAction {
    /** Continue using the grounded movement controller directly. */
    DIRECT_MOVEMENT,
    /** Ask pathfinding to become active for this destination. */
    START_PATHFINDING,
    /** A pathfinding request is already active for the same destination. */
    KEEP_PATHFINDING,
    /** Return to direct movement after progress resumes. */
    RESUME_DIRECT_MOVEMENT,
    /** Movement is paused, so the fallback request has been cleared. */
    PAUSED
}
