// Stand-in for Minecraft's RotationArgumentType (net.minecraft.command.argument.RotationArgumentType):
// a rotation argument, yaw pitch.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2270 implements ArgumentType<class_2267> {
    private class_2270() {
    }

    /** rotation */
    public static class_2270 method_9717() {
        return new class_2270();
    }

    /** getRotation */
    public static class_2267 method_9716(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2267.class);
    }

    @Override
    public class_2267 parse(StringReader reader) throws CommandSyntaxException {
        return class_2267.read(reader, 2);
    }
}
