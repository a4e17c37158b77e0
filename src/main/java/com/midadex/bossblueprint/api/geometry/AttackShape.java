package com.midadex.bossblueprint.api.geometry;

/**
 * Attack geometries.
 */
public enum AttackShape {
    /** Horizontal arc. */
    SWEEP,

    /** Cone spreading from the origin. */
    CONE,

    /** Host-supplied spatial path. */
    PATH,

    /** Horizontal ring or cylinder. */
    CIRCLE,

    /** Full spherical volume. */
    SPHERE
}
