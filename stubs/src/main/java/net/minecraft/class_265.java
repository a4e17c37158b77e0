// Stand-in for Minecraft's VoxelShape (net.minecraft.util.shape.VoxelShape): a full block's cube
// or nothing.
package net.minecraft;

public final class class_265 {
    private final boolean empty;

    class_265(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean method_1110() {
        return empty;
    }

    /** getMax: the top of the shape within the block on the axis. */
    public double method_1105(class_2350.class_2351 axis) {
        // Minecraft gives negative infinity here rather than throwing.
        if (empty) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return 1.0;
    }
}
