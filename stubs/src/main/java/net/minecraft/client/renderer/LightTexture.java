// Stand-in for Minecraft's LightTexture (LightmapTextureManager under its Mojang name).
package net.minecraft.client.renderer;

import net.minecraft.class_765;

public class LightTexture {
    public static int pack(int block, int sky) {
        return class_765.method_23687(block, sky);
    }
}
