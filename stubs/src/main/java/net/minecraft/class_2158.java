// Stand-in for Minecraft's CommandFunction (net.minecraft.server.function.CommandFunction): the
// command lines of one .mcfunction file.
package net.minecraft;

import java.util.List;

public final class class_2158<T> {
    private final class_2960 id;
    private final List<String> lines;

    public class_2158(class_2960 id, List<String> lines) {
        this.id = id;
        this.lines = List.copyOf(lines);
    }

    public class_2960 id() {
        return id;
    }

    public List<String> lines() {
        return lines;
    }
}
