package com.midadex.bossblueprint.api.visual;

/** Geometry style for lane/line telegraphs. */
public enum LaneTelegraphStyle {
    END_CAPS,
    CAGE;

    /**
     * Style assumed when none is chosen.
     */
    public static final LaneTelegraphStyle DEFAULT = END_CAPS;
}
