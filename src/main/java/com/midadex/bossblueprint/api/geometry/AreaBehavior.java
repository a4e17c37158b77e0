package com.midadex.bossblueprint.api.geometry;

/**
 * Time shape for an area volume.
 */
public enum AreaBehavior {
    /** Full volume gives one discrete result. */
    PULSE,

    /** A ring expands between inner and outer radius. */
    WAVE,

    /** Full volume applies a continuous field over time. */
    FIELD
}
