// Stand-in for Minecraft's Registries (net.minecraft.registry.Registries): the particle-type
// registry, holding a few vanilla types.
package net.minecraft;

public final class class_7923 {
    /** PARTICLE_TYPE */
    public static final class_2378<class_2396<?>> field_41180 = new class_2378<>();

    static {
        for (String name : new String[] {"end_rod", "flame", "soul_fire_flame", "smoke", "large_smoke", "lava",
                "crit", "enchanted_hit", "poof", "cloud"}) {
            field_41180.register(class_2960.method_60655("minecraft", name), new class_2400(false));
        }
        // A type whose effects carry parameters (a colour and a size), so it is no plain effect.
        field_41180.register(class_2960.method_60655("minecraft", "dust"), new class_2396<>(false) {
        });
    }

    private class_7923() {
    }
}
