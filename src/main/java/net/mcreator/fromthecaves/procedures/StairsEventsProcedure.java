package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Процедура для событий, связанных со ступеньками.
 * Реализует события со звуками шагов и звуками разрушения ступенек на фазе 1 и 2.
 * 
 * Характеристики:
 * - Кэширование найденных ступенек для снижения нагрузки
 * - Кэширование через HashMap
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StairsEventsProcedure {
	
	// === КОНСТАНТЫ ===
	
	/** Базовые вероятности события на фазе 1 */
	private static final double BASE_PROB_PHASE1 = 0.00004;
	/** Максимальная вероятность события на фазе 1 */
	private static final double MAX_PROB_PHASE1 = 0.00005;
	
	/** Базовые вероятности события на фазе 2 */
	private static final double BASE_PROB_PHASE2 = 0.00005;
	/** Максимальная вероятность события на фазе 2 */
	private static final double MAX_PROB_PHASE2 = 0.000055;
	
	/** Радиус поиска ступенек от игрока. */
	private static final int SEARCH_RADIUS_H = 12;
	/** Вертикальный радиус поиска ступенек. */
	private static final int SEARCH_RADIUS_V = 6;
	
	/** Интервал обновления кэша ступенек. */
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/** Кулдаун для предотвращения повторного использования одних и тех же ступенек. */
	private static final int COOLDOWN_TICKS_LIMIT = 200;
	
	// === ТИПЫ СОБЫТИЙ ===
	
	/**
	 * Типы событий ступенек.
	 */
	private enum StairsEvent {
		/**
		 * A constant is chosen uniformly through values(), so adding one changes every event's
		 * odds. Each constant also needs a case in onServerTick, or its state is never removed.
		 */
		FOOTSTEP_SOUNDS,  // Звуки шагов
		BREAK_SOUNDS      // Звуки разрушения
	}
	
	// === КЛАСС СОСТОЯНИЯ ===
	
	/**
	 * Класс для хранения состояния активного события ступенек.
	 */
	private static class StairsEventState {
		/**
		 * This holds a direct Player reference. Entries are dropped on logout, or in onServerTick
		 * once that player no longer qualifies.
		 */
		StairsEvent event;
		Player player;
		Level level;
		List<BlockPos> stairsSequence;
		int tickCount;
		int currentStep;
		
		StairsEventState(StairsEvent event, Player player, List<BlockPos> stairsSequence) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.stairsSequence = stairsSequence;
			this.tickCount = 0;
			this.currentStep = 0;
		}
	}
	
	// === ХРАНИЛИЩЕ ===
	
	/** Список активных событий */
	private static final Map<Integer, StairsEventState> activeEvents = new HashMap<>();
	/** Кэш кулдаунов для ступенек */
	private static final Map<BlockPos, Long> stairsCooldowns = new HashMap<>();
	/** Кэш найденных ступенек для каждого игрока */
	private static final Map<UUID, List<BlockPos>> stairsCache = new HashMap<>();
	
	// === СЧЕТЧИКИ ===
	private static int eventIdCounter = 0;
	
	// === ОБРАБОТЧИКИ СОБЫТИЙ ===
	
	/**
	 * Обработчик выхода игрока из мира.
	 */
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		stairsCache.remove(player.m_20148_());
		// Matching is by reference, so only events started for this exact Player object are
		// removed.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}
	
	/**
	 * Обработчик остановки сервера.
	 */
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// These static maps outlive a world, so they are emptied here to keep positions and
		// players from carrying into the next server run.
		activeEvents.clear();
		stairsCooldowns.clear();
		stairsCache.clear();
		eventIdCounter = 0;
	}
	
	/**
	 * Основной обработчик тика игрока для спавна событий ступенек.
	 * Вызывается для каждого игрока отдельно.
	 * 
	 * @param ev Событие тика игрока
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel server)) return;
		
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// Only phases 1 and 2 have events, and phase 2 uses the higher chances.
		if (phase < 1 || phase > 2) return;
		
		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;
		
		// Обновление кэша ступенек
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// The cache refreshes when player.f_19797_ is a multiple of 40. Until the first
			// refresh there is no entry, and the roll below ends early.
			stairsCache.put(playerUUID, findValidStairs(server, player.m_20183_()));
		}
		
		// Проверка вероятности с динамическим масштабированием
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "StairsEvents")) return;
		
		// Получаем кэшированные ступеньки и проверяем кулдауны
		List<BlockPos> cached = stairsCache.get(playerUUID);
		if (cached == null || cached.isEmpty()) return;
		
		long currentTime = server.m_46467_();
		// Создаем список доступных ступенек (без кулдаунов)
		List<BlockPos> validStairs = new ArrayList<>(cached);
		// Cooldowns are keyed by coordinates only, so one cooldown applies to that position in
		// every level. Expired entries are ignored here even before the periodic cleanup removes
		// them.
		validStairs.removeIf(pos -> stairsCooldowns.containsKey(pos) && currentTime < stairsCooldowns.get(pos));
		
		if (validStairs.isEmpty()) return;
		
		// Выбираем случайную ступеньку из доступных
		BlockPos chosen = validStairs.get(server.m_213780_().m_188503_(validStairs.size()));
		// The cooldown set next covers only the chosen stair, for 200 ticks (10 seconds at 20
		// ticks per second). Other stairs in its sequence can still start events.
		StairsEvent event = StairsEvent.values()[server.m_213780_().m_188503_(StairsEvent.values().length)];
		
		// Устанавливаем кулдаун и создаем событие
		stairsCooldowns.put(chosen, currentTime + COOLDOWN_TICKS_LIMIT);
		
		// Создание последовательности ступенек для события
		List<BlockPos> stairsSequence = getStairsSequence(server, chosen, 5);
		
		// Создаем состояние события
		activeEvents.put(eventIdCounter++, new StairsEventState(event, player, stairsSequence));
		
		// Логирование только при реальном срабатывании события
		EventLogProcedure.logEvent(server, "Stairs Event: " + event);
	}
	
	/**
	 * Обработчик серверного тика: очистка кулдаунов ступенек и проигрывание активных событий.
	 * 
	 * @param ev Событие тика сервера
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		
		// Периодическая очистка старых записей из кулдаунов
		if (ev.getServer().m_129921_() % 200 == 0) {
			long currentTime = ev.getServer().m_129783_().m_46467_();
			// This runs every 200 server ticks so the map doesn't keep every stair ever used.
			stairsCooldowns.entrySet().removeIf(entry -> currentTime >= entry.getValue());
		}
		
		Iterator<Map.Entry<Integer, StairsEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, StairsEventState> entry = iterator.next();
			StairsEventState state = entry.getValue();
			
			if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}
			
			ServerLevel server = (ServerLevel) state.player.m_9236_();
			// tickCount rises before the handlers run, so the first sound falls on tick 20 or 30,
			// never on tick 0.
			state.tickCount++;
			
			switch (state.event) {
				case FOOTSTEP_SOUNDS:
					handleFootstepSounds(server, state);
					// Both events last 100 ticks. Footsteps play at 20, 40, 60, 80 and 100, which
					// is five steps and matches the sequence length of 5. Break sounds play at 30,
					// 60 and 90.
					if (state.tickCount >= 100) iterator.remove();
					break;
				case BREAK_SOUNDS:
					handleBreakSounds(server, state);
					if (state.tickCount >= 100) iterator.remove();
					break;
			}
		}
	}
	
	// === ПОИСК И ПРОВЕРКА СТУПЕНЕК ===
	
	/**
	 * Ищет подходящие ступеньки в окрестностях игрока.
	 * Использует цилиндрическую область: круг по горизонтали и ограниченный диапазон по высоте.
	 * 
	 * @param level Серверный уровень
	 * @param playerPos Позиция игрока
	 * @return Список подходящих позиций ступенек
	 */
	private static List<BlockPos> findValidStairs(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_(), py = playerPos.m_123342_(), pz = playerPos.m_123343_();
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		// The vertical range is clamped between m_141937_ and m_151558_ - 1. Horizontally only
		// columns within 12 blocks are kept: about 450 columns of up to 13 heights, close to 6,000
		// reads every 40 ticks.
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		
		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				if (dx * dx + dz * dz <= rSq) {
					for (int y = minY; y <= maxY; y++) {
						mutable.m_122178_(x, y, z);
						if (!level.m_46749_(mutable)) continue;
						
						BlockState state = level.m_8055_(mutable);
						// Проверка, является ли блок ступенькой
						if (isStairBlock(state)) {
							// mutable is overwritten on every iteration, so the list must not hold
							// that object itself.
							found.add(mutable.m_7949_());
						}
					}
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Быстро проверяет, является ли блок ступенькой.
	 * 
	 * @param state Состояние блока
	 * @return true, если блок является ступенькой
	 */
	private static boolean isStairBlock(BlockState state) {
		if (state.m_60795_()) return false;
		// Проверка через instanceof
		if (state.m_60734_() instanceof StairBlock) return true;
		// Запасной вариант через resource location
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null) return false;
		// Any block whose registry key contains "stairs", in any namespace, counts here.
		// getStairsSequence, however, only continues through StairBlock instances.
		return key.toString().contains("stairs");
	}
	
	/**
	 * Определяет последовательность ступенек в лестнице.
	 * На каждом шаге сначала пробует ступеньку выше, затем ниже.
	 * 
	 * @param server Серверный уровень
	 * @param start Начальная позиция
	 * @param length Максимальная длина последовательности
	 * @return Список позиций ступенек в последовательности
	 */
	private static List<BlockPos> getStairsSequence(ServerLevel server, BlockPos start, int length) {
		List<BlockPos> sequence = new ArrayList<>();
		sequence.add(start.m_7949_());
		BlockPos current = start;
		
		for (int i = 1; i < length; i++) {
			// Сначала проверяем верхнюю ступеньку
			BlockPos above = findNextStair(server, current.m_7494_(), sequence);
			// Steps move up or down one block, straight or offset by one block horizontally. The
			// contains check blocks a step back onto a previous block, so a chain that goes up
			// cannot turn down. The result always holds the start and at most length positions.
			if (above != null) {
				current = above;
				sequence.add(current.m_7949_());
				continue;
			}
			
			// Затем проверяем нижнюю
			BlockPos below = findNextStair(server, current.m_7495_(), sequence);
			if (below != null) {
				current = below;
				sequence.add(current.m_7949_());
				continue;
			}
			
			// Если ни одной ступеньки не найдено, завершаем последовательность
			break;
		}
		return sequence;
	}
	
	private static BlockPos findNextStair(ServerLevel server, BlockPos base, List<BlockPos> sequence) {
		if (server.m_8055_(base).m_60734_() instanceof StairBlock && !sequence.contains(base)) return base;
		for (Direction dir : Direction.Plane.HORIZONTAL) {
			BlockPos side = base.m_121945_(dir);
			if (server.m_8055_(side).m_60734_() instanceof StairBlock && !sequence.contains(side)) return side;
		}
		return null;
	}
	
	// === ОБРАБОТКА СОБЫТИЙ ===
	
	/**
	 * Обработка событий звуков шагов.
	 * 
	 * @param server Серверный уровень
	 * @param state Состояние события
	 */
	private static void handleFootstepSounds(ServerLevel server, StairsEventState state) {
		// Один шаг каждые 20 тиков
		if (state.tickCount % 20 == 0 && state.currentStep < state.stairsSequence.size()) {
			BlockPos stepPos = state.stairsSequence.get(state.currentStep);
			if (state.player.m_20275_(stepPos.m_123341_() + 0.5, stepPos.m_123342_() + 0.5, stepPos.m_123343_() + 0.5) <= 36.0) {
				BlockState stairState = server.m_8055_(stepPos);
				SoundEvent stepSound = stairState.m_60827_().m_56776_();
				// Pitch ranges from 0.8 to 1.2.
				server.m_5594_(null, stepPos, stepSound, SoundSource.BLOCKS, 0.4F, 0.8F + server.m_213780_().m_188501_() * 0.4F);
			}
			// The step advances even when the sound is skipped for distance, so the walk keeps its
			// timing.
			state.currentStep++;
		}
	}
	
	/**
	 * Обработка событий звуков разрушения.
	 * 
	 * @param server Серверный уровень
	 * @param state Состояние события
	 */
	private static void handleBreakSounds(ServerLevel server, StairsEventState state) {
		// Каждые 30 тиков, если последовательность ступенек не пуста
		if (state.tickCount % 30 == 0 && !state.stairsSequence.isEmpty()) {
			// Выбираем случайную ступеньку из ранее сохраненных
			BlockPos randomStair = state.stairsSequence.get(server.m_213780_().m_188503_(state.stairsSequence.size()));
			if (state.player.m_20275_(randomStair.m_123341_() + 0.5, randomStair.m_123342_() + 0.5, randomStair.m_123343_() + 0.5) <= 36.0) {
				BlockState stairState = server.m_8055_(randomStair);
				SoundEvent breakSound = stairState.m_60827_().m_56775_();
				// These are quieter and lower than footsteps, with pitch from 0.6 to 1.0.
				// Positions may repeat because each pick is independent.
				server.m_5594_(null, randomStair, breakSound, SoundSource.BLOCKS, 0.3F, 0.6F + server.m_213780_().m_188501_() * 0.4F);
			}
		}
	}
}
