/*
 * Tests reloading datapack attacks from a datapacks folder: each JSON file under a pack's
 * boss_blueprint/attacks directory is decoded into a typed definition and keyed by its namespace
 * and relative path. The first test loads the bundled fixture packs and checks the count, order,
 * concrete types and decoded fields. The second builds packs in a temporary folder and shows that
 * a failed reload throws with the file named in the message. It also shows that a failed reload
 * leaves the previously loaded definitions in place.
 */
package com.midadex.bossblueprint.api.datapack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.attack.HitRepeatMode;
import com.midadex.bossblueprint.api.attack.LaneTravel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3300;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatapackAttackRegistryTest {
    @TempDir
    Path datapacks;

    /**
     * Builds keys in the boss_test namespace that the fixture packs use. A nested path such as
     * "area/pulse" stays one path with its slash, matching the folder layout.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("boss_test", path);
    }

    /**
     * Path.of on the resource URI works only when the test resources sit on the file system, not
     * inside a jar.
     */
    private static Path testPacks() throws Exception {
        return Path.of(DatapackAttackRegistryTest.class.getResource("/game/world/datapacks").toURI());
    }

    @Test
    void reloadDecodesEachAttackTypeUnderTheIdOfItsPath() throws Exception {
        // The return value of reload is the number of definitions it loaded, here one for each of
        // the nine fixture files.
        assertEquals(9, DatapackAttackRegistry.reload(class_3300.ofDatapacksFolder(testPacks())));
        List<String> ids = DatapackAttackRegistry.definitions().stream().map(d -> d.id().toString()).toList();
        // The expected ids are in lexical order ("area/..." sorts before "breath"), so this also
        // fixes the order that definitions() reports.
        assertEquals(List.of("boss_test:area/field", "boss_test:area/pulse", "boss_test:area/sphere",
                "boss_test:area/wave", "boss_test:breath", "boss_test:fill", "boss_test:lane", "boss_test:stream",
                "boss_test:sweep"), ids);
        // assertInstanceOf returns the value already cast, which lets the typed record's fields be
        // read below.
        var sweep = assertInstanceOf(DatapackAttackDefinition.DirectionalSweep.class,
                DatapackAttackRegistry.find(id("sweep")).orElseThrow());
        assertEquals(id("sweep"), sweep.attack().id());
        assertEquals(Optional.of(id("hit")), sweep.onHitFunction());
        var lane = assertInstanceOf(DatapackAttackDefinition.Lane.class, DatapackAttackRegistry.find(id("lane")).get());
        assertEquals(LaneTravel.WHOLE, lane.attack().travel());
        assertEquals(HitRepeatMode.ONCE_PER_ACTIVE_TICK, lane.attack().hitRepeatMode());
        var breath = assertInstanceOf(DatapackAttackDefinition.BreathBurst.class,
                DatapackAttackRegistry.find(id("breath")).get());
        assertEquals(class_2960.method_60655("minecraft", "flame"), breath.visual().particle());
        assertInstanceOf(DatapackAttackDefinition.ContinuousBreath.class, DatapackAttackRegistry.find(id("stream")).get());
        assertInstanceOf(DatapackAttackDefinition.CircularPulse.class, DatapackAttackRegistry.find(id("area/pulse")).get());
        assertInstanceOf(DatapackAttackDefinition.CircularWave.class, DatapackAttackRegistry.find(id("area/wave")).get());
        var field = assertInstanceOf(DatapackAttackDefinition.CircularField.class,
                DatapackAttackRegistry.find(id("area/field")).get());
        assertEquals(5, field.hitIntervalTicks());
        assertInstanceOf(DatapackAttackDefinition.SphericalPulse.class, DatapackAttackRegistry.find(id("area/sphere")).get());
        var fill = assertInstanceOf(DatapackAttackDefinition.SurfaceFill.class, DatapackAttackRegistry.find(id("fill")).get());
        assertEquals(1, fill.attack().propagationIntervalTicks());
        assertEquals(4, fill.attack().rules().maxRadius());
        assertEquals(256, fill.attack().rules().maxCells());
        // An unknown id gives an empty Optional rather than an exception.
        assertTrue(DatapackAttackRegistry.find(id("missing")).isEmpty());
    }

    @Test
    void aBadFileThrowsAndThePreviousDefinitionsStay() throws Exception {
        // The namespace comes from the data folder and the id from the file path below attacks, so
        // this folder yields ids like boss_test:pulse.
        Path attacks = Files.createDirectories(datapacks.resolve("pack/data/boss_test/boss_blueprint/attacks"));
        Files.writeString(attacks.resolve("pulse.json"), """
                {"type": "boss_blueprint_api:circular_pulse", "volume": {"radius": 4, "height": 2},
                 "timing": {"windup_ticks": 0, "active_ticks": 1, "recovery_ticks": 0}}""");
        // A file without the .json extension is skipped, which is why the count below is 1 and not
        // 2.
        Files.writeString(attacks.resolve("notes.txt"), "not an attack");
        assertEquals(1, DatapackAttackRegistry.reload(class_3300.ofDatapacksFolder(datapacks)));

        // This wave gives start_radius, end_radius and height but no thickness, so decoding fails.
        Files.writeString(attacks.resolve("wave.json"), """
                {"type": "boss_blueprint_api:circular_wave", "volume": {"start_radius": 1, "end_radius": 6,
                 "height": 2}, "timing": {"windup_ticks": 0, "active_ticks": 2, "recovery_ticks": 0}}""");
        // The reload failure names both the id and the resource path, while the decoding problem
        // is carried as the cause.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> DatapackAttackRegistry.reload(class_3300.ofDatapacksFolder(datapacks)));
        assertEquals("Could not load datapack attack boss_test:wave from boss_test:boss_blueprint/attacks/wave.json",
                error.getMessage());
        assertEquals("Datapack attack requires numeric field thickness", error.getCause().getMessage());
        // The registry still holds only pulse after the failed reload, so neither wave nor a
        // partial set replaced it.
        assertEquals(List.of(id("pulse")), DatapackAttackRegistry.definitions().stream()
                .map(DatapackAttackDefinition::id).toList());

        // An unterminated JSON object fails as well, through the same exception type as a missing
        // field.
        Files.writeString(attacks.resolve("wave.json"), "{\"type\": \"boss_blueprint_api:lane\"");
        assertThrows(IllegalArgumentException.class,
                () -> DatapackAttackRegistry.reload(class_3300.ofDatapacksFolder(datapacks)));
        assertTrue(DatapackAttackRegistry.find(id("pulse")).isPresent());
    }
}
