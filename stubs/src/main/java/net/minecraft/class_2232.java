// Stand-in for Minecraft's IdentifierArgumentType (net.minecraft.command.argument.IdentifierArgumentType).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2232 implements ArgumentType<class_2960> {
    private class_2232() {
    }

    /** identifier */
    public static class_2232 method_9441() {
        return new class_2232();
    }

    /** getIdentifier */
    public static class_2960 method_9443(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2960.class);
    }

    @Override
    public class_2960 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // readWord stops at ':' and '/', unlike Minecraft's identifier reader.
        String word = reader.readWord();
        class_2960 id = word.isEmpty() ? null : class_2960.method_12829(word);
        if (id == null) {
            reader.setCursor(start);
            throw reader.error("Invalid identifier '" + word + "'");
        }
        return id;
    }
}
