/*
 * Outcomes of a ground pursuit decision; only APPROACH carries speed or repath.
 */
package com.midadex.bossblueprint.api.movement;

public enum GroundPursuitAction {
	SUSPENDED,
	HOLD,
	APPROACH
}
