/*
 * Turns one attack's JSON object into a typed DatapackAttackDefinition, or throws
 * IllegalArgumentException naming the field at fault. decode first reads the parts every attack
 * shares (type, timing, visual, origin offset, optional on_hit and the volume object), then
 * switches on the type string to build the matching attack and its record. The private helpers
 * each read a single field. Required ones throw when the key is absent or holds the wrong JSON
 * kind; optional ones return a stated fallback when the key is absent but still throw when it is
 * present with the wrong kind. The class holds no state and cannot be instantiated.
 */
package com.midadex.bossblueprint.api.datapack;

import com.midadex.bossblueprint.api.attack.AttackTiming;
import com.midadex.bossblueprint.api.attack.BreathBurstAttack;
import com.midadex.bossblueprint.api.attack.CircularFieldAttack;
import com.midadex.bossblueprint.api.attack.CircularPulseAttack;
import com.midadex.bossblueprint.api.attack.CircularWaveAttack;
import com.midadex.bossblueprint.api.attack.ContinuousBreathAttack;
import com.midadex.bossblueprint.api.attack.DirectionalSweepAttack;
import com.midadex.bossblueprint.api.attack.HitRepeatMode;
import com.midadex.bossblueprint.api.attack.LaneAttack;
import com.midadex.bossblueprint.api.attack.LaneTravel;
import com.midadex.bossblueprint.api.attack.SphericalPulseAttack;
import com.midadex.bossblueprint.api.attack.SurfaceFillAttack;
import com.midadex.bossblueprint.api.attack.TrackingProfile;
import com.midadex.bossblueprint.api.geometry.AreaVolume;
import com.midadex.bossblueprint.api.geometry.AttackOriginOffset;
import com.midadex.bossblueprint.api.geometry.BreathVolume;
import com.midadex.bossblueprint.api.geometry.LaneVolume;
import com.midadex.bossblueprint.api.geometry.SurfaceFillRules;
import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepProgressCurve;
import com.midadex.bossblueprint.api.geometry.SweepVolume;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2960;

public final class DatapackAttackDecoder {

    private DatapackAttackDecoder() {
    }

    /**
     * The shared fields are read before the type is checked, so a file with an unsupported type
     * but no timing object fails on timing rather than on the type. Both arguments must be
     * non-null; id is passed unchanged into the attack, and the JSON is only read, never changed.
     */
    public static DatapackAttackDefinition decode(class_2960 id, JsonObject json) {
        if (id == null || json == null) {
            throw new IllegalArgumentException("Datapack attack identifier and JSON are required");
        }
        // The type must be a JSON string that class_2960.method_12829 accepts; its string form
        // then selects the switch branch below.
        class_2960 type = identifier(requiredString(json, "type"), "type");
        AttackTiming timing = timing(requiredObject(json, "timing"));
        DatapackAttackVisual visual = visual(optionalObject(json, "visual"));
        AttackOriginOffset originOffset = originOffset(optionalObject(json, "origin_offset"));
        Optional<class_2960> onHit = optionalIdentifier(json, "on_hit");
        // The volume object is required for every type, even though each branch reads different
        // keys from it, so it is fetched once here.
        JsonObject volume = requiredObject(json, "volume");

        // The match is on the whole string form, so the type must be written exactly, for example
        // "boss_blueprint_api:lane".
        return switch (type.toString()) {
            // Sweep keys are split between objects. The five geometry numbers come from volume,
            // while direction, curve, hit_repeat, follow_pitch and roll_degrees come from the
            // root. direction is required. curve defaults to "steady", hit_repeat to
            // "once_per_attack", follow_pitch to false and roll to 0.0. Without a tracking object,
            // both turn rates are 0.
            case "boss_blueprint_api:directional_sweep" -> new DatapackAttackDefinition.DirectionalSweep(
                    new DirectionalSweepAttack(
                            id,
                            timing,
                            tracking(optionalObject(json, "tracking")),
                            new SweepVolume(
                                    requiredDouble(volume, "inner_radius"),
                                    requiredDouble(volume, "outer_radius"),
                                    requiredDouble(volume, "arc_degrees"),
                                    requiredDouble(volume, "bottom_offset"),
                                    requiredDouble(volume, "height")),
                            enumValue(
                                    SweepDirection.class,
                                    requiredString(json, "direction"),
                                    "direction"),
                            enumValue(
                                    SweepProgressCurve.class,
                                    optionalString(json, "curve", "steady"),
                                    "curve"),
                            enumValue(
                                    HitRepeatMode.class,
                                    optionalString(json, "hit_repeat", "once_per_attack"),
                                    "hit_repeat")),
                    visual,
                    originOffset,
                    onHit,
                    optionalBoolean(json, "follow_pitch", false),
                    optionalDouble(json, "roll_degrees", 0.0D));
            // Built like the sweep, but with near/far offsets and a width in volume. travel
            // defaults to "extending" instead of a required direction.
            case "boss_blueprint_api:lane" -> new DatapackAttackDefinition.Lane(
                    new LaneAttack(
                            id,
                            timing,
                            tracking(optionalObject(json, "tracking")),
                            new LaneVolume(
                                    requiredDouble(volume, "near_offset"),
                                    requiredDouble(volume, "far_offset"),
                                    requiredDouble(volume, "width"),
                                    requiredDouble(volume, "bottom_offset"),
                                    requiredDouble(volume, "height")),
                            enumValue(
                                    LaneTravel.class,
                                    optionalString(json, "travel", "extending"),
                                    "travel"),
                            enumValue(
                                    SweepProgressCurve.class,
                                    optionalString(json, "curve", "steady"),
                                    "curve"),
                            enumValue(
                                    HitRepeatMode.class,
                                    optionalString(json, "hit_repeat", "once_per_attack"),
                                    "hit_repeat")),
                    visual,
                    originOffset,
                    onHit,
                    optionalBoolean(json, "follow_pitch", false),
                    optionalDouble(json, "roll_degrees", 0.0D));
            // Breath bursts take no tracking, curve, pitch or roll keys; only the three breath
            // volume numbers are read.
            case "boss_blueprint_api:breath_burst" -> new DatapackAttackDefinition.BreathBurst(
                    new BreathBurstAttack(id, timing, breathVolume(volume)),
                    visual,
                    originOffset,
                    onHit);
            // damage_interval_ticks is read from the root object, not from volume, and has no
            // default.
            case "boss_blueprint_api:continuous_breath" -> new DatapackAttackDefinition.ContinuousBreath(
                    new ContinuousBreathAttack(
                            id,
                            timing,
                            breathVolume(volume),
                            requiredInt(json, "damage_interval_ticks")),
                    visual,
                    originOffset,
                    onHit);
            case "boss_blueprint_api:circular_pulse" -> new DatapackAttackDefinition.CircularPulse(
                    new CircularPulseAttack(id, timing, AreaVolume.pulseCircle(
                            requiredDouble(volume, "radius"),
                            requiredDouble(volume, "height"))),
                    visual,
                    originOffset,
                    onHit);
            // thickness sits at the root beside volume; the radii and height are read from inside
            // volume.
            case "boss_blueprint_api:circular_wave" -> new DatapackAttackDefinition.CircularWave(
                    new CircularWaveAttack(id, timing, AreaVolume.expandingCircle(
                            requiredDouble(volume, "start_radius"),
                            requiredDouble(volume, "end_radius"),
                            requiredDouble(volume, "height")),
                            requiredDouble(json, "thickness")),
                    visual,
                    originOffset,
                    onHit);
            // When hit_interval_ticks is absent it becomes 10; a written value of 0 or less is
            // refused by the CircularField constructor.
            case "boss_blueprint_api:circular_field" -> new DatapackAttackDefinition.CircularField(
                    new CircularFieldAttack(id, timing, AreaVolume.fieldCircle(
                            requiredDouble(volume, "radius"),
                            requiredDouble(volume, "height"))),
                    visual,
                    originOffset,
                    onHit,
                    optionalInt(json, "hit_interval_ticks", 10));
            // Only a radius is read; any other volume keys are ignored.
            case "boss_blueprint_api:spherical_pulse" -> new DatapackAttackDefinition.SphericalPulse(
                    new SphericalPulseAttack(id, timing, AreaVolume.pulseSphere(
                            requiredDouble(volume, "radius"))),
                    visual,
                    originOffset,
                    onHit);
            // propagation is fetched twice, once for the geometry rules and once for
            // interval_ticks (default 2). A missing object yields defaults in both places.
            // danger_height defaults to 1.5, and cell_hit_interval_ticks defaults to 10, which
            // must stay positive.
            case "boss_blueprint_api:surface_fill" -> new DatapackAttackDefinition.SurfaceFill(
                    new SurfaceFillAttack(
                            id,
                            timing,
                            requiredDouble(volume, "length"),
                            optionalDouble(volume, "danger_height", 1.5D),
                            propagationRules(optionalObject(json, "propagation")),
                            optionalInt(optionalObject(json, "propagation"), "interval_ticks", 2),
                            optionalInt(json, "ground_duration_ticks", SurfaceFillAttack.DEFAULT_GROUND_DURATION_TICKS)),
                    visual,
                    originOffset,
                    onHit,
                    optionalInt(json, "cell_hit_interval_ticks", 10));
            // Reached only after all shared fields decoded cleanly; the message shows the parsed
            // identifier.
            default -> throw new IllegalArgumentException("Unsupported datapack attack type: " + type);
        };
    }

    /**
     * All three phase lengths must be present as whole numbers; none has a default.
     */
    private static AttackTiming timing(JsonObject json) {
        return new AttackTiming(
                requiredInt(json, "windup_ticks"),
                requiredInt(json, "active_ticks"),
                requiredInt(json, "recovery_ticks"));
    }

    /**
     * Absent keys give 0 degrees per tick. Values are read as doubles and narrowed to float, so
     * very large numbers become float infinity.
     */
    private static TrackingProfile tracking(JsonObject json) {
        return new TrackingProfile(
                (float) optionalDouble(json, "windup_degrees_per_tick", 0.0D),
                (float) optionalDouble(json, "active_degrees_per_tick", 0.0D));
    }

    /**
     * Defaults when keys are absent: step_up 1.0, step_down 3.0, max_cells 256, max_radius 12.
     */
    private static SurfaceFillRules propagationRules(JsonObject json) {
        return new SurfaceFillRules(
                optionalDouble(json, "step_up", 1.0D),
                optionalDouble(json, "step_down", 3.0D),
                optionalInt(json, "max_cells", 256),
                optionalInt(json, "max_radius", 12));
    }

    private static BreathVolume breathVolume(JsonObject json) {
        return new BreathVolume(
                requiredDouble(json, "length"),
                requiredDouble(json, "mouth_radius"),
                requiredDouble(json, "end_radius"));
    }

    /**
     * With no visual object, this yields minecraft:end_rod with 24 segments and 4 rings (96
     * points), which fits the visual's point cap. The effect field stays empty because the
     * three-argument constructor is used.
     */
    private static DatapackAttackVisual visual(JsonObject json) {
        return new DatapackAttackVisual(
                identifier(optionalString(json, "particle", "minecraft:end_rod"), "visual.particle"),
                optionalInt(json, "segments", 24),
                optionalInt(json, "axial_rings", 4));
    }

    /**
     * Each axis defaults to 0.0, so a missing origin_offset object gives a zero offset.
     */
    private static AttackOriginOffset originOffset(JsonObject json) {
        return new AttackOriginOffset(
                optionalDouble(json, "right", 0.0D),
                optionalDouble(json, "up", 0.0D),
                optionalDouble(json, "forward", 0.0D));
    }

    /**
     * A present key with a non-string or unparsable value throws rather than being treated as
     * absent.
     */
    private static Optional<class_2960> optionalIdentifier(JsonObject json, String name) {
        if (!json.has(name)) {
            return Optional.empty();
        }
        return Optional.of(identifier(requiredString(json, name), name));
    }

    /**
     * A null result from method_12829 is treated as unparsable, and the message carries both the
     * field name and the raw text.
     */
    private static class_2960 identifier(String value, String name) {
        class_2960 id = class_2960.method_12829(value);
        if (id == null) {
            throw new IllegalArgumentException("Invalid identifier in " + name + ": " + value);
        }
        return id;
    }

    /**
     * The value is upper-cased with Locale.ROOT so that lowercase JSON names like "steady" match
     * constant names the same way under any default locale. The library exception is rethrown with
     * the field name and the raw value.
     */
    private static <E extends Enum<E>> E enumValue(Class<E> type, String value, String name) {
        try {
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException("Invalid " + name + ": " + value, exception);
        }
    }

    /**
     * Rejects an absent key, a JSON null, an array or a primitive; only an object passes.
     */
    private static JsonObject requiredObject(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || !value.isJsonObject()) {
            throw new IllegalArgumentException("Datapack attack requires object field " + name);
        }
        return value.getAsJsonObject();
    }

    /**
     * An absent key gives a fresh empty object, so the optional readers called on it fall back to
     * their defaults. A present key that is not an object still throws.
     */
    private static JsonObject optionalObject(JsonObject json, String name) {
        return json.has(name) ? requiredObject(json, name) : new JsonObject();
    }

    /**
     * Numbers and booleans are not converted to text; for example, a value of 5 for a string field
     * is refused.
     */
    private static String requiredString(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("Datapack attack requires string field " + name);
        }
        return value.getAsString();
    }

    /**
     * Unlike the other readers it accepts a null object. Only a JSON boolean passes, so the string
     * "true" is refused.
     */
    private static boolean optionalBoolean(JsonObject json, String key, boolean fallback) {
        if (json == null || !json.has(key)) return fallback;
        JsonElement el = json.get(key);
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isBoolean()) return el.getAsBoolean();
        throw new IllegalArgumentException("Datapack attack field must be a boolean: " + key);
    }

    private static String optionalString(JsonObject json, String name, String fallback) {
        return json.has(name) ? requiredString(json, name) : fallback;
    }

    /**
     * Accepts any JSON number that is finite, whole and within int range. For example, 20 and 20.0
     * give 20, 20.5 fails the Math.rint test, and 3000000000 fails the range test. Values pass
     * through double, so the final cast is exact for everything that gets past these checks.
     */
    private static int requiredInt(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Datapack attack requires integer field " + name);
        }
        double number = value.getAsDouble();
        if (!Double.isFinite(number) || number != Math.rint(number)
                || number < Integer.MIN_VALUE || number > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Datapack attack field " + name + " must be a finite integer");
        }
        return (int) number;
    }

    private static int optionalInt(JsonObject json, String name, int fallback) {
        return json.has(name) ? requiredInt(json, name) : fallback;
    }

    /**
     * Any finite JSON number passes; no sign or range limit is applied here, so such checks rest
     * with the constructors that receive the value.
     */
    private static double requiredDouble(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Datapack attack requires numeric field " + name);
        }
        double number = value.getAsDouble();
        if (!Double.isFinite(number)) {
            throw new IllegalArgumentException("Datapack attack field " + name + " must be finite");
        }
        return number;
    }

    /**
     * Absence gives the fallback, but a present non-numeric or non-finite value still throws.
     */
    private static double optionalDouble(JsonObject json, String name, double fallback) {
        return json.has(name) ? requiredDouble(json, name) : fallback;
    }
}
