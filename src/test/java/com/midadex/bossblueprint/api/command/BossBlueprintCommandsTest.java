/*
 * Registers /bossblueprint on a test server's dispatcher and runs command lines from a source that
 * records every message it is shown, with errors prefixed. Performances registered from Java add
 * their context to performed when they run. Datapack attacks come from the /game datapack once
 * DatapackAttackRegistry.reload is called. Each test gets a fresh server, a cleared datapack
 * registry and an empty temporary game folder for the config file.
 */
package com.midadex.bossblueprint.api.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.attack.AttackTiming;
import com.midadex.bossblueprint.api.attack.BreathBurstAttack;
import com.midadex.bossblueprint.api.attack.CircularPulseAttack;
import com.midadex.bossblueprint.api.attack.DirectionalSweepAttack;
import com.midadex.bossblueprint.api.attack.TrackingProfile;
import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.config.BossBlueprintVisualSettings;
import com.midadex.bossblueprint.api.datapack.DatapackAttackExecutions;
import com.midadex.bossblueprint.api.datapack.DatapackAttackRegistry;
import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.BreathVolume;
import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepVolume;
import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;

import dev.architectury.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * /bossblueprint, registered as the loader does and run from a source that records what it is
 * shown. Performances registered from Java stay for the whole run, so the empty list comes first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BossBlueprintCommandsTest {
    /**
     * Two windup, two active and one recovery tick for the attacks built in Java.
     */
    private static final AttackTiming TIMING = new AttackTiming(2, 2, 1);

    @TempDir
    Path gameFolder;
    private MinecraftServer server;
    /**
     * Every message the source is shown, with errors prefixed by "error: ".
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * The contexts handed to Java-registered performances, in the order they ran.
     */
    private final List<BossBlueprintPerformanceContext> performed = new ArrayList<>();

    @BeforeEach
    void startServer() throws Exception {
        // The visuals test checks for the config file under this folder, so each test points the
        // platform at a fresh one.
        Platform.setGameFolder(gameFolder);
        // Datapack attacks appear only after a test calls reload, which the empty-list check
        // relies on.
        DatapackAttackRegistry.clear();
        server = new MinecraftServer(Path.of(getClass().getResource("/game").toURI()));
        BossBlueprintCommands.registerCommands(server.getCommandDispatcher());
        server.loadDatapacks();
    }

    private class_2168 source(int level) {
        // A fixed position (10, 64, -5) and a fixed rotation, so relative arguments to perform
        // resolve to known numbers; level sets the permission level.
        return new class_2168((message, error) -> shown.add((error ? "error: " : "") + message.getString()),
                new class_243(10.0, 64.0, -5.0), new class_241(15.0F, 90.0F), server.getOverworld(), level, "Tester",
                server, null, false);
    }

    private String run(String line) {
        // Cleared first so the returned text holds only this command's output; every call runs at
        // level 2.
        shown.clear();
        server.runCommand(source(2), line);
        return String.join("\n", shown);
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("boss_test", path);
    }

    @Test
    @Order(1)
    void listShowsJavaAndDatapackPerformancesSortedByIdWithTheirKinds() {
        assertEquals("No Boss Blueprint performances are registered.", run("bossblueprint list"));
        BossBlueprintCommands.registerNova(new CircularPulseAttack(id("nova"), TIMING,
                AreaVolume.pulseCircle(4.0, 2.0)), performed::add);
        BossBlueprintCommands.registerCustom(id("area/roar"), performed::add);
        // Adds the /game datapack's attacks to the Java registrations.
        DatapackAttackRegistry.reload(server.method_34864());
        // Sorted by the full id string, so boss_test:area/roar falls between area/pulse and
        // area/sphere; each entry names its kind.
        assertEquals("Boss Blueprint performances: boss_test:area/field (nova), boss_test:area/pulse (nova), "
                + "boss_test:area/roar (custom), boss_test:area/sphere (nova), boss_test:area/wave (nova), "
                + "boss_test:breath (breath), boss_test:fill (breath), boss_test:lane (directional attack), "
                + "boss_test:nova (nova), boss_test:stream (breath), boss_test:sweep (directional attack)",
                run("bossblueprint list"));
    }

    @Test
    void visualsShowChangeSaveAndReloadTheSettings() throws Exception {
        // The defaults, shown before any change.
        assertEquals("Boss Blueprint visuals: telegraphs on, ribbons on, broadcast range 96.0 blocks, "
                + "sweep telegraph timeline, lane telegraph end_caps", run("bossblueprint visuals"));
        // A change applies at once but stays in memory until it is saved.
        assertTrue(run("bossblueprint visuals telegraphs false").endsWith(
                "(not yet written to boss_blueprint_api.json; use /bossblueprint visuals save)"));
        run("bossblueprint visuals ribbons false");
        run("bossblueprint visuals range 48");
        // The range is bounded to 16 through 256.
        assertEquals("error: Number must be between 16.0 and 256.0, found 300.0",
                run("bossblueprint visuals range 300"));
        // A missing value is an error too.
        assertTrue(run("bossblueprint visuals range").startsWith("error: "));
        // Style names are accepted in any case: CAGE and Cage both work.
        run("bossblueprint visuals sweep-style CAGE");
        run("bossblueprint visuals lane-style Cage");
        assertEquals("error: Unknown lane telegraph style; expected one of end_caps, cage",
                run("bossblueprint visuals lane-style box"));
        BossBlueprintVisualSettings changed = new BossBlueprintVisualSettings(false, false, 48.0,
                SweepTelegraphStyle.CAGE, LaneTelegraphStyle.CAGE);
        // Every in-memory change took effect, both styles included.
        assertEquals(changed, BossBlueprintConfig.settings());
        assertTrue(Files.notExists(gameFolder.resolve("config/boss_blueprint_api.json")));

        assertEquals("Wrote boss_blueprint_api.json.", run("bossblueprint visuals save"));
        run("bossblueprint visuals telegraphs true");
        // Reload reads back the saved file, so telegraphs are off again, and then prints the
        // settings.
        assertTrue(run("bossblueprint visuals reload").startsWith("Reloaded boss_blueprint_api.json. "
                + "Boss Blueprint visuals: telegraphs off, ribbons off, broadcast range 48.0 blocks"));
        assertEquals(changed, BossBlueprintConfig.settings());
    }

    @Test
    void performRunsJavaPerformancesAndDatapackAttacksAtTheResolvedPose() {
        BossBlueprintCommands.registerDirectionalAttack(new DirectionalSweepAttack(id("slash"), TIMING,
                TrackingProfile.locksOnCommit(0.0F), new SweepVolume(0.0, 4.0, 90.0, 0.0, 2.0),
                SweepDirection.LEFT_TO_RIGHT), performed::add);
        BossBlueprintCommands.registerBreath(new BreathBurstAttack(id("fire"), TIMING,
                new BreathVolume(6.0, 0.5, 2.0)), performed::add);
        // The rotated arguments come yaw first, then pitch (-90, 10), while the output and the
        // context give pitch first, then yaw.
        assertEquals("Performed boss_test:slash at 1.00 65.00 2.50 with pitch/yaw 10.0/-90.0",
                run("bossblueprint perform boss_test:slash at 1 65 2.5 rotated -90 10"));
        BossBlueprintPerformanceContext slash = performed.get(0);
        assertEquals(new class_243(1.0, 65.0, 2.5), slash.position());
        assertEquals(new class_241(10.0F, -90.0F), slash.rotation());
        // Relative to the source: its position and its rotation (pitch 15, yaw 90).
        assertEquals("Performed boss_test:fire at 10.00 64.00 -5.00 with pitch/yaw 15.0/100.0",
                run("bossblueprint perform boss_test:fire rotated ~10 ~"));
        // Relative position: x is 10 + 2 = 12; with no rotated argument the source's own pitch 15
        // and yaw 90 are used.
        assertEquals("Performed boss_test:fire at 12.00 64.00 -5.00 with pitch/yaw 15.0/90.0",
                run("bossblueprint perform boss_test:fire at ~2 ~ ~"));
        // slash ran once and fire twice.
        assertEquals(3, performed.size());

        assertEquals("error: Unknown Boss Blueprint performance: boss_test:nothing",
                run("bossblueprint perform boss_test:nothing"));
        // After reload the datapack attack can be performed as well, and it starts one active
        // execution on the server.
        DatapackAttackRegistry.reload(server.method_34864());
        assertEquals("Performed boss_test:area/pulse at 0.00 64.00 0.00 with pitch/yaw 0.0/0.0",
                run("bossblueprint perform boss_test:area/pulse at 0 64 0 rotated 0 0"));
        assertEquals(1, DatapackAttackExecutions.activeCount(server));

        shown.clear();
        // At permission level 1 the command is not available at all, so the dispatcher reports it
        // as unknown.
        server.runCommand(source(1), "bossblueprint list");
        assertEquals(List.of("error: Unknown command"), shown);
    }

    @Test
    void aPlayerPerformsFromItsAnchorAndFacing() {
        // Registered by id alone, without an attack.
        BossBlueprintCommands.registerNova(id("stomp"), performed::add);
        class_1309 player = server.getOverworld().spawn(new class_1309("Player", 0.6F, 1.8F));
        player.setPosition(new class_243(3.0, 64.0, 3.0), 45.0F, 0.0F);
        // The source carries the player as its entity and is moved to the player's position; no at
        // or rotated argument is given.
        server.runCommand(source(2).method_9232(player).method_9208(player.method_19538()), "bossblueprint perform boss_test:stomp");
        assertEquals(1, performed.size());
        // Without a position a nova starts at the middle of the performer's box.
        assertEquals(player.method_5829().method_1005(), performed.get(0).position());
    }

    @Test
    void performAndTheStyleArgumentsSuggestTheirNames() {
        BossBlueprintCommands.registerCustom(id("area/howl"), performed::add);
        DatapackAttackRegistry.reload(server.method_34864());
        // Suggestions for a partly typed id mix Java and datapack performances.
        List<String> suggested = server.getCommandDispatcher()
                .getCompletionSuggestions("bossblueprint perform boss_test:area/", source(2)).join().getList();
        assertTrue(suggested.containsAll(List.of("boss_test:area/field", "boss_test:area/howl",
                "boss_test:area/pulse", "boss_test:area/sphere", "boss_test:area/wave")), suggested.toString());
        // Only ids with the typed prefix are offered.
        assertTrue(suggested.stream().allMatch(text -> text.startsWith("boss_test:area/")), suggested.toString());
        // A bare "s" matches the path after the namespace, offering stream and sweep.
        assertEquals(List.of("boss_test:stream", "boss_test:sweep"), server.getCommandDispatcher()
                .getCompletionSuggestions("bossblueprint perform s", source(2)).join().getList());
        // Style names are suggested in lower case, in this order.
        assertEquals(List.of("timeline", "cage"), server.getCommandDispatcher()
                .getCompletionSuggestions("bossblueprint visuals sweep-style ", source(2)).join().getList());
        assertEquals(List.of("end_caps"), server.getCommandDispatcher()
                .getCompletionSuggestions("bossblueprint visuals lane-style e", source(2)).join().getList());
    }
}
