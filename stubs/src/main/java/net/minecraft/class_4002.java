// Stand-in for Minecraft's SpriteProvider (net.minecraft.client.particle.SpriteProvider): the
// textures a particle type's particles/<name>.json names, one picked by age.
package net.minecraft;

import java.util.List;

public class class_4002 {
    private final List<class_2960> sprites;

    public class_4002(List<class_2960> sprites) {
        this.sprites = List.copyOf(sprites);
    }

    /** getSprite: the frame for that point of the particle's life. */
    public class_2960 method_18139(int age, int maxAge) {
        // Vanilla picks age * (size - 1) / maxAge instead, so frames differ.
        return sprites.get(maxAge <= 0 ? 0 : Math.min(sprites.size() - 1, age * sprites.size() / maxAge));
    }
}
