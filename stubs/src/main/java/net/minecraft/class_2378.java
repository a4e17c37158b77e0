// Stand-in for Minecraft's Registry (net.minecraft.registry.Registry): entries by identifier.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    /** Adds an entry; an id can be taken once. */
    public <V extends T> V register(class_2960 id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** getId: null when the entry is not registered. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** getOrEmpty */
    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }
}
