package com.midadex.bossblueprint.api.geometry;

/**
 * Center movement requested by a general area volume.
 */
public enum AreaPosition {
    /**
     * Only the declared intent; nothing in this enum moves a center.
     */
    STATIONARY,
    FOLLOWING,
    MOVING
}
