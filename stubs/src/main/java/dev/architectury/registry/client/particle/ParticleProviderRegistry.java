// Stand-in for Architectury's ParticleProviderRegistry: the client's particle factories, each made
// the first time its type is spawned, from the sprites that the type's particles/<name>.json names.
package dev.architectury.registry.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.architectury.registry.registries.RegistrySupplier;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_4002;
import net.minecraft.class_707;

public final class ParticleProviderRegistry {
    private static final Map<RegistrySupplier<?>, DeferredParticleProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<class_2396<?>, class_707<?>> FACTORIES = new HashMap<>();

    private ParticleProviderRegistry() {
    }

    @FunctionalInterface
    public interface DeferredParticleProvider<T extends class_2394> {
        class_707<T> create(class_4002 sprites);
    }

    public static <T extends class_2394> void register(RegistrySupplier<? extends class_2396<T>> type,
            DeferredParticleProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The factory for a particle type, or null when none is registered for it. */
    @SuppressWarnings("unchecked")
    public static <T extends class_2394> class_707<T> factory(class_2396<?> type) {
        for (Map.Entry<RegistrySupplier<?>, DeferredParticleProvider<?>> entry : PROVIDERS.entrySet()) {
            if (entry.getKey().get() == type) {
                return (class_707<T>) FACTORIES.computeIfAbsent(type,
                        key -> entry.getValue().create(sprites(entry.getKey().getId())));
            }
        }
        return null;
    }

    /** Reads assets/<namespace>/particles/<path>.json; each texture must be a shipped image. */
    private static class_4002 sprites(class_2960 type) {
        String definition = "assets/" + type.method_12836() + "/particles/" + type.method_12832() + ".json";
        try (InputStream in = ParticleProviderRegistry.class.getClassLoader().getResourceAsStream(definition)) {
            if (in == null) {
                throw new IllegalStateException("Missing particle definition " + definition);
            }
            List<class_2960> sprites = new ArrayList<>();
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // The images are only checked to exist, never loaded; the game stitches them into
                // its particle atlas.
                for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                    class_2960 id = class_2960.method_12829(texture.getAsString());
                    String image = "assets/" + id.method_12836() + "/textures/particle/" + id.method_12832() + ".png";
                    if (ParticleProviderRegistry.class.getClassLoader().getResource(image) == null) {
                        throw new IllegalStateException("Missing texture " + image + " for " + definition);
                    }
                    sprites.add(id);
                }
            }
            return new class_4002(sprites);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read " + definition, exception);
        }
    }
}
