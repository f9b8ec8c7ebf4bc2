/*
 * Every 60 ticks of a player's life on the server, reads the tension of the chunk the player
 * stands in and, once it has reached 0.1, removes the first cross block found at the player's Y
 * within that chunk and resets the tension to zero. Tension lives in the level's saved data
 * registered as "from_the_caves_tension" through ChunkTensionProcedure.TensionSavedData, keyed as
 * tension_<chunkX>_<chunkZ>. handleChunkCrossFloor is public and reports whether a cross was
 * removed; players whose persistent data has debugAdaptiveAI get on-screen messages on success and
 * on failure.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CrossFloorTriggerProcedure {

	/**
	 * EPS_CHECK lets a value a hair below the cap, e.g. 0.1 - 1e-10, still count as full.
	 */
	private static final double MAX_TENSION = 0.1;
	private static final double EPS_CHECK = 1e-9;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		if (player == null)
			return;
		Level world = player.level();
		if (world.isClientSide())
			return;
		if (!(world instanceof ServerLevel server))
			return;

		// tickCount is per player, so different players are usually checked on different ticks.
		if ((player.tickCount % 60) != 0)
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// Any phase of 1 or more enables the trigger.
		if (phase < 1)
			return;

		// floor keeps negative coordinates in the right chunk: x = -5 gives floor(-0.3125) = -1,
		// where an int cast would give 0.
		int chunkX = (int) Math.floor(player.getX() / 16.0);
		int chunkZ = (int) Math.floor(player.getZ() / 16.0);
		String key = "tension_" + chunkX + "_" + chunkZ;

		ChunkTensionProcedure.TensionSavedData tensionData = server.getDataStorage().computeIfAbsent(ChunkTensionProcedure.TensionSavedData::new, ChunkTensionProcedure.TensionSavedData::new, "from_the_caves_tension");

		double tension = tensionData.getTension(key);
		if (tension + EPS_CHECK < MAX_TENSION)
			return;

		// Tension above the cap is clamped back to it; if no cross is found it stays at the cap,
		// so the scan repeats every 60 ticks.
		tensionData.setTension(key, MAX_TENSION);

		handleChunkCrossFloor(server, chunkX, chunkZ, tensionData, key, player);
	}

	/**
	 * Scans only the 256 positions at the player's block Y, x outer and z inner from the chunk's
	 * minimum corner, e.g. chunk (-1, 2) covers x -16..-1 and z 32..47, and stops at the first
	 * match.
	 */
	public static boolean handleChunkCrossFloor(ServerLevel server, int chunkX, int chunkZ, ChunkTensionProcedure.TensionSavedData tensionData, String key, Player player) {
		int baseX = chunkX * 16;
		int baseZ = chunkZ * 16;
		int y = player.getBlockY();
		for (int dx = 0; dx < 16; dx++) {
			for (int dz = 0; dz < 16; dz++) {
				int worldX = baseX + dx;
				int worldZ = baseZ + dz;
				BlockPos p = new BlockPos(worldX, y, worldZ);
				// Positions whose chunk is not loaded are skipped instead of loaded.
				if (!server.hasChunkAt(p))
					continue;

				// An exception while reading or replacing one position is dropped and the scan
				// moves on to the next.
				try {
					Block block = server.getBlockState(p).getBlock();

					if (block == FromTheCavesModBlocks.CROSS_FLOOR.get() 
						|| block == FromTheCavesModBlocks.SPRUCE_CROSS.get()
						|| block == FromTheCavesModBlocks.BIRCH_CROSS.get()
						|| block == FromTheCavesModBlocks.JUNGLE_CROSS.get()
						|| block == FromTheCavesModBlocks.ACACIA_CROSS.get()
						|| block == FromTheCavesModBlocks.DARK_OAK_CROSS.get()
						|| block == FromTheCavesModBlocks.MANGROVE_CROSS.get()
						|| block == FromTheCavesModBlocks.CHERRY_CROSS.get()
						|| block == FromTheCavesModBlocks.BAMBOO_CROSS.get()
						|| block == FromTheCavesModBlocks.CRIMSON_CROSS.get()
						|| block == FromTheCavesModBlocks.WARPED_CROSS.get()) {

						// Flag 3 updates neighbours and sends the change to clients; the tension
						// reset follows so the next check starts from zero.
						server.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
						spawnCrossFloorEffects(server, p);
						tensionData.setTension(key, 0.0);
						if (player instanceof ServerPlayer sp) {
							if (player.getPersistentData().getBoolean("debugAdaptiveAI")) {
								// Timing is fade-in 0, stay 60 ticks, fade-out 0; the blank title
								// is sent because a subtitle only shows with a title.
								sp.connection.send(new ClientboundSetTitlesAnimationPacket(0, 60, 0));
								sp.connection.send(new ClientboundSetTitleTextPacket(Component.literal(" ")));
								sp.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("Cross floor triggered! Chunk tension reset.")));
								sp.connection.send(new ClientboundSetActionBarTextPacket(Component.literal("Cross at: " + p.getX() + "," + p.getY() + "," + p.getZ())));
							}
						}
						return true;
					}
				} catch (Throwable ignored) {

				}
			}
		}
		if (player instanceof ServerPlayer sp) {
			if (player.getPersistentData().getBoolean("debugAdaptiveAI")) {
				sp.connection.send(new ClientboundSetActionBarTextPacket(Component.literal("No cross_floor found at MAX tension in chunk " + chunkX + "," + chunkZ)));
			}
		}

		return false;
	}

	/**
	 * Bursts several particle types centred on the removed block and plays five sounds there; the
	 * cave ambient sound and its pitch come from ConfigScreenConfiguration.
	 */
	private static void spawnCrossFloorEffects(ServerLevel server, BlockPos pos) {
		server.sendParticles(ParticleTypes.SOUL, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 30, 0.4, 0.5, 0.4, 0.1);
		
		server.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5, 40, 0.3, 0.2, 0.3, 0.05);
		
		server.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 20, 0.5, 0.3, 0.5, 0.08);
		
		server.sendParticles(ParticleTypes.f_123783_, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 50, 0.6, 0.6, 0.6, 0.02);
		
		server.sendParticles(ParticleTypes.f_123790_, pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5, 35, 0.5, 0.5, 0.5, 0.5);
		
		server.sendParticles(ParticleTypes.f_235898_, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5, 15, 0.3, 0.3, 0.3, 0.05);

		server.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.f_12499_, SoundSource.BLOCKS, 0.5F, 0.3F);
		server.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.BLOCKS, 0.5F, 0.4F);
		server.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.f_12404_, SoundSource.BLOCKS, 0.5F, 0.2F);
		server.playSound(null, pos.getX(), pos.getY(), pos.getZ(), ConfigScreenConfiguration.getCaveAmbientHolder().value(), SoundSource.BLOCKS, 0.5F, ConfigScreenConfiguration.getCaveAmbientPitch());
	
		server.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.f_215762_, SoundSource.BLOCKS, 0.5F, 0.25F);
	}

}
