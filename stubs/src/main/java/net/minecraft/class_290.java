// Stand-in for Minecraft's VertexFormats (net.minecraft.client.render.VertexFormats).
package net.minecraft;

public final class class_290 {
    /** POSITION_COLOR_TEXTURE_OVERLAY_LIGHT_NORMAL */
    public static final class_293 field_1580 = new class_293();

    private class_290() {
    }
}
