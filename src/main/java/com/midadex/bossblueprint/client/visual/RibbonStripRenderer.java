/*
 * Draws a ribbon strip into Minecraft vertex buffers. There are three entry points that feed into
 * one another. The provider overload picks the buffer via RibbonRenderLayer.forTexture.
 * drawUsingTexture resolves a consumer through a texture lookup and rejects a null result. The
 * consumer overload does the work: it unpacks the strip's ARGB colour, computes one emissive light
 * value, and writes each vertex relative to the camera. The class keeps no state between calls.
 */
package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.api.visual.RibbonAppearance;
import com.midadex.bossblueprint.api.visual.RibbonStrip;
import com.midadex.bossblueprint.api.visual.RibbonVertex;

import java.util.function.Function;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_765;

/**
 * Converts absolute ribbon-strip geometry into camera-relative vertices.
 */
public final class RibbonStripRenderer {
    /**
     * Highest block or sky light level; interpolateLight moves each channel toward it.
     */
    private static final int FULL_LIGHT = 15;

    private RibbonStripRenderer() {
    }

    /** Draws the strip into the buffer of the ribbon render layer for the strip's texture. */
    public static void draw(
            RibbonStrip strip,
            class_243 cameraPosition,
            class_4587.class_4665 transform,
            class_4597 vertexConsumers,
            int packedLight) {
        if (strip == null || vertexConsumers == null) {
            throw new IllegalArgumentException("Ribbon strip and vertex consumer provider are required");
        }
        drawUsingTexture(
                strip,
                cameraPosition,
                transform,
                texture -> vertexConsumers.getBuffer(RibbonRenderLayer.forTexture(texture)),
                packedLight);
    }

    /** Looks up the vertex consumer for the strip's texture and draws into it. */
    static void drawUsingTexture(
            RibbonStrip strip,
            class_243 cameraPosition,
            class_4587.class_4665 transform,
            Function<class_2960, class_4588> vertexConsumerByTexture,
            int packedLight) {
        if (strip == null || vertexConsumerByTexture == null) {
            throw new IllegalArgumentException("Ribbon strip and texture consumer lookup are required");
        }
        class_4588 consumer = vertexConsumerByTexture.apply(strip.texture());
        // The lookup may yield null, so it is rejected here rather than failing inside the
        // consumer overload.
        if (consumer == null) {
            throw new IllegalArgumentException("Ribbon vertex consumer is required");
        }
        draw(strip, cameraPosition, transform, consumer, packedLight);
    }

    /**
     * Writes into an existing vertex consumer and therefore performs no {@code draw()} call.
     */
    public static void draw(
            RibbonStrip strip,
            class_243 cameraPosition,
            class_4587.class_4665 transform,
            class_4588 consumer,
            int packedLight) {
        // The camera position is subtracted from every vertex, so a NaN or infinite origin would
        // corrupt the whole strip.
        if (strip == null || cameraPosition == null || !isFinite(cameraPosition) || transform == null || consumer == null) {
            throw new IllegalArgumentException("Ribbon strip, finite render origin, matrix, and consumer are required");
        }
        RibbonAppearance appearance = strip.appearance();
        int color = appearance.color();
        // The unsigned shift keeps the top byte in 0..255 without sign extension, e.g. 0x80FF0000
        // gives alpha 128, red 255, green 0, blue 0.
        int alpha = color >>> 24;
        int red = (color >>> 16) & 0xFF;
        int green = (color >>> 8) & 0xFF;
        int blue = color & 0xFF;
        // Light is the same for every vertex, so it is computed once per strip.
        int emissiveLight = emissiveLight(packedLight, appearance.emissiveStrength());

        for (RibbonVertex vertex : strip.vertices()) {
            // Subtracting the camera keeps coordinates small before the float casts below, which
            // would lose precision on large absolute positions.
            class_243 cameraRelative = vertex.position().method_1020(cameraPosition);
            // Scales the strip alpha by the vertex fraction, e.g. 255 * 0.5 = 127.5, which rounds
            // to 128.
            int vertexAlpha = Math.round(alpha * vertex.alpha());
            // Each vertex gets the shared RGB, its own alpha, its UVs, the emissive light and an
            // upward normal (0, 1, 0) through the same transform.
            consumer.method_56824(transform, (float) cameraRelative.field_1352, (float) cameraRelative.field_1351,
                            (float) cameraRelative.field_1350)
                    .method_1336(red, green, blue, vertexAlpha)
                    .method_22913(vertex.u(), vertex.v())
                    .method_22922(class_4608.field_21444)
                    .method_60803(emissiveLight)
                    .method_60831(transform, 0.0F, 1.0F, 0.0F);
        }
    }

    /** Raises brightness toward full light without exceeding Minecraft's packed sky/block light range. */
    static int emissiveLight(int packedLight, float emissiveStrength) {
        // Clamps strength to 0..1, so 1.7 acts as 1 and negative values leave the light unchanged.
        float boost = Math.min(1.0F, Math.max(0.0F, emissiveStrength));
        // Block and sky light are unpacked, raised separately and repacked.
        int blockLight = interpolateLight(class_765.method_24186(packedLight), boost);
        int skyLight = interpolateLight(class_765.method_24187(packedLight), boost);
        return class_765.method_23687(blockLight, skyLight);
    }

    private static int interpolateLight(int light, float boost) {
        // Linear step toward 15, e.g. light 7 with boost 0.5 gives 7 + 8 * 0.5 = 11.
        return Math.round(light + (FULL_LIGHT - light) * boost);
    }

    private static boolean isFinite(class_243 value) {
        return Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351)
                && Double.isFinite(value.field_1350);
    }
}
