package com.midadex.bossblueprint.api.command;

/// Public command families understood by the performance dispatcher and `/bossblueprint list`.
public enum BossBlueprintPerformanceKind {
	/**
	 * The display names appear in the list command's output next to each id.
	 */
	DIRECTIONAL_ATTACK("directional attack"),
	BREATH("breath"),
	NOVA("nova"),
	CUSTOM("custom");

	private final String displayName;

	BossBlueprintPerformanceKind(String displayName) {
		this.displayName = displayName;
	}

	public String displayName() {
		return displayName;
	}
}
