/*
 * Lets this mod's own mobs pass through certain blocks on the server, skipping ids that start with
 * watcher_ or possessed_ and anything NoAfectarProcedure.shouldSkip flags. When the block at a
 * mob's feet or head passes isTransparentObstacle, f_19794_ is set and the current tick is stored
 * under TAG_NOPHYSICS_START. For the next NOPHYSICS_DURATION ticks the mob is pushed straight at
 * the nearest player within 32 blocks. After that the flag and the tag are cleared. The
 * persistent-data tag is the only state carried between ticks.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class GhostPathfindingProcedure {
	/**
	 * Because the direction is normalized first, this is the full length of the motion set on each
	 * phasing tick.
	 */
	private static final double FLY_SPEED = 0.40;

	/**
	 * Holds the start tick; the presence of this tag, not the flag alone, marks a phase in
	 * progress.
	 */
	private static final String TAG_NOPHYSICS_START = "fromCavesNoPhysicsStart";
	/**
	 * For example, a start at 500 is cleared on the first tick where elapsed reaches 20, which is
	 * 520.
	 */
	private static final int NOPHYSICS_DURATION = 20;

	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();
		// Only Mob instances are handled; other living entities return at once.
		if (!(entity instanceof Mob mob))
			return;

		if (entity.m_9236_().m_5776_())
			return;

		if (NoAfectarProcedure.shouldSkip(entity))
			return;

		ResourceLocation entityId = entity.m_6095_().m_204041_().m_205785_().m_135782_();
		if (entityId == null)
			return;
		// Restricts the behaviour to entity types registered under this mod's namespace.
		if (!entityId.m_135827_().equals("from_the_caves"))
			return;
		if (entityId.m_135815_().startsWith("watcher_"))
			return;
		if (entityId.m_135815_().startsWith("possessed_"))
			return;

		Level level = mob.m_9236_();
		CompoundTag data = mob.getPersistentData();

		// While phasing, fly straight toward the nearest player until the time runs out
		if (data.m_128441_(TAG_NOPHYSICS_START)) {
			long startTime = data.m_128454_(TAG_NOPHYSICS_START);
			long currentTime = level.m_46467_();
			long elapsed = currentTime - startTime;

			if (elapsed >= NOPHYSICS_DURATION) {
				mob.f_19794_ = false;
				data.m_128473_(TAG_NOPHYSICS_START);
			}

			else {
				// With no player within 32 blocks the motion is left as it was, but the countdown
				// continues.
				Player nearestPlayer = level.m_45930_(mob, 32.0);
				if (nearestPlayer != null) {
					// Subtracting the mob position from the player position and normalizing gives
					// a unit vector toward the player, so the speed does not depend on distance.
					Vec3 toPlayer = nearestPlayer.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
					Vec3 flyMotion = toPlayer.m_82490_(FLY_SPEED);
					mob.m_20256_(flyMotion);
				}
			}
			// Returning skips the block check during a phase, so a mob still inside a matching
			// block does not restart its timer until the phase ends.
			return;
		}

		// If f_19794_ is already set without the tag, the mob is left untouched and no timer
		// starts.
		if (mob.f_19794_)
			return;

		BlockPos currentPos = mob.m_20183_();
		BlockPos feetPos = currentPos;
		BlockPos headPos = currentPos.m_7494_();

		BlockState feetState = level.m_8055_(feetPos);
		BlockState headState = level.m_8055_(headPos);

		boolean feetTransparent = isTransparentObstacle(feetState);
		boolean headTransparent = isTransparentObstacle(headState);

		// A match in either cell is enough. A mob still in such a block once a phase ends starts a
		// new phase on its next tick.
		if (feetTransparent || headTransparent) {
			mob.f_19794_ = true;
			data.m_128356_(TAG_NOPHYSICS_START, level.m_46467_());
		}
	}

	/**
	 * Air returns false first, then each listed block returns true; every other state falls
	 * through to the final check.
	 */
	private static boolean isTransparentObstacle(BlockState state) {
		if (state.m_60795_())
			return false;

		if (state.m_60713_(Blocks.f_50058_))
			return true;
		if (state.m_60713_(Blocks.f_50147_))
			return true;
		if (state.m_60713_(Blocks.f_50148_))
			return true;
		if (state.m_60713_(Blocks.f_50202_))
			return true;
		if (state.m_60713_(Blocks.f_50203_))
			return true;
		if (state.m_60713_(Blocks.f_50204_))
			return true;
		if (state.m_60713_(Blocks.f_50205_))
			return true;
		if (state.m_60713_(Blocks.f_50206_))
			return true;
		if (state.m_60713_(Blocks.f_50207_))
			return true;
		if (state.m_60713_(Blocks.f_50208_))
			return true;
		if (state.m_60713_(Blocks.f_50209_))
			return true;
		if (state.m_60713_(Blocks.f_50210_))
			return true;
		if (state.m_60713_(Blocks.f_50211_))
			return true;
		if (state.m_60713_(Blocks.f_50212_))
			return true;
		if (state.m_60713_(Blocks.f_50213_))
			return true;
		if (state.m_60713_(Blocks.f_50214_))
			return true;
		if (state.m_60713_(Blocks.f_50215_))
			return true;
		if (state.m_60713_(Blocks.f_152498_))
			return true;

		if (state.m_60713_(Blocks.f_50185_))
			return true;
		if (state.m_60713_(Blocks.f_50303_))
			return true;
		if (state.m_60713_(Blocks.f_50304_))
			return true;
		if (state.m_60713_(Blocks.f_50305_))
			return true;
		if (state.m_60713_(Blocks.f_50306_))
			return true;
		if (state.m_60713_(Blocks.f_50307_))
			return true;
		if (state.m_60713_(Blocks.f_50361_))
			return true;
		if (state.m_60713_(Blocks.f_50362_))
			return true;
		if (state.m_60713_(Blocks.f_50363_))
			return true;
		if (state.m_60713_(Blocks.f_50364_))
			return true;
		if (state.m_60713_(Blocks.f_50365_))
			return true;
		if (state.m_60713_(Blocks.f_50366_))
			return true;
		if (state.m_60713_(Blocks.f_50367_))
			return true;
		if (state.m_60713_(Blocks.f_50368_))
			return true;
		if (state.m_60713_(Blocks.f_50369_))
			return true;
		if (state.m_60713_(Blocks.f_50370_))
			return true;
		if (state.m_60713_(Blocks.f_50371_))
			return true;

		if (state.m_60713_(Blocks.f_50132_))
			return true;
		if (state.m_60713_(Blocks.f_50479_))
			return true;
		if (state.m_60713_(Blocks.f_50480_))
			return true;
		if (state.m_60713_(Blocks.f_50481_))
			return true;
		if (state.m_60713_(Blocks.f_50482_))
			return true;
		if (state.m_60713_(Blocks.f_50483_))
			return true;
		if (state.m_60713_(Blocks.f_220852_))
			return true;
		if (state.m_60713_(Blocks.f_271219_))
			return true;
		if (state.m_60713_(Blocks.f_244641_))
			return true;
		if (state.m_60713_(Blocks.f_50661_))
			return true;
		if (state.m_60713_(Blocks.f_50662_))
			return true;
		if (state.m_60713_(Blocks.f_50198_))
			return true;

		if (state.m_60713_(Blocks.f_50192_))
			return true;
		if (state.m_60713_(Blocks.f_50474_))
			return true;
		if (state.m_60713_(Blocks.f_50475_))
			return true;
		if (state.m_60713_(Blocks.f_50476_))
			return true;
		if (state.m_60713_(Blocks.f_50477_))
			return true;
		if (state.m_60713_(Blocks.f_50478_))
			return true;
		if (state.m_60713_(Blocks.f_220850_))
			return true;
		if (state.m_60713_(Blocks.f_271274_))
			return true;
		if (state.m_60713_(Blocks.f_244313_))
			return true;
		if (state.m_60713_(Blocks.f_50665_))
			return true;
		if (state.m_60713_(Blocks.f_50666_))
			return true;

		if (state.m_60713_(Blocks.f_50183_))
			return true;
		if (state.m_60713_(Blocks.f_50184_))
			return true;
		if (state.m_60713_(Blocks.f_50033_))
			return true;

		if (state.m_60713_(Blocks.f_50050_))
			return true;
		if (state.m_60713_(Blocks.f_50051_))
			return true;
		if (state.m_60713_(Blocks.f_50052_))
			return true;
		if (state.m_60713_(Blocks.f_50053_))
			return true;
		if (state.m_60713_(Blocks.f_50054_))
			return true;
		if (state.m_60713_(Blocks.f_50055_))
			return true;
		if (state.m_60713_(Blocks.f_220838_))
			return true;
		if (state.m_60713_(Blocks.f_271115_))
			return true;
		if (state.m_60713_(Blocks.f_152470_))
			return true;
		if (state.m_60713_(Blocks.f_152471_))
			return true;

		// For states not listed above, the result is the negation of m_60815_, so any state
		// failing that check is treated as passable too.
		return !state.m_60815_();
	}
}
