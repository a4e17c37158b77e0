// Stand-in for Minecraft's AbstractBlock (net.minecraft.block.AbstractBlock), for its block state:
// the stand-in world has full blocks and air.
package net.minecraft;

public abstract class class_4970 {
    private class_4970() {
    }

    /** AbstractBlock.AbstractBlockState: a full cube or air. */
    public static final class class_4971 {
        public static final class_4971 FULL = new class_4971(new class_265(false));
        public static final class_4971 AIR = new class_4971(new class_265(true));

        private final class_265 shape;

        private class_4971(class_265 shape) {
            this.shape = shape;
        }

        /** getOutlineShape */
        public class_265 method_26218(class_1922 world, class_2338 pos) {
            return shape;
        }

        /** getCollisionShape */
        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return shape;
        }
    }
}
