package com.midadex.bossblueprint.api.attack;

/** How far a running lane's front reaches. */
public enum LaneTravel {
    /** The front follows the active window's progress. */
    EXTENDING,
    /** The whole lane is at full length throughout. */
    WHOLE;

    public double progressAt(double windowProgress) {
        // WHOLE ignores the progress it is given and always returns 1.0.
        return this == WHOLE ? 1.0 : windowProgress;
    }
}
