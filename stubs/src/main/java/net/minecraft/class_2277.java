// Stand-in for Minecraft's Vec3ArgumentType (net.minecraft.command.argument.Vec3ArgumentType): a
// position argument, x y z.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2277 implements ArgumentType<class_2267> {
    private class_2277() {
    }

    /** vec3 */
    public static class_2277 method_9737() {
        return new class_2277();
    }

    /** getVec3 */
    public static class_243 method_9736(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2267.class).toAbsolutePos(context.getSource());
    }

    @Override
    public class_2267 parse(StringReader reader) throws CommandSyntaxException {
        // Unlike Minecraft, this stub never adds 0.5 to whole-number x and z, and ^ local
        // coordinates fail to parse.
        return class_2267.read(reader, 3);
    }
}
