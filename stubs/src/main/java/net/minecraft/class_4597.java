// Stand-in for Minecraft's VertexConsumerProvider (net.minecraft.client.render.VertexConsumerProvider).
package net.minecraft;

public interface class_4597 {
    /** The vertex consumer of a render layer. */
    class_4588 getBuffer(class_1921 layer);
}
