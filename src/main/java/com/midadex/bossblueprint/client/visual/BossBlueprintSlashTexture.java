/*
 * Holds the identifier of the slash texture that directional sweep strips are drawn with.
 */
package com.midadex.bossblueprint.client.visual;

import net.minecraft.class_2960;

final class BossBlueprintSlashTexture {

    static final class_2960 ID = class_2960.method_60655(
        "boss_blueprint_api",
        "textures/effect/slash.png"
    );

    private BossBlueprintSlashTexture() {
    }
}
