package com.midadex.bossblueprint.api.visual;

/**
 * Style preferences for shared telegraph rendering.
 *
 * @param sweep preferred rotating-sweep style
 * @param lane preferred lane style
 */
public record TelegraphStyles(SweepTelegraphStyle sweep, LaneTelegraphStyle lane) {
    /**
     * Shared default instance.
     */
    public static final TelegraphStyles DEFAULT = new TelegraphStyles(
            SweepTelegraphStyle.DEFAULT,
            LaneTelegraphStyle.DEFAULT
    );

    public TelegraphStyles {
        if (sweep == null || lane == null) {
            throw new IllegalArgumentException("Every telegraph style is required");
        }
    }
}
