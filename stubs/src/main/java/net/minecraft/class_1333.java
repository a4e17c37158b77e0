// Stand-in for Minecraft's LookControl (net.minecraft.entity.ai.control.LookControl): keeps what it
// was last asked to look at.
package net.minecraft;

public class class_1333 {
    private class_1297 lookTarget;
    private float maxYawChange;
    private float maxPitchChange;

    /** lookAt */
    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        // Keeps the entity itself, whereas Minecraft copies its position once at call time.
        this.lookTarget = entity;
        this.maxYawChange = maxYawChange;
        this.maxPitchChange = maxPitchChange;
    }

    public class_1297 getLookTarget() {
        return lookTarget;
    }

    public float getMaxYawChange() {
        return maxYawChange;
    }

    public float getMaxPitchChange() {
        return maxPitchChange;
    }
}
