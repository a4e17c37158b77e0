/*
 * Bundles one tick of an attack: the ribbon frames to draw, the bounds that gather candidate
 * targets, and a callback that decides each hit.
 */
package com.midadex.bossblueprint.api.datapack;

import com.midadex.bossblueprint.api.visual.RibbonFrame;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_238;

public record AttackTick(List<RibbonFrame> ribbonFrames, class_238 candidateBounds, HitClaim claim) {
	public AttackTick {
		if (ribbonFrames == null || candidateBounds == null || claim == null) throw new IllegalArgumentException("Attack tick frames, bounds, and claim are required");
		// Copies the list so later changes to the caller's list can't alter this tick.
		ribbonFrames = List.copyOf(ribbonFrames);
	}

	@FunctionalInterface
	public interface HitClaim {
		boolean claim(UUID targetId, class_238 sensedBounds);
	}
}
