// Stand-in for Minecraft's Random (net.minecraft.util.math.random.Random).
package net.minecraft;

import java.util.Random;

/**
 * A class over java.util.Random in this stub, whereas Minecraft's Random is an interface.
 */
public class class_5819 {
    private final Random random = new Random();

    /** nextInt */
    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    /** nextFloat */
    public float method_43057() {
        return random.nextFloat();
    }
}
