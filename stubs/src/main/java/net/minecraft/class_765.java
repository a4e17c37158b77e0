// Stand-in for Minecraft's LightmapTextureManager (net.minecraft.client.render.LightmapTextureManager):
// packing block and sky light levels into one int.
package net.minecraft;

public class class_765 {
    /** pack */
    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }

    /** getBlockLightCoordinates */
    public static int method_24186(int packedLight) {
        return (packedLight & 0xFFFF) >> 4;
    }

    /** getSkyLightCoordinates */
    public static int method_24187(int packedLight) {
        return (packedLight >> 20) & 0xFFFF;
    }
}
