/*
 * Starts a dedicated server through the NeoForge entry points from the /game resource folder and
 * runs, in one test, the checks the Fabric test spreads over three: nine definitions at startup,
 * list, summon and a pulse hit, a reload, and a stop that empties the registry and resets the
 * config.
 */
package com.midadex.bossblueprint.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.config.BossBlueprintVisualSettings;
import com.midadex.bossblueprint.api.datapack.DatapackAttackRegistry;

import host.HostLauncher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The mod loaded on a dedicated server as NeoForge loads it, and run at the console. */
class BossBlueprintAPINeoForgeTest {
    /**
     * Never cleared, so it holds every line of the test; hence get(0) right after the first
     * command and contains for the hit.
     */
    private final List<String> console = new ArrayList<>();

    @Test
    void aDedicatedServerRunsTheModThroughItsNeoForgeEvents() throws Exception {
        HostLauncher game = new HostLauncher(Path.of(getClass().getResource("/game").toURI()), false, "neoforge");
        game.getServer().setConsole(console::add);
        assertEquals(9, DatapackAttackRegistry.definitions().size());
        game.runConsoleCommand("bossblueprint list");
        assertTrue(console.get(0).startsWith("Boss Blueprint performances: boss_test:area/field"));
        game.runConsoleCommand("summon minecraft:zombie 2.5 64 0.5");
        game.runConsoleCommand("bossblueprint perform boss_test:area/pulse at 0.5 64 0.5");
        for (int tick = 0; tick < 5; tick++) {
            game.tick();
        }
        assertTrue(console.contains("[Zombie] hit"));

        // Emptied by hand so the nine definitions after reload can only come from the reload
        // itself.
        DatapackAttackRegistry.clear();
        game.runConsoleCommand("reload");
        assertEquals(9, DatapackAttackRegistry.definitions().size());
        // Leaves a non-default setting so the last check shows that stop resets the config.
        game.runConsoleCommand("bossblueprint visuals ribbons false");
        game.stop();
        assertEquals(List.of(), DatapackAttackRegistry.definitions());
        assertEquals(BossBlueprintVisualSettings.DEFAULT, BossBlueprintConfig.settings());
    }
}
