/*
 * Runs GroundPursuitProfile as a class_1352 subclass for one class_1308. method_6264 and
 * method_6266 both require movement not to be suspended and a live target. Each method_6268 call
 * passes the target to method_5988().method_6226, measures horizontal distance and asks the
 * profile for a decision. APPROACH reissues a path on repath ticks, and any other action calls
 * method_6340 on the method_5942 object. pursuitTick is the only mutable state: method_6269 and
 * method_6270 reset it to 0, and method_6268 wraps it modulo repathTicks.
 */
package com.midadex.bossblueprint.api.movement;

import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;

public final class GroundPursuitGoal extends class_1352 {

	private final class_1308 mob;
	private final GroundPursuitProfile profile;
	/**
	 * Both suppliers are read anew on each call, so their answers may change from tick to tick.
	 */
	private final BooleanSupplier aggressive;
	private final BooleanSupplier movementSuspended;
	/**
	 * Counts method_6268 calls modulo repathTicks; a value of 0 marks a repath tick.
	 */
	private int pursuitTick;

	public GroundPursuitGoal(
		class_1308 mob,
		GroundPursuitProfile profile,
		BooleanSupplier aggressive,
		BooleanSupplier movementSuspended
	) {
		if (mob == null || profile == null || aggressive == null || movementSuspended == null) {
			throw new IllegalArgumentException("Ground pursuit goal inputs are required");
		}
		this.mob = mob;
		this.profile = profile;
		this.aggressive = aggressive;
		this.movementSuspended = movementSuspended;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		// Same test as method_6266: suspension is false and method_5968 returns a target for which
		// method_5805 is true.
		return !this.movementSuspended.getAsBoolean() && this.hasLivingTarget();
	}

	@Override
	public boolean method_6266() {
		return !this.movementSuspended.getAsBoolean() && this.hasLivingTarget();
	}

	@Override
	public void method_6269() {
		// Starting at 0 makes the first method_6268 call a repath tick if it approaches.
		this.pursuitTick = 0;
	}

	@Override
	public void method_6270() {
		// Matches the non-APPROACH branch of method_6268 and clears the counter.
		this.mob.method_5942().method_6340();
		this.pursuitTick = 0;
	}

	@Override
	public void method_6268() {
		class_1309 target = this.mob.method_5968();
		// Returns without advancing pursuitTick when there is no live target.
		if (target == null || !target.method_5805()) {
			return;
		}
		this.mob.method_5988().method_6226(target, profile.turnDegreesPerTick(), profile.turnDegreesPerTick());

		double deltaX = target.method_23317() - this.mob.method_23317();
		double deltaZ = target.method_23321() - this.mob.method_23321();
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		// Suspension is passed in again, so a supplier that turned true after the gating test
		// still yields SUSPENDED.
		GroundPursuitDecision decision = this.profile.decide(
			horizontalDistance,
			this.aggressive.getAsBoolean(),
			this.movementSuspended.getAsBoolean(),
			this.pursuitTick
		);

		if (decision.action() == GroundPursuitAction.APPROACH) {
			// With repathTicks 10, the path request goes out on counter values 0, 10, 20 and so
			// on. Other APPROACH ticks make no method_5942 call.
			if (decision.shouldRepath()) {
				this.mob.method_5942().method_6335(target, decision.speed());
			}
		} else {
			this.mob.method_5942().method_6340();
		}
		// repathTicks is positive by the profile's check, so the modulo cannot divide by zero and
		// the counter stays within 0..repathTicks-1.
		this.pursuitTick = (this.pursuitTick + 1) % this.profile.repathTicks();
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	private boolean hasLivingTarget() {
		class_1309 target = this.mob.method_5968();
		return target != null && target.method_5805();
	}
}
