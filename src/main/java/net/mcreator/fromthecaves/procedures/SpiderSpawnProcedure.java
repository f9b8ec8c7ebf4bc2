package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSPIDEREntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Обработчик спавна пауков на фазе 1 (Пещеры).
 * Вероятность спавна изменяется в зависимости от напряжения чанка (0.00003-0.00005).
 * 
 * Особенности:
 * - Спавнит пауков на поверхности пещер (камень)
 * - Учитывает напряжение чанка для динамической вероятности
 * - Проверяет наличие 5+ блоков камня в радиусе 3 блоков
 * - Спавнит только в загруженных чанках
 * - Спавнит в радиусе 15-30 блоков от игрока
 * - Автоматически телепортирует сущность, если она в блоке
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpiderSpawnProcedure {
	
	// === КОНСТАНТЫ ===
	
	/** Базовая вероятность спавна паука за тик. */
	private static final double BASE_PROB = 0.00003;
	/** Максимальная вероятность спавна паука за тик. */
	private static final double MAX_PROB = 0.00005;
	
	/** Минимальное расстояние для спавна паука в блоках. */
	private static final int MIN_SPAWN_DIST = 15;
	/** Максимальное расстояние для спавна паука в блоках. */
	private static final int MAX_SPAWN_DIST = 30;
	
	/** Минимальное количество блоков камня вокруг точки спавна. */
	private static final int MIN_STONE_COUNT = 5;
	/** Максимальное количество попыток найти подходящую позицию для спавна. */
	private static final int MAX_SPAWN_ATTEMPTS = 15;
	/** Радиус поиска блоков камня вокруг точки спавна. */
	private static final int STONE_SEARCH_RADIUS = 3;
	
	/** Минимальная вертикальная высота для проверки блоков камня. */
	private static final int VERTICAL_SEARCH_MIN = -1;
	/** Максимальная вертикальная высота для проверки блоков камня. */
	private static final int VERTICAL_SEARCH_MAX = 3;
	
	/** Максимальный радиус поиска безопасной позиции для телепортации паука. */
	private static final int TELEPORT_MAX_RADIUS = 30;
	/** Минимальная вертикальная высота для поиска безопасной позиции. */
	private static final int TELEPORT_VERTICAL_MIN = -2;
	/** Максимальная вертикальная высота для поиска безопасной позиции. */
	private static final int TELEPORT_VERTICAL_MAX = 4;
	
	// === ПЕРЕМЕННЫЕ ===
	
	/** Генератор случайных чисел для всех операций класса. */
	private static final Random RNG = new Random();
	
	// === ОСНОВНЫЕ МЕТОДЫ ===
	
	/**
	 * Основной обработчик тика игрока для спавна пауков.
	 * 
	 * Логика работы:
	 * 1. Проверяет, что не клиентская сторона мира
	 * 2. Проверяет, что мир является серверным
	 * 3. Проверяет, что текущая фаза - это Пещеры (фаза 1)
	 * 4. Проверяет вероятность спавна на основе напряжения чанка
	 * 5. Ищет подходящую позицию для спавна в радиусе 15-30 блоков
	 * 6. Проверяет наличие камня, воздуха и подходящего пола
	 * 7. Создает паука и спавнит его
	 * 8. Проверяет, не застрял ли паук в блоке, и устанавливает позицию
	 * 
	 * @param ev Событие тика игрока
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// PlayerTickEvent fires in both phases. Keeping only END gives one spawn roll per player
		// per tick. At the base chance of 0.00003 that is about one spider per 33,000 ticks per
		// player, roughly 28 minutes at 20 ticks per second.
		if (ev.phase != TickEvent.Phase.END) return;
		
		Player player = ev.player;
		Level level = player.m_9236_();
		
		// Проверка 1: клиентская сторона мира
		if (level.m_5776_() || !(level instanceof ServerLevel server)) return;
		
		// Проверка 2: фаза Пещеры
		if (!shouldAttemptSpawn(server, player)) return;
		
		// The position search runs only after the chance roll passes, so its up to 15 candidate
		// checks are paid on very few ticks.
		BlockPos spawnPos = findOptimalSpawnPosition(level, player);
		if (spawnPos == null) return;
		
		// Создание и спавн паука
		FROMTHECAVESSPIDEREntity spider = createAndSpawnEntity(server, spawnPos);
		if (spider == null) return;
		
		// Проверка 6: телепортация паука, если застрял
		ensureEntityNotStuck(spider, player, server);
	}
	
	// === ПРОВЕРКА УСЛОВИЙ ===
	
	/**
	 * Проверяет, нужно ли пытаться спавнить паука.
	 * 
	 * @param server Сервер
	 * @param player Игрок
	 * @return true, если нужно пытаться спавнить паука
	 */
	private static boolean shouldAttemptSpawn(ServerLevel server, Player player) {
		// The phase test comes before the probability lookup, so tension is never consulted
		// outside phase 1.
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase != 1) return false;
		
		// Проверка вероятности спавна
		double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, BASE_PROB, MAX_PROB);
		// nextDouble is in [0, 1), so a probability of 0 never spawns.
		return RNG.nextDouble() < dynamicProb;
	}
	
	// === ПОИСК ПОЗИЦИИ ДЛЯ СПАВНА ===
	
	/**
	 * Ищет оптимальную позицию для спавна паука.
	 * 
	 * @param level Уровень
	 * @param player Игрок
	 * @return Оптимальная позиция для спавна или null, если не найдено
	 */
	private static BlockPos findOptimalSpawnPosition(Level level, Player player) {
		List<BlockPos> validPositions = new ArrayList<>();
		BlockPos playerPos = player.m_20183_();
		
		// At most 15 candidates are tried, and the loop ends early once 3 pass. The cheap checks
		// come first and the 245-block stone scan comes last, so the scan runs only for positions
		// that already have room and a floor.
		for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
			BlockPos candidate = generateSpawnPosition(player, playerPos);
			
			// Проверка условий для спавна
			if (isChunkLoaded(level, candidate) && 
				hasAirSpace(level, candidate) && 
				hasSolidGround(level, candidate) &&
				hasSufficientStone(level, candidate)) {
				
				validPositions.add(candidate);
				
				// Если нашли несколько подходящих позиций, можно остановиться
				if (validPositions.size() >= 3) break;
			}
		}
		
		// An empty list means every attempt failed this tick, and the caller then skips spawning.
		return validPositions.isEmpty() ? null : selectBestPosition(validPositions, player);
	}
	
	/**
	 * Генерирует позицию для спавна паука.
	 * 
	 * @param player Игрок
	 * @param playerPos Позиция игрока
	 * @return Позиция для спавна
	 */
	private static BlockPos generateSpawnPosition(Player player, BlockPos playerPos) {
		// Случайный угол и расстояние
		double angle = RNG.nextDouble() * Math.PI * 2.0;
		// Distance is uniform in [15, 30). For example, a roll of 0.5 gives 22.5 blocks.
		double distance = MIN_SPAWN_DIST + RNG.nextDouble() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
		
		// Вычисляем смещение
		double dx = Math.cos(angle) * distance;
		double dz = Math.sin(angle) * distance;
		
		// Создаем позицию спавна
		int cx = Mth.m_14107_(player.m_20185_() + dx);
		int cz = Mth.m_14107_(player.m_20189_() + dz);
		// Height is not searched. A candidate is only ever at the player's own block height, so a
		// spawn needs that layer to be open at the chosen spot.
		int cy = playerPos.m_123342_(); // Начинаем с уровня игрока
		
		return new BlockPos(cx, cy, cz);
	}
	
	// === ПРОВЕРКИ УСЛОВИЙ ДЛЯ СПАВНА ===
	
	/**
	 * Проверяет, загружен ли чанк.
	 * 
	 * @param level Уровень
	 * @param pos Позиция для проверки
	 * @return true, если чанк загружен
	 */
	private static boolean isChunkLoaded(Level level, BlockPos pos) {
		return level.m_46749_(pos);
	}
	
	/**
	 * Проверяет, есть ли воздух в точке спавна (2 блока высоты).
	 * 
	 * @param level Уровень
	 * @param pos Позиция для проверки
	 * @return true, если есть воздух
	 */
	private static boolean hasAirSpace(Level level, BlockPos pos) {
		// Both this block and the one above must pass, giving two blocks of headroom.
		if (!level.m_46859_(pos)) return false;
		
		BlockPos above = pos.m_7494_();
		return level.m_46859_(above);
	}
	
	/**
	 * Проверяет, есть ли твердый пол под точкой спавна.
	 * 
	 * @param level Уровень
	 * @param pos Позиция для проверки
	 * @return true, если пол твердый
	 */
	private static boolean hasSolidGround(Level level, BlockPos pos) {
		BlockPos below = pos.m_7495_();
		if (!level.m_46749_(below)) return false;
		
		BlockState state = level.m_8055_(below);
		// The empty-state test rejects the floor before its shape is built. A non-empty shape is
		// then required, so blocks without collision don't count as ground.
		if (state.m_60795_()) return false;
		
		VoxelShape shape = state.m_60812_(level, below);
		return !shape.m_83281_();
	}
	
	/**
	 * Проверяет, достаточно ли блоков камня вокруг точки спавна.
	 * 
	 * @param level Уровень
	 * @param center Центр для проверки
	 * @return true, если камня достаточно
	 */
	private static boolean hasSufficientStone(Level level, BlockPos center) {
		int stoneCount = 0;
		int totalChecked = 0;
		
		// The box is 7 by 5 by 7 (x and z from -3 to 3, y from -1 to 3), which is 245 positions.
		// The scan returns as soon as the fifth natural stone is found. Positions that fail the
		// load check are not read.
		for (int x = -STONE_SEARCH_RADIUS; x <= STONE_SEARCH_RADIUS; x++) {
			for (int y = VERTICAL_SEARCH_MIN; y <= VERTICAL_SEARCH_MAX; y++) {
				for (int z = -STONE_SEARCH_RADIUS; z <= STONE_SEARCH_RADIUS; z++) {
					BlockPos checkPos = center.m_7918_(x, y, z);
					if (level.m_46749_(checkPos)) {
						totalChecked++;
						BlockState state = level.m_8055_(checkPos);
						if (isNaturalStone(state)) {
							stoneCount++;
							if (stoneCount >= MIN_STONE_COUNT) {
								return true;
							}
						}
					}
				}
			}
		}
		
		return stoneCount >= MIN_STONE_COUNT && totalChecked > 0;
	}
	
	/**
	 * Проверяет, является ли блок природным камнем.
	 * 
	 * @param state Состояние блока
	 * @return true, если блок природный камень
	 */
	private static boolean isNaturalStone(BlockState state) {
		// Only these five blocks count, so other cave blocks add nothing to the stone count.
		return state.m_60734_() == Blocks.f_50069_ ||           // STONE
			   state.m_60734_() == Blocks.f_152550_ ||          // DEEPSLATE
			   state.m_60734_() == Blocks.f_50334_ ||           // ANDESITE
			   state.m_60734_() == Blocks.f_50228_ ||           // DIORITE
			   state.m_60734_() == Blocks.f_50122_;             // GRANITE
	}
	
	/**
	 * Выбирает лучшую позицию из списка подходящих.
	 * 
	 * @param positions Список подходящих позиций
	 * @param player Игрок, от которого отсчитывается расстояние
	 * @return Лучшая позиция
	 */
	private static BlockPos selectBestPosition(List<BlockPos> positions, Player player) {
		// With one position there is nothing to compare.
		if (positions.size() == 1) return positions.get(0);
		
		// Предпочитаем позиции ближе к центру диапазона спавна
		BlockPos playerPos = player.m_20183_();
		BlockPos best = positions.get(0);
		double bestScore = evaluatePosition(best, playerPos);
		
		for (int i = 1; i < positions.size(); i++) {
			BlockPos candidate = positions.get(i);
			double score = evaluatePosition(candidate, playerPos);
			// The strict comparison keeps the earliest of equally scored positions.
			if (score > bestScore) {
				best = candidate;
				bestScore = score;
			}
		}
		
		return best;
	}
	
	/**
	 * Оценивает позицию на основе расстояния до игрока.
	 * 
	 * @param pos Позиция для оценки
	 * @param playerPos Позиция игрока
	 * @return Оценка позиции (выше = лучше)
	 */
	private static double evaluatePosition(BlockPos pos, BlockPos playerPos) {
		double distance = Math.sqrt(pos.m_123331_(playerPos));
		
		// Предпочитаем позиции в центре диапазона спавна
		double targetDist = (MIN_SPAWN_DIST + MAX_SPAWN_DIST) / 2.0;
		// The score is 1 at 22.5 blocks and falls linearly. At 15 or 30 blocks it is 1 - 7.5/22.5
		// ≈ 0.67. Distance here is the square root of m_123331_ between the two block positions.
		double distanceScore = 1.0 - Math.abs(distance - targetDist) / targetDist;
		
		return distanceScore;
	}
	
	// === СОЗДАНИЕ И СПАВН СУЩНОСТИ ===
	
	/**
	 * Создает и спавнит паука.
	 * 
	 * @param server Сервер
	 * @param pos Позиция для спавна
	 * @return Созданный паук или null, если создание неудачно
	 */
	private static FROMTHECAVESSPIDEREntity createAndSpawnEntity(ServerLevel server, BlockPos pos) {
		FROMTHECAVESSPIDEREntity spider = FromTheCavesModEntities.FROMTHECAVESSPIDER.get().m_20615_(server);
		// A null result aborts the spawn with nothing added or logged.
		if (spider == null) return null;
		
		// Устанавливаем позицию и вращение
		spider.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 
				RNG.nextFloat() * 360F, 0F);
		
		// Настраиваем сущность
		spider.m_21557_(false);
		spider.m_21530_();
		
		// Спавним паука
		server.m_7967_(spider);
		
		// Логируем событие спавна паука
		EventLogProcedure.logEvent(server, "Spider spawned");
		
		// The spider is already added to the level when returned, so any repositioning afterwards
		// moves the live entity.
		return spider;
	}
	
	// === ПРОВЕРКА И КОРРЕКТИРОВКА ПОЗИЦИИ СУЩНОСТИ ===
	
	/**
	 * Проверяет, не застрял ли паук в блоке, и устанавливает позицию.
	 * 
	 * @param spider Паук для проверки
	 * @param player Игрок
	 * @param server Сервер
	 */
	private static void ensureEntityNotStuck(FROMTHECAVESSPIDEREntity spider, Player player, ServerLevel server) {
		// Only the block at the spider's own position is tested, and a non-empty shape there
		// counts as stuck.
		if (!isEntityStuckInBlock(spider, server)) return;
		
		// Сущность застряла, ищем безопасную позицию
		BlockPos safePosition = findNearestSafePosition(spider, player, server);
		// When no spot is found, the spider stays where it was spawned.
		if (safePosition != null) {
			teleportToSafePosition(spider, safePosition);
		}
	}
	
	/**
	 * Проверяет, застрял ли паук в блоке.
	 * 
	 * @param spider Паук для проверки
	 * @param level Уровень
	 * @return true, если паук застрял в блоке
	 */
	private static boolean isEntityStuckInBlock(FROMTHECAVESSPIDEREntity spider, Level level) {
		BlockPos pos = spider.m_20183_();
		if (!level.m_46749_(pos)) return false;
		
		VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
		return !shape.m_83281_();
	}
	
	/**
	 * Ищет ближайшую безопасную позицию для паука.
	 * 
	 * @param spider Паук
	 * @param player Игрок
	 * @param server Сервер
	 * @return Безопасная позиция или null, если не найдено
	 */
	private static BlockPos findNearestSafePosition(FROMTHECAVESSPIDEREntity spider, Player player, ServerLevel server) {
		// The search is centred on the spider, but the range test measures from the player.
		BlockPos spiderPos = spider.m_20183_();
		BlockPos playerPos = player.m_20183_();
		
		// Минимальное расстояние 15 блоков до игрока
		double minDistSq = MIN_SPAWN_DIST * MIN_SPAWN_DIST;
		// Максимальное расстояние 30 блоков до игрока
		double maxDistSq = MAX_SPAWN_DIST * MAX_SPAWN_DIST;
		
		// Ищем кольцами от текущей позиции
		for (int radius = 1; radius <= TELEPORT_MAX_RADIUS; radius++) {
			// Rings grow one block at a time. Each ring holds only the columns on its edge, 8 ×
			// radius of them, and each column is tested at 7 heights (-2 to 4). Radius 1 gives 56
			// positions and radius 30 gives 1,680.
			List<BlockPos> candidatesAtRadius = new ArrayList<>();
			
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					// Пропускаем внутренние блоки (они уже проверены)
					if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
					
					for (int dy = TELEPORT_VERTICAL_MIN; dy <= TELEPORT_VERTICAL_MAX; dy++) {
						BlockPos candidate = spiderPos.m_7918_(dx, dy, dz);
						
						// Проверяем, что позиция загружена и является воздухом
						if (!server.m_46749_(candidate) || !server.m_46859_(candidate)) continue;
						
						// Проверяем расстояние до игрока
						if (!isWithinValidRange(candidate, playerPos, minDistSq, maxDistSq)) continue;
						
						// Проверяем, есть ли твердый пол снизу
						if (!hasSolidGroundBelow(server, candidate)) continue;
						
						candidatesAtRadius.add(candidate);
					}
				}
			}
			
			// Если нашли безопасные позиции на этом радиусе, возвращаем случайную из них
			if (!candidatesAtRadius.isEmpty()) {
				// Returning on the first ring with any hit keeps the move short. Within that ring
				// the pick is random, not the closest by true distance.
				return candidatesAtRadius.get(RNG.nextInt(candidatesAtRadius.size()));
			}
		}
		
		// Reached only after all 30 rings come up empty.
		return null;
	}
	
	/**
	 * Проверяет, находится ли позиция в допустимом диапазоне от игрока.
	 * 
	 * @param pos Позиция для проверки
	 * @param playerPos Позиция игрока
	 * @param minDistSq Минимальное расстояние в квадрате
	 * @param maxDistSq Максимальное расстояние в квадрате
	 * @return true, если позиция в допустимом диапазоне
	 */
	private static boolean isWithinValidRange(BlockPos pos, BlockPos playerPos, double minDistSq, double maxDistSq) {
		// Squared distances avoid a square root, so 15 and 30 blocks become 225 and 900. A
		// candidate 20 blocks away horizontally at the player's height gives about 400 and passes.
		double dx = pos.m_123341_() + 0.5 - (playerPos.m_123341_() + 0.5);
		double dy = pos.m_123342_() - (playerPos.m_123342_() + 0.5);
		double dz = pos.m_123343_() + 0.5 - (playerPos.m_123343_() + 0.5);
		double distSq = dx * dx + dy * dy + dz * dz;
		
		return distSq >= minDistSq && distSq <= maxDistSq;
	}
	
	/**
	 * Проверяет, есть ли твердый пол под точкой.
	 * 
	 * @param level Уровень
	 * @param pos Позиция для проверки
	 * @return true, если пол твердый
	 */
	private static boolean hasSolidGroundBelow(Level level, BlockPos pos) {
		BlockPos below = pos.m_7495_();
		if (!level.m_46749_(below)) return false;
		
		BlockState state = level.m_8055_(below);
		if (state.m_60795_()) return false;
		
		VoxelShape shape = state.m_60812_(level, below);
		return !shape.m_83281_();
	}
	
	/**
	 * Телепортирует паука на безопасную позицию.
	 * 
	 * @param spider Паук
	 * @param pos Безопасная позиция
	 */
	private static void teleportToSafePosition(FROMTHECAVESSPIDEREntity spider, BlockPos pos) {
		// The +0.5 centres the spider on the block in x and z, as at spawn.
		spider.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
	}
}
