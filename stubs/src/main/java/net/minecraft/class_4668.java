// Stand-in for Minecraft's RenderPhase (net.minecraft.client.render.RenderPhase): a named setting
// of a render layer, such as its texture or its transparency.
package net.minecraft;

public class class_4668 {
    /** ENTITY_TRANSLUCENT_PROGRAM */
    public static final class_4668 field_29407 = new class_4668("entity_translucent_program");
    /** TRANSLUCENT_TRANSPARENCY */
    public static final class_4668 field_21370 = new class_4668("translucent_transparency");
    /** DISABLE_CULLING */
    public static final class_4668 field_21345 = new class_4668("no_cull");
    /** ENABLE_LIGHTMAP */
    public static final class_4668 field_21383 = new class_4668("lightmap");
    /** ENABLE_OVERLAY_COLOR */
    public static final class_4668 field_21385 = new class_4668("overlay");
    /** COLOR_MASK: writes color, not depth */
    public static final class_4668 field_21350 = new class_4668("color_mask");

    private final String name;

    protected class_4668(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** RenderPhase.Texture: the texture a layer draws with. */
    public static class class_4683 extends class_4668 {
        public class_4683(class_2960 id, boolean blur, boolean mipmap) {
            // Blur and mipmap are ignored here; vanilla's texture phase sets the texture filtering
            // from them.
            super("texture[" + id + "]");
        }
    }
}
