/*
 * Callback given the class_1309 target of each hit; its single method lets a lambda implement it.
 */
package com.midadex.bossblueprint.api.attack;

import net.minecraft.class_1309;

@FunctionalInterface
public interface AttackHitReceiver {
    void onHit(class_1309 target);
}
