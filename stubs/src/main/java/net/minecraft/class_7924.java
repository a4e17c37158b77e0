// Stand-in for Minecraft's RegistryKeys (net.minecraft.registry.RegistryKeys).
package net.minecraft;

public final class class_7924 {
    /** PARTICLE_TYPE */
    public static final class_5321<class_2378<class_2396<?>>> field_41210 =
            new class_5321<>(class_7923.field_41180);

    private class_7924() {
    }
}
