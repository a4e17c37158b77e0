// Stand-in for Architectury's RegistrySupplier: the entry a DeferredRegister put into its
// registry, looked up by id.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;

public final class RegistrySupplier<T> implements Supplier<T> {
    private final class_2378<? super T> registry;
    private final class_2960 id;

    RegistrySupplier(class_2378<? super T> registry, class_2960 id) {
        this.registry = registry;
        this.id = id;
    }

    public class_2960 getId() {
        return id;
    }

    /** The registered entry; throws before the register has been registered. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) registry.method_17966(id)
                .orElseThrow(() -> new IllegalStateException("Registry entry not present: " + id));
    }
}
