/*
 * Occasionally spawns a FROMTHECAVESWALLFULLEntity beyond a broken block, then times that mob's
 * appearance each tick until it is removed. onBlockBreak passes a ServerLevel check, a
 * phase-2-only check, an m_20186_ limit, a LightLayer.BLOCK check, a per-player cooldown and a
 * probability roll, then checks the target block and spawns. The spawn writes spawnTick and
 * seenTick into the mob's persistent data, and onMobTick reads them to find the first sighting,
 * apply an effect 20 later and remove the mob after 30. Sounds come through resolveSound, and
 * nothing plays when it returns null.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULLEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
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
public class RevealWallFullProcedure {
	/**
	 * The roll itself happens in ChunkTensionProcedure.rollDynamicProbability; these bounds are
	 * only passed through.
	 */
	private static final double BASE_PROB = 0.0015;
	private static final double MAX_PROB = 0.003;
	private static final int LIGHT_THRESHOLD = 15;
	private static final int REVEAL_DISTANCE = 2;
	private static final long BLINDNESS_DELAY = 20L;
	private static final int BLINDNESS_DURATION = 60;
	private static final long DESPAWN_DELAY = 30L;
	private static final String KEY_COOLDOWN = "revealWallFull_cooldown";
	/**
	 * Added to the current m_46467_ value and stored; e.g. a success at 10000 stores 12400, so
	 * breaks up to 12399 return.
	 */
	private static final long COOLDOWN_SUCCESS = 2400L;

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		Player player = event.getPlayer();
		LevelAccessor levelAccessor = event.getLevel();
		if (levelAccessor.m_5776_())
			return;
		if (levelAccessor instanceof ServerLevel serverLevel) {
			int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
			// Only phase 2 passes here, although onMobTick acts in phases 1 and 2; the m_20186_
			// test is strict, so exactly 50.0 returns.
			if (!(phase >= 2 && phase <= 2) || player.m_20186_() >= 50.0)
				return;
			BlockPos clickedPos = event.getPos();
			if (serverLevel.m_45517_(LightLayer.BLOCK, clickedPos) >= LIGHT_THRESHOLD)
				return;
			CompoundTag playerData = player.getPersistentData();
			long currentTime = serverLevel.m_46467_();
			if (playerData.m_128441_(KEY_COOLDOWN) && currentTime < playerData.m_128454_(KEY_COOLDOWN))
				return;
			if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB))
				return;
			// The cooldown is written as soon as the roll passes, before the block check and mob
			// creation, so a later failure still blocks reveals for 2400.
			playerData.m_128356_(KEY_COOLDOWN, currentTime + COOLDOWN_SUCCESS);
			// Moves REVEAL_DISTANCE steps along player.m_6350_(); only this cell's block decides
			// whether the reveal goes on.
			BlockPos rayTarget = clickedPos.m_5484_(player.m_6350_(), REVEAL_DISTANCE);
			BlockState blockState = levelAccessor.m_8055_(rayTarget);
			// Exactly 22 block constants qualify; any other block ends the event with the cooldown
			// already spent.
			if (!(blockState.m_60734_() == Blocks.f_50069_ || blockState.m_60734_() == Blocks.f_152550_
					|| blockState.m_60734_() == Blocks.f_50334_ || blockState.m_60734_() == Blocks.f_50228_
					|| blockState.m_60734_() == Blocks.f_50122_ || blockState.m_60734_() == Blocks.f_152496_
					|| blockState.m_60734_() == Blocks.f_49997_ || blockState.m_60734_() == Blocks.f_49996_
					|| blockState.m_60734_() == Blocks.f_152505_ || blockState.m_60734_() == Blocks.f_49995_
					|| blockState.m_60734_() == Blocks.f_50173_ || blockState.m_60734_() == Blocks.f_50264_
					|| blockState.m_60734_() == Blocks.f_50059_ || blockState.m_60734_() == Blocks.f_50089_
					|| blockState.m_60734_() == Blocks.f_152469_ || blockState.m_60734_() == Blocks.f_152468_
					|| blockState.m_60734_() == Blocks.f_152506_ || blockState.m_60734_() == Blocks.f_152467_
					|| blockState.m_60734_() == Blocks.f_152473_ || blockState.m_60734_() == Blocks.f_152479_
					|| blockState.m_60734_() == Blocks.f_152472_ || blockState.m_60734_() == Blocks.f_152474_))
				return;
			int playerY = Mth.m_14107_(player.m_20186_());
			// Keeps rayTarget's x and z but takes the height from the player's m_20186_ value, so
			// the cleared cells can sit at a different height from the checked cell.
			BlockPos spawnBase = new BlockPos(rayTarget.m_123341_(), playerY, rayTarget.m_123343_());
			FROMTHECAVESWALLFULLEntity mob = FromTheCavesModEntities.FROMTHECAVESWALLFULL.get().m_20615_(serverLevel);
			if (mob == null)
				return;
			// If Mth.m_14143_ yields 0 here, upper equals spawnBase and both writes below hit one
			// cell.
			int eyeOffset = Mth.m_14143_(mob.m_20192_());
			BlockPos upper = spawnBase.m_6630_(eyeOffset);
			serverLevel.m_46597_(spawnBase, Blocks.f_50016_.m_49966_());
			serverLevel.m_46597_(upper, Blocks.f_50016_.m_49966_());
			mob.m_7678_(spawnBase.m_123341_() + 0.5, spawnBase.m_123342_(), spawnBase.m_123343_() + 0.5,
					0.0F, 0.0F);
			serverLevel.m_7967_(mob);
			EventLogProcedure.logEvent(serverLevel, "Reveal Wall Full");
			CompoundTag nbt = mob.getPersistentData();
			long now = serverLevel.m_46467_();
			// onMobTick skips calls up to spawnTick and reads seenTick 0 as not yet seen.
			nbt.m_128356_("spawnTick", now);
			nbt.m_128356_("seenTick", 0L);
			SoundEvent breakSound = resolveSound(SoundEvents.f_12442_);
			if (breakSound != null)
				serverLevel.m_5594_(null, spawnBase, breakSound, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();
		// Mobs whose persistent isBehindWallMob reads true through m_128471_ get none of the
		// facing, timing or removal logic.
		if (entity instanceof FROMTHECAVESWALLFULLEntity mob && !mob.getPersistentData().m_128471_("isBehindWallMob")) {
			Level level = mob.m_9236_();
			if (level.m_5776_())
				return;
			if (!(level instanceof ServerLevel serverLevel))
				return;
			int phase = PhaseManagerProcedure.getCurrentPhase(level);
			// Outside phases 1–2 nothing runs; elapsed time comes from stored values, so after a
			// gap the mob may skip the effect and be removed at once.
			if (phase >= 1 && phase <= 2) {
				ServerPlayer closest = null;
				double minDistSq = Double.MAX_VALUE;
				// The strict comparison keeps the earliest of equally near players; with no
				// players, closest stays null and the turn is skipped.
				for (ServerPlayer p : serverLevel.m_6907_()) {
					double d2 = mob.m_20280_(p);
					if (d2 < minDistSq) {
						minDistSq = d2;
						closest = p;
					}
				}
				if (closest != null) {
					double dx = closest.m_20185_() - mob.m_20185_();
					double dz = closest.m_20189_() - mob.m_20189_();
					// E.g. dx 0, dz 5 gives 90 − 90 = 0, and dx 5, dz 0 gives −90.
					float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
					mob.m_146922_(yaw);
					mob.f_20885_ = yaw;
					mob.f_20883_ = yaw;
				}
				CompoundTag nbt = mob.getPersistentData();
				long now = serverLevel.m_46467_();
				long spawnTick = nbt.m_128454_("spawnTick");
				long seenTick = nbt.m_128454_("seenTick");
				if (now <= spawnTick)
					return;
				// The first player passing m_142582_ stores the current time, and the method
				// returns either way, so the effect and removal checks start on the next call.
				if (seenTick == 0L) {
					for (ServerPlayer p : serverLevel.m_6907_()) {
						if (p.m_142582_(mob)) {
							nbt.m_128356_("seenTick", now);
							break;
						}
					}
					return;
				}
				long sinceSeen = now - seenTick;
				// Equality means only a call at exactly 20 elapsed applies the effect, e.g. 1020
				// for a sighting at 1000, to every player passing m_142582_ then.
				if (sinceSeen == BLINDNESS_DELAY)
					for (ServerPlayer p : serverLevel.m_6907_()) {
						if (p.m_142582_(mob)) {
							p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_DURATION, 0,
									false, false));
							SoundEvent ambient = ConfigScreenConfiguration.getCaveAmbientSound();
							if (ambient != null)
								serverLevel.m_5594_(null, p.m_20183_(), ambient, SoundSource.AMBIENT, 1.0F,
										ConfigScreenConfiguration.getCaveAmbientPitch());
						}
					}
				if (sinceSeen >= DESPAWN_DELAY) {
					BlockPos pos = mob.m_20183_();
					SoundEvent dig = resolveSound(SoundEvents.f_12446_);
					if (dig != null)
						serverLevel.m_5594_(null, pos, dig, SoundSource.BLOCKS, 1.0F, 1.0F);
					mob.m_146870_();
				}
			}
		}
	}

	/**
	 * Returns soundConst if already a SoundEvent, else a SoundEvent from reflective value() or
	 * then get(); every exception, including a null argument's, is swallowed, and anything else
	 * ends in null.
	 */
	private static SoundEvent resolveSound(Object soundConst) {
		if (soundConst instanceof SoundEvent se)
			return se;
		try {
			Method M = soundConst.getClass().getMethod("value");
			Object out = M.invoke(soundConst);
			if (out instanceof SoundEvent se)
				return se;
		} catch (Exception exception) {
		}
		try {
			Method M = soundConst.getClass().getMethod("get");
			Object out = M.invoke(soundConst);
			if (out instanceof SoundEvent se)
				return se;
		} catch (Exception exception) {
		}
		try {
			Method M = soundConst.getClass().getMethod("orElse", new Class[] { Object.class });
			M.invoke(soundConst, new Object[] { null });
		} catch (Exception exception) {
		}
		return null;
	}
}
