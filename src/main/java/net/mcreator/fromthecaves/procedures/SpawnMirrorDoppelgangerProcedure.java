/*
 * Spawns a mirror doppelganger near a player during phase 2, when the level's day counter modulo
 * 24000 is past 12000, and then runs it every tick through two stages kept in its persistent NBT.
 * In the mirror stage it copies the target's horizontal movement every other tick and turns to
 * face them. If the player comes within 4 blocks horizontally, it applies an effect and ends. Once
 * 400 ticks have passed since spawn, the charge flags are set, and every later tick runs a chase
 * toward the player. The chase clears non-protected blocks at its feet and head every fifth tick
 * and ends with a hit on contact. forceSpawn builds the same NBT state without the random gates.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3DOPPELEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnMirrorDoppelgangerProcedure {

	/**
	 * Base and cap probabilities passed to ChunkTensionProcedure.rollDynamicProbability, which is
	 * rolled once per qualifying player tick.
	 */
	private static final double BASE_PROB = 0.00002D;
	private static final double MAX_PROB = 0.000035D;
	/**
	 * Spawn ring radius: the doppelganger appears between 8 and 16 blocks horizontally from the
	 * player.
	 */
	private static final int MIN_SPAWN_DIST = 8;
	private static final int MAX_SPAWN_DIST = 16;
	/**
	 * The mirror step fires when tickDelay reaches this value, so on every second tick.
	 */
	private static final int MIRROR_DELAY_TICKS = 2;
	/**
	 * After 400 ticks past spawnTick the mirror stage hands over to the chase;
	 * getForceDelaySeconds reports the same span in seconds.
	 */
	private static final long FORCE_DELAY_TICKS = 20 * 20;
	/**
	 * Effect durations: 120 ticks on a touch in the mirror stage, 100 ticks on contact in the
	 * chase.
	 */
	private static final int TOUCH_BLIND_TICKS = 20 * 6;
	private static final int COLLISION_BLIND_TICKS = 20 * 5;
	/**
	 * Compared with the horizontal squared distance, so a touch is anything within 4 blocks in x
	 * and z, whatever the height gap.
	 */
	private static final double TOUCH_DISTANCE_SQ = 4.0 * 4.0;

	private static final double BASE_PURSUIT_SPEED = 0.7D;
	/**
	 * Both ends of the pursuit speed range are 0.7, so pursuitSpeed comes out as 0.7 at every
	 * distance.
	 */
	private static final double MAX_PURSUIT_SPEED = 0.7D;
	private static final double MIN_PURSUIT_SPEED = 0.7D;

	/**
	 * Applied to any non-zero vertical component of the chase direction before it is renormalised.
	 */
	private static final double VERTICAL_SPEED_MULTIPLIER = 1.2D;
	/**
	 * Length of the random horizontal nudge added to the chase direction on each tick.
	 */
	private static final double RANDOM_DRIFT_FACTOR = 0.05D;
	/**
	 * Growth of the target's bounding box used for the contact test.
	 */
	private static final double DESPAWN_DISTANCE = 1.0D;

	/**
	 * Number of chase ticks between block-clearing passes.
	 */
	private static final int BLOCK_BREAK_INTERVAL = 5;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Acts once per player tick, on the END phase only.
		if (ev.phase != TickEvent.Phase.END)
			return;
		if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled())
			return;
		Player player = ev.player;
		Level world = player.m_9236_();
		if (world.m_5776_())
			return;
		if (!(world instanceof ServerLevel serverLevel))
			return;

		// Only the second half of each 24000-tick cycle passes: 30500 % 24000 = 6500 is rejected,
		// while 37000 % 24000 = 13000 is accepted.
		long timeOfDay = world.m_6106_().m_6792_() % 24000L;
		if (timeOfDay <= 12000L)
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		if (phase != 2)
			return;

		// The roll happens last, after every cheaper gate has passed.
		if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB, "SpawnMirrorDoppelganger"))
			return;

		RandomSource rand = serverLevel.m_213780_();
		// Random angle and a radius in [8, 16). A draw of 0.5 gives a radius of 8 + 0.5 * 8 = 12,
		// so dx = 12cos(angle) and dz = 12sin(angle).
		double angle = rand.m_188500_() * Math.PI * 2;
		double dist = MIN_SPAWN_DIST + rand.m_188500_() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
		double dx = Math.cos(angle) * dist;
		double dz = Math.sin(angle) * dist;
		Vec3 spawnPos = player.m_20182_().m_82492_(dx, 0.0, dz);
		int mx = (int) Math.floor(spawnPos.f_82479_);
		int mz = (int) Math.floor(spawnPos.f_82481_);
		// The y coordinate comes from the surface heightmap at the floored column, not from the
		// player's height; columns within 5 of either build limit are dropped.
		int my = serverLevel.m_6924_(Heightmap.Types.WORLD_SURFACE, mx, mz);
		if (my < serverLevel.m_141937_() + 5 || my > serverLevel.m_151558_() - 5)
			return;

		// Creating the entity can yield null, in which case nothing is spawned.
		FROMTHECAVES3DOPPELEntity doppel = FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get().m_20615_(serverLevel);
		if (doppel == null)
			return;
		// The doppelganger starts out facing the same way as the player.
		float yaw = player.m_146908_();
		doppel.m_7678_(spawnPos.f_82479_, my, spawnPos.f_82481_, yaw, 0.0F);
		doppel.m_146922_(yaw);
		doppel.f_20885_ = yaw;
		doppel.f_20883_ = yaw;

		// State read by onMirrorTick. isMirror marks the entity as managed, and targetUUID names
		// the player to follow. spawnTick starts the 400-tick countdown. prevX and prevZ are
		// seeded with the player's current position, so the first mirror step measures movement
		// since spawn.
		long now = serverLevel.m_46467_();
		CompoundTag nbt = doppel.getPersistentData();
		nbt.m_128379_("isMirror", true);
		nbt.m_128362_("targetUUID", player.m_20148_());
		nbt.m_128356_("spawnTick", now);
		nbt.m_128347_("prevX", player.m_20185_());
		nbt.m_128347_("prevZ", player.m_20189_());
		// Both stage flags start false, so onMirrorTick begins in the mirror stage.
		nbt.m_128405_("tickDelay", 0);
		nbt.m_128379_("forceApplied", false);
		nbt.m_128379_("isChasingFallback", false);
		nbt.m_128405_("breakCounter", 0);

		doppel.m_21557_(true);
		doppel.m_20242_(true);
		doppel.m_21530_();
		serverLevel.m_7967_(doppel);

		EventLogProcedure.logEvent(serverLevel, "Mirror Doppelganger spawned");
	}

	@SubscribeEvent
	public static void onMirrorTick(LivingEvent.LivingTickEvent ev) {
		// Receives every living tick but acts only on this entity type, on the server.
		Entity e = ev.getEntity();
		if (!(e instanceof FROMTHECAVES3DOPPELEntity mob))
			return;
		Level level = mob.m_9236_();
		if (level.m_5776_())
			return;
		if (!(level instanceof ServerLevel serverLevel))
			return;

		CompoundTag nbt = mob.getPersistentData();
		boolean isMirror = nbt.m_128471_("isMirror");
		boolean forceApplied = nbt.m_128471_("forceApplied");
		boolean chasingFallback = nbt.m_128471_("isChasingFallback");
		// Entities of this type with none of the three flags set are left alone.
		if (!isMirror && !forceApplied && !chasingFallback)
			return;

		UUID targetId = nbt.m_128342_("targetUUID");
		// If the target player cannot be found in this level, the mob's m_146870_ is called and
		// the tick stops.
		Player target = serverLevel.m_46003_(targetId);
		if (target == null) {
			mob.m_146870_();
			return;
		}

		long now = serverLevel.m_46467_();
		long spawnTick = nbt.m_128454_("spawnTick");

		// Mirror stage, which runs while neither flag is set. After activateChargePhase sets both
		// flags, every later tick takes the else branch to handleFlyingChasePhase.
		if (!forceApplied && !chasingFallback) {
			int tickDelay = nbt.m_128451_("tickDelay");
			tickDelay++;
			// tickDelay counts 1, then 2 and resets, so the step fires every second tick and
			// prevX/prevZ hold the player's position from two ticks earlier.
			if (tickDelay >= MIRROR_DELAY_TICKS) {
				tickDelay = 0;
				double prevX = nbt.m_128459_("prevX");
				double prevZ = nbt.m_128459_("prevZ");
				// The player's movement over the last two ticks; for example, x going from 1.0 to
				// 1.2 gives mdx = 0.2.
				double mdx = target.m_20185_() - prevX;
				double mdz = target.m_20189_() - prevZ;
				// Move opposite to the player's horizontal movement, like a mirror image
				Vec3 newPos = mob.m_20182_().m_82492_(mdx, 0.0, mdz);
				int nx = (int) Math.floor(newPos.f_82479_);
				int nz = (int) Math.floor(newPos.f_82481_);
				// The new height snaps to the surface column. Outside [min build height, max - 2]
				// the mob stays put, but prevX/prevZ are still updated, so that movement is not
				// replayed later.
				int ny = serverLevel.m_6924_(Heightmap.Types.WORLD_SURFACE, nx, nz);
				if (ny >= serverLevel.m_141937_() && ny <= serverLevel.m_151558_() - 2)
					mob.m_7678_(newPos.f_82479_, ny, newPos.f_82481_, mob.m_146908_(), mob.m_146909_());
				nbt.m_128347_("prevX", target.m_20185_());
				nbt.m_128347_("prevZ", target.m_20189_());
			}
			nbt.m_128405_("tickDelay", tickDelay);

			// Faces the player using atan2(dz, dx) in degrees minus 90; a player straight along +z
			// (dx 0, dz 1) gives 90 - 90 = 0.
			Vec3 diff = target.m_20182_().m_82546_(mob.m_20182_());
			float yaw = (float) Math.toDegrees(Math.atan2(diff.f_82481_, diff.f_82479_)) - 90.0F;
			mob.m_146922_(yaw);
			mob.f_20885_ = yaw;
			mob.f_20883_ = yaw;

			// Uses x and z only; for example, dx 3 and dz 2 give 13, which is within the limit of
			// 16.
			double distSq = diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_;
			if (distSq <= TOUCH_DISTANCE_SQ && !forceApplied) {
				// A touch applies the effect for 120 ticks and plays the configured sound at the
				// mob if one is set; m_146870_ then ends the encounter.
				target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, TOUCH_BLIND_TICKS, 0, false, false));
				var cave = ConfigScreenConfiguration.getCaveAmbientSound();
				if (cave != null)
					serverLevel.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), cave, SoundSource.AMBIENT, 1.0F,
							ConfigScreenConfiguration.getCaveAmbientPitch());
				mob.m_146870_();
				return;
			}

			// Compared with absolute game time: a spawnTick of 1000 hands over at tick 1400 or
			// later, provided no touch ended it first.
			if (!forceApplied && now >= (spawnTick + FORCE_DELAY_TICKS))
				activateChargePhase(mob, target, nbt);
			return;
		} else {
			handleFlyingChasePhase(serverLevel, mob, target, nbt);
			return;
		}
	}

	/**
	 * Sets both flags, so onMirrorTick sends every later tick to the chase; the player is passed
	 * to m_6710_.
	 */
	private static void activateChargePhase(Mob mob, Player target, CompoundTag nbt) {
		nbt.m_128379_("forceApplied", true);
		nbt.m_128379_("isChasingFallback", true);
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.m_6710_(target);
	}

	/**
	 * One chase tick: face the target, check for contact, run a block pass every fifth call, then
	 * move one step toward the player's eye height.
	 */
	private static void handleFlyingChasePhase(ServerLevel serverLevel, Mob mob, Player target, CompoundTag nbt) {
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.m_21391_(target, 360.0F, 360.0F);

		double dx = target.m_20185_() - mob.m_20185_();
		double dz = target.m_20189_() - mob.m_20189_();
		// dy is measured eye to eye, so pitch is negative when the player's eye is higher; dy 3
		// over a horizontal distance of 4 gives -atan2(3, 4), about -36.9 degrees.
		double dy = target.m_20188_() - (mob.m_20186_() + mob.m_20192_());
		float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
		float pitch = (float) (-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0D / Math.PI);
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;
		mob.m_146926_(pitch);

		// Contact check before moving, so a mob already touching ends here without a move or a
		// block pass.
		if (mob.m_20191_().m_82381_(target.m_20191_().m_82400_(DESPAWN_DISTANCE))) {
			performArrivalAttackAndDespawn(mob, target, serverLevel);
			return;
		}

		// The counter is saved before the interval test. It reaches 5 on the fifth call and is
		// reset to 0 on every path out of the pass.
		int breakCounter = nbt.m_128451_("breakCounter");
		breakCounter++;
		nbt.m_128405_("breakCounter", breakCounter);

		if (breakCounter >= BLOCK_BREAK_INTERVAL) {
			BlockPos feet = mob.m_20183_();
			BlockPos head = feet.m_7494_();
			BlockState feetState = serverLevel.m_8055_(feet);
			// A protected block at the feet or the head aborts the rest of this tick, including
			// the move below. A feet block already cleared before a protected head block is found
			// stays cleared.
			if (!feetState.m_60795_()) {
				if (net.mcreator.fromthecaves.procedures.ProtectedBlocksProcedure.isProtected(feetState)) {
					nbt.m_128405_("breakCounter", 0);
					return;
				}
				net.mcreator.fromthecaves.procedures.RestoreBrokenBlocksManagerProcedure.destroyAndRecord(serverLevel, feet, false);
			}
			BlockState headState = serverLevel.m_8055_(head);
			if (!headState.m_60795_()) {
				if (net.mcreator.fromthecaves.procedures.ProtectedBlocksProcedure.isProtected(headState)) {
					nbt.m_128405_("breakCounter", 0);
					return;
				}
				net.mcreator.fromthecaves.procedures.RestoreBrokenBlocksManagerProcedure.destroyAndRecord(serverLevel, head, false);
			}
			nbt.m_128405_("breakCounter", 0);
		}

		// The direction runs eye to eye and is normalised, so only the speed sets the step length.
		Vec3 fromMobEye = mob.m_20182_().m_82520_(0.0, mob.m_20192_(), 0.0);
		Vec3 toPlayerEye = target.m_20182_().m_82520_(0.0, target.m_20192_(), 0.0);
		Vec3 dir = toPlayerEye.m_82546_(fromMobEye).m_82541_();
		double distanceToPlayer = fromMobEye.m_82554_(toPlayerEye);
		// speedFactor rises from 0 to 1 over the first 20 blocks of distance; with both speed
		// bounds at 0.7, pursuitSpeed is 0.7 either way.
		double speedFactor = Math.min(1.0, distanceToPlayer / 20.0);
		double pursuitSpeed = MIN_PURSUIT_SPEED + speedFactor * (MAX_PURSUIT_SPEED - MIN_PURSUIT_SPEED);

		// Any non-zero vertical component is scaled by 1.2. For example, (0.6, 0.8, 0) becomes
		// (0.6, 0.96, 0), then about (0.53, 0.85, 0) after normalising, which steepens climbs and
		// dives.
		double verticalAdjustment = dir.f_82480_ > 0 ? VERTICAL_SPEED_MULTIPLIER : dir.f_82480_ < 0 ? VERTICAL_SPEED_MULTIPLIER : 1.0;
		Vec3 adjustedDir = new Vec3(dir.f_82479_, dir.f_82480_ * verticalAdjustment, dir.f_82481_).m_82541_();
		// A random horizontal vector of length 0.05 is added and the result is normalised again,
		// giving a slight wobble on each tick.
		double randomAngle = serverLevel.f_46441_.m_188500_() * Math.PI * 2.0D;
		double driftX = Math.cos(randomAngle) * RANDOM_DRIFT_FACTOR;
		double driftZ = Math.sin(randomAngle) * RANDOM_DRIFT_FACTOR;
		Vec3 drift = new Vec3(driftX, 0.0, driftZ);
		adjustedDir = adjustedDir.m_82549_(drift).m_82541_();
		// The final motion has length 0.7; it is passed to m_20256_ and also applied directly by
		// the move below.
		Vec3 motion = adjustedDir.m_82490_(pursuitSpeed);
		mob.m_20256_(motion);

		// Fly through terrain while moving
		mob.f_19794_ = true;
		// Any throwable from the move is swallowed, so the flag below is always cleared
		// afterwards.
		try {
			mob.m_6478_(MoverType.SELF, motion);
		} catch (Throwable t) {
		}
		mob.f_19794_ = false;

		// A second contact check catches a step that lands within 1 block of the player's box.
		if (mob.m_20191_().m_82381_(target.m_20191_().m_82400_(DESPAWN_DISTANCE))) {
			performArrivalAttackAndDespawn(mob, target, serverLevel);
			return;
		}
	}

	/**
	 * Deals 1.0 damage with a source built from the mob. If that throws, it retries with the
	 * factory's other source. It then applies a 100-tick effect, plays the configured sound when
	 * one is set, and calls m_146870_.
	 */
	private static void performArrivalAttackAndDespawn(Mob mob, Player player, ServerLevel level) {
		try {
			player.m_6469_(level.m_269111_().m_269333_(mob), 1.0F);
		} catch (Throwable ignored) {
			player.m_6469_(level.m_269111_().m_269264_(), 1.0F);
		}
		player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, COLLISION_BLIND_TICKS, 0, false, false));
		var cave = ConfigScreenConfiguration.getCaveAmbientSound();
		if (cave != null)
			level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), cave, SoundSource.AMBIENT, 1.0F, ConfigScreenConfiguration.getCaveAmbientPitch());
		mob.m_146870_();
	}

	/**
	 * Same ring placement and NBT setup as onPlayerTick, but with no toggle, time, phase,
	 * probability or build-height checks and no event log entry.
	 */
	public static void forceSpawn(ServerLevel level, Player player) {
		RandomSource rand = level.m_213780_();
		double angle = rand.m_188500_() * Math.PI * 2;
		double dist = MIN_SPAWN_DIST + rand.m_188500_() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
		double dx = Math.cos(angle) * dist;
		double dz = Math.sin(angle) * dist;
		Vec3 spawnPos = player.m_20182_().m_82492_(dx, 0.0, dz);
		int mx = (int) Math.floor(spawnPos.f_82479_);
		int mz = (int) Math.floor(spawnPos.f_82481_);
		int my = level.m_6924_(Heightmap.Types.WORLD_SURFACE, mx, mz);

		FROMTHECAVES3DOPPELEntity doppel = FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get().m_20615_(level);
		if (doppel == null)
			return;
		float yaw = player.m_146908_();
		doppel.m_7678_(spawnPos.f_82479_, my, spawnPos.f_82481_, yaw, 0.0F);
		doppel.m_146922_(yaw);
		doppel.f_20885_ = yaw;
		doppel.f_20883_ = yaw;

		long now = level.m_46467_();
		CompoundTag nbt = doppel.getPersistentData();
		nbt.m_128379_("isMirror", true);
		nbt.m_128362_("targetUUID", player.m_20148_());
		nbt.m_128356_("spawnTick", now);
		nbt.m_128347_("prevX", player.m_20185_());
		nbt.m_128347_("prevZ", player.m_20189_());
		nbt.m_128405_("tickDelay", 0);
		nbt.m_128379_("forceApplied", false);
		nbt.m_128379_("isChasingFallback", false);
		nbt.m_128405_("breakCounter", 0);

		doppel.m_21557_(true);
		doppel.m_20242_(true);
		doppel.m_21530_();
		level.m_7967_(doppel);
	}

	/**
	 * Returns the literal 2 rather than MIRROR_DELAY_TICKS, so the two must be kept equal by hand.
	 */
	public static int getMirrorDelayTicks() {
		return 2;
	}

	/**
	 * 20 seconds matches FORCE_DELAY_TICKS of 20 * 20 ticks, but it is a literal and is not
	 * derived from the constant.
	 */
	public static int getForceDelaySeconds() {
		return 20;
	}
}
