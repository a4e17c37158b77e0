// Stand-in for Minecraft's MinecraftClient (net.minecraft.client.MinecraftClient): the stand-in
// game's one client, beside its integrated server. It runs the tasks queued for its thread, makes
// and ticks the particles the server sends, and sets up each frame for the renderer stand-ins.
package net.minecraft;

import dev.architectury.registry.client.particle.ParticleProviderRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;

public class class_310 {
    private static class_310 instance;

    /** world */
    public class_638 field_1687;
    private class_1297 cameraEntity;
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<class_703> particles = new ArrayList<>();
    private final Random random = new Random();
    private final class_4587 matrices = new class_4587();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final class_4184 camera = new class_4184();
    private final class_9779 tickCounter = new class_9779();

    public class_310() {
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** Sets the client world, seen through the entity's eyes. */
    public void setWorld(class_638 world, class_1297 cameraEntity) {
        field_1687 = world;
        this.cameraEntity = cameraEntity;
        particles.clear();
    }

    /** Runs the task on the client thread, at the start of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the queued tasks, then the particles; dead particles are dropped. */
    public void tick() {
        List<Runnable> queued = List.copyOf(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
        for (class_703 particle : List.copyOf(particles)) {
            particle.method_3070();
        }
        particles.removeIf(particle -> !particle.method_3086());
    }

    /** Spawns the particles of a packet as the game's network handler does. */
    public void onParticles(class_3222.ParticlePacket packet) {
        class_243 at = packet.position();
        class_243 delta = packet.delta();
        if (packet.count() == 0) {
            addParticle(packet.effect(), at, delta.method_1021(packet.speed()));
            return;
        }
        for (int i = 0; i < packet.count(); i++) {
            addParticle(packet.effect(), at.method_1031(random.nextGaussian() * delta.field_1352,
                    random.nextGaussian() * delta.field_1351, random.nextGaussian() * delta.field_1350),
                    new class_243(random.nextGaussian(), random.nextGaussian(), random.nextGaussian())
                            .method_1021(packet.speed()));
        }
    }

    /** Makes a particle with the factory registered for its type; other types are not made. */
    private void addParticle(class_2394 effect, class_243 at, class_243 velocity) {
        class_707<class_2394> factory = ParticleProviderRegistry.factory(effect.method_10295());
        // Every particle is made here; Minecraft skips those beyond 32 blocks of the camera and
        // thins them by the particle setting.
        if (field_1687 == null || factory == null) {
            return;
        }
        class_703 particle = factory.method_3090(effect, field_1687, at.field_1352, at.field_1351, at.field_1350,
                velocity.field_1352, velocity.field_1351, velocity.field_1350);
        if (particle != null) {
            particles.add(particle);
        }
    }

    public List<class_703> getParticles() {
        return List.copyOf(particles);
    }

    /** Starts a frame at the partial tick: empty buffers, the camera at the entity's eyes. */
    public void beginFrame(float tickDelta) {
        buffers.clear();
        tickCounter.setTickDelta(tickDelta);
        if (cameraEntity != null) {
            // tickDelta does not move the camera here; Minecraft's camera interpolates the
            // entity's position by it.
            camera.setPosition(cameraEntity.method_33571());
        }
    }

    public class_4587 getMatrices() {
        return matrices;
    }

    public MultiBufferSource.BufferSource getBuffers() {
        return buffers;
    }

    public class_4184 getCamera() {
        return camera;
    }

    public class_9779 getTickCounter() {
        return tickCounter;
    }
}
