// Stand-in for Minecraft's RegistryKey (net.minecraft.registry.RegistryKey), here only the key of
// a whole registry, which it leads to.
package net.minecraft;

public final class class_5321<T> {
    private final T registry;

    class_5321(T registry) {
        this.registry = registry;
    }

    /** The registry this key names. */
    public T registry() {
        return registry;
    }
}
