/*
 * Starts a client with its integrated server from the /game resource folder, discards server
 * console output, and checks what the mod draws and spawns by reading the client's captured
 * vertices per render layer and its particle list after ticks. All tests share one game and JUnit
 * sets no order among them, so most tests end by calling waitUntilNothingIsShown, which leaves
 * nothing drawn or alive for the next one. Ribbons come either straight from
 * BossBlueprintRibbons.show or from attacks performed at the console.
 */
package com.midadex.bossblueprint.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;
import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonFramesPayload;
import com.midadex.bossblueprint.api.visual.RibbonPath;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;
import com.midadex.bossblueprint.client.particle.AshParticle;
import com.midadex.bossblueprint.client.particle.CinderParticle;
import com.midadex.bossblueprint.client.particle.DarkFlameParticle;
import com.midadex.bossblueprint.client.particle.SmokeCloudParticle;
import com.midadex.bossblueprint.client.visual.BossBlueprintRibbons;
import com.midadex.bossblueprint.client.visual.RibbonRenderLayer;
import com.midadex.bossblueprint.particle.BossBlueprintParticleTypes;

import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.particle.ParticleProviderRegistry;

import host.HostLauncher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3940;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client and its integrated server, started by the host launcher and driven tick by tick. */
class BossBlueprintAPIFabricClientTest {
    private static final class_2960 WHITE = class_2960.method_60655("minecraft", "textures/misc/white.png");
    /**
     * drawn looks vertices up by layer, so these constants count on forTexture giving an equal
     * layer for the same texture on every call.
     */
    private static final class_1921 WHITE_LAYER = RibbonRenderLayer.forTexture(WHITE);
    private static final class_1921 SLASH_LAYER = RibbonRenderLayer.forTexture(
            class_2960.method_60655("boss_blueprint_api", "textures/effect/slash.png"));
    private static HostLauncher game;
    private static class_310 client;

    @BeforeAll
    static void startTheClient() throws Exception {
        game = new HostLauncher(Path.of(BossBlueprintAPIFabricClientTest.class.getResource("/game").toURI()), true, "fabric");
        game.getServer().setConsole(line -> { });
        client = game.getClient();
    }

    private static void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            game.tick();
        }
    }

    /**
     * Gives what the latest tick drew on the layer: aLocalRibbonIsShownUntilItExpires sees the
     * list empty on the very tick the ribbon expires.
     */
    private static List<class_243> drawn(class_1921 layer) {
        return client.getBuffers().getVertices(layer);
    }

    /**
     * A white ribbon through two points 2 blocks apart on x, at height 65 and z 3, lasting the
     * given number of ticks.
     */
    private static RibbonFrame frame(int lifetimeTicks) {
        return new RibbonFrame(RibbonPath.OPEN_ARC, new RibbonProfile(WHITE, 0xFFFFFFFF, 0xFFFFFFFF, 0.5F, 0.5F,
                lifetimeTicks, 0.0F), List.of(new class_243(0, 65, 3), new class_243(2, 65, 3)));
    }

    /**
     * The 200 ticks must outlast every effect a test starts; afterwards no ribbon, vertex or
     * particle may remain.
     */
    private static void waitUntilNothingIsShown() {
        ticks(200);
        assertEquals(0, BossBlueprintRibbons.activeCount());
        assertEquals(0, client.getBuffers().getVertexCount());
        assertEquals(List.of(), client.getParticles());
    }

    @Test
    void clientStartRegistersReceiversAndFactoriesAndRibbonsFollowTheClientWorld() {
        // Checks that client start registered a receiver for each of the three visual payload ids.
        for (var id : List.of(RibbonFramesPayload.ID, DirectionalSweepVisualPayload.ID, SurfaceFillVisualPayload.ID)) {
            assertTrue(NetworkManager.canPlayerReceive(game.getPlayer(), id));
        }
        // Each of the four particle types needs a provider factory registered at client start.
        for (var type : List.of(BossBlueprintParticleTypes.DARK_FLAME, BossBlueprintParticleTypes.CINDER,
                BossBlueprintParticleTypes.ASH, BossBlueprintParticleTypes.SMOKE_CLOUD)) {
            assertNotNull(ParticleProviderRegistry.factory(type.get()));
        }
        BossBlueprintRibbons.show(frame(3));
        // Kept so the same world can be put back after the gap.
        class_638 world = client.field_1687;
        client.setWorld(null, null);
        // Five ticks pass without a world, more than the ribbon's 3-tick lifetime, yet it is still
        // active afterwards: ribbons are not expired while no world is set.
        ticks(5);
        assertEquals(1, BossBlueprintRibbons.activeCount());
        client.setWorld(world, game.getPlayer());
        // With the same world put back, the kept ribbon is drawn on the next tick.
        game.tick();
        assertFalse(drawn(WHITE_LAYER).isEmpty());
        client.setWorld(new ClientLevel(game.getServer().getOverworld()), game.getPlayer());
        // The world-change listeners are run by hand with the new level; afterwards no ribbon is
        // left, so moving to a different world clears them.
        ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.listeners().forEach(listener -> listener.afterWorldChange(client,
                client.field_1687));
        assertEquals(0, BossBlueprintRibbons.activeCount());
    }

    @Test
    void aLocalRibbonIsShownUntilItExpires() {
        // With a 10-tick lifetime the ribbon is still drawn after tick 9, and after tick 10 it is
        // neither drawn nor counted.
        BossBlueprintRibbons.show(frame(10));
        ticks(9);
        assertFalse(drawn(WHITE_LAYER).isEmpty());
        // Translucent ribbons write color but not depth.
        assertTrue(WHITE_LAYER.toString().contains("color_mask"));
        game.tick();
        assertEquals(List.of(), drawn(WHITE_LAYER));
        assertEquals(0, BossBlueprintRibbons.activeCount());
    }

    @Test
    void ribbonFramesOfAnAttackPerformedByThePlayerReplaceEachOtherAndExpire() {
        game.runConsoleCommand("bossblueprint perform boss_test:lane");
        // Four ticks in a row, each checked while the lane attack runs.
        for (int tick = 0; tick < 4; tick++) {
            game.tick();
            // Each tick's frames replace the last ones of the same visual.
            assertEquals(2, BossBlueprintRibbons.activeCount());
            assertFalse(drawn(WHITE_LAYER).isEmpty());
        }
        waitUntilNothingIsShown();
    }

    @Test
    void aSweepFollowsItsSourceEntity() {
        List<List<class_243>> seen = new ArrayList<>();
        for (double moved : new double[] {0.0, 4.0}) {
            // Both rounds start from the same spot and facing, so the only difference between them
            // is the 4-block move on x made after three ticks.
            game.getPlayer().setPosition(new class_243(0.5, 64.0, 0.5), 0.0F, 0.0F);
            game.runConsoleCommand("bossblueprint perform boss_test:sweep");
            ticks(3);
            game.getPlayer().setPosition(new class_243(0.5 + moved, 64.0, 0.5), 0.0F, 0.0F);
            game.tick();
            // Read on the tick after the move, when a sweep that stayed behind would be drawn 4
            // blocks away from where the first round drew it.
            seen.add(drawn(SLASH_LAYER));
            waitUntilNothingIsShown();
        }
        // Seen from the player's eyes, a sweep that followed the player looks the same.
        assertFalse(seen.get(0).isEmpty());
        assertEquals(seen.get(0).size(), seen.get(1).size());
        for (int i = 0; i < seen.get(0).size(); i++) {
            assertTrue(seen.get(0).get(i).method_1022(seen.get(1).get(i)) < 1.0E-4);
        }
    }

    @Test
    void aSurfaceFillRestsOnTheGroundUntilItExpires() {
        game.runConsoleCommand("bossblueprint perform boss_test:fill");
        ticks(6);
        // Vertices are stored relative to the camera, so adding its height gives the world height:
        // 64.1, a tenth of a block above the floor at 64 that the particle test also checks.
        double cameraY = client.getCamera().method_19326().field_1351;
        assertFalse(drawn(WHITE_LAYER).isEmpty());
        for (class_243 vertex : drawn(WHITE_LAYER)) {
            assertEquals(64.1, vertex.field_1351 + cameraY, 1.0E-4);
        }
        waitUntilNothingIsShown();
    }

    @Test
    void theModsParticlesMoveChangeWithAgeAndDie() {
        game.runConsoleCommand("bossblueprint perform boss_test:fill");
        Set<Class<?>> made = new HashSet<>();
        // Set once any particle is within 0.01 of the floor while moving upward.
        boolean bounced = false;
        class_703 watched = null;
        float[] color = null;
        float scale = 0.0F;
        class_243 position = null;
        for (int tick = 0; tick < 200; tick++) {
            game.tick();
            for (class_703 particle : client.getParticles()) {
                made.add(particle.getClass());
                // The ground stops them, and they bounce off it.
                assertTrue(particle.getPosition().field_1351 >= 64.0);
                bounced |= particle.getPosition().field_1351 < 64.01 && particle.getVelocity().field_1351 > 0.0;
            }
            // The first particle seen is kept and its starting colour, scale and position
            // recorded, to be compared after the 200 ticks.
            if (watched == null && !client.getParticles().isEmpty()) {
                watched = client.getParticles().get(0);
                color = watched.getColor();
                scale = ((class_3940) watched).getScale();
                position = watched.getPosition();
            }
        }
        // A single fill, over 200 ticks, spawns all four of the mod's particle classes.
        assertEquals(Set.of(DarkFlameParticle.class, CinderParticle.class, AshParticle.class, SmokeCloudParticle.class),
                made);
        assertTrue(bounced);
        assertFalse(Arrays.equals(color, watched.getColor()));
        assertNotEquals(scale, ((class_3940) watched).getScale());
        assertNotEquals(position, watched.getPosition());
        // Its age ends one past its max age, so it was ticked until removed and then no more.
        assertEquals(watched.getMaxAge() + 1, watched.getAge());
        // Every particle is gone after the 200 ticks.
        assertEquals(List.of(), client.getParticles());
    }
}
