/*
 * Entry points for the mod's common setup. init registers ribbon networking and particle types,
 * then logs once. loadServerConfig loads the visual settings and logs a one-line summary of
 * telegraphs, ribbons and broadcast range.
 */
package com.midadex.bossblueprint;

import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.config.BossBlueprintVisualSettings;
import com.midadex.bossblueprint.api.visual.RibbonNetwork;
import com.midadex.bossblueprint.particle.BossBlueprintParticleTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BossBlueprintAPI {
    public static final String MOD_ID = "boss_blueprint_api";
    /**
     * Built with MOD_ID as the logger name, so every line logged through it carries the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Private, so the class is used only through its static methods.
     */
    private BossBlueprintAPI() {
    }

    /**
     * Registers ribbon networking, then the particle types.
     */
    public static void init() {
        RibbonNetwork.register();
        BossBlueprintParticleTypes.register();
        LOGGER.info("Boss Blueprint API initialized.");
    }

    public static void loadServerConfig() {
        // The loaded settings are only logged here and are not kept in any field of this class.
        BossBlueprintVisualSettings settings = BossBlueprintConfig.load();
        LOGGER.info("Boss Blueprint visuals: telegraphs {}, ribbons {}, broadcast range {} blocks.",
                settings.telegraphs() ? "on" : "off",
                settings.ribbons() ? "on" : "off",
                settings.broadcastRange());
    }
}
