/*
 * One tick of a breath burst, tying the attack and its captured mouth frame to a tick in [0,
 * totalTicks). It derives the phase, spatial threat and ribbon preview from them.
 */
package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.BreathFrame;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;

import java.util.List;

import net.minecraft.class_238;

public record BreathBurstSnapshot(BreathBurstAttack attack, BreathFrame frame, int elapsedTick) {
    public BreathBurstSnapshot {
        if (attack == null || frame == null) {
            throw new IllegalArgumentException("Breath burst snapshot attack and mouth frame are required");
        }
        if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks()) {
            throw new IllegalArgumentException("Snapshot tick must be inside the attack's authored lifetime");
        }
    }

    public AttackPhase phase() {
        return attack.phaseAt(elapsedTick);
    }

    /**
     * Only ACTIVE ticks can threaten; windup and recovery return false without consulting the
     * volume.
     */
    public boolean threatens(class_238 box) {
        return phase() == AttackPhase.ACTIVE && attack.volume().intersects(frame, box);
    }

    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int axialRings, int ringSegments) {
        if (profile == null) {
            throw new IllegalArgumentException("Ribbon profile is required");
        }
        // At least two rings are required because ring progress divides by axialRings - 1, which
        // would be zero for a single ring.
        if (axialRings < 2) {
            throw new IllegalArgumentException("A breath preview requires at least mouth and end rings");
        }
        if (ringSegments < 3) {
            throw new IllegalArgumentException("A breath cross-section ring requires at least three segments");
        }
        return BreathRibbonFrames.frames(phase(), attack.timing(), elapsedTick,
                attack.volume(), frame, profile, axialRings, ringSegments);
    }
}
