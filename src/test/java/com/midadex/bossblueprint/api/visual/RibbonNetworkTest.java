/*
 * Broadcasts ribbon, sweep and surface fill payloads from a server world. RecordingClient records
 * what the players' clients decode. One test shows each payload arriving once, equal in value but
 * as a new instance. The other shows that distance from the origin and the per-channel config
 * switches suppress delivery.
 */
package com.midadex.bossblueprint.api.visual;

import static com.midadex.bossblueprint.api.visual.RecordingClient.RECEIVED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.midadex.bossblueprint.api.attack.AttackTiming;
import com.midadex.bossblueprint.api.attack.SurfaceFillAttack;
import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.config.BossBlueprintVisualSettings;
import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.SurfaceFillCell;
import com.midadex.bossblueprint.api.geometry.SurfaceFillField;
import com.midadex.bossblueprint.api.geometry.SurfaceFillRules;
import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;
import com.midadex.bossblueprint.api.geometry.SweepVolume;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Visual payloads broadcast from a server world to the players whose client receives them. */
class RibbonNetworkTest {
    private static final class_243 CENTER = new class_243(0.5, 64.0, 0.5);

    /**
     * Each test instance builds its own server world with two spawned players.
     */
    private final class_3218 world = new MinecraftServer().getOverworld();
    private final class_3222 near = world.spawn(new class_3222("Near"));
    private final class_3222 far = world.spawn(new class_3222("Far"));
    private final List<RibbonFrame> frames = List.of(RibbonFrame.closedCircle(AreaVolume.pulseCircle(4.0, 2.0),
            CENTER, 1.0, 12, new RibbonProfile(class_2960.method_60655("boss_blueprint_api", "textures/ribbon.png"),
                    0xFFFF8000, 0x00FF2000, 0.25F, 0.1F, 12, 0.7F, 1.0F, 1.3F)));

    /**
     * Registration happens once for the class, so receivers are not added twice.
     */
    @BeforeAll
    static void registerTheClientsReceivers() {
        RibbonNetwork.register();
        RecordingClient.registerReceivers();
    }

    @BeforeEach
    void placePlayers() {
        RECEIVED.clear();
        // Puts the config back to defaults with a 32-block range before each test, undoing the
        // switches turned off in the other test.
        BossBlueprintConfig.set(BossBlueprintVisualSettings.DEFAULT.withBroadcastRange(32.0));
        // The near player is about 27.6 blocks from CENTER, inside 32. The far player is about
        // 39.5 blocks away, outside it.
        near.setPosition(new class_243(20.0, 64.0, 20.0), 0, 0);
        far.setPosition(new class_243(40.0, 64.0, 0.0), 0, 0);
    }

    @Test
    void eachPayloadReachesAPlayerInRangeAsSentAfterTheByteRoundTrip() {
        UUID visualId = UUID.randomUUID();
        // This overload wraps the frames, together with visualId, in a RibbonFramesPayload.
        RibbonNetwork.broadcast(visualId, world, CENTER, frames);
        DirectionalSweepVisualPayload sweep = new DirectionalSweepVisualPayload(UUID.randomUUID(), 7, CENTER,
                new AttackFrame(CENTER, new class_243(-1.0, 0.0, 0.0), 10.0, -20.0), new SweepVolume(1.0, 5.0, 120.0,
                        -1.0, 3.0), SweepDirection.RIGHT_TO_LEFT, SweepProgressCurve.values()[1], 6, 24);
        RibbonNetwork.broadcast(world, CENTER, sweep);
        SurfaceFillAttack fillAttack = new SurfaceFillAttack(class_2960.method_60655("boss_test", "fill"),
                new AttackTiming(2, 6, 1), 8.0, 1.5, new SurfaceFillRules(1.0, 3.0, 16, 4), 2);
        SurfaceFillVisualPayload fill = SurfaceFillVisualPayload.of(UUID.randomUUID(), new SurfaceFillField(List.of(
                new SurfaceFillCell(3, -2, 64.0, 0), new SurfaceFillCell(4, -2, 65.0, 1))), fillAttack);
        RibbonNetwork.broadcast(world, CENTER, fill);

        // Each payload appears exactly once because only the near player is in range. assertEquals
        // compares the payloads by equals.
        assertEquals(List.of(new RibbonFramesPayload(visualId, frames), sweep, fill), RECEIVED);
        // The received sweep is a different object equal to the one sent, so it was encoded and
        // decoded rather than handed over directly.
        assertNotSame(sweep, RECEIVED.get(1));
    }

    @Test
    void aPlayerOutOfRangeOrAChannelTurnedOffGetsNothing() {
        // Both players are now about 39.5 blocks out, beyond the 32-block range.
        near.setPosition(new class_243(40.0, 64.0, 0.0), 0, 0);
        RibbonNetwork.broadcast(UUID.randomUUID(), world, CENTER, frames);
        assertEquals(List.of(), RECEIVED);

        near.setPosition(CENTER, 0, 0);
        // withRibbons is applied to the current settings, so the 32-block range stays. Only the
        // RIBBON channel is turned off, and TELEGRAPH frames still arrive.
        BossBlueprintConfig.set(BossBlueprintConfig.settings().withRibbons(false));
        RibbonNetwork.broadcast(UUID.randomUUID(), world, CENTER, frames, VisualChannel.RIBBON);
        assertEquals(List.of(), RECEIVED);
        RibbonNetwork.broadcast(UUID.randomUUID(), world, CENTER, frames, VisualChannel.TELEGRAPH);
        assertEquals(1, RECEIVED.size());
        // Chained from the settings with ribbons already off, this turns off TELEGRAPH as well, so
        // the count stays at 1.
        BossBlueprintConfig.set(BossBlueprintConfig.settings().withTelegraphs(false));
        RibbonNetwork.broadcast(UUID.randomUUID(), world, CENTER, frames, VisualChannel.TELEGRAPH);
        assertEquals(1, RECEIVED.size());
    }
}
