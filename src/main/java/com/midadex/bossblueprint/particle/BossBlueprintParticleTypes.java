/*
 * Declares four simple particle types in one deferred register under the boss_blueprint_api
 * namespace. Each type is built by the same helper.
 */
package com.midadex.bossblueprint.particle;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_7924;

public final class BossBlueprintParticleTypes {
    public static final DeferredRegister<class_2396<?>> PARTICLE_TYPES = DeferredRegister.create("boss_blueprint_api", class_7924.field_41210);
    public static final RegistrySupplier<class_2400> DARK_FLAME = register("dark_flame");
    public static final RegistrySupplier<class_2400> CINDER = register("cinder");
    public static final RegistrySupplier<class_2400> ASH = register("ash");
    public static final RegistrySupplier<class_2400> SMOKE_CLOUD = register("smoke_cloud");

    private BossBlueprintParticleTypes() {
    }

    /**
     * Must run during mod setup; until then the static suppliers are queued but not yet bound to
     * registered types.
     */
    public static void register() {
        PARTICLE_TYPES.register();
    }

    /**
     * Each call queues one entry under the given name. The anonymous subclass passes false to the
     * class_2400 constructor.
     */
    private static RegistrySupplier<class_2400> register(String name) {
        return PARTICLE_TYPES.register(name, () -> new class_2400(false) {
            @Override
            public class_2396 method_10295() {
                // Returns this same particle type.
                return super.method_29140();
            }
        });
    }
}
