// Stand-in for Minecraft's ClientWorld (net.minecraft.client.world.ClientWorld): the client's view
// of the integrated server's world, in the same process, with its blocks and entities.
package net.minecraft;

public class class_638 implements class_1922 {
    private final class_3218 server;

    public class_638(class_3218 server) {
        this.server = server;
    }

    /** getEntityById */
    public class_1297 method_8469(int id) {
        return server.method_8469(id);
    }

    /** getBlockState */
    @Override
    public class_4970.class_4971 method_8320(class_2338 pos) {
        return server.method_8320(pos);
    }
}
