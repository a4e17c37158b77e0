package com.midadex.bossblueprint.neoforge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.midadex.bossblueprint.api.visual.RibbonFrame;
import com.midadex.bossblueprint.api.visual.RibbonPath;
import com.midadex.bossblueprint.api.visual.RibbonProfile;
import com.midadex.bossblueprint.client.visual.BossBlueprintRibbons;

import host.HostLauncher;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** The mod loaded on a client as NeoForge loads it, driven tick by tick. */
class BossBlueprintAPINeoForgeClientTest {
    @Test
    void aClientShowsRibbonsAndParticlesOnceAFrameUntilThePlayerLogsOut() throws Exception {
        HostLauncher game = new HostLauncher(Path.of(getClass().getResource("/game").toURI()), true, "neoforge");
        game.getServer().setConsole(line -> { });
        // The first client tick sees the level change from none and clears the ribbons.
        game.tick();
        BossBlueprintRibbons.show(new RibbonFrame(RibbonPath.OPEN_ARC, new RibbonProfile(
                class_2960.method_60655("minecraft", "textures/misc/white.png"), -1, -1, 0.5F, 0.5F, 40, 0.0F),
                List.of(new class_243(0, 65, 3), new class_243(2, 65, 3))));
        // After this tick the ribbon has been drawn.
        game.tick();
        // One strip, drawn once in the frame: at the after-entities stage only.
        assertEquals(1, game.getClient().getBuffers().getRequests());

        game.runConsoleCommand("bossblueprint perform boss_test:fill");
        // Six ticks, as in the Fabric client test, so that the fill is shown.
        for (int tick = 0; tick < 6; tick++) {
            game.tick();
        }
        // The local ribbon and the fill.
        assertEquals(2, game.getClient().getBuffers().getRequests());
        assertFalse(game.getClient().getParticles().isEmpty());
        // Stopping logs the player out, which clears the ribbons: the 40-tick ribbon has only
        // lived 7 ticks so far.
        game.stop();
        assertEquals(0, BossBlueprintRibbons.activeCount());
    }
}
