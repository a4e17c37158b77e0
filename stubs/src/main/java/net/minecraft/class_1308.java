// Stand-in for Minecraft's MobEntity (net.minecraft.entity.mob.MobEntity): a living entity with a
// target, a navigation and a look control.
package net.minecraft;

public class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408();
    private final class_1333 lookControl = new class_1333();
    private class_1309 target;

    public class_1308(String name, float width, float height) {
        super(name, width, height);
    }

    public void setTarget(class_1309 target) {
        this.target = target;
    }

    /** getTarget */
    public class_1309 method_5968() {
        return target;
    }

    /** getNavigation */
    public class_1408 method_5942() {
        return navigation;
    }

    /** getLookControl */
    public class_1333 method_5988() {
        return lookControl;
    }
}
