// Stand-in for Minecraft's RenderTickCounter (net.minecraft.client.render.RenderTickCounter): the
// partial tick of the frame being drawn.
package net.minecraft;

public class class_9779 {
    private float tickDelta;

    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    /** getTickDelta */
    public float method_60637(boolean ignoreFreeze) {
        // ignoreFreeze has no effect here, unlike vanilla while ticking is frozen.
        return tickDelta;
    }

    /** getTickDelta, under its Mojang name. */
    public float getGameTimeDeltaPartialTick(boolean ignoreFreeze) {
        return tickDelta;
    }
}
