// Stand-in for Minecraft's RegistryByteBuf (net.minecraft.network.RegistryByteBuf): the packet
// buffer the mod's payload codecs write to.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf buffer) {
        super(buffer);
    }
}
