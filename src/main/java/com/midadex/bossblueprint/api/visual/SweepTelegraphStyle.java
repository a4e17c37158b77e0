package com.midadex.bossblueprint.api.visual;

/** Selects how a rotating sweep is telegraphed. */
public enum SweepTelegraphStyle {
    /** A moving windup ribbon. */
    TIMELINE,

    /** A stationary cage around the swept volume. */
    CAGE;

    /** Default sweep telegraph style. */
    public static final SweepTelegraphStyle DEFAULT = TIMELINE;
}
