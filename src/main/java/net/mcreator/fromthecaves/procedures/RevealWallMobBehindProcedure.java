/*
 * Spawns a wall-dwelling monster in the stone just behind a player who breaks a block underground,
 * then runs that monster through a short scripted life on each living tick. onBlockBreak checks
 * phase, depth, light, a per-player cooldown and a random roll. It then finds a natural stone or
 * ore block up to two blocks behind the player, clears space, spawns one of four mob types and
 * tags it in persistent data. onMobTick handles only mobs carrying that tag: it turns them toward
 * the nearest player, waits until someone looks at them, then blinds viewers and removes the mob
 * on fixed delays. The persistent keys isBehindWallMob, spawnTick and seenTick link the two
 * handlers.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

@Mod.EventBusSubscriber
public class RevealWallMobBehindProcedure {

	/**
	 * Lower and upper chance bounds passed to ChunkTensionProcedure.rollActionProbability for each
	 * qualifying break.
	 */
	private static final double BASE_PROB = 0.0055;
	private static final double MAX_PROB = 0.0085;
	/**
	 * Block light runs from 0 to 15, so a break is skipped only when the broken block sits at full
	 * block light.
	 */
	private static final int LIGHT_THRESHOLD = 15;

	/**
	 * How many blocks behind the player each row is scanned, starting from the block next to the
	 * player's column.
	 */
	private static final int REVEAL_DISTANCE = 2;

	/**
	 * Delays in ticks, counted from the first sighting: blindness lands at exactly 20 and removal
	 * at 30 or later. The blindness lasts 60 ticks, three seconds at 20 ticks per second.
	 */
	private static final long BLINDNESS_DELAY = 20L;
	private static final int BLINDNESS_DURATION = 60;
	private static final long DESPAWN_DELAY = 30L;

	/**
	 * Holds the game-time tick until which this player cannot trigger another reveal; 2400 ticks
	 * is two minutes at 20 ticks per second.
	 */
	private static final String KEY_COOLDOWN = "revealWallMob_cooldown";
	private static final long COOLDOWN_SUCCESS = 2400L;

	/**
	 * Natural underground stone, gravel, clay and ore blocks that can hide a mob; any other
	 * non-air block stops a scan.
	 */
	private static boolean isValidWallBlock(BlockState bs) {
		return bs.is(Blocks.STONE) || bs.is(Blocks.DEEPSLATE) || bs.is(Blocks.COBBLED_DEEPSLATE)
				|| bs.is(Blocks.COBBLESTONE) || bs.is(Blocks.ANDESITE) || bs.is(Blocks.POLISHED_ANDESITE)
				|| bs.is(Blocks.DIORITE) || bs.is(Blocks.POLISHED_DIORITE) || bs.is(Blocks.GRANITE)
				|| bs.is(Blocks.POLISHED_GRANITE) || bs.is(Blocks.TUFF) || bs.is(Blocks.GRAVEL) || bs.is(Blocks.CLAY)
				|| bs.is(Blocks.COAL_ORE) || bs.is(Blocks.IRON_ORE) || bs.is(Blocks.COPPER_ORE)
				|| bs.is(Blocks.GOLD_ORE) || bs.is(Blocks.REDSTONE_ORE) || bs.is(Blocks.EMERALD_ORE)
				|| bs.is(Blocks.LAPIS_ORE) || bs.is(Blocks.DIAMOND_ORE) || bs.is(Blocks.DEEPSLATE_COAL_ORE)
				|| bs.is(Blocks.DEEPSLATE_IRON_ORE) || bs.is(Blocks.DEEPSLATE_COPPER_ORE)
				|| bs.is(Blocks.DEEPSLATE_GOLD_ORE) || bs.is(Blocks.DEEPSLATE_REDSTONE_ORE)
				|| bs.is(Blocks.DEEPSLATE_EMERALD_ORE) || bs.is(Blocks.DEEPSLATE_LAPIS_ORE)
				|| bs.is(Blocks.DEEPSLATE_DIAMOND_ORE);
	}

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent evt) {
		Player player = evt.getPlayer();
		LevelAccessor levelAccessor = evt.getLevel();
		// Only the server spawns entities, and the cast below also supplies game time, randomness
		// and the player list.
		if (levelAccessor.isClientSide()) return;
		if (!(levelAccessor instanceof ServerLevel serverLevel)) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		// Phases outside 0 to 2 turn the event off; the phase also picks the wall-full variant
		// further down.
		if (phase < 0 || phase > 2) return;
		// Only players whose feet are below Y 50 can trigger it.
		if (player.getY() >= 50) return;

		BlockPos pos = evt.getPos();
		if (serverLevel.getBrightness(LightLayer.BLOCK, pos) >= LIGHT_THRESHOLD) return;

		CompoundTag playerData = player.getPersistentData();
		long currentTime = serverLevel.getGameTime();

		// A missing key means this player has never succeeded, so no cooldown applies.
		if (playerData.contains(KEY_COOLDOWN) && currentTime < playerData.getLong(KEY_COOLDOWN)) return;

		if (!ChunkTensionProcedure.rollActionProbability(serverLevel, player, BASE_PROB, MAX_PROB, "RevealWallMob"))
			return;

		// The cooldown starts as soon as the roll passes, before any wall is found. A break with
		// no suitable wall, or a failed entity creation, still uses it up.
		playerData.putLong(KEY_COOLDOWN, currentTime + COOLDOWN_SUCCESS);

		// Behind means opposite the player's horizontal facing, so the mob appears out of view.
		Direction behind = player.getDirection().getOpposite();

		// Search at the broken block's height, clamped to the player's feet or head level
		int playerY = player.getBlockY();
		int targetY = pos.getY();
		// With feet at Y 10, a broken block at Y 14 gives 11 and one at Y 8 gives 10.
		if (targetY < playerY) targetY = playerY;
		else if (targetY > playerY + 1) targetY = playerY + 1;

		BlockPos target = null;
		BlockPos playerBase = new BlockPos(player.getBlockX(), targetY, player.getBlockZ());
		// Air is skipped, so a one-block gap is looked through. The first valid block wins, and
		// any other non-air block ends the row with no target.
		for (int d = 1; d <= REVEAL_DISTANCE; d++) {
			BlockPos candidate = playerBase.relative(behind, d);
			BlockState candidateState = serverLevel.getBlockState(candidate);
			if (isValidWallBlock(candidateState)) {
				target = candidate;
				break;
			}
			if (!candidateState.isAir()) break;
		}

		if (target == null) {
			// Falls back to the other of the two rows, feet or head, with the same scan rules.
			int alternateY = (targetY == playerY) ? (playerY + 1) : playerY;
			BlockPos alternateBase = new BlockPos(player.getBlockX(), alternateY, player.getBlockZ());
			for (int d = 1; d <= REVEAL_DISTANCE; d++) {
				BlockPos candidate = alternateBase.relative(behind, d);
				BlockState candidateState = serverLevel.getBlockState(candidate);
				if (isValidWallBlock(candidateState)) {
					target = candidate;
					break;
				}
				if (!candidateState.isAir()) break;
			}
		}

		if (target == null) return;

		// A coin flip chooses between the tall wall-full mob and the single-block wall mob.
		boolean isWallFull = serverLevel.getRandom().nextBoolean();

		net.minecraft.world.entity.monster.Monster mob;
		String eventName;
		BlockPos soundPos = target;

		// Phase 2 uses FROMTHECAVESWALLFULL, phase 1 the _2 variant and phase 0 the _3 variant.
		if (isWallFull) {
			if (phase == 2) {
				mob = (net.minecraft.world.entity.monster.Monster) net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESWALLFULL.get().create(serverLevel);
				eventName = "Reveal Wall Full Behind";
			} else if (phase == 1) {
				mob = (net.minecraft.world.entity.monster.Monster) net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get().create(serverLevel);
				eventName = "Reveal Wall Full 2 Behind";
			} else {
				mob = (net.minecraft.world.entity.monster.Monster) net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get().create(serverLevel);
				eventName = "Reveal Wall Full 3 Behind";
			}
			if (mob == null) return;

			// The floored eye height, at least 1, picks the second cleared block; an eye height of
			// 2.6 clears playerY and playerY plus 2 in the target column.
			int eyeOffset = Math.max(1, net.minecraft.util.Mth.floor(mob.getEyeHeight()));
			// The base always uses the player's feet row, even when the target was found in the
			// head row.
			BlockPos spawnBase = new BlockPos(target.getX(), playerY, target.getZ());
			BlockPos upper = spawnBase.above(eyeOffset);

			serverLevel.setBlockAndUpdate(spawnBase, Blocks.AIR.defaultBlockState());
			serverLevel.setBlockAndUpdate(upper, Blocks.AIR.defaultBlockState());

			// The mob is centred in the block and given the player's yaw; standing behind the
			// player, it therefore faces the player's back.
			mob.moveTo(spawnBase.getX() + 0.5, spawnBase.getY(), spawnBase.getZ() + 0.5, player.getYRot(), 0);
			soundPos = spawnBase;
		} else {
			mob = (net.minecraft.world.entity.monster.Monster) net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVES_2_WALL.get().create(serverLevel);
			eventName = "Reveal Wall Mob Behind";
			if (mob == null) return;

			// Only the single target block is cleared for the smaller mob.
			serverLevel.setBlockAndUpdate(target, Blocks.AIR.defaultBlockState());
			mob.moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, player.getYRot(), 0);
		}

		mob.setYRot(player.getYRot());
		mob.yHeadRot = player.getYRot();
		mob.yBodyRot = player.getYRot();

		serverLevel.addFreshEntity(mob);
		EventLogProcedure.logEvent(serverLevel, eventName);

		// A seenTick of 0 marks the mob as not yet looked at; onMobTick reads all three keys.
		CompoundTag nbt = mob.getPersistentData();
		long now = serverLevel.getGameTime();
		nbt.putBoolean("isBehindWallMob", true);
		nbt.putLong("spawnTick", now);
		nbt.putLong("seenTick", 0L);

		// If the sound cannot be unwrapped to a SoundEvent, the reveal stays silent.
		SoundEvent revealSound = resolveSound(net.mcreator.fromthecaves.init.FromTheCavesModSounds.IT_9);
		if (revealSound != null) {
			serverLevel.playSound(null, soundPos, revealSound, net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);
		}
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity e = ev.getEntity();
		// Runs for every living entity on every tick, so the cheap type and tag checks come first.
		if (!(e instanceof net.minecraft.world.entity.monster.Monster mob)) return;
		Level level = mob.level();
		if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)) return;

		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.getBoolean("isBehindWallMob")) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		// Outside phases 0 to 2, tagged mobs get no handling at all: no turning, no sighting and
		// no removal.
		if (phase < 0 || phase > 2) return;

		ServerPlayer closest = null;
		double minDistSq = Double.MAX_VALUE;
		// With no players in the level, closest stays null, so neither turning nor the distance
		// removal happens.
		for (ServerPlayer p : serverLevel.players()) {
			double d2 = mob.distanceToSqr(p);
			if (d2 < minDistSq) {
				minDistSq = d2;
				closest = p;
			}
		}

		// Keep facing the closest player
		if (closest != null) {
			double dx = closest.getX() - mob.getX();
			double dz = closest.getZ() - mob.getZ();
			// atan2 measures the angle from +X, and subtracting 90 converts it to yaw where 0
			// faces +Z. A player due south (dx 0, dz 1) gives 90 minus 90, so yaw 0.
			float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
			mob.setYRot(yaw);
			mob.yHeadRot = yaw;
			mob.yBodyRot = yaw;
		}

		long now = serverLevel.getGameTime();
		long spawnTick = nbt.getLong("spawnTick");
		long seenTick = nbt.getLong("seenTick");

		// Gives a five-tick grace after spawning before sighting or removal is checked.
		if (now <= spawnTick + 5L) return;

		// While unseen, the mob is removed if its nearest player is over 32 blocks away (squared
		// distance 1024). Otherwise the first player found looking at it starts the timer.
		if (seenTick == 0L) {
			if (closest != null && minDistSq > 32.0 * 32.0) {
				mob.discard();
				return;
			}
			for (ServerPlayer p : serverLevel.players()) {
				if (isPlayerLookingAtMob(p, mob)) {
					nbt.putLong("seenTick", now);
					break;
				}
			}
			return;
		}

		long sinceSeen = now - seenTick;

		// Equality means this fires on one tick only. Every player with line of sight gets
		// blindness with hidden particles, plus the configured ambient sound, whether or not they
		// face the mob.
		if (sinceSeen == BLINDNESS_DELAY) {
			for (ServerPlayer p : serverLevel.players()) {
				if (p.hasLineOfSight(mob)) {
					p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, BLINDNESS_DURATION, 0, false, false));

					SoundEvent ambient = net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration.getCaveAmbientSound();
					if (ambient != null) {
						serverLevel.playSound(null, p.blockPosition(), ambient, net.minecraft.sounds.SoundSource.AMBIENT, 1.0f,
								net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration.getCaveAmbientPitch());
					}
				}
			}
		}

		// From 30 ticks after the sighting, the mob plays a stone hit sound at its block and is
		// removed.
		if (sinceSeen >= DESPAWN_DELAY) {
			BlockPos pos = mob.blockPosition();

			SoundEvent dig = resolveSound(SoundEvents.STONE_HIT);
			if (dig != null) {
				serverLevel.playSound(null, pos, dig, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);
			}

			mob.discard();
		}
	}

	/**
	 * A dot product of at least 0.5 between the unit view vector and the unit direction to the mob
	 * means it lies within 60 degrees of the player's gaze; line of sight must also be clear.
	 */
	private static boolean isPlayerLookingAtMob(ServerPlayer player, Entity mob) {
		Vec3 eyePos = player.getEyePosition();
		Vec3 mobEyePos = mob.getEyePosition();
		Vec3 toMob = mobEyePos.subtract(eyePos);
		double dist = toMob.length();
		// Eyes at the same point give a zero vector that cannot be normalised, so this counts as
		// not looking.
		if (dist < 0.0001) return false;
		Vec3 toMobDir = toMob.normalize();
		Vec3 lookDir = player.getViewVector(1.0f).normalize();
		double dot = lookDir.dot(toMobDir);
		if (dot < 0.5) return false;
		return player.hasLineOfSight(mob);
	}

	// Unwraps a SoundEvent from a plain event or a holder-like object via reflection
	private static SoundEvent resolveSound(Object soundConst) {
		if (soundConst instanceof SoundEvent) {
			return (SoundEvent) soundConst;
		}
		// Each probe swallows reflection failures, so the result is null when neither value() nor
		// get() yields a SoundEvent; callers treat null as no sound.
		try {
			java.lang.reflect.Method m = soundConst.getClass().getMethod("value");
			Object res = m.invoke(soundConst);
			if (res instanceof SoundEvent) return (SoundEvent) res;
		} catch (Exception ignored) {}
		try {
			java.lang.reflect.Method m = soundConst.getClass().getMethod("get");
			Object res = m.invoke(soundConst);
			if (res instanceof SoundEvent) return (SoundEvent) res;
		} catch (Exception ignored) {}
		try {
			java.lang.reflect.Method m = soundConst.getClass().getMethod("orElse", Object.class);
			m.invoke(soundConst, (Object) null);
		} catch (Exception ignored) {}
		return null;
	}
}
