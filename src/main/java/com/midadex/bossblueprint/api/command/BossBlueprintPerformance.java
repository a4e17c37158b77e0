/*
 * Action run for a Java-registered id; throwing CommandSyntaxException fails the command.
 */
package com.midadex.bossblueprint.api.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/// Action executed by `/bossblueprint perform`.
@FunctionalInterface
public interface BossBlueprintPerformance {
	void perform(BossBlueprintPerformanceContext context) throws CommandSyntaxException;
}
