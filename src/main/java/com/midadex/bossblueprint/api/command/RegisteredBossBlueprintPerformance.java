package com.midadex.bossblueprint.api.command;

import net.minecraft.class_2960;

/// Immutable registry entry used for command suggestions and list output.
public record RegisteredBossBlueprintPerformance(class_2960 id, BossBlueprintPerformanceKind kind) {
	/**
	 * Both fields are required because the command catalog prints the id and the kind's display
	 * name for every entry.
	 */
	public RegisteredBossBlueprintPerformance {
		if (id == null || kind == null) {
			throw new IllegalArgumentException("Registered performance identifier and kind are required");
		}
	}
}
