/*
 * Four flight modes; every steering class rejects a profile whose mode differs.
 */
package com.midadex.bossblueprint.api.movement;

public enum FlightMode {
	MOVE_TO,
	FOLLOW,
	HOVER,
	ORBIT
}
