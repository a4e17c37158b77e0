/*
 * Registers the mod entry point with NeoForge, whose constructor runs the shared API
 * initialization.
 */
package com.midadex.bossblueprint.neoforge;

import com.midadex.bossblueprint.BossBlueprintAPI;

import net.neoforged.fml.common.Mod;

@Mod("boss_blueprint_api")
public final class BossBlueprintAPINeoForge {
    public BossBlueprintAPINeoForge() {
        BossBlueprintAPI.init();
    }
}
