// Stand-in for Minecraft's CommandFunctionManager (net.minecraft.server.function.CommandFunctionManager):
// the functions loaded from data/<namespace>/function/<path>.mcfunction, run line by line through
// the server's commands.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public class class_2991 {
    private static final String FOLDER = "function/";
    private static final String EXTENSION = ".mcfunction";

    private final MinecraftServer server;
    private Map<class_2960, class_2158<class_2168>> functions = Map.of();

    public class_2991(MinecraftServer server) {
        this.server = server;
    }

    /** Reads every function of the datapacks. */
    public void load(class_3300 resources) {
        Map<class_2960, class_2158<class_2168>> loaded = new HashMap<>();
        resources.method_14488("function", id -> id.method_12832().endsWith(EXTENSION)).forEach((file, resource) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(),
                    path.substring(FOLDER.length(), path.length() - EXTENSION.length()));
            try (BufferedReader reader = resource.method_43039()) {
                loaded.put(id, new class_2158<>(id, reader.lines().toList()));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
        functions = Map.copyOf(loaded);
    }

    /** getFunction */
    public Optional<class_2158<class_2168>> method_12905(class_2960 id) {
        return Optional.ofNullable(functions.get(id));
    }

    /** execute: each line that is neither blank nor a comment, as a command of the source. */
    public void method_12904(class_2158<class_2168> function, class_2168 source) {
        for (String line : function.lines()) {
            String command = line.strip();
            // Each line runs alone; Minecraft also joins lines ending in a backslash and treats $
            // lines as macros.
            if (!command.isEmpty() && !command.startsWith("#")) {
                server.runCommand(source, command);
            }
        }
    }
}
