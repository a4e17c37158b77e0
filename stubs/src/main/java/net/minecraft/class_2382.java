// Stand-in for Minecraft's Vec3i (net.minecraft.util.math.Vec3i): integer coordinates.
package net.minecraft;

public class class_2382 {
    protected int x;
    protected int y;
    protected int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getY */
    public int method_10264() {
        return y;
    }
}
