// Stand-in for Minecraft's LivingEntity (net.minecraft.entity.LivingEntity): an entity with health.
package net.minecraft;

public class class_1309 extends class_1297 {
    private float health = 20.0F;

    public class_1309(String name, float width, float height) {
        super(name, width, height);
    }

    /**
     * Health is not clamped here, unlike Minecraft, which clamps it to between 0 and max health.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    /** isAlive: while not removed and health above zero. */
    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }
}
