/*
 * Drives a GroundPursuitGoal by hand, tick by tick, against a boss and a player target. The tests
 * check its control flags and its start and continue conditions. They also check how it sets the
 * boss's look and navigation: pursue at the profile speed, re-request a path every fourth tick,
 * stop when close or suspended, and never run without a living target.
 */
package com.midadex.bossblueprint.api.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class GroundPursuitGoalTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with a fresh boss,
     * player and goal.
     */
    private final class_1308 boss = new class_1308("Boss", 1.4F, 2.9F);
    private final class_1309 player = new class_1309("Player", 0.6F, 1.8F);
    private boolean suspended;
    /**
     * The suspension supplier reads the suspended field on every call, so flipping the field
     * mid-test takes effect on the next tick.
     */
    private final GroundPursuitGoal goal = new GroundPursuitGoal(boss,
            new GroundPursuitProfile(1.2, 3.0, 1.5, 4, 30.0F), () -> false, () -> suspended);

    /** One game tick of a running goal, as the goal selector runs it. */
    private boolean tickRunning() {
        // When the goal may not continue, method_6270 runs and the tick reports false. method_6268
        // runs only while it continues.
        if (!goal.method_6266()) {
            goal.method_6270();
            return false;
        }
        goal.method_6268();
        return true;
    }

    @Test
    void pursuesALivingTargetRepathingEveryFewTicksAndStopsWhenHoldingOrSuspended() {
        assertEquals(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406),
                goal.getControls());
        assertTrue(goal.method_38846());
        // Without a target the goal cannot start.
        assertFalse(goal.method_6264());
        boss.setPosition(new class_243(0, 64, 0), 0, 0);
        player.setPosition(new class_243(0, 64, 10), 0, 0);
        boss.setTarget(player);
        assertTrue(goal.method_6264());
        goal.method_6269();

        for (int tick = 0; tick < 5; tick++) {
            assertTrue(tickRunning());
        }
        assertSame(player, boss.method_5988().getLookTarget());
        assertEquals(30.0F, boss.method_5988().getMaxYawChange());
        assertSame(player, boss.method_5942().getDestination());
        assertEquals(1.2, boss.method_5942().getSpeed());
        // Ticks 0 and 4 of the four-tick cycle ask for a path.
        assertEquals(2, boss.method_5942().getRequests());

        // Within the preferred distance the boss holds and the navigation stops.
        player.setPosition(new class_243(0, 64, 2), 0, 0);
        assertTrue(tickRunning());
        // The player is two blocks away, within the profile's preferred distance, so the goal
        // keeps running but clears the navigation destination.
        assertNull(boss.method_5942().getDestination());

        player.setPosition(new class_243(0, 64, 10), 0, 0);
        assertTrue(tickRunning());
        suspended = true;
        // Suspension ends the goal on the tick it is seen, and stopping clears the destination.
        assertFalse(tickRunning());
        assertNull(boss.method_5942().getDestination());
    }

    @Test
    void doesNotStartOrContinueWithoutALivingTarget() {
        boss.setTarget(player);
        player.setHealth(0.0F);
        // A target at zero health does not count as living, so the goal refuses to start.
        assertFalse(goal.method_6264());
        player.setHealth(20.0F);
        assertTrue(goal.method_6264());
        goal.method_6269();
        player.discard();
        // The goal ends before its first method_6268 call, so no path is ever requested.
        assertFalse(tickRunning());
        assertEquals(0, boss.method_5942().getRequests());
    }
}
