package com.midadex.bossblueprint.api.attack;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.LaneVolume;
import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonProfile;

import java.util.List;
import java.util.OptionalDouble;

import net.minecraft.class_238;

/**
 * One authored lane frame.
 *
 * @param sweptBackward how far a {@link LaneTravel#WHOLE} lane's volume is extended
 *         backward, in world blocks --- see {@link LaneVolume#extendedBackward(double)}.
 */
public record LaneSnapshot(LaneAttack attack, AttackFrame frame, int elapsedTick,
        double sweptBackward) {
    public LaneSnapshot {
        if (attack == null || frame == null) {
            throw new IllegalArgumentException("Lane snapshot attack and frame are required");
        }
        if (elapsedTick < 0 || elapsedTick >= attack.timing().totalTicks()) {
            throw new IllegalArgumentException(
                    "Snapshot tick must be inside the attack's authored lifetime");
        }
        // NaN and infinity are rejected along with negative values, because the distance feeds
        // volume geometry.
        if (!Double.isFinite(sweptBackward) || sweptBackward < 0) {
            throw new IllegalArgumentException("Swept distance must be finite and non-negative");
        }
    }

    /** A snapshot with no backward sweep. */
    public LaneSnapshot(LaneAttack attack, AttackFrame frame, int elapsedTick) {
        // A snapshot with no backward sweep, so even a WHOLE lane uses the authored volume.
        this(attack, frame, elapsedTick, 0.0);
    }

    /**
     * The geometry every query on this snapshot uses: the authored footprint,
     * extended backward for {@link LaneTravel#WHOLE} lanes. {@link LaneTravel#EXTENDING}
     * lanes use the authored volume itself.
     */
    public LaneVolume volume() {
        // The backward sweep applies only to WHOLE lanes; for EXTENDING lanes sweptBackward is
        // ignored.
        return attack.travel() == LaneTravel.WHOLE
                ? attack.volume().extendedBackward(sweptBackward) : attack.volume();
    }

    public AttackPhase phase() {
        return attack.phaseAt(elapsedTick);
    }

    public OptionalDouble extension() {
        return attack.extensionAt(elapsedTick);
    }

    public boolean threatens(class_238 victimBox) {
        OptionalDouble extension = extension();
        // An empty extension means the phase is not ACTIVE, so windup never deals damage.
        if (extension.isEmpty()) {
            return false;
        }
        return volume().intersects(frame, victimBox, extension.getAsDouble(), attack.curve());
    }

    /**
     * Renderer-ready {@link LaneVolume} visuals for the current phase and tick, using the
     * default lane telegraph style.
     *
     * <p>Windup draws the full authored lane; active draws the current extent. Recovery and
     * finished phases draw no ribbon.</p>
     */
    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments) {
        return ribbonFrames(profile, segments, LaneTelegraphStyle.DEFAULT);
    }

    /** Renderer-ready data for an explicit lane-only visual treatment. */
    public List<RibbonFrame> ribbonFrames(RibbonProfile profile, int segments,
            LaneTelegraphStyle style) {
        if (profile == null) {
            throw new IllegalArgumentException("Ribbon profile is required");
        }
        return LaneRibbonFrames.frames(phase(), attack.timing(), elapsedTick, volume(), frame,
                attack.travel(), attack.curve(), extension().orElse(0.0), profile, segments, style);
    }

}
