// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity): a
// player, 0.6 wide and 1.8 high, whose client is the stand-in game's one client.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1309 {
    private final List<ParticlePacket> particles = new ArrayList<>();

    /** Particles the server sent to this player: the effect, where, and how many. */
    public record ParticlePacket(class_2394 effect, class_243 position, int count) {
    }

    public class_3222(String name) {
        super(name, 0.6F, 1.8F);
    }

    public void receiveParticles(class_2394 effect, class_243 position, int count) {
        particles.add(new ParticlePacket(effect, position, count));
    }

    public List<ParticlePacket> getReceivedParticles() {
        return List.copyOf(particles);
    }
}
