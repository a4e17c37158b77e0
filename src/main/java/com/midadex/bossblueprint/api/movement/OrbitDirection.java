/*
 * Orbit sense; OrbitFlightSteering picks the tangent's sign from it.
 */
package com.midadex.bossblueprint.api.movement;

public enum OrbitDirection {
	CLOCKWISE,
	COUNTERCLOCKWISE
}
