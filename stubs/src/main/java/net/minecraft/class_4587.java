// Stand-in for Minecraft's MatrixStack (net.minecraft.client.util.math.MatrixStack): the stand-in
// renderer draws with the identity transform only.
package net.minecraft;

public class class_4587 {
    private final class_4665 entry = new class_4665();

    /** peek */
    public class_4665 method_23760() {
        return entry;
    }

    /** peek, under its Mojang name. */
    public class_4665 last() {
        return entry;
    }

    /** MatrixStack.Entry: the top transform. */
    public static final class class_4665 {
    }
}
