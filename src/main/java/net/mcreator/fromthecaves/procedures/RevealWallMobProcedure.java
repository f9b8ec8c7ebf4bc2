/*
 * Rolls on qualifying block breaks for a FROMTHECAVES2WALLEntity spawned in the cell
 * REVEAL_DISTANCE beyond the broken block, then times that mob's brief appearance. onBlockBreak
 * checks phase, the m_20186_ value, light, cooldown and a probability roll in that order, then
 * tests the target block against a fixed list. On a match it sets that cell, spawns the mob there
 * and writes spawnTick and seenTick into its persistent data. onMobTick turns each such mob toward
 * the nearest player, records the first time any player passes m_142582_ for it, applies an effect
 * and ambient sound 20 later and removes it after 30. Sounds go through resolveSound, which yields
 * null when no SoundEvent is found.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WALLEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class RevealWallMobProcedure {
	// Tunables
	private static final double BASE_PROB = 0.0015;
	/**
	 * The roll happens in ChunkTensionProcedure.rollDynamicProbability; this class only passes the
	 * bounds.
	 */
	private static final double MAX_PROB = 0.0030;
	private static final int LIGHT_THRESHOLD = 15; // block light at or above this prevents the reveal
	private static final int REVEAL_DISTANCE = 2; // blocks ahead of the broken block, in the player's facing
	private static final long BLINDNESS_DELAY = 20L; // 1s after first seen before blindness
	private static final int BLINDNESS_DURATION = 60; // 3s blindness
	private static final long DESPAWN_DELAY = 30L; // 1.5s after seen
	/**
	 * This key differs from revealWallFull_cooldown, so the two procedures keep separate cooldowns
	 * in the same player data.
	 */
	private static final String KEY_COOLDOWN = "revealWallMob_cooldown";
	private static final long COOLDOWN_SUCCESS = 2400L; // 2 minutes between rolls on success

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		Player player = event.getPlayer();
		LevelAccessor levelAccessor = event.getLevel();

		// Server-side, phase 1–2 only
		if (levelAccessor.m_5776_())
			return;
		if (!(levelAccessor instanceof ServerLevel serverLevel))
			return;
		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		// Phases 1 and 2 both pass, the same range onMobTick acts in.
		if (phase < 1 || phase > 2)
			return;
		// The test is strict, so a value of exactly 50.0 already returns.
		if (player.m_20186_() >= 50.0)
			return;

		// 1) Center position immediately
		BlockPos pos = event.getPos();

		// Require dark space at center
		if (serverLevel.m_45517_(LightLayer.BLOCK, pos) >= LIGHT_THRESHOLD)
			return;

		// Player cooldown
		CompoundTag playerData = player.getPersistentData();
		long currentTime = serverLevel.m_46467_();
		// A missing key means no cooldown; e.g. a success at 5000 stores 7400, so breaks up to
		// 7399 return and 7400 proceeds.
		if (playerData.m_128441_(KEY_COOLDOWN) && currentTime < playerData.m_128454_(KEY_COOLDOWN))
			return;

		// 2) Probability roll per event
		if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB))
			return;

		// Written right after the roll passes, before the target check, so a passing roll whose
		// target is not in the list still starts the 2400 cooldown.
		playerData.m_128356_(KEY_COOLDOWN, currentTime + COOLDOWN_SUCCESS);

		// 3) Position in front of the player (what the breaking block reveals)
		BlockPos target = pos.m_5484_(player.m_6350_(), REVEAL_DISTANCE);

		// 4) Check target block
		BlockState blockState = levelAccessor.m_8055_(target);
		// Exactly 22 block constants qualify; the spawn uses this checked cell itself, unlike the
		// wall-full procedure, which clears cells at the player's height.
		boolean allowed = blockState.m_60734_() == Blocks.f_50069_
				|| blockState.m_60734_() == Blocks.f_152550_ || blockState.m_60734_() == Blocks.f_50334_
				|| blockState.m_60734_() == Blocks.f_50228_ || blockState.m_60734_() == Blocks.f_50122_
				|| blockState.m_60734_() == Blocks.f_152496_ || blockState.m_60734_() == Blocks.f_49997_
				|| blockState.m_60734_() == Blocks.f_49996_ || blockState.m_60734_() == Blocks.f_152505_
				|| blockState.m_60734_() == Blocks.f_49995_ || blockState.m_60734_() == Blocks.f_50173_
				|| blockState.m_60734_() == Blocks.f_50264_ || blockState.m_60734_() == Blocks.f_50059_
				|| blockState.m_60734_() == Blocks.f_50089_ || blockState.m_60734_() == Blocks.f_152469_
				|| blockState.m_60734_() == Blocks.f_152468_ || blockState.m_60734_() == Blocks.f_152506_
				|| blockState.m_60734_() == Blocks.f_152467_ || blockState.m_60734_() == Blocks.f_152473_
				|| blockState.m_60734_() == Blocks.f_152479_ || blockState.m_60734_() == Blocks.f_152472_
				|| blockState.m_60734_() == Blocks.f_152474_;
		if (!allowed)
			return;

		// 5) Replace with air and spawn mob (on success only)
		serverLevel.m_46597_(target, Blocks.f_50016_.m_49966_());
		FROMTHECAVES2WALLEntity mob = FromTheCavesModEntities.FROMTHECAVES_2_WALL.get().m_20615_(serverLevel);
		if (mob == null)
			return;
		// Adding 0.5 centres the mob on the cell's x and z, at the cell's own m_123342_ height.
		mob.m_7678_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0f, 0f);
		serverLevel.m_7967_(mob);
		EventLogProcedure.logEvent(serverLevel, "Reveal Wall Mob");

		// Record spawn time
		CompoundTag nbt = mob.getPersistentData();
		long now = serverLevel.m_46467_();
		nbt.m_128356_("spawnTick", now);
		// onMobTick skips calls up to spawnTick and reads seenTick 0 as not yet seen.
		nbt.m_128356_("seenTick", 0L);

		// Break sound
		SoundEvent breakSound = resolveSound(SoundEvents.f_12442_);
		if (breakSound != null) {
			// This sound plays through levelAccessor, which is the same object as serverLevel
			// here.
			levelAccessor.m_5594_(null, target, breakSound, SoundSource.BLOCKS, 1f, 1f);
		}
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();
		// There is no isBehindWallMob check here, so every FROMTHECAVES2WALLEntity gets this
		// handling.
		if (!(entity instanceof FROMTHECAVES2WALLEntity mob))
			return;
		Level level = mob.m_9236_();
		if (level.m_5776_())
			return;
		if (!(level instanceof ServerLevel serverLevel))
			return;
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		// Elapsed time comes from stored values, so a mob seen before the phase left range is
		// removed on the first call back in range once 30 have passed. It misses the effect if it
		// was not in range at exactly 20.
		if (phase < 1 || phase > 2)
			return;

		// Make the mob face the nearest player
		ServerPlayer closest = null;
		double minDistSq = Double.MAX_VALUE;
		// The strict comparison keeps the first of equally near players; with no players, closest
		// stays null and no turn happens.
		for (ServerPlayer p : serverLevel.m_6907_()) {
			double d = mob.m_20280_(p);
			if (d < minDistSq) {
				minDistSq = d;
				closest = p;
			}
		}
		if (closest != null) {
			double dx = closest.m_20185_() - mob.m_20185_();
			double dz = closest.m_20189_() - mob.m_20189_();
			// E.g. dx 0, dz 5 gives atan2 of 90 degrees and yaw 0, while dx 5, dz 0 gives −90. The
			// same value is written to all three targets.
			float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
			mob.m_146922_(yaw);
			mob.f_20885_ = yaw;
			mob.f_20883_ = yaw;
		}

		CompoundTag nbt = mob.getPersistentData();
		long now = serverLevel.m_46467_();
		long spawnTick = nbt.m_128454_("spawnTick");
		long seen = nbt.m_128454_("seenTick");
		// Calls at or before spawnTick return, so the spawning tick cannot record a sighting.
		if (now <= spawnTick)
			return;

		// Mark first time seen
		if (seen == 0L) {
			for (ServerPlayer p : serverLevel.m_6907_()) {
				if (p.m_142582_(mob)) {
					nbt.m_128356_("seenTick", now);
					break;
				}
			}
			// This returns whether or not a player saw the mob, so timing starts on the call after
			// the stored sighting.
			return;
		}

		long sinceSeen = now - seen;
		// Apply blindness 1s after first seen
		if (sinceSeen == BLINDNESS_DELAY) {
			for (ServerPlayer p : serverLevel.m_6907_()) {
				if (p.m_142582_(mob)) {
					p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_DURATION, 0, false, false));
					// Cave ambient sound (configurable)
					SoundEvent ambient = ConfigScreenConfiguration.getCaveAmbientSound();
					if (ambient != null)
						serverLevel.m_5594_(null, p.m_20183_(), ambient, SoundSource.AMBIENT, 1.0f,
								ConfigScreenConfiguration.getCaveAmbientPitch());
				}
			}
		}

		// Despawn 1.5s after first seen
		if (sinceSeen >= DESPAWN_DELAY) {
			BlockPos pos = mob.m_20183_();
			SoundEvent dig = resolveSound(SoundEvents.f_12446_);
			if (dig != null)
				serverLevel.m_5594_(null, pos, dig, SoundSource.BLOCKS, 1f, 1f);
			mob.m_146870_();
		}
	}

	/**
	 * Accepts a SoundEvent or an object whose value() or get() returns one, tried in that order.
	 * Each attempt's exception is swallowed, including the one a null argument throws, and
	 * anything else ends in null so callers play nothing.
	 */
	private static SoundEvent resolveSound(Object soundConst) {
		if (soundConst instanceof SoundEvent se) {
			return se;
		}
		try {
			Method M = soundConst.getClass().getMethod("value");
			Object out = M.invoke(soundConst);
			if (out instanceof SoundEvent se)
				return se;
		} catch (Exception ignored) {
		}
		try {
			Method M = soundConst.getClass().getMethod("get");
			Object out = M.invoke(soundConst);
			if (out instanceof SoundEvent se)
				return se;
		} catch (Exception ignored) {
		}
		try {
			Method M = soundConst.getClass().getMethod("orElse", Object.class);
			M.invoke(soundConst, (Object) null);
		} catch (Exception ignored) {
		}
		return null;
	}
}
