/*
 * Phases of an attack in time order. WINDUP maps to the telegraph channel; every other phase,
 * FINISHED included, maps to ribbon.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.visual.VisualChannel;

public enum AttackPhase {
    WINDUP,
    ACTIVE,
    RECOVERY,
    FINISHED;

    public VisualChannel visualChannel() {
        return this == WINDUP ? VisualChannel.TELEGRAPH : VisualChannel.RIBBON;
    }
}
