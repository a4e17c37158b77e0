/*
 * Drives client-side ribbon effects. The static initializer registers the ribbon network handler
 * and particle factories when the class loads. Each client tick clears ribbons if the level object
 * changed, then advances them. The render hook draws them after entities. Logging out also clears
 * them and resets the stored level.
 */
package com.midadex.bossblueprint.neoforge.client;

import com.midadex.bossblueprint.client.particle.BossBlueprintParticleFactories;
import com.midadex.bossblueprint.client.visual.BossBlueprintRibbons;
import com.midadex.bossblueprint.client.visual.RibbonNetworkClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "boss_blueprint_api", value = Dist.CLIENT)
public final class BossBlueprintAPINeoForgeClient {
	/**
	 * Packed light with block and sky levels of 7, passed to every ribbon render as its base
	 * light.
	 */
	private static final int BASE_RIBBON_LIGHT = LightTexture.pack(7, 7);
	/**
	 * Level seen on the previous tick; a reference comparison detects joining, leaving or
	 * switching levels.
	 */
	private static ClientLevel activeWorld;

	static {
		RibbonNetworkClient.register();
		BossBlueprintParticleFactories.register();
	}

	private BossBlueprintAPINeoForgeClient() {
	}

	@SubscribeEvent
	private static void onClientTick(ClientTickEvent.Post event) {
		Minecraft client = Minecraft.getInstance();
		if (client.level != activeWorld) {
			// Clearing before adopting the new level keeps ribbons from the old level from ticking
			// or rendering in the new one.
			BossBlueprintRibbons.clear();
			activeWorld = client.level;
		}
		if (activeWorld != null) {
			BossBlueprintRibbons.tickClient();
		}
	}

	@SubscribeEvent
	private static void onRenderLevel(RenderLevelStageEvent event) {
		// Acts only at the after-entities stage, and skips buffer work when no ribbon is active.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || BossBlueprintRibbons.activeCount() == 0) {
			return;
		}

		Minecraft client = Minecraft.getInstance();
		MultiBufferSource.BufferSource consumers = client.renderBuffers().bufferSource();
		BossBlueprintRibbons.renderClient(client.gameRenderer.getMainCamera().getPosition(),
				client.getTimer().getGameTimeDeltaPartialTick(false), event.getPoseStack().last(), consumers,
				BASE_RIBBON_LIGHT);
		// Ends the last open batch so the ribbon geometry is drawn during this stage.
		consumers.endLastBatch();
	}

	@SubscribeEvent
	private static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		BossBlueprintRibbons.clear();
		activeWorld = null;
	}
}
