/*
 * Checks how BossBlueprintConfig loads, decodes, saves and resets the visual settings kept in
 * boss_blueprint_api.json inside a temporary folder. Several tests first set settings that differ
 * from the defaults. A load that then returns the defaults shows that load replaced the current
 * settings.
 */
package com.midadex.bossblueprint.api.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossBlueprintConfigTest {
    @TempDir
    Path config;

    @Test
    void aMissingFileIsWrittenWithTheDefaults() throws Exception {
        // Moved away from the defaults first, so the assertion below shows that load replaced
        // them.
        BossBlueprintConfig.set(BossBlueprintVisualSettings.DEFAULT.withRibbons(false));
        assertEquals(BossBlueprintVisualSettings.DEFAULT, BossBlueprintConfig.load(config));
        // The missing file has been created, holding the default values under snake_case keys.
        String written = Files.readString(config.resolve("boss_blueprint_api.json"));
        assertTrue(written.contains("\"broadcast_range\": 96.0"), written);
        assertTrue(written.contains("\"sweep_telegraph_style\": \"timeline\""), written);
    }

    @Test
    void aDamagedFieldFallsBackAloneAndIsReported() throws Exception {
        // One valid field, one value out of range, one padded, capitalised style name that still
        // parses, and one unknown style; ribbons is left out, so it takes its default.
        String text = "{\"telegraphs\": false, \"broadcast_range\": 999, \"lane_telegraph_style\": \" Cage \","
                + " \"sweep_telegraph_style\": \"spiral\"}";
        Files.writeString(config.resolve(BossBlueprintConfig.FILE_NAME), text);
        BossBlueprintVisualSettings loaded = BossBlueprintConfig.load(config);
        assertFalse(loaded.telegraphs());
        assertTrue(loaded.ribbons());
        assertEquals(96.0, loaded.broadcastRange());
        assertEquals(LaneTelegraphStyle.CAGE, loaded.laneTelegraphStyle());
        assertEquals(SweepTelegraphStyle.DEFAULT, loaded.sweepTelegraphStyle());
        // The damaged file is left as the user wrote it.
        assertEquals(text, Files.readString(config.resolve(BossBlueprintConfig.FILE_NAME)));

        List<String> problems = new ArrayList<>();
        // decode reports each rejected field to the consumer along with the value it falls back
        // to; the absent ribbons field and the padded Cage are not reported.
        BossBlueprintConfig.decode(JsonParser.parseString(text).getAsJsonObject(), problems::add);
        assertEquals(List.of("broadcast_range must be between 16.0 and 256.0; using 96.0",
                "sweep_telegraph_style must be one of timeline, cage; using timeline"), problems);
    }

    @Test
    void aFileThatIsNoJsonObjectGivesTheDefaults() throws Exception {
        BossBlueprintConfig.set(BossBlueprintVisualSettings.DEFAULT.withTelegraphs(false));
        // A JSON array is valid JSON but not an object.
        Files.writeString(config.resolve(BossBlueprintConfig.FILE_NAME), "[true, false]");
        assertEquals(BossBlueprintVisualSettings.DEFAULT, BossBlueprintConfig.load(config));
        // Truncated JSON that cannot be parsed.
        Files.writeString(config.resolve(BossBlueprintConfig.FILE_NAME), "{\"ribbons\": ");
        // Set again because the previous load already replaced the settings with the defaults.
        BossBlueprintConfig.set(BossBlueprintVisualSettings.DEFAULT.withTelegraphs(false));
        assertEquals(BossBlueprintVisualSettings.DEFAULT, BossBlueprintConfig.load(config));
    }

    @Test
    void setThenSaveThenLoadGivesTheSavedValuesBack() {
        BossBlueprintVisualSettings changed = BossBlueprintVisualSettings.DEFAULT.withRibbons(false)
                .withBroadcastRange(48.0).withSweepTelegraphStyle(SweepTelegraphStyle.CAGE);
        BossBlueprintConfig.set(changed);
        // save returns true once the file is written.
        assertTrue(BossBlueprintConfig.save(config));
        // Reset, so the values checked next can only have come from the file.
        BossBlueprintConfig.reset();
        assertEquals(changed, BossBlueprintConfig.load(config));
        assertEquals(changed, BossBlueprintConfig.settings());
    }
}
