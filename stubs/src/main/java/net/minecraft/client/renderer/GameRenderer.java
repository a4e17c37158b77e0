// Stand-in for Minecraft's GameRenderer (Mojang name): only its camera.
package net.minecraft.client.renderer;

import net.minecraft.class_4184;

public class GameRenderer {
    private final class_4184 camera;

    public GameRenderer(class_4184 camera) {
        this.camera = camera;
    }

    public class_4184 getMainCamera() {
        return camera;
    }
}
