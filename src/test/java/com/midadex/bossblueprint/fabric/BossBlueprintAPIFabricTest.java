/*
 * Copies the test datapacks into a temporary game folder, starts one HostLauncher on it, and
 * drives the mod only through console commands and ticks. Server console lines go into a shared
 * list, which type empties before each command and snapshots after it. The three tests share that
 * one game and run in @Order order: the first expects the nine definitions loaded at startup, the
 * second renames and breaks files in the copied pack, and the third stops the server, so it must
 * stay last.
 */
package com.midadex.bossblueprint.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.config.BossBlueprintVisualSettings;
import com.midadex.bossblueprint.api.datapack.DatapackAttackExecutions;
import com.midadex.bossblueprint.api.datapack.DatapackAttackRegistry;

import host.HostLauncher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The mod started by the host launcher as Fabric Loader starts it, then run at its console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BossBlueprintAPIFabricTest {
    @TempDir
    static Path gameFolder;
    private static HostLauncher game;
    private static final List<String> console = new ArrayList<>();

    @BeforeAll
    static void startTheGame() throws Exception {
        // Path.of on this URI needs the resource folder to be on the default file system; inside a
        // jar it would fail.
        Path packs = Path.of(BossBlueprintAPIFabricTest.class.getResource("/game/world/datapacks").toURI());
        try (Stream<Path> files = Files.walk(packs)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Keeps each file's path relative to the datapacks folder, so
                // test_pack/data/boss_test/... lands at the same place under world/datapacks.
                Path copy = gameFolder.resolve("world/datapacks").resolve(packs.relativize(file).toString());
                // Files.copy does not create missing parent folders.
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
            }
        }
        // Started only after the copy, so the first datapack load already sees the pack.
        game = new HostLauncher(gameFolder);
        game.getServer().setConsole(console::add);
    }

    /**
     * The copy keeps the returned lines stable when a later call clears the shared list.
     */
    private List<String> type(String line) {
        console.clear();
        game.runConsoleCommand(line);
        return List.copyOf(console);
    }

    @Test
    @Order(1)
    void aPerformedDatapackAttackHitsASummonedEntityOverTheFollowingTicks() {
        assertTrue(Files.exists(gameFolder.resolve("config/boss_blueprint_api.json")));
        assertEquals(9, DatapackAttackRegistry.definitions().size());
        // The zombie stands 2.0 blocks east of the pulse centre (2.5 against 0.5), at the same
        // height and z, and the hit below shows the pulse reaches it.
        assertEquals(List.of("Summoned new Zombie"), type("summon minecraft:zombie 2.5 64 0.5"));
        assertEquals(List.of("Performed boss_test:area/pulse at 0.50 64.00 0.50 with pitch/yaw 0.0/0.0"),
                type("bossblueprint perform boss_test:area/pulse at 0.5 64 0.5"));
        // Drops the perform output so that only lines printed during the ticks are compared.
        console.clear();
        for (int tick = 0; tick < 5; tick++) {
            game.tick();
        }
        assertEquals(List.of("[Zombie] hit"), console);
        // Within those five ticks the pulse finishes and leaves no running execution.
        assertEquals(0, DatapackAttackExecutions.activeCount(game.getServer()));
    }

    @Test
    @Order(2)
    void reloadListsChangedDefinitionsAndKeepsThemWhenAFileBreaks() throws Exception {
        Path attacks = gameFolder.resolve("world/datapacks/test_pack/data/boss_test/boss_blueprint/attacks");
        // Renaming lane.json to charge.json changes the definition's id, which the listing after
        // reload must show.
        Files.move(attacks.resolve("lane.json"), attacks.resolve("charge.json"));
        assertEquals(List.of("Reloading!"), type("reload"));
        assertTrue(type("bossblueprint list").get(0).contains("boss_test:charge (directional attack)"));

        // A truncated JSON object; the count staying at nine and charge still being listed after
        // this reload show that a failing file keeps the earlier definitions.
        Files.writeString(attacks.resolve("fill.json"), "{\"type\": ");
        type("reload");
        assertEquals(9, DatapackAttackRegistry.definitions().size());
        assertTrue(type("bossblueprint list").get(0).contains("boss_test:charge (directional attack)"));
    }

    @Test
    @Order(3)
    void stopFinishesRunningAttacksAndClearsTheRegistryAndConfig() {
        // Moves the visual settings off their default so the final check proves that stop resets
        // them.
        type("bossblueprint visuals ribbons false");
        type("bossblueprint perform boss_test:area/field at 0 64 0");
        game.tick();
        assertEquals(1, DatapackAttackExecutions.activeCount(game.getServer()));
        // The stop command only marks the server as stopping; game.stop() then shuts it down.
        type("stop");
        assertTrue(game.isStopping());
        game.stop();
        assertEquals(0, DatapackAttackExecutions.activeCount(game.getServer()));
        assertEquals(List.of(), DatapackAttackRegistry.definitions());
        assertEquals(BossBlueprintVisualSettings.DEFAULT, BossBlueprintConfig.settings());
    }
}
