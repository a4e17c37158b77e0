// Stand-in for Minecraft's client world under its Mojang name: the same world as class_638.
package net.minecraft.client.multiplayer;

import net.minecraft.class_3218;
import net.minecraft.class_638;

public class ClientLevel extends class_638 {
    public ClientLevel(class_3218 server) {
        super(server);
    }
}
