// Stand-in for Minecraft's client under its Mojang name: the same object as class_310
// (MinecraftClient), its level the same world as class_310's.
package net.minecraft.client;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_9779;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;

public class Minecraft extends class_310 {
    public ClientLevel level;
    public final GameRenderer gameRenderer = new GameRenderer(getCamera());
    private final RenderBuffers renderBuffers = new RenderBuffers(getBuffers());

    public static Minecraft getInstance() {
        return (Minecraft) method_1551();
    }

    /** Sets the client world, which is a ClientLevel, or null. */
    @Override
    public void setWorld(class_638 world, class_1297 cameraEntity) {
        super.setWorld(world, cameraEntity);
        level = (ClientLevel) world;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public class_9779 getTimer() {
        return getTickCounter();
    }
}
