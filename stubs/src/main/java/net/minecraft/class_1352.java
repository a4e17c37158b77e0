// Stand-in for Minecraft's Goal (net.minecraft.entity.ai.goal.Goal): an AI goal the game starts,
// ticks and stops, claiming the controls it names.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    private final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

    /** canStart */
    public abstract boolean method_6264();

    /** shouldContinue */
    public boolean method_6266() {
        return method_6264();
    }

    /** start */
    public void method_6269() {
    }

    /** stop */
    public void method_6270() {
    }

    /** tick */
    public void method_6268() {
    }

    /** shouldRunEveryTick */
    public boolean method_38846() {
        return false;
    }

    /** setControls */
    public void method_6265(EnumSet<class_4134> controls) {
        this.controls.clear();
        this.controls.addAll(controls);
    }

    /** The controls the goal claims. */
    public EnumSet<class_4134> getControls() {
        return EnumSet.copyOf(controls);
    }

    /** Goal.Control: MOVE and LOOK. */
    public enum class_4134 {
        field_18405,
        field_18406
    }
}
