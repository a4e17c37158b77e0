// Stand-in for Minecraft's VertexFormat (net.minecraft.client.render.VertexFormat), which the
// stand-in renderer only names.
package net.minecraft;

public final class class_293 {
    class_293() {
    }

    /** VertexFormat.DrawMode */
    public enum class_5596 {
        /** QUADS */
        field_27382
    }
}
