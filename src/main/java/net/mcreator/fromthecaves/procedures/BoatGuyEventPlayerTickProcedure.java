/*
 * Runs a rare per-player event while PhaseManagerProcedure reports phase 1 or 2. Each end-of-tick
 * pass checks the player's height and surroundings and applies any running drag timer kept in the
 * player's persistent data. It then asks ChunkTensionProcedure for a roll that picks one of three
 * modes. Two modes spawn a BoatGuyEntity at a sampled water position and tag it with the mode
 * name; the third starts the drag timer.
 */
package net.mcreator.fromthecaves.procedures;

import javax.annotation.Nullable;

import net.mcreator.fromthecaves.entity.BoatGuyEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BoatGuyEventPlayerTickProcedure {

	// Boat Guy Event (Phase 1 u Phase 2)
	private static final double BASE_PROB = 0.0003;
	/**
	 * Passed with BASE_PROB as the two bounds of ChunkTensionProcedure.rollDynamicProbability,
	 * which decides the chance actually used.
	 */
	private static final double MAX_PROB = 0.0006;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			execute(event, event.player);
		}
	}

	/**
	 * Runs the same checks as the tick handler, including the phase gate and the roll, but with no
	 * event.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;

		if (entity instanceof Player player) {
			if (player.m_9236_().m_5776_())
				return;
			if (player.m_9236_() instanceof ServerLevel world) {
				int currentPhase = PhaseManagerProcedure.getCurrentPhase(world);
                
				// Ifrex biss f'Phase 1 u Phase 2
				if (currentPhase == 1 || currentPhase == 2) {

                    // Xejn taħt Y 50
                    if (player.m_20186_() < 50) { 
                        // Going below Y 50 clears a running drag, so the drag does not resume when
                        // the player climbs back up.
                        player.getPersistentData().m_128405_("boatGuyDragTimer", 0);
                        return; 
                    }

                    boolean isValidEnv = player.m_20069_() || player.m_20202_() instanceof Boat;
                    
                    boolean nearWater = false;
                    if (!isValidEnv) {
                        // Away from water or a boat, the method returns here on nine ticks in ten.
                        // The drag countdown and the roll pause on those ticks too, so such
                        // players get a tenth as many rolls.
                        if (player.f_19797_ % 10 != 0) return; // Cheap check
                        nearWater = checkNearbyDeepWater(world, player);
                        if (!nearWater) {
                            player.getPersistentData().m_128405_("boatGuyDragTimer", 0);
                            return;
                        }
                    }

                    // Vertical drag timer
                    int dragTimer = player.getPersistentData().m_128451_("boatGuyDragTimer");
                    // Each pass that reaches here subtracts 0.4 from the target's vertical motion,
                    // so a fresh timer of 60 gives 60 pushes.
                    if (dragTimer > 0) {
                        player.getPersistentData().m_128405_("boatGuyDragTimer", dragTimer - 1);
                        // Pull the vehicle if riding one, otherwise the player, downwards
                        Entity target = player.m_20202_() != null ? player.m_20202_() : player;
                        target.m_20256_(target.m_20184_().m_82520_(0, -0.4, 0));
                        target.f_19864_ = true;
                    }

					// The roll comes after the drag step, so a failed roll leaves an ongoing drag
					// untouched.
					if (!ChunkTensionProcedure.rollDynamicProbability(world, player, BASE_PROB, MAX_PROB, "BoatGuyEventPlayerTick"))
						return;

					// Tixrid Moodi (Stalker, Escape, Drag)
					int mode = world.m_213780_().m_188503_(3); 
                    // Outside water or a boat, draws of 0 and 1 both give Stalker and a draw of 2
                    // gives Escape, so Stalker has a two-in-three chance.
                    if (!isValidEnv && mode == 1) mode = 0; // Drag only while in water or in a boat

					if (mode == 0) {
						// THREAT: 15-30 blocks
						spawnBoatGuy(world, player, 15, 30, "Stalker");
					} else if (mode == 1) {
						// DRAG: 60 ticks
						player.getPersistentData().m_128405_("boatGuyDragTimer", 60);
					} else {
						// ESCAPE: 20-35 blocks
						spawnBoatGuy(world, player, 20, 35, "Escape");
					}
				}
			}
		}
	}

	/**
	 * If no position is found or the spawn call returns null, no entity is placed and nothing is
	 * logged.
	 */
	private static void spawnBoatGuy(ServerLevel world, Player player, int minDist, int maxDist, String mode) {
		BlockPos spawnPos = findWaterSpawnPos(world, player, minDist, maxDist);
		if (spawnPos != null) {
			BoatGuyEntity boatGuy = FromTheCavesModEntities.BOAT_GUY.get().m_262496_(world, spawnPos, MobSpawnType.EVENT);
			if (boatGuy != null) {
				// Centres the entity on the block, 0.2 above its base, with a random yaw from 0 to
				// 360 degrees.
				boatGuy.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 0.2, spawnPos.m_123343_() + 0.5, world.m_213780_().m_188501_() * 360F, 0);
				boatGuy.getPersistentData().m_128359_("behaviorMode", mode);
                
                // --- LOGGING TA' BOAT GUY ---
                EventLogProcedure.logEvent(world, "BoatGuy Event: " + mode); 
			}
		}
	}

	/**
	 * Makes up to 12 tries, each at a random angle and at a distance between minDist and maxDist.
	 * Each try scans from 2 above to 6 below the player's block height for the first block passing
	 * isDeepAndExtensiveWater, and null is returned if all tries fail. Example: minDist 15,
	 * maxDist 30 and a random 0.4 give 15 + 0.4 * 15 = 21 blocks.
	 */
	private static BlockPos findWaterSpawnPos(ServerLevel world, Player player, int minDist, int maxDist) {
		int px = Mth.m_14107_(player.m_20185_());
		int py = Mth.m_14107_(player.m_20186_());
		int pz = Mth.m_14107_(player.m_20189_());

		for (int attempts = 0; attempts < 12; attempts++) {
			double angle = world.m_213780_().m_188500_() * Math.PI * 2;
			double distance = minDist + world.m_213780_().m_188500_() * (maxDist - minDist);
			int x = Mth.m_14107_(px + Math.cos(angle) * distance);
			int z = Mth.m_14107_(pz + Math.sin(angle) * distance);

			for (int yOff = 2; yOff >= -6; yOff--) {
				BlockPos p = new BlockPos(x, py + yOff, z);
				if (isDeepAndExtensiveWater(world, p))
					return p;
			}
		}
		return null;
	}

    /**
     * Same sampling as findWaterSpawnPos, but with 8 tries at 4 to 24 blocks, and it reports only
     * whether any match exists.
     */
    private static boolean checkNearbyDeepWater(ServerLevel world, Player player) {
        int px = Mth.m_14107_(player.m_20185_());
		int py = Mth.m_14107_(player.m_20186_());
		int pz = Mth.m_14107_(player.m_20189_());
        for (int i = 0; i < 8; i++) {
            double angle = world.m_213780_().m_188500_() * Math.PI * 2;
            double distance = 4 + world.m_213780_().m_188500_() * 20.0;
            int x = Mth.m_14107_(px + Math.cos(angle) * distance);
			int z = Mth.m_14107_(pz + Math.sin(angle) * distance);
            for (int yOff = 2; yOff >= -6; yOff--) {
				if (isDeepAndExtensiveWater(world, new BlockPos(x, py + yOff, z))) return true;
			}
        }
        return false;
    }

	/**
	 * The block and the two below it must be Blocks.f_49990_, and the two above must pass
	 * m_46859_. The blocks one and two steps out in all four horizontal directions must also be
	 * Blocks.f_49990_. Cheaper single checks come first, and the && chain stops at the first
	 * failure.
	 */
	private static boolean isDeepAndExtensiveWater(Level world, BlockPos pos) {
		if (!world.m_8055_(pos).m_60713_(Blocks.f_49990_))
			return false;
		if (!world.m_46859_(pos.m_7494_()))
			return false;
		if (!world.m_46859_(pos.m_6630_(2)))
			return false;
		if (!world.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_49990_))
			return false;
		if (!world.m_8055_(pos.m_6625_(2)).m_60713_(Blocks.f_49990_))
			return false;

		return world.m_8055_(pos.m_122012_()).m_60713_(Blocks.f_49990_) && 
               world.m_8055_(pos.m_122019_()).m_60713_(Blocks.f_49990_) && 
			   world.m_8055_(pos.m_122029_()).m_60713_(Blocks.f_49990_) && 
               world.m_8055_(pos.m_122024_()).m_60713_(Blocks.f_49990_) && 
			   world.m_8055_(pos.m_122013_(2)).m_60713_(Blocks.f_49990_) && 
               world.m_8055_(pos.m_122020_(2)).m_60713_(Blocks.f_49990_) && 
			   world.m_8055_(pos.m_122030_(2)).m_60713_(Blocks.f_49990_) && 
               world.m_8055_(pos.m_122025_(2)).m_60713_(Blocks.f_49990_);
	}
}
