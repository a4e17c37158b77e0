/*
 * Holds the attacks decoded by the last successful reload in a static immutable map and answers
 * lookups by attack identifier. reload lists every resource under boss_blueprint/attacks whose
 * path ends in .json. It decodes them in sorted order into a scratch map and only then replaces
 * the published map, so readers never see a partly filled set. Every public method synchronizes on
 * the class, so lookups wait while a reload runs.
 */
package com.midadex.bossblueprint.api.datapack;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/** Atomic, immutable registry for boss attacks authored as server resources. */
public final class DatapackAttackRegistry {

    public static final String RESOURCE_DIRECTORY = "boss_blueprint/attacks";

    /**
     * Always an immutable map, replaced as a whole, never changed in place; empty until the first
     * reload and after clear.
     */
    private static Map<class_2960, DatapackAttackDefinition> definitions = Map.of();

    private DatapackAttackRegistry() {
    }

    public static synchronized int reload(class_3300 resources) {
        if (resources == null) {
            throw new IllegalArgumentException("Server data resource manager is required");
        }
        Map<class_2960, DatapackAttackDefinition> prepared = new LinkedHashMap<>();
        Map<class_2960, class_3298> found = resources.method_14488(
                RESOURCE_DIRECTORY,
                id -> id.method_12832().endsWith(".json"));
        // Sorting by the string form gives a fixed decode order, so when several files are broken
        // the same one is reported first each time.
        found.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(class_2960::toString)))
                .forEach(entry -> decodeResource(prepared, entry.getKey(), entry.getValue()));
        // Reached only if every file decoded. A single failure throws out of reload and leaves the
        // previous definitions in place. Map.copyOf does not keep the insertion order, which is
        // why definitions() sorts on read.
        definitions = Map.copyOf(prepared);
        return definitions.size();
    }

    public static synchronized Optional<DatapackAttackDefinition> find(class_2960 id) {
        return Optional.ofNullable(definitions.get(id));
    }

    /**
     * Returns a new unmodifiable list sorted by the string form of each id, independent of the
     * map's iteration order.
     */
    public static synchronized List<DatapackAttackDefinition> definitions() {
        return definitions.values().stream()
                .sorted(Comparator.comparing(definition -> definition.id().toString()))
                .toList();
    }

    public static synchronized void clear() {
        definitions = Map.of();
    }

    private static void decodeResource(
            Map<class_2960, DatapackAttackDefinition> prepared,
            class_2960 resourceId,
            class_3298 resource
    ) {
        class_2960 attackId = attackId(resourceId);
        // The reader is closed whether decoding succeeds or fails.
        try (Reader reader = resource.method_43039()) {
            JsonElement json = JsonParser.parseReader(reader);
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("Datapack attack root must be a JSON object");
            }
            prepared.put(attackId, DatapackAttackDecoder.decode(attackId, json.getAsJsonObject()));
        } catch (IOException | RuntimeException exception) {
            throw new IllegalArgumentException(
                    "Could not load datapack attack " + attackId + " from " + resourceId,
                    exception);
        }
    }

    private static class_2960 attackId(class_2960 resourceId) {
        String prefix = RESOURCE_DIRECTORY + "/";
        String path = resourceId.method_12832();
        // The length test refuses a bare ".json" with nothing before it; for example,
        // "boss_blueprint/attacks/.json" has no name left.
        if (!path.startsWith(prefix) || !path.endsWith(".json") || path.length() <= prefix.length() + 5) {
            throw new IllegalArgumentException("Invalid datapack attack resource path: " + resourceId);
        }
        // Strips the directory prefix and the five-character ".json" suffix and keeps the
        // method_12836 value. For example, path "boss_blueprint/attacks/fire/cone.json" becomes
        // path "fire/cone".
        return class_2960.method_60655(resourceId.method_12836(), path.substring(prefix.length(), path.length() - 5));
    }
}
