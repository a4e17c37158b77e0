/*
 * An immutable record of which visual channels are broadcast, how far in blocks, and which
 * telegraph style each attack shape uses. The compact constructor rejects null styles and any
 * range outside 16 to 256, so every instance is valid, including those from the with-methods,
 * which copy the other components and change one.
 */
package com.midadex.bossblueprint.api.config;

import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;
import com.midadex.bossblueprint.api.visual.TelegraphStyles;
import com.midadex.bossblueprint.api.visual.VisualChannel;

/**
 * The visual-delivery settings of the API: which non-particle channels are broadcast and how far.
 *
 * <p>Turning a channel off suppresses its packets and does not change what an attack hits.
 */
public record BossBlueprintVisualSettings(
    boolean telegraphs,
    boolean ribbons,
    double broadcastRange,
    SweepTelegraphStyle sweepTelegraphStyle,
    LaneTelegraphStyle laneTelegraphStyle
) {
    public static final double MIN_BROADCAST_RANGE = 16.0;
    public static final double MAX_BROADCAST_RANGE = 256.0;
    public static final double DEFAULT_BROADCAST_RANGE = 96.0;
    /**
     * Both channels on, a 96-block range, and each style enum's own default.
     */
    public static final BossBlueprintVisualSettings DEFAULT = new BossBlueprintVisualSettings(
        true, true, DEFAULT_BROADCAST_RANGE, SweepTelegraphStyle.DEFAULT, LaneTelegraphStyle.DEFAULT
    );

    public BossBlueprintVisualSettings {
        if (sweepTelegraphStyle == null || laneTelegraphStyle == null) {
            throw new IllegalArgumentException("Every telegraph style is required");
        }
        // isFinite must come first in effect: NaN fails both comparisons and would otherwise be
        // accepted.
        if (!Double.isFinite(broadcastRange)
                || broadcastRange < MIN_BROADCAST_RANGE
                || broadcastRange > MAX_BROADCAST_RANGE) {
            throw new IllegalArgumentException(
                "Visual broadcast range must be between " + MIN_BROADCAST_RANGE + " and " + MAX_BROADCAST_RANGE
                    + " blocks, got " + broadcastRange);
        }
    }

    /**
     * The switch has no default branch, so it must name every VisualChannel constant; adding a
     * constant makes this fail to compile until it is handled here.
     */
    public boolean allows(VisualChannel channel) {
        if (channel == null) {
            throw new IllegalArgumentException("Visual channel is required");
        }
        return switch (channel) {
            case TELEGRAPH -> telegraphs;
            case RIBBON -> ribbons;
        };
    }

    public boolean allChannelsDisabled() {
        return !telegraphs && !ribbons;
    }

    /**
     * Lets a caller compare against a squared distance and skip a square root; the default 96
     * gives 9216.
     */
    public double broadcastRangeSquared() {
        return broadcastRange * broadcastRange;
    }

    public TelegraphStyles telegraphStyles() {
        return new TelegraphStyles(sweepTelegraphStyle, laneTelegraphStyle);
    }

    public BossBlueprintVisualSettings withTelegraphs(boolean enabled) {
        return new BossBlueprintVisualSettings(enabled, ribbons, broadcastRange, sweepTelegraphStyle, laneTelegraphStyle);
    }

    public BossBlueprintVisualSettings withRibbons(boolean enabled) {
        return new BossBlueprintVisualSettings(telegraphs, enabled, broadcastRange, sweepTelegraphStyle, laneTelegraphStyle);
    }

    /**
     * An out-of-range value throws IllegalArgumentException from the constructor rather than being
     * clamped.
     */
    public BossBlueprintVisualSettings withBroadcastRange(double range) {
        return new BossBlueprintVisualSettings(telegraphs, ribbons, range, sweepTelegraphStyle, laneTelegraphStyle);
    }

    public BossBlueprintVisualSettings withSweepTelegraphStyle(SweepTelegraphStyle style) {
        return new BossBlueprintVisualSettings(telegraphs, ribbons, broadcastRange, style, laneTelegraphStyle);
    }

    public BossBlueprintVisualSettings withLaneTelegraphStyle(LaneTelegraphStyle style) {
        return new BossBlueprintVisualSettings(telegraphs, ribbons, broadcastRange, sweepTelegraphStyle, style);
    }
}
