// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity): a
// player, 0.6 wide and 1.8 high; with the stand-in game's client connected, what is sent to the
// player reaches that client.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1309 {
    private final List<ParticlePacket> particles = new ArrayList<>();
    private class_310 client;

    /** Particles the server sent to this player, as spawnParticles was asked to send them. */
    public record ParticlePacket(class_2394 effect, class_243 position, int count, class_243 delta, double speed) {
    }

    public class_3222(String name) {
        super(name, 0.6F, 1.8F);
    }

    /** Connects the player's client. */
    public void connect(class_310 client) {
        this.client = client;
    }

    public void receiveParticles(class_2394 effect, class_243 position, int count, class_243 delta, double speed) {
        ParticlePacket packet = new ParticlePacket(effect, position, count, delta, speed);
        particles.add(packet);
        if (client != null) {
            client.onParticles(packet);
        }
    }

    public List<ParticlePacket> getReceivedParticles() {
        return List.copyOf(particles);
    }
}
