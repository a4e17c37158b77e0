// Stand-in for Minecraft's RegistryKey (net.minecraft.registry.RegistryKey), here only the key of
// a whole registry, which it leads to.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 id;
    private final T registry;

    class_5321(class_2960 id, T registry) {
        this.id = id;
        this.registry = registry;
    }

    public class_2960 getValue() {
        return id;
    }

    /** The registry this key names. */
    public T registry() {
        return registry;
    }
}
