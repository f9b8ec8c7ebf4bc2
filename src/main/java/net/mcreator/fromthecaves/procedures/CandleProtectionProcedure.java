package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CandleProtectionProcedure {

	/**
	 * Checks if a block is a candle variant
	 */
	public static boolean isCandle(BlockState block) {
		// A null state gives false rather than an exception, so states read straight from the
		// level can be passed in.
		if (block == null || block.m_60795_())
			return false;

		Block blockInstance = block.m_60734_();

		// Check vanilla CandleBlock
		if (blockInstance instanceof CandleBlock)
			return true;

		// Check vanilla CandleCakeBlock (has candle)
		if (blockInstance instanceof CandleCakeBlock)
			return true;

		// Check if block is in minecraft candle tag
		if (block.m_204336_(BlockTags.f_144265_))
			return true;

		// Check registry name as fallback
		ResourceLocation regName = ForgeRegistries.BLOCKS.getKey(blockInstance);
		// Paths are lowercased, so the substring test is case-insensitive and matches any block in
		// any namespace whose path contains "candle".
		if (regName != null) {
			String path = regName.m_135815_().toLowerCase();
			String namespace = regName.m_135827_().toLowerCase();

			// Accept any namespace with candle in path
			if (path.contains("candle"))
				return true;

			// Explicitly check for common candle colors
			if (path.equals("white_candle") || path.equals("orange_candle") || path.equals("magenta_candle")
					|| path.equals("light_blue_candle") || path.equals("yellow_candle")
					|| path.equals("lime_candle") || path.equals("pink_candle")
					|| path.equals("gray_candle") || path.equals("light_gray_candle")
					|| path.equals("cyan_candle") || path.equals("purple_candle")
					|| path.equals("blue_candle") || path.equals("brown_candle")
					|| path.equals("green_candle") || path.equals("red_candle")
					|| path.equals("black_candle"))
				return true;

			// Also handle candle cake variants
			if (path.equals("candle_cake"))
				return true;
		}

		return false;
	}

	/**
	 * Checks if an entity is from from_the_caves mod
	 */
	public static boolean isFromTheCavesMob(Entity entity) {
		if (entity == null)
			return false;

		ResourceLocation regName = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		if (regName == null)
			return false;

		return regName.m_135827_().equals("from_the_caves");
	}

	/**
	 * Prevents from_the_caves mobs from breaking candles
	 */
	@SubscribeEvent
	public static void onBlockBreak(LivingDestroyBlockEvent event) {
		BlockPos pos = event.getPos();
		BlockState block = event.getState();

		// Try to get the entity breaking the block
		Entity entity = event.getEntity();

		// If it's a player, allow it
		if (entity != null && entity.m_6095_().toString().contains("player")) {
			return;
		}

		// No entity, nothing to check
		if (entity == null) {
			return;
		}

		// All three checks must pass before cancelling: a non-null non-player breaker, a candle,
		// and a from_the_caves entity type.
		if (!isCandle(block)) {
			return;
		}

		if (!isFromTheCavesMob(entity)) {
			return;
		}

		// Prevent the candle from being broken
		event.setCanceled(true);
	}

	/**
	 * Prevents from_the_caves mobs from placing blocks next to candles
	 */
	@SubscribeEvent
	public static void onEntityBreakBlock(BlockEvent.EntityPlaceEvent event) {
		Entity entity = event.getEntity();

		// If it's a player, allow it
		if (entity != null && entity.m_6095_().toString().contains("player")) {
			return;
		}

		if (entity == null) {
			return;
		}

		if (!isFromTheCavesMob(entity)) {
			return;
		}

		// Check nearby blocks for candles
		BlockPos pos = event.getPos();
		BlockState placedBlock = event.getPlacedBlock();

		// Cancel if any adjacent block is a candle
		BlockPos[] checkPositions = {pos.m_7494_(), pos.m_7495_(), pos.m_122012_(), pos.m_122019_(), pos.m_122029_(),
				pos.m_122024_()};

		// Stops at the first adjacent candle. An error reading one neighbour is swallowed and the
		// remaining neighbours are still checked.
		for (BlockPos checkPos : checkPositions) {
			try {
				BlockState adjacentBlock = event.getLevel().m_8055_(checkPos);
				if (isCandle(adjacentBlock)) {
					event.setCanceled(true);
					return;
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Utility function to check if a block at position is a candle
	 */
	public static boolean isCandleAt(Level level, BlockPos pos) {
		// A null level or position, or any error while reading the state, reports no candle
		// instead of throwing.
		if (level == null || pos == null)
			return false;

		try {
			BlockState block = level.m_8055_(pos);
			return isCandle(block);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Utility function to check if entity can destroy a candle
	 */
	public static boolean shouldPreventCandleBreak(Entity entity, BlockState block) {
		if (entity == null || block == null)
			return false;

		// The && stops at the first false, so the candle lookup runs only for from_the_caves
		// entities.
		return isFromTheCavesMob(entity) && isCandle(block);
	}

	/**
	 * Gets all candle blocks in a radius around a position
	 */
	public static java.util.List<BlockPos> findNearbyCandlesAround(Level level, BlockPos center, int radius) {
		java.util.List<BlockPos> candles = new java.util.ArrayList<>();

		// Scans a cube of side 2*radius+1, so radius 2 visits 5*5*5 = 125 positions and cost grows
		// with the cube of the radius. A negative radius returns an empty list.
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					BlockPos pos = center.m_7918_(x, y, z);
					if (isCandleAt(level, pos)) {
						candles.add(pos);
					}
				}
			}
		}

		return candles;
	}
}
