// Stand-in for Minecraft's BlockPos (net.minecraft.util.math.BlockPos) and its Mutable form.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** BlockPos.Mutable */
    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        /** set */
        public class_2339 method_10103(int newX, int newY, int newZ) {
            x = newX;
            y = newY;
            z = newZ;
            return this;
        }

        /** setY */
        public class_2339 method_33098(int newY) {
            y = newY;
            return this;
        }
    }
}
