/*
 * Holds the process-wide visual settings in one volatile field and moves them to and from a
 * pretty-printed JSON file in the platform config folder. load replaces the field with the decoded
 * file, or with the defaults when the file is not a JSON object or cannot be read or parsed, and
 * writes the defaults out when the file is absent. save serialises whatever the field holds at
 * call time, so set must come before save for a change to persist. decode checks each key on its
 * own through small per-type helpers, so one bad field falls back to its default and reports a
 * message without discarding the others; encode writes the same keys plus an explanatory readme
 * entry.
 */
package com.midadex.bossblueprint.api.config;

import com.midadex.bossblueprint.BossBlueprintAPI;
import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Consumer;

/** Reads, normalises, and writes the visual configuration. */
public final class BossBlueprintConfig {
    public static final String FILE_NAME = "boss_blueprint_api.json";

    /**
     * decode and encode both use these keys, so a file written by save reads back to the same
     * settings.
     */
    static final String TELEGRAPHS_KEY = "telegraphs";
    static final String RIBBONS_KEY = "ribbons";
    static final String BROADCAST_RANGE_KEY = "broadcast_range";
    static final String SWEEP_STYLE_KEY = "sweep_telegraph_style";
    static final String LANE_STYLE_KEY = "lane_telegraph_style";
    private static final String README_KEY = "_readme";
    /**
     * Built from the key constants and range limits, so renaming a key or changing a limit also
     * updates the explanation written into every saved file; decode never reads this key.
     */
    private static final String README = "Non-particle boss visuals. '" + TELEGRAPHS_KEY
        + "' draws the wind-up wireframe of an attack's danger volume; '" + RIBBONS_KEY + "' draws the committed "
        + "swing, pulse, or cascade. Turning either off suppresses the packet and does not change what the attack "
        + "hits. '" + BROADCAST_RANGE_KEY + "' is in blocks, " + BossBlueprintVisualSettings.MIN_BROADCAST_RANGE + " to "
        + BossBlueprintVisualSettings.MAX_BROADCAST_RANGE + ". '" + SWEEP_STYLE_KEY + "' is 'timeline' "
        + "(vertical notches bisected by an arc, marking where the swing will be over time) or 'cage' (the whole "
        + "sector as a wireframe). '" + LANE_STYLE_KEY + "' is 'end_caps' (the near and far faces alone) or "
        + "'cage' (the whole corridor as a box).";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * volatile so a reference swapped in by set, load or reset is seen by other threads calling
     * settings(); the record is replaced as a whole and never changed in place.
     */
    private static volatile BossBlueprintVisualSettings settings = BossBlueprintVisualSettings.DEFAULT;

    private BossBlueprintConfig() {
    }

    public static BossBlueprintVisualSettings settings() {
        return settings;
    }

    /**
     * Changes only the in-memory value; the file on disk stays as it was until save is called.
     */
    public static void set(BossBlueprintVisualSettings updated) {
        if (updated == null) {
            throw new IllegalArgumentException("Visual settings are required");
        }
        settings = updated;
    }

    public static void reset() {
        settings = BossBlueprintVisualSettings.DEFAULT;
    }

    public static Path path() {
        return path(Platform.getConfigFolder());
    }

    public static Path path(Path configFolder) {
        if (configFolder == null) {
            throw new IllegalArgumentException("Config folder is required");
        }
        return configFolder.resolve(FILE_NAME);
    }

    public static BossBlueprintVisualSettings load() {
        return load(Platform.getConfigFolder());
    }

    /**
     * Loads the file, writing the defaults when it is missing and falling back to defaults for damaged fields.
     */
    public static BossBlueprintVisualSettings load(Path configFolder) {
        Path file = path(configFolder);
        // A missing file counts as a first run: the defaults become current and are written out so
        // there is a file to edit; if that write fails, save only logs it and load still returns
        // the defaults.
        if (!Files.exists(file)) {
            settings = BossBlueprintVisualSettings.DEFAULT;
            save(configFolder);
            return settings;
        }

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            // Valid JSON that is not an object, such as a bare array or number, gives the defaults
            // with one warning and no per-field reports.
            if (!parsed.isJsonObject()) {
                BossBlueprintAPI.LOGGER.warn("{} is not a JSON object; using default visual settings.", file);
                settings = BossBlueprintVisualSettings.DEFAULT;
                return settings;
            }
            settings = decode(parsed.getAsJsonObject(), problem -> BossBlueprintAPI.LOGGER.warn("{}: {}", file, problem));
        } catch (IOException | RuntimeException exception) {
            BossBlueprintAPI.LOGGER.error("Could not read {}; using default visual settings.", file, exception);
            settings = BossBlueprintVisualSettings.DEFAULT;
        }
        return settings;
    }

    public static boolean save() {
        return save(Platform.getConfigFolder());
    }

    /**
     * Writes the current settings rather than the defaults and replaces the whole file, so keys
     * added by hand are lost; failure is reported through the return value and the log, never
     * thrown.
     */
    public static boolean save(Path configFolder) {
        Path file = path(configFolder);
        try {
            // getParent can be null for a bare relative file name; otherwise missing config
            // folders are created before writing.
            Path parent = file.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(encode(settings), writer);
            }
            return true;
        } catch (IOException | RuntimeException exception) {
            BossBlueprintAPI.LOGGER.error("Could not write {}.", file, exception);
            return false;
        }
    }

    /**
     * Decodes the config object. Missing or damaged fields fall back to defaults; damaged ones are reported
     * through the sink.
     */
    public static BossBlueprintVisualSettings decode(JsonObject json, Consumer<String> problems) {
        // A sink is always required; a caller that wants no reports can pass a consumer that
        // ignores its argument.
        if (json == null || problems == null) {
            throw new IllegalArgumentException("Config object and problem sink are required");
        }
        BossBlueprintVisualSettings defaults = BossBlueprintVisualSettings.DEFAULT;
        // Each field is decoded independently: {"telegraphs": "yes", "broadcast_range": 500} gives
        // telegraphs true and range 96 with two reports, while the absent keys take their defaults
        // silently.
        boolean telegraphs = bool(json, TELEGRAPHS_KEY, defaults.telegraphs(), problems);
        boolean ribbons = bool(json, RIBBONS_KEY, defaults.ribbons(), problems);
        double range = range(json, defaults.broadcastRange(), problems);
        SweepTelegraphStyle sweep = enumValue(
                json,
                SWEEP_STYLE_KEY,
                defaults.sweepTelegraphStyle(),
                SweepTelegraphStyle.values(),
                problems
        );
        LaneTelegraphStyle lane = enumValue(
                json,
                LANE_STYLE_KEY,
                defaults.laneTelegraphStyle(),
                LaneTelegraphStyle.values(),
                problems
        );
        // Each value here has already passed the same checks as the record's constructor, or is a
        // default, so this call does not throw for any input object.
        return new BossBlueprintVisualSettings(telegraphs, ribbons, range, sweep, lane);
    }

    public static JsonObject encode(BossBlueprintVisualSettings value) {
        if (value == null) {
            throw new IllegalArgumentException("Visual settings are required");
        }
        JsonObject json = new JsonObject();
        json.addProperty(README_KEY, README);
        json.addProperty(TELEGRAPHS_KEY, value.telegraphs());
        json.addProperty(RIBBONS_KEY, value.ribbons());
        json.addProperty(BROADCAST_RANGE_KEY, value.broadcastRange());
        // Names are lower-cased here and upper-cased in enumValue, so a constant named CAGE is
        // written as cage and read back from either spelling.
        json.addProperty(SWEEP_STYLE_KEY, value.sweepTelegraphStyle().name().toLowerCase(Locale.ROOT));
        json.addProperty(LANE_STYLE_KEY, value.laneTelegraphStyle().name().toLowerCase(Locale.ROOT));
        return json;
    }

    private static <E extends Enum<E>> E enumValue(
            JsonObject json,
            String key,
            E fallback,
            E[] values,
            Consumer<String> problems
    ) {
        // An absent key or an explicit null means the default with no report; only a present value
        // of the wrong kind or an unknown name is reported.
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return fallback;
        }
        JsonElement element = json.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            problems.accept(key + " must be a string; using " + lowerCase(fallback));
            return fallback;
        }
        // Whitespace and case are ignored, so " Cage " matches a constant named CAGE; Locale.ROOT
        // keeps the case change the same under every system locale.
        String name = element.getAsString().trim().toUpperCase(Locale.ROOT);
        for (E value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        // The report lists every accepted spelling in lower case, for example "must be one of a,
        // b; using a".
        problems.accept(key + " must be one of " + names(values) + "; using " + lowerCase(fallback));
        return fallback;
    }

    /**
     * Joins the lower-cased names with ", "; an empty array gives an empty string.
     */
    static String names(Enum<?>[] values) {
        StringBuilder names = new StringBuilder();
        for (Enum<?> value : values) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(lowerCase(value));
        }
        return names.toString();
    }

    private static String lowerCase(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    private static boolean bool(JsonObject json, String key, boolean fallback, Consumer<String> problems) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return fallback;
        }
        JsonElement element = json.get(key);
        // Only JSON true or false is accepted; the string "true" or the number 1 is reported and
        // replaced by the fallback.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            problems.accept(key + " must be true or false; using " + fallback);
            return fallback;
        }
        return element.getAsBoolean();
    }

    private static double range(JsonObject json, double fallback, Consumer<String> problems) {
        if (!json.has(BROADCAST_RANGE_KEY) || json.get(BROADCAST_RANGE_KEY).isJsonNull()) {
            return fallback;
        }
        JsonElement element = json.get(BROADCAST_RANGE_KEY);
        // A numeric string such as "64" is rejected, because isNumber is false for string
        // primitives.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            problems.accept(BROADCAST_RANGE_KEY + " must be a number; using " + fallback);
            return fallback;
        }
        double value = element.getAsDouble();
        // Bounds are inclusive and match the record's constructor: 16 and 256 pass, 300 is
        // reported and replaced by 96; a literal too large for a double reads as infinity and is
        // caught by the finiteness test.
        if (!Double.isFinite(value) || value < BossBlueprintVisualSettings.MIN_BROADCAST_RANGE
            || value > BossBlueprintVisualSettings.MAX_BROADCAST_RANGE) {
            problems.accept(BROADCAST_RANGE_KEY + " must be between "
                + BossBlueprintVisualSettings.MIN_BROADCAST_RANGE + " and "
                + BossBlueprintVisualSettings.MAX_BROADCAST_RANGE + "; using " + fallback);
            return fallback;
        }
        return value;
    }
}
