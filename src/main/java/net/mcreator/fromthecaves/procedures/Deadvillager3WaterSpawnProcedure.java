/*
 * On the server, at the end of a player's tick, this sometimes places the
 * from_the_caves:deadvillager_3 block on the floor of nearby deep water, then shows bubbles and
 * plays a sound. onPlayerTick gates the attempt by world phase (only 2 or 3), by even game time
 * and by a random roll against a probability from ChunkTensionProcedure. It then asks
 * findValidWaterBottom for a spot. That method samples random columns around the player, and
 * getWaterBottom with isFullWater checks each height in a column for enough still water over a
 * solid floor.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Deadvillager3WaterSpawnProcedure {

	// =============================================================
	// CONFIGURATION
	// =============================================================

	// Срабатывание раз в 2 тика
	private static final int SPAWN_CHECK_INTERVAL = 2;

	// Вероятность с динамическим напряжением
	private static final double BASE_PROB = 0.00000000035;

	// Нижняя граница вероятности
	private static final double MAX_PROB = 0.00000000005;

	// Минимальная дистанция от игрока
	private static final int MIN_DISTANCE = 9;

	// Максимальная дистанция
	private static final int MAX_DISTANCE = 32;

	// Минимальная глубина водного блока (3 блока глубиной)
	private static final int MIN_WATER_DEPTH = 3;

	// =============================================================
	// MAIN EVENT
	// =============================================================
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {

		// PlayerTickEvent fires in both START and END phases, so keeping only END runs this once
		// per tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		// Only the server changes blocks, and the cast to ServerLevel below relies on this check.
		if (player.level().isClientSide)
			return;

		ServerLevel level = (ServerLevel) player.level();

		// =========================================================
		// 1. Разрешённые фазы
		// =========================================================
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2 && phase != 3)
			return;

		// =========================================================
		// 2. Интервал срабатывания
		// =========================================================
		if (level.getGameTime() % SPAWN_CHECK_INTERVAL != 0)
			return;

		// =========================================================
		// 3. Вероятность
		// =========================================================
		double spawnProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
		// The spawn goes ahead only when the roll is at most spawnProb, so a probability of zero
		// can still pass on an exact 0.0 roll.
		if (level.random.nextDouble() > spawnProb)
			return;

		// =========================================================
		// 4. Поиск подходящей воды (3+ блока)
		// =========================================================
		BlockPos spawnPos = findValidWaterBottom(level, player);
		if (spawnPos == null)
			return;

		// =========================================================
		// 5. Установка блока (HORIZONTAL_FACING случайно)
		// =========================================================
		BlockState state = BuiltInRegistries.BLOCK.get(new ResourceLocation("from_the_caves", "deadvillager_3"))
				.defaultBlockState();

		// The facing is randomised only when the block has this property, so a block without it
		// keeps its default state.
		if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
			Direction[] dirs = { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST };
			state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, dirs[level.random.nextInt(dirs.length)]);
		}

		// Flag 3 sends block updates and syncs the change to clients.
		level.setBlock(spawnPos, state, 3);

		// =========================================================
		// 6. Эффекты: пузыри + всплеск
		// =========================================================
		level.sendParticles(ParticleTypes.BUBBLE, spawnPos.getX() + 0.5, spawnPos.getY() + 0.3, spawnPos.getZ() + 0.5, 24,
				0.25, 0.1, 0.25, 0.02);

		// With a null player, every nearby player hears the sound, including this one.
		level.playSound(null, spawnPos, SoundEvents.AMBIENT_UNDERWATER_ENTER, SoundSource.BLOCKS, 1.0f, 0.70f);
	}

	// =============================================================
	// FIND VALID WATER BOTTOM (≥ 3 блока)
	// =============================================================
	private static BlockPos findValidWaterBottom(ServerLevel level, Player player) {

		BlockPos playerPos = player.blockPosition();

		// MAX_DISTANCE also sets the number of random columns tried, here 32, before the search
		// gives up and returns null.
		for (int tries = 0; tries < MAX_DISTANCE; tries++) {

			// The distance falls in [9, 32). The casts below truncate toward zero, so an angle of
			// 0 with distance 20.7 gives an x offset of 20 and a z offset of 0.
			double distance = MIN_DISTANCE + level.random.nextDouble() * (MAX_DISTANCE - MIN_DISTANCE);
			double angle = level.random.nextDouble() * Math.PI * 2;

			int x = playerPos.getX() + (int) (Math.cos(angle) * distance);
			int z = playerPos.getZ() + (int) (Math.sin(angle) * distance);

			int seaLevel = level.getSeaLevel();

			// This scans 27 heights, from seaLevel+2 down to seaLevel-24. It returns the first
			// height whose water column qualifies.
			for (int y = seaLevel + 2; y > seaLevel - 25; y--) {
				BlockPos topWater = new BlockPos(x, y, z);

				BlockPos bottom = getWaterBottom(level, topWater);
				if (bottom != null)
					return bottom;
			}
		}

		return null;
	}

	// =============================================================
	// GET WATER BOTTOM AND REQUIRE DEPTH ≥ 3
	// =============================================================
	private static BlockPos getWaterBottom(ServerLevel level, BlockPos topWater) {

		if (!isFullWater(level, topWater))
			return null;

		BlockPos pos = topWater;

		// Считаем толщину воды
		int depth = 0;
		// The count stops at 12, leaving pos on the 13th block. If that block is still water, the
		// solid check below rejects the column.
		while (isFullWater(level, pos) && depth < 12) {
			depth++;
			pos = pos.below();
		}

		// Если глубина < 3 — не считаем
		if (depth < MIN_WATER_DEPTH)
			return null;

		// Проверяем дно
		BlockState floor = level.getBlockState(pos);
		// With source water at y 62, 61 and 60 over stone at 59, depth is 3, pos is 59, and the
		// result is 60. So the block replaces the lowest water block.
		if (!floor.isSolid()) // solid
			return null;

		return pos.above();
	}

	// =============================================================
	// CHECK FULL WATER BLOCK
	// =============================================================
	private static boolean isFullWater(ServerLevel level, BlockPos pos) {

		BlockState state = level.getBlockState(pos);

		// Only source water counts, so flowing water neither starts a column nor adds to its
		// depth.
		return state.getFluidState().getType() == Fluids.WATER && state.getFluidState().isSource();
	}
}
