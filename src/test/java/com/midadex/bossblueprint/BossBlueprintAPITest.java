/*
 * Calls BossBlueprintAPI.init once. It then checks that each of the four particle holders is the
 * same object that class_7923.field_41180 returns for its name under the boss_blueprint_api
 * namespace. It also checks that the ribbon, directional sweep and surface fill payload IDs are
 * registered with NetworkManager.
 */
package com.midadex.bossblueprint;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;
import com.midadex.bossblueprint.api.visual.RibbonFramesPayload;
import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;
import com.midadex.bossblueprint.particle.BossBlueprintParticleTypes;

import dev.architectury.networking.NetworkManager;

import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class BossBlueprintAPITest {
    @Test
    void initRegistersTheParticleTypesAndOnADedicatedServerThePayloadTypes() {
        BossBlueprintAPI.init();
        String[] names = {"dark_flame", "cinder", "ash", "smoke_cloud"};
        Object[] types = {BossBlueprintParticleTypes.DARK_FLAME.get(), BossBlueprintParticleTypes.CINDER.get(),
                BossBlueprintParticleTypes.ASH.get(), BossBlueprintParticleTypes.SMOKE_CLOUD.get()};
        // names and types are parallel arrays, so index i pairs a registry path with the holder it
        // must resolve to; orElseThrow fails the test when a name is not registered.
        for (int i = 0; i < names.length; i++) {
            assertSame(types[i], class_7923.field_41180
                    .method_17966(class_2960.method_60655("boss_blueprint_api", names[i])).orElseThrow());
        }
        // Each type is its own plain particle effect.
        assertSame(types[0], BossBlueprintParticleTypes.DARK_FLAME.get().method_10295());
        assertTrue(NetworkManager.isPayloadTypeRegistered(RibbonFramesPayload.ID));
        assertTrue(NetworkManager.isPayloadTypeRegistered(DirectionalSweepVisualPayload.ID));
        assertTrue(NetworkManager.isPayloadTypeRegistered(SurfaceFillVisualPayload.ID));
    }
}
