/*
 * Keeps one process-wide table of Java-registered performances and builds the operator-only
 * `/bossblueprint` command tree, which has list, perform and visuals branches. Registration adds
 * to the table once per id, and the perform and list paths read it together with
 * DatapackAttackRegistry, with Java entries taking precedence on shared ids. A perform call
 * resolves the id, then the rotation, then the position, wraps them in a
 * BossBlueprintPerformanceContext and runs either the Java action or a datapack execution. The
 * visuals branch derives new settings from BossBlueprintConfig's current ones and installs them in
 * memory, and only the save subcommand writes them to the file. Every read or write of the table
 * goes through a synchronized static method, so all access locks on the class.
 */
package com.midadex.bossblueprint.api.command;

import com.midadex.bossblueprint.api.attack.BreathBurstAttack;
import com.midadex.bossblueprint.api.attack.CircularFieldAttack;
import com.midadex.bossblueprint.api.attack.CircularPulseAttack;
import com.midadex.bossblueprint.api.attack.CircularWaveAttack;
import com.midadex.bossblueprint.api.attack.ContinuousBreathAttack;
import com.midadex.bossblueprint.api.attack.DirectionalSweepAttack;
import com.midadex.bossblueprint.api.attack.SphericalPulseAttack;
import com.midadex.bossblueprint.api.config.BossBlueprintConfig;
import com.midadex.bossblueprint.api.config.BossBlueprintVisualSettings;
import com.midadex.bossblueprint.api.datapack.DatapackAttackDefinition;
import com.midadex.bossblueprint.api.datapack.DatapackAttackExecutions;
import com.midadex.bossblueprint.api.datapack.DatapackAttackRegistry;
import com.midadex.bossblueprint.api.geometry.AttackOriginOffset;
import com.midadex.bossblueprint.api.visual.LaneTelegraphStyle;
import com.midadex.bossblueprint.api.visual.SweepTelegraphStyle;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2270;
import net.minecraft.class_2277;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/// Registers and executes operator-only Boss Blueprint performance commands.
///
/// The command source is passed into the performance context together with the resolved
/// position and rotation.
public final class BossBlueprintCommands {
	/**
	 * Raised by perform only when the id matches neither a Java registration nor a datapack
	 * definition, and the requested id is embedded in the message.
	 */
	private static final DynamicCommandExceptionType UNKNOWN_PERFORMANCE = new DynamicCommandExceptionType(
		id -> class_2561.method_43470("Unknown Boss Blueprint performance: " + id)
	);
	/**
	 * Insertion order is kept, but no output depends on it because both catalog methods sort by id
	 * string; register is the only method that writes here.
	 */
	private static final Map<class_2960, Entry> PERFORMANCES = new LinkedHashMap<>();

	/**
	 * Only static members exist, so the class is never instantiated.
	 */
	private BossBlueprintCommands() {
	}

	/// Registers a public directional attack builder under its stable id.
	public static void registerDirectionalAttack(DirectionalSweepAttack attack, BossBlueprintPerformance performance) {
		// The null check comes before attack.id(), so a missing attack gives an
		// IllegalArgumentException naming the attack type rather than a NullPointerException from
		// the call.
		if (attack == null) {
			throw new IllegalArgumentException("Directional sweep attack is required");
		}
		registerDirectionalAttack(attack.id(), performance);
	}

	/// Registers a public directional attack builder with an explicit command id.
	public static void registerDirectionalAttack(class_2960 id, BossBlueprintPerformance performance) {
		register(id, BossBlueprintPerformanceKind.DIRECTIONAL_ATTACK, performance);
	}

	/// Registers a public breath builder under its stable id.
	public static void registerBreath(BreathBurstAttack attack, BossBlueprintPerformance performance) {
		if (attack == null) {
			throw new IllegalArgumentException("Breath burst attack is required");
		}
		registerBreath(attack.id(), performance);
	}

	/// Registers a public breath builder under its stable id.
	public static void registerBreath(ContinuousBreathAttack attack, BossBlueprintPerformance performance) {
		if (attack == null) {
			throw new IllegalArgumentException("Continuous breath attack is required");
		}
		registerBreath(attack.id(), performance);
	}

	/// Registers a public breath definition with an explicit command id.
	public static void registerBreath(class_2960 id, BossBlueprintPerformance performance) {
		register(id, BossBlueprintPerformanceKind.BREATH, performance);
	}

	/// Registers a public circular pulse nova builder under its stable id.
	public static void registerNova(CircularPulseAttack attack, BossBlueprintPerformance performance) {
		// A null attack becomes a null id, so every nova overload shares requireNovaId's single
		// check; for a null CircularPulseAttack the message is "Circular pulse attack is
		// required".
		registerNova(requireNovaId(attack == null ? null : attack.id(), "Circular pulse"), performance);
	}

	/// Registers a public circular wave nova builder under its stable id.
	public static void registerNova(CircularWaveAttack attack, BossBlueprintPerformance performance) {
		registerNova(requireNovaId(attack == null ? null : attack.id(), "Circular wave"), performance);
	}

	/// Registers a public circular field nova builder under its stable id.
	public static void registerNova(CircularFieldAttack attack, BossBlueprintPerformance performance) {
		registerNova(requireNovaId(attack == null ? null : attack.id(), "Circular field"), performance);
	}

	/// Registers a public spherical pulse nova builder under its stable id.
	public static void registerNova(SphericalPulseAttack attack, BossBlueprintPerformance performance) {
		registerNova(requireNovaId(attack == null ? null : attack.id(), "Spherical pulse"), performance);
	}

	/// Registers a public nova with an explicit command id.
	public static void registerNova(class_2960 id, BossBlueprintPerformance performance) {
		register(id, BossBlueprintPerformanceKind.NOVA, performance);
	}

	/// Registers a non-attack performance.
	public static void registerCustom(class_2960 id, BossBlueprintPerformance performance) {
		register(id, BossBlueprintPerformanceKind.CUSTOM, performance);
	}

	/// Registers a performance under the given id and kind; each id may be registered only once.
	public static synchronized void register(
		class_2960 id,
		BossBlueprintPerformanceKind kind,
		BossBlueprintPerformance performance
	) {
		// All three values are checked before the map is touched, so a rejected call leaves no
		// partial entry.
		if (id == null || kind == null || performance == null) {
			throw new IllegalArgumentException("Performance identifier, kind, and action are required");
		}
		// putIfAbsent keeps the first registration, so a second call with the same id throws even
		// when its kind differs, and the original action stays in place.
		if (PERFORMANCES.putIfAbsent(id, new Entry(kind, performance)) != null) {
			throw new IllegalStateException("A Boss Blueprint performance is already registered as " + id);
		}
	}

	/// Returns all statically registered performance entries in stable command-suggestion order.
	public static synchronized List<RegisteredBossBlueprintPerformance> registeredPerformances() {
		// Each call builds a new list sorted by the id's string form, so callers see a snapshot
		// and cannot change the table through it.
		return PERFORMANCES.entrySet().stream()
			.map(entry -> new RegisteredBossBlueprintPerformance(entry.getKey(), entry.getValue().kind()))
			.sorted(Comparator.comparing(entry -> entry.id().toString()))
			.toList();
	}

	/// Returns static performances combined with datapack definitions. Static registrations win
	/// identifier collisions, matching the lookup order used by `/bossblueprint perform`.
	public static synchronized List<RegisteredBossBlueprintPerformance> availablePerformances() {
		// Datapack definitions go in first and Java entries are put afterwards, so on a shared id
		// the Java entry replaces the datapack one. If both define the same id, the listed kind is
		// the Java kind.
		Map<class_2960, RegisteredBossBlueprintPerformance> available = new LinkedHashMap<>();
		for (DatapackAttackDefinition definition : DatapackAttackRegistry.definitions()) {
			available.put(definition.id(), new RegisteredBossBlueprintPerformance(definition.id(), kind(definition)));
		}
		for (RegisteredBossBlueprintPerformance registered : registeredPerformances()) {
			available.put(registered.id(), registered);
		}
		return available.values().stream()
			.sorted(Comparator.comparing(entry -> entry.id().toString()))
			.toList();
	}

	/// Registers `/bossblueprint`, restricted to permission level 2.
	public static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
		// Each executable perform branch passes the PoseArguments value that matches the arguments
		// it parsed: bare id, "at position", "at position rotated rotation", or "rotated rotation"
		// alone. Id suggestions call availablePerformances on every request, so datapack
		// definitions are offered alongside Java ones.
		dispatcher.register(class_2170.method_9247("bossblueprint")
			.requires(source -> source.method_9259(2))
			.then(class_2170.method_9247("list").executes(BossBlueprintCommands::list))
			.then(class_2170.method_9247("perform")
				.then(class_2170.method_9244("id", class_2232.method_9441())
					.suggests((context, builder) -> class_2172.method_9257(
						availablePerformances().stream().map(RegisteredBossBlueprintPerformance::id), builder
					))
					.executes(context -> perform(context, PoseArguments.DEFAULT))
					.then(class_2170.method_9247("at")
						.then(class_2170.method_9244("position", class_2277.method_9737())
							.executes(context -> perform(context, PoseArguments.POSITION))
							.then(class_2170.method_9247("rotated")
								.then(class_2170.method_9244("rotation", class_2270.method_9717())
									.executes(context -> perform(context, PoseArguments.POSITION_AND_ROTATION)))))
					)
					.then(class_2170.method_9247("rotated")
						.then(class_2170.method_9244("rotation", class_2270.method_9717())
							.executes(context -> perform(context, PoseArguments.ROTATION)))))
			)
			.then(class_2170.method_9247("visuals")
				.executes(BossBlueprintCommands::showVisuals)
				.then(class_2170.method_9247("telegraphs")
					.then(class_2170.method_9244("enabled", BoolArgumentType.bool())
						.executes(BossBlueprintCommands::setTelegraphs)))
				.then(class_2170.method_9247("ribbons")
					.then(class_2170.method_9244("enabled", BoolArgumentType.bool())
						.executes(BossBlueprintCommands::setRibbons)))
				.then(class_2170.method_9247("range")
					.then(class_2170.method_9244("blocks", DoubleArgumentType.doubleArg(BossBlueprintVisualSettings.MIN_BROADCAST_RANGE,
								BossBlueprintVisualSettings.MAX_BROADCAST_RANGE))
						.executes(BossBlueprintCommands::setRange)))
				.then(class_2170.method_9247("sweep-style")
					.then(class_2170.method_9244("style", StringArgumentType.word())
						.suggests((context, builder) -> class_2172.method_9265(styleNames(SweepTelegraphStyle.values()), builder))
						.executes(BossBlueprintCommands::setSweepStyle)))
				.then(class_2170.method_9247("lane-style")
					.then(class_2170.method_9244("style", StringArgumentType.word())
						.suggests((context, builder) -> class_2172.method_9265(styleNames(LaneTelegraphStyle.values()), builder))
						.executes(BossBlueprintCommands::setLaneStyle)))
				.then(class_2170.method_9247("save").executes(BossBlueprintCommands::saveVisuals))
				.then(class_2170.method_9247("reload").executes(BossBlueprintCommands::reloadVisuals))));
	}

	/**
	 * Only reports the current settings and changes nothing, so it always returns 1.
	 */
	private static int showVisuals(CommandContext<class_2168> context) {
		BossBlueprintVisualSettings settings = BossBlueprintConfig.settings();
		context.getSource().method_9226(() -> class_2561.method_43470(describe(settings)), false);
		return 1;
	}

	/**
	 * Each setter derives from the current settings and changes one value; the range setter's
	 * bounds are enforced by the double argument parser before this code runs.
	 */
	private static int setTelegraphs(CommandContext<class_2168> context) {
		return applyVisuals(context, BossBlueprintConfig.settings()
			.withTelegraphs(BoolArgumentType.getBool(context, "enabled")));
	}

	private static int setRibbons(CommandContext<class_2168> context) {
		return applyVisuals(context, BossBlueprintConfig.settings()
			.withRibbons(BoolArgumentType.getBool(context, "enabled")));
	}

	private static int setRange(CommandContext<class_2168> context) {
		return applyVisuals(context, BossBlueprintConfig.settings()
			.withBroadcastRange(DoubleArgumentType.getDouble(context, "blocks")));
	}

	/**
	 * Installs the settings in memory only, and the message states that the file is unchanged
	 * until the save subcommand runs.
	 */
	private static int applyVisuals(
		CommandContext<class_2168> context,
		BossBlueprintVisualSettings updated
	) {
		BossBlueprintConfig.set(updated);
		context.getSource().method_9226(
			() -> class_2561.method_43470(describe(updated)
				+ " (not yet written to boss_blueprint_api.json; use /bossblueprint visuals save)"),
			true
		);
		return 1;
	}

	/**
	 * A false result from save() produces an error message and a command result of 0; success
	 * reports the write and returns 1.
	 */
	private static int saveVisuals(CommandContext<class_2168> context) {
		if (!BossBlueprintConfig.save()) {
			context.getSource().method_9213(class_2561.method_43470(
				"Could not write boss_blueprint_api.json; see the server log."
			));
			return 0;
		}
		context.getSource().method_9226(
			() -> class_2561.method_43470("Wrote boss_blueprint_api.json."),
			true
		);
		return 1;
	}

	/**
	 * The message describes whatever settings load() returns, so it shows what the file produced
	 * and not the settings that were in effect before.
	 */
	private static int reloadVisuals(CommandContext<class_2168> context) {
		BossBlueprintVisualSettings settings = BossBlueprintConfig.load();
		context.getSource().method_9226(
			() -> class_2561.method_43470("Reloaded boss_blueprint_api.json. " + describe(settings)),
			true
		);
		return 1;
	}

	private static int setSweepStyle(CommandContext<class_2168> context)
		throws CommandSyntaxException {
		return applyVisuals(context, BossBlueprintConfig.settings()
			.withSweepTelegraphStyle(parseStyle(context, SweepTelegraphStyle.values(), "sweep")));
	}

	private static int setLaneStyle(CommandContext<class_2168> context)
		throws CommandSyntaxException {
		return applyVisuals(context, BossBlueprintConfig.settings()
			.withLaneTelegraphStyle(parseStyle(context, LaneTelegraphStyle.values(), "lane")));
	}

	/**
	 * The input is upper-cased with Locale.ROOT and compared exactly with constant names, so "abc"
	 * is matched against a constant named ABC under any default locale. On no match, the
	 * CommandSyntaxException lists the accepted lower-case names.
	 */
	private static <E extends Enum<E>> E parseStyle(
		CommandContext<class_2168> context,
		E[] values,
		String family
	) throws CommandSyntaxException {
		String requested = StringArgumentType.getString(context, "style").toUpperCase(Locale.ROOT);
		for (E style : values) {
			if (style.name().equals(requested)) return style;
		}
		throw new SimpleCommandExceptionType(class_2561.method_43470(
			"Unknown " + family + " telegraph style; expected one of " + String.join(", ", styleNames(values))
		)).create();
	}

	/**
	 * The same lower-case list feeds tab suggestions and parseStyle's error text, so a suggested
	 * name always parses.
	 */
	private static List<String> styleNames(Enum<?>[] values) {
		return Arrays.stream(values)
			.map(style -> style.name().toLowerCase(Locale.ROOT))
			.toList();
	}

	/**
	 * Style names are lower-cased here to match the form the style subcommands suggest.
	 */
	private static String describe(BossBlueprintVisualSettings settings) {
		return "Boss Blueprint visuals: telegraphs " + (settings.telegraphs() ? "on" : "off")
			+ ", ribbons " + (settings.ribbons() ? "on" : "off")
			+ ", broadcast range " + settings.broadcastRange() + " blocks"
			+ ", sweep telegraph " + settings.sweepTelegraphStyle().name().toLowerCase(Locale.ROOT)
			+ ", lane telegraph " + settings.laneTelegraphStyle().name().toLowerCase(Locale.ROOT);
	}

	/**
	 * The Java table is checked before the datapack registry, which matches the precedence in
	 * availablePerformances. The rotation is resolved before the position because the default
	 * anchor depends on both the rotation and the breath kind.
	 */
	private static int perform(CommandContext<class_2168> context, PoseArguments arguments)
		throws CommandSyntaxException {
		class_2168 source = context.getSource();
		class_2960 id = class_2232.method_9443(context, "id");
		// When a Java entry exists, definition stays null, and later steps use that null to tell
		// the two paths apart.
		Entry entry = findJava(id);
		DatapackAttackDefinition definition = entry == null ? DatapackAttackRegistry.find(id)
			.orElseThrow(() -> UNKNOWN_PERFORMANCE.create(id)) : null;
		BossBlueprintPerformanceKind performanceKind = entry == null ? kind(definition) : entry.kind();
		// An explicit rotation argument is resolved against the source; otherwise the source's own
		// rotation is used.
		class_241 rotation = arguments.hasRotation()
			? class_2270.method_9716(context, "rotation").method_9709(source)
			: source.method_9210();
		// An explicit position is used as given. Without one, defaultAnchor picks the point, and
		// only BREATH-kind performances get the breath anchor.
		class_243 position = arguments.hasPosition()
			? class_2277.method_9736(context, "position")
			: defaultAnchor(source, rotation,
				performanceKind == BossBlueprintPerformanceKind.BREATH);
		// The record's constructor rejects non-finite position or rotation components with
		// IllegalArgumentException, before any action runs.
		BossBlueprintPerformanceContext performanceContext = new BossBlueprintPerformanceContext(source, position, rotation);

		if (entry != null) {
			// A CommandSyntaxException thrown by the action propagates to Brigadier as the
			// command's failure, and no feedback is sent.
			entry.performance().perform(performanceContext);
		} else {
			try {
				// Use the entity-anchor default unless the operator supplied either pose argument explicitly.
				DatapackAttackExecutions.start(
					definition, source, position, rotation, !arguments.hasPosition() && !arguments.hasRotation()
				);
			} catch (IllegalArgumentException | IllegalStateException exception) {
				// The two runtime exceptions from starting a datapack execution become command
				// errors carrying the same message, so the operator sees the reason instead of an
				// unhandled exception.
				throw new SimpleCommandExceptionType(
					class_2561.method_43470(exception.getMessage())
				).create();
			}
		}
		// For datapack definitions the definition's origin offset is applied to the resolved
		// position and rotation before reporting, while Java performances report the position
		// unchanged.
		class_243 reportedPosition = definition == null ? position : definition.originOffset().apply(position, rotation);
		source.method_9226(
			() -> class_2561.method_43470("Performed " + id + " at " + format(reportedPosition)
				+ " with pitch/yaw " + rotation.field_1343 + "/" + rotation.field_1342),
			false
		);
		return 1;
	}

	/**
	 * When the source's method_9228() is null, the source's own position is the anchor; otherwise
	 * AttackOriginOffset computes an entity anchor from the rotation and the breath flag.
	 */
	private static class_243 defaultAnchor(class_2168 source, class_241 rotation, boolean breath) {
		return source.method_9228() == null
			? source.method_9222()
			: AttackOriginOffset.entityAnchor(source.method_9228(), rotation, breath);
	}

	/**
	 * The command result is the number of performances, or 0 when there are none. With two entries
	 * the text reads "a:x (breath), a:y (nova)" and the result is 2.
	 */
	private static int list(CommandContext<class_2168> context) {
		List<RegisteredBossBlueprintPerformance> registered = availablePerformances();
		if (registered.isEmpty()) {
			context.getSource().method_9226(
				() -> class_2561.method_43470("No Boss Blueprint performances are registered."),
				false
			);
			return 0;
		}
		// orElseThrow cannot fire here because the empty case has already returned.
		String entries = registered.stream()
			.map(entry -> entry.id() + " (" + entry.kind().displayName() + ")")
			.reduce((first, second) -> first + ", " + second)
			.orElseThrow();
		context.getSource().method_9226(
			() -> class_2561.method_43470("Boss Blueprint performances: " + entries),
			false
		);
		return registered.size();
	}

	/**
	 * Reads under the same class lock as register, so a lookup sees every completed registration.
	 */
	private static synchronized Entry findJava(class_2960 id) {
		return PERFORMANCES.get(id);
	}

	/**
	 * Locale.ROOT keeps '.' as the decimal separator, and each axis gets two decimals, so 10.5,
	 * 64, -3.25 prints as "10.50 64.00 -3.25".
	 */
	private static String format(class_243 position) {
		return String.format(Locale.ROOT, "%.2f %.2f %.2f", position.field_1352, position.field_1351, position.field_1350);
	}

	/**
	 * Shared null check for the nova overloads; it returns the id unchanged so the call can be
	 * nested.
	 */
	private static class_2960 requireNovaId(class_2960 id, String name) {
		if (id == null) {
			throw new IllegalArgumentException(name + " attack is required");
		}
		return id;
	}

	/// Maps parsed datapack definitions onto the broad families exposed by the command catalog.
	private static BossBlueprintPerformanceKind kind(DatapackAttackDefinition definition) {
		// The switch has no default, so each definition subtype needs its own case here. Lane maps
		// to DIRECTIONAL_ATTACK and SurfaceFill to BREATH, and that choice also selects the breath
		// anchor in perform.
		return switch (definition) {
			case DatapackAttackDefinition.DirectionalSweep ignored ->
				BossBlueprintPerformanceKind.DIRECTIONAL_ATTACK;
			case DatapackAttackDefinition.Lane ignored -> BossBlueprintPerformanceKind.DIRECTIONAL_ATTACK;
			case DatapackAttackDefinition.BreathBurst ignored -> BossBlueprintPerformanceKind.BREATH;
			case DatapackAttackDefinition.ContinuousBreath ignored -> BossBlueprintPerformanceKind.BREATH;
			case DatapackAttackDefinition.CircularPulse ignored -> BossBlueprintPerformanceKind.NOVA;
			case DatapackAttackDefinition.CircularWave ignored -> BossBlueprintPerformanceKind.NOVA;
			case DatapackAttackDefinition.CircularField ignored -> BossBlueprintPerformanceKind.NOVA;
			case DatapackAttackDefinition.SphericalPulse ignored -> BossBlueprintPerformanceKind.NOVA;
			case DatapackAttackDefinition.SurfaceFill ignored -> BossBlueprintPerformanceKind.BREATH;
		};
	}

	/**
	 * Records which optional arguments the matched command branch parsed, so perform reads only
	 * arguments that are present; Brigadier fails when asked for an argument the branch did not
	 * define.
	 */
	private enum PoseArguments {
		DEFAULT(false, false),
		POSITION(true, false),
		ROTATION(false, true),
		POSITION_AND_ROTATION(true, true);

		private final boolean position;
		private final boolean rotation;

		PoseArguments(boolean position, boolean rotation) {
			this.position = position;
			this.rotation = rotation;
		}

		boolean hasPosition() {
			return position;
		}

		boolean hasRotation() {
			return rotation;
		}
	}

	/**
	 * Pairs the catalog kind with the action; the kind chooses the default anchor and the label in
	 * list output.
	 */
	private record Entry(BossBlueprintPerformanceKind kind, BossBlueprintPerformance performance) {
	}
}
