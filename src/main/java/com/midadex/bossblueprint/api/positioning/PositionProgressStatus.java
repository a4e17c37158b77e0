package com.midadex.bossblueprint.api.positioning;

/** Movement progress state produced by {@code PositionProgressObserver}. */
public enum PositionProgressStatus {
    /** Movement is not expected; progress tracking is waiting and cannot become STALLED. */
    PAUSED,
    /** The destination is being observed without sufficient progress yet. */
    OBSERVING,
    /** The entity reduced distance to the destination by at least minimumProgress. */
    PROGRESSING,
    /** The same destination produced no sufficient progress for stuckPatienceTicks observations. */
    STALLED
}
