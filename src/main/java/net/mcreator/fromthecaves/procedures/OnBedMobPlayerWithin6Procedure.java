/*
 * Makes a bed-type entity vanish with an ambient sound once a player comes near, but only while
 * the world is in phase 1. The tick handler passes each living entity's level and position to
 * execute. Execute keeps only the bed entity, runs on the server only, plays the sound at the
 * entity's block position and then discards the entity.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBEDEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class OnBedMobPlayerWithin6Procedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		if (event.getEntity() == null) {
			return;
		}
		Entity entity = event.getEntity();
		double x = entity.m_20185_();
		double y = entity.m_20186_();
		double z = entity.m_20189_();
		execute(entity.m_9236_(), x, y, z, entity);
	}

	/**
	 * Callers can pass any entity; anything other than the bed entity returns at once.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof FROMTHECAVESBEDEntity)) return;
		if (world instanceof Level _level && !_level.f_46443_) {
			// Só ativa na fase 1
			if (PhaseManagerProcedure.getCurrentPhase(world) != 1) {
				return;
			}
			// Looks up the nearest player within 5 blocks of the entity; when there is none, this
			// is null and the entity stays until a later tick finds one.
			Player player = _level.m_45930_(entity, 5);
			if (player != null) {
				SoundEvent sound = SoundEvents.f_11689_.get();
				_level.m_5594_(null, BlockPos.m_274561_(x, y, z), sound, SoundSource.AMBIENT, 1, 1);
				// Removing the entity ends its ticks, so the sound plays once for that entity.
				entity.m_146870_();
			}
		}
	}
}
