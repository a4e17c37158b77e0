/*
 * Registers a factory for each of the four particle types with Architectury's
 * ParticleProviderRegistry; each constructor reference receives a sprite provider, which that
 * factory then hands to every particle it creates.
 */
package com.midadex.bossblueprint.client.particle;

import com.midadex.bossblueprint.particle.BossBlueprintParticleTypes;

import dev.architectury.registry.client.particle.ParticleProviderRegistry;

public final class BossBlueprintParticleFactories {
    private BossBlueprintParticleFactories() {
    }

    public static void register() {
        ParticleProviderRegistry.register(BossBlueprintParticleTypes.DARK_FLAME, DarkFlameParticle.Factory::new);
        ParticleProviderRegistry.register(BossBlueprintParticleTypes.CINDER, CinderParticle.Factory::new);
        ParticleProviderRegistry.register(BossBlueprintParticleTypes.ASH, AshParticle.Factory::new);
        ParticleProviderRegistry.register(BossBlueprintParticleTypes.SMOKE_CLOUD, SmokeCloudParticle.Factory::new);
    }
}
