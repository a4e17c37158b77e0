/*
 * Runs datapack attacks through DatapackAttackExecutions on a test server, calling tickServer once
 * per game tick. Results are observed in three places: console lines from hits, the hit and phase
 * consumers passed to start, and the payloads and particles that players receive. Each test starts
 * a new server with the /game datapack loaded and the registry reloaded, the config reset and
 * recorded payloads cleared. Executions are started by the perform command or by start directly.
 * The tests cover windup timing, owner anchoring, cancel and clear, the cap on active executions,
 * and which visuals the config lets through.
 */
package com.midadex.bossblueprint.api.datapack;

import static com.midadex.bossblueprint.api.visual.RecordingClient.RECEIVED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.BossBlueprintAPI;
import com.midadex.bossblueprint.api.attack.AttackPhase;
import com.midadex.bossblueprint.api.command.BossBlueprintCommands;
import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.geometry.AttackAnchor;
import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;
import com.midadex.bossblueprint.api.visual.RecordingClient;
import com.midadex.bossblueprint.api.visual.RibbonFramesPayload;
import com.midadex.bossblueprint.api.visual.SurfaceFillVisualPayload;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Datapack attacks run by the server tick by tick, as the mod's tick handler runs them. */
class DatapackAttackExecutionsTest {

    private MinecraftServer server;
    private class_3218 world;
    /**
     * Lines the server writes to its console; a hit shows up here as "[Name] hit".
     */
    private final List<String> console = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();

    @BeforeAll
    static void initTheModAndTheClient() {
        // Registers the mod's types once for the class and installs the recording receivers that
        // collect payloads into RECEIVED.
        BossBlueprintAPI.init();
        RecordingClient.registerReceivers();
    }

    @BeforeEach
    void startServer() throws Exception {
        // RECEIVED is static and shared, so it is emptied before each test.
        RECEIVED.clear();
        // The visuals test below turns telegraphs and ribbons off through commands, so each test
        // starts from the default settings.
        BossBlueprintConfig.reset();
        server = new MinecraftServer(Path.of(getClass().getResource("/game").toURI()));
        server.setConsole(console::add);
        world = server.getOverworld();
        BossBlueprintCommands.registerCommands(server.getCommandDispatcher());
        server.loadDatapacks();
        // Loads the datapack attacks so that definition and perform can find them.
        DatapackAttackRegistry.reload(server.method_34864());
    }

    private class_1309 mob(String name, double x, double z) {
        // A mob 0.6 wide and 1.95 high with its feet on y 64, with both angles at zero.
        class_1309 mob = world.spawn(new class_1309(name, 0.6F, 1.95F));
        mob.setPosition(new class_243(x, 64.0, z), 0.0F, 0.0F);
        return mob;
    }

    private class_2168 sourceOf(class_1309 entity) {
        // A level 2 source at the entity's position and rotation that carries the entity, so a
        // perform without at is anchored to it.
        return new class_2168((message, error) -> shown.add(message.getString()), entity.method_19538(),
                new class_241(entity.method_36455(), entity.method_36454()), world, 2, entity.getName(), server, entity,
                false);
    }

    private static DatapackAttackDefinition definition(String path) {
        // Throws when the datapack has no attack with that id.
        return DatapackAttackRegistry.find(class_2960.method_60655("boss_test", path)).orElseThrow();
    }

    @Test
    void aPerformedAttackHitsWhoIsInsideWhileActiveAndIsRemovedAfterItsTicks() {
        class_1309 boss = mob("Boss", 0.5, 0.5);
        mob("Zombie", 2.5, 0.5);
        mob("Skeleton", 10.5, 0.5);
        // The Zombie is 2 blocks from the pulse centre; the Skeleton is 10 blocks away, outside
        // it.
        server.runCommand(sourceOf(boss), "bossblueprint perform boss_test:area/pulse at 0.5 64 0.5 rotated 0 0");
        assertEquals(List.of("Performed boss_test:area/pulse at 0.50 64.00 0.50 with pitch/yaw 0.0/0.0"), shown);

        List<Integer> active = new ArrayList<>();
        for (int tick = 0; tick < 5; tick++) {
            DatapackAttackExecutions.tickServer(server);
            active.add(DatapackAttackExecutions.activeCount(server));
            // Two windup ticks, then the first active tick hits.
            assertEquals(tick < 2 ? List.of() : List.of("[Zombie] hit"), console);
        }
        // The console never gains a second line, so the Zombie is hit once even though the
        // execution stays active on later ticks; the count drops to 0 after the fifth tick, when
        // the execution is removed.
        assertEquals(List.of(1, 1, 1, 1, 0), active);
    }

    @Test
    void aFieldHitsWhoStaysInsideOncePerHitInterval() {
        class_1309 zombie = mob("Zombie", 1.5, 0.5);
        List<class_1309> hits = new ArrayList<>();
        // No owner, a fixed position, hits reported to the list, and no phase listener.
        DatapackAttackExecutions.start(definition("area/field"), world, null, new class_243(0.5, 64.0, 0.5),
                class_241.field_1340, AttackAnchor.FIXED_POSITION, hits::add, null);
        for (int tick = 0; tick < 23; tick++) {
            DatapackAttackExecutions.tickServer(server);
        }
        // Twenty active ticks at one hit every five.
        assertEquals(List.of(zombie, zombie, zombie, zombie), hits);
    }

    @Test
    void anAttackWithTheOwnerAsAnchorFollowsItsPosition() {
        class_1309 boss = mob("Boss", 0.5, 0.5);
        mob("Zombie", 20.5, 0.5);
        // No at argument, so the attack is anchored to the performing boss.
        server.runCommand(sourceOf(boss), "bossblueprint perform boss_test:area/pulse");
        DatapackAttackExecutions.tickServer(server);
        // After the first windup tick the boss moves 2 blocks from the Zombie; the hit that
        // follows shows the pulse moved with it.
        boss.setPosition(new class_243(18.5, 64.0, 0.5), 0.0F, 0.0F);
        for (int tick = 0; tick < 4; tick++) {
            DatapackAttackExecutions.tickServer(server);
        }
        assertEquals(List.of("[Zombie] hit"), console);
    }

    @Test
    void aProgrammaticStartReportsItsPhasesAndHitsAndCanBeCancelledOrCleared() {
        class_1309 boss = mob("Boss", 0.5, 0.5);
        class_1309 zombie = mob("Zombie", 0.5, 4.5);
        List<class_1309> hits = new ArrayList<>();
        List<AttackPhase> phases = new ArrayList<>();
        // The Zombie stands 4 blocks ahead of the mouth along +Z.
        UUID id = DatapackAttackExecutions.start(definition("breath"), world, boss, new class_243(0.5, 65.0, 0.5),
                new class_241(0.0F, 0.0F), AttackAnchor.FIXED_POSITION, hits::add, (phase, tick) -> phases.add(phase));
        for (int tick = 0; tick < 6; tick++) {
            assertTrue(DatapackAttackExecutions.isActive(server, id));
            DatapackAttackExecutions.tickServer(server);
        }
        assertFalse(DatapackAttackExecutions.isActive(server, id));
        // The hits consumer and the console each record the hit once.
        assertEquals(List.of(zombie), hits);
        assertEquals(List.of("[Zombie] hit"), console);
        // The listener hears each phase change once, not once per tick, ending with FINISHED.
        assertEquals(List.of(AttackPhase.WINDUP, AttackPhase.ACTIVE, AttackPhase.RECOVERY, AttackPhase.FINISHED),
                phases);

        phases.clear();
        UUID cancelled = DatapackAttackExecutions.start(definition("lane"), world, boss, boss.method_19538(),
                class_241.field_1340, AttackAnchor.FOLLOW_OWNER, hits::add, (phase, tick) -> phases.add(phase));
        DatapackAttackExecutions.tickServer(server);
        // Cancelling a running execution returns true; a second cancel finds nothing and returns
        // false.
        assertTrue(DatapackAttackExecutions.cancel(server, cancelled));
        assertFalse(DatapackAttackExecutions.isActive(server, cancelled));
        assertFalse(DatapackAttackExecutions.cancel(server, cancelled));
        // A cancel during windup reports FINISHED straight after WINDUP.
        assertEquals(List.of(AttackPhase.WINDUP, AttackPhase.FINISHED), phases);

        // A receiver that starts the next attack when one is cancelled.
        UUID chained = DatapackAttackExecutions.start(definition("lane"), world, boss, boss.method_19538(),
                class_241.field_1340, AttackAnchor.FIXED_POSITION, null, (phase, tick) -> DatapackAttackExecutions.start(
                        definition("lane"), world, boss, boss.method_19538(), class_241.field_1340,
                        AttackAnchor.FIXED_POSITION, null, null));
        // Cancel reports FINISHED to the listener, which starts one new lane attack; the cancelled
        // attack is gone and the new one stays active.
        assertTrue(DatapackAttackExecutions.cancel(server, chained));
        assertFalse(DatapackAttackExecutions.isActive(server, chained));
        assertEquals(1, DatapackAttackExecutions.activeCount(server));
        // Clears the chained attack so the cap check starts from zero.
        DatapackAttackExecutions.clear(server);

        phases.clear();
        // Fills the server up to MAX_ACTIVE_EXECUTIONS, which the message below puts at 64.
        for (int i = 0; i < DatapackAttackExecutions.MAX_ACTIVE_EXECUTIONS; i++) {
            DatapackAttackExecutions.start(definition("area/field"), world, null, new class_243(100, 64, 100),
                    class_241.field_1340, AttackAnchor.FIXED_POSITION, null, (phase, tick) -> phases.add(phase));
        }
        // One more start is refused with an IllegalStateException.
        IllegalStateException full = assertThrows(IllegalStateException.class, () -> DatapackAttackExecutions.start(
                definition("area/field"), world, null, class_243.field_1353, class_241.field_1340,
                AttackAnchor.FIXED_POSITION, null, null));
        assertEquals("The server already has 64 active Boss Blueprint attacks", full.getMessage());
        // clear removes every execution and reports FINISHED to each of the 64 listeners.
        DatapackAttackExecutions.clear(server);
        assertEquals(0, DatapackAttackExecutions.activeCount(server));
        assertEquals(64, phases.stream().filter(phase -> phase == AttackPhase.FINISHED).count());
    }

    @Test
    void playersInRangeReceiveTelegraphsRibbonsVisualsAndParticlesAsTheConfigAllows() {
        // A player 200 blocks away from the sweep.
        class_3222 far = world.spawn(new class_3222("Far"));
        far.setPosition(new class_243(200.5, 64.0, 0.5), 0.0F, 0.0F);
        server.runCommand(sourceOf(mob("Boss", 0.5, 0.5)), "bossblueprint perform boss_test:sweep at 0.5 64 0.5");
        for (int tick = 0; tick < 5; tick++) {
            DatapackAttackExecutions.tickServer(server);
        }
        // No payload arrives while only the far player is present.
        assertEquals(List.of(), RECEIVED);
        assertEquals(List.of(), far.getReceivedParticles());

        class_3222 near = world.spawn(new class_3222("Near"));
        near.setPosition(new class_243(4.5, 64.0, 4.5), 0.0F, 0.0F);
        // A second player, about 5.7 blocks from the sweep's origin, is now in range.
        server.runCommand(server.method_3739(), "bossblueprint perform boss_test:sweep at 0.5 64 0.5");
        DatapackAttackExecutions.tickServer(server);
        // The first windup tick sends ribbon frames.
        assertInstanceOf(RibbonFramesPayload.class, RECEIVED.get(0));
        DatapackAttackExecutions.tickServer(server);
        DatapackAttackExecutions.tickServer(server);
        // The sweep's own visual goes out when the windup ends.
        assertTrue(RECEIVED.stream().anyMatch(DirectionalSweepVisualPayload.class::isInstance));

        RECEIVED.clear();
        server.runCommand(server.method_3739(), "bossblueprint perform boss_test:breath at 0.5 65 0.5");
        for (int tick = 0; tick < 6; tick++) {
            DatapackAttackExecutions.tickServer(server);
        }
        assertFalse(RECEIVED.isEmpty());
        // The near player's particles include flames within 4 blocks of a point 3 blocks ahead of
        // the mouth.
        assertTrue(near.getReceivedParticles().stream().anyMatch(packet -> packet.effect()
                == class_7923.field_41180.method_17966(class_2960.method_60655("minecraft", "flame")).orElseThrow()
                && packet.position().method_1022(new class_243(0.5, 65.0, 3.5)) < 4.0));

        RECEIVED.clear();
        server.runCommand(server.method_3739(), "bossblueprint visuals telegraphs false");
        server.runCommand(server.method_3739(), "bossblueprint visuals ribbons false");
        // With telegraphs and ribbons off, a surface fill run for nine ticks sends nothing.
        server.runCommand(server.method_3739(), "bossblueprint perform boss_test:fill at 0.5 66 0.5 rotated 0 45");
        for (int tick = 0; tick < 9; tick++) {
            DatapackAttackExecutions.tickServer(server);
        }
        assertEquals(List.of(), RECEIVED);
        // Ribbons back on while telegraphs stay off.
        server.runCommand(server.method_3739(), "bossblueprint visuals ribbons true");
        server.runCommand(server.method_3739(), "bossblueprint perform boss_test:fill at 0.5 66 0.5 rotated 0 45");
        for (int tick = 0; tick < 9; tick++) {
            DatapackAttackExecutions.tickServer(server);
        }
        // Exactly one payload arrives: the fill's own visual.
        assertEquals(1, RECEIVED.size());
        assertInstanceOf(SurfaceFillVisualPayload.class, RECEIVED.get(0));
    }

    @Test
    void anUnknownFunctionOrParticleIsRefusedAtStart() {
        // Zero windup and recovery ticks and one active tick; the object is left open, and each
        // extra below closes it.
        String attack = "{\"type\": \"boss_blueprint_api:circular_pulse\", \"volume\": {\"radius\": 2, \"height\": 2},"
                + " \"timing\": {\"windup_ticks\": 0, \"active_ticks\": 1, \"recovery_ticks\": 0}";
        List<String> refusals = new ArrayList<>();
        for (String extra : new String[] {", \"on_hit\": \"boss_test:missing\"}",
                ", \"visual\": {\"particle\": \"minecraft:sparkle\"}}", ", \"visual\": {\"particle\": \"minecraft:dust\"}}"}) {
            // decode accepts each definition; the problem is only caught when start runs.
            DatapackAttackDefinition definition = DatapackAttackDecoder.decode(class_2960.method_60655("boss_test", "bad"),
                    JsonParser.parseString(attack + extra).getAsJsonObject());
            refusals.add(assertThrows(IllegalArgumentException.class, () -> DatapackAttackExecutions.start(definition,
                    world, null, class_243.field_1353, class_241.field_1340, AttackAnchor.FIXED_POSITION, null, null))
                    .getMessage());
        }
        // A missing on_hit function, an unknown particle id and a particle that needs parameters
        // each get their own message.
        assertEquals(List.of("Unknown datapack attack on_hit function: boss_test:missing",
                "Unknown datapack attack particle: minecraft:sparkle",
                "A datapack attack particle named by identifier must be parameterless: minecraft:dust. "
                        + "Author it in Java with DatapackAttackVisual.of(effect, ...) instead."), refusals);
        // No refused start left an execution behind.
        assertEquals(0, DatapackAttackExecutions.activeCount(server));
    }
}
