// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity): a
// player, 0.6 wide and 1.8 high, whose client is the stand-in game's one client.
package net.minecraft;

public class class_3222 extends class_1309 {
    public class_3222(String name) {
        super(name, 0.6F, 1.8F);
    }
}
