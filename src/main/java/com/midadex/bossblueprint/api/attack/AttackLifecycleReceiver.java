/*
 * Callback told an attack's current AttackPhase and elapsed tick; it can be written as a lambda.
 */
package com.midadex.bossblueprint.api.attack;

@FunctionalInterface
public interface AttackLifecycleReceiver {
    void onPhase(AttackPhase phase, int elapsedTick);
}
