// Stand-in for Minecraft's PosArgument (net.minecraft.command.argument.PosArgument): typed
// coordinates, each absolute or relative (~) to the source.
package net.minecraft;

public final class class_2267 {
    private final double[] values;
    private final boolean[] relative;

    class_2267(double[] values, boolean[] relative) {
        this.values = values;
        this.relative = relative;
    }

    private double resolve(int index, double base) {
        return relative[index] ? base + values[index] : values[index];
    }

    /** The position, from x y z against the source's position. */
    public class_243 toAbsolutePos(class_2168 source) {
        class_243 base = source.method_9222();
        return new class_243(resolve(0, base.field_1352), resolve(1, base.field_1351), resolve(2, base.field_1350));
    }

    /** toAbsoluteRotation: from yaw pitch against the source's rotation; gives (pitch, yaw). */
    public class_241 method_9709(class_2168 source) {
        class_241 base = source.method_9210();
        return new class_241((float) resolve(1, base.field_1343), (float) resolve(0, base.field_1342));
    }

    /** Reads count coordinates, each a number, ~ or ~number, separated by single spaces. */
    static class_2267 read(com.mojang.brigadier.StringReader reader, int count)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        double[] values = new double[count];
        boolean[] relative = new boolean[count];
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw reader.error("Incomplete (expected " + count + " coordinates)");
                }
                reader.skip();
            }
            if (!reader.canRead() || reader.peek() == ' ') {
                throw reader.error("Incomplete (expected " + count + " coordinates)");
            }
            // Only ~ is read here, so a ^ local coordinate fails to parse; Minecraft's position
            // argument also accepts ^.
            relative[i] = reader.peek() == '~';
            if (relative[i]) {
                reader.skip();
                values[i] = !reader.canRead() || reader.peek() == ' ' ? 0.0 : reader.readDouble();
            } else {
                values[i] = reader.readDouble();
            }
        }
        return new class_2267(values, relative);
    }
}
