/*
 * Creates and caches one ribbon render layer per texture identifier. All layers share the same
 * name, vertex format, draw mode and render phases, and differ only in their texture.
 */
package com.midadex.bossblueprint.client.visual;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;

public final class RibbonRenderLayer {

    /**
     * 24 * 64 = 1536, passed as the buffer size for every layer.
     */
    private static final int EXPECTED_BUFFER_SIZE = 24 * 64;
    /**
     * A concurrent map, so computeIfAbsent in forTexture builds each texture's layer at most once
     * and later calls return the cached instance.
     */
    private static final Map<class_2960, class_1921> LAYERS = new ConcurrentHashMap<>();

    private RibbonRenderLayer() {
    }

    public static class_1921 forTexture(class_2960 texture) {
        if (texture == null) {
            throw new IllegalArgumentException("Ribbon texture is required");
        }
        return LAYERS.computeIfAbsent(texture, RibbonRenderLayer::create);
    }

    private static class_1921 create(class_2960 texture) {
        class_1921.class_4688 phases = class_1921.class_4688.method_23598()
            .method_34578(class_4668.field_29407)
            .method_34577(new class_4668.class_4683(texture, false, false))
            .method_23615(class_4668.field_21370)
            .method_23603(class_4668.field_21345)
            .method_23608(class_4668.field_21383)
            .method_23611(class_4668.field_21385)
            .method_23616(class_4668.field_21350)
            .method_23617(false);
        return class_1921.method_24049(
            "bossblueprint_ribbon",
            class_290.field_1580,
            class_293.class_5596.field_27382,
            EXPECTED_BUFFER_SIZE,
            false,
            true,
            phases
        );
    }
}
