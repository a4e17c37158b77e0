// Stand-in for Minecraft's Camera (net.minecraft.client.render.Camera): where the frame is seen
// from, the client's player's eyes.
package net.minecraft;

public class class_4184 {
    private class_243 position = class_243.field_1353;

    public void setPosition(class_243 position) {
        this.position = position;
    }

    /** getPos */
    public class_243 method_19326() {
        return position;
    }

    /** getPos, under its Mojang name. */
    public class_243 getPosition() {
        return position;
    }
}
