/*
 * Holds an entity in place and turns it toward the nearest player within 20 blocks each time it
 * runs. Once the entity passes its m_6144_ check, it plays a pot shatter sound once and queues, 15
 * ticks later, a pot break sound, the configured cave ambient sound and, on the server side, the
 * entity's m_146870_ call. Two persistent-data flags on the entity limit each sound stage to one
 * run.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public class PotJumpscarePlayerCollidesWithThisEntityProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		entity.m_20334_(0, 0, 0);
		entity.f_19864_ = true;
		if (!(entity.m_9236_().m_5776_()) && entity.m_9236_() instanceof ServerLevel serverLevel) {
			Player nearestPlayer = serverLevel.m_45930_(entity, 20);
			if (nearestPlayer != null) {
				double vecX = nearestPlayer.m_20185_() - entity.m_20185_();
				double vecY = nearestPlayer.m_20188_() - entity.m_20188_();
				double vecZ = nearestPlayer.m_20189_() - entity.m_20189_();
				double distH = Math.sqrt(vecX * vecX + vecZ * vecZ);
				// The game's yaw is 0 toward +z, hence the 90-degree shift from atan2; a player 5
				// blocks along +x gives atan2(0, 5) = 0 and a yaw of -90.
				float yaw = (float) (Math.atan2(vecZ, vecX) * (180.0 / Math.PI)) - 90.0f;
				// Negated so a player above gives a negative pitch: 3 blocks up at 3 blocks
				// horizontal distance gives -45.
				float pitch = (float) -(Math.atan2(vecY, distH) * (180.0 / Math.PI));
				entity.m_146922_(yaw);
				entity.f_19859_ = yaw;
				entity.m_146926_(pitch);
				entity.f_19860_ = pitch;
				if (entity instanceof Mob mob) {
					mob.m_5616_(yaw);
					mob.f_20886_ = yaw;
					mob.m_5618_(yaw);
				}
			}
		}
		entity.m_20260_(true);
		if (entity.m_6144_()) {
			// The flag is kept in persistent data, so the shatter sound plays once per entity
			// however often execute is called.
			if (!entity.getPersistentData().m_128471_("played_shatter")) {
				if (world instanceof Level level) {
					if (!level.m_5776_())
						level.m_5594_(null, BlockPos.m_274561_(x, y, z), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.decorated_pot.shatter")), SoundSource.AMBIENT,
								1.0F, 1.0F);
					else
						level.m_7785_(x, y, z, ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.decorated_pot.shatter")), SoundSource.AMBIENT, 1.0F, 1.0F, false);
				}
				entity.getPersistentData().m_128379_("played_shatter", true);
			}
			if (!entity.getPersistentData().m_128471_("played_break")) {
				// Set before the work is queued, so calls during the 15-tick wait do not queue it
				// again.
				entity.getPersistentData().m_128379_("played_break", true);
				FromTheCavesMod.queueServerWork(15, () -> {
					if (world instanceof Level level) {
						if (!level.m_5776_()) {
							level.m_5594_(null, BlockPos.m_274561_(x, y, z), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.decorated_pot.break")), SoundSource.AMBIENT,
									1.0F, 1.0F);
							level.m_5594_(null, BlockPos.m_274561_(x, y, z), ForgeRegistries.SOUND_EVENTS.getValue(ConfigScreenConfiguration.getCaveAmbientLocation()), SoundSource.AMBIENT,
									0.25f, ConfigScreenConfiguration.getCaveAmbientPitch());
						} else {
							level.m_7785_(x, y, z, ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.decorated_pot.break")), SoundSource.AMBIENT, 1.0F, 1.0F, false);
							level.m_7785_(x, y, z, ForgeRegistries.SOUND_EVENTS.getValue(ConfigScreenConfiguration.getCaveAmbientLocation()), SoundSource.AMBIENT, 0.25f,
									ConfigScreenConfiguration.getCaveAmbientPitch(), false);
						}
					}
					if (!entity.m_9236_().m_5776_())
						entity.m_146870_();
				});
			}
		}
	}
}
