// Stand-in for Minecraft's EntityNavigation (net.minecraft.entity.ai.pathing.EntityNavigation):
// keeps the path it was last asked for, so a caller can see it; it plans no path.
package net.minecraft;

public class class_1408 {
    private class_1297 destination;
    private double speed;
    private int requests;

    /** startMovingTo */
    public boolean method_6335(class_1297 entity, double speed) {
        this.destination = entity;
        this.speed = speed;
        requests++;
        // Always succeeds, whereas Minecraft returns false when no path is found.
        return true;
    }

    /** stop */
    public void method_6340() {
        destination = null;
        speed = 0.0;
    }

    /** The entity being moved to, or null when stopped. */
    public class_1297 getDestination() {
        return destination;
    }

    public double getSpeed() {
        return speed;
    }

    /** How many times a path was asked for. */
    public int getRequests() {
        return requests;
    }
}
