// Stand-in for Minecraft's ResourceManager (net.minecraft.resource.ResourceManager): the server
// data of the datapack folders, each holding data/<namespace>/<path>; a later pack's file replaces
// an earlier one's.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3300 {
    private final List<Path> packs;

    public class_3300(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    /** The packs in a datapacks folder, in name order; none when the folder is missing. */
    public static class_3300 ofDatapacksFolder(Path folder) {
        List<Path> packs = new ArrayList<>();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> children = Files.list(folder)) {
                children.filter(Files::isDirectory).sorted().forEach(packs::add);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return new class_3300(packs);
    }

    /** findResources: every file under the folder start, by (namespace, full path), filtered. */
    public Map<class_2960, class_3298> method_14488(String start, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.filter(Files::isDirectory).sorted().toList()) {
                    Path root = namespace.resolve(start);
                    if (!Files.isDirectory(root)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String path = namespace.relativize(file).toString().replace('\\', '/');
                            class_2960 id = class_2960.method_12829(namespace.getFileName() + ":" + path);
                            if (id != null && filter.test(id)) {
                                found.put(id, new class_3298(file));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return found;
    }
}
