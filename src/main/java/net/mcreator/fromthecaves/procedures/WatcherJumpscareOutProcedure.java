package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class WatcherJumpscareOutProcedure {
	
	// Вероятность спавна (оочень низкий шанс)
	private static final double BASE_PROB = 0.00005; // 0.005% шанс
	private static final double MAX_PROB = 0.00009; // 0.009% шанс на напряженных чанках
	
	private static final double MIN_DIST = 16.0, MAX_DIST = 32.0;
	private static final double WATCH_DISTANCE = 80.0; // 80 блоков для мониторинга взгляда
	private static final int LOOK_TRIGGER_TICKS = 120; // 6 секунд взгляда
	private static final int RUN_DURATION_TICKS = 200; // 10 секунд бега
	private static final double DARK_SPOT_PREFERENCE = 0.7; // 70% спавн в темных местах
	private static final int MAX_LIGHT_LEVEL = 5; // Максимальный уровень света для темных мест
	
	// Процент для специальных мест спавна
	private static final double BEHIND_PLAYER_CHANCE = 0.15; // 15% за спиной игрока
	private static final double CEILING_SPAWN_CHANCE = 0.15; // 15% на потолке
	private static final double CORNER_SPAWN_CHANCE = 0.15; // 15% в углу строения
	private static final double BEHIND_DOOR_CHANCE = 0.15; // 15% за дверью
	private static final double BEHIND_GLASS_CHANCE = 0.10; // 10% за стеклом
	private static final double BEHIND_FOLIAGE_CHANCE = 0.10; // 10% за кустами/деревьями
	private static final double ON_TRAPDOOR_CHANCE = 0.10; // 10% на люке
	private static final int MAX_SPAWN_ATTEMPTS = 15; // Число попыток поиска позиции
	private static final double NOCLIP_SPEED = 1.0; // Скорость бега
	
	// NBT-ключи
	private static final String KEY_SPAWN_TIME = "pyyes_spawnTime";
	private static final String KEY_LOOK_START = "pyyes_lookStart";
	private static final String KEY_RUNNING = "pyyes_running";
	private static final String KEY_RUN_START = "pyyes_runStart";
	private static final String KEY_ON_TRAPDOOR = "pyyes_onTrapdoor";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// The event fires at both START and END. Keeping only END gives one roll per player per
		// tick.
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;

		// Работает ТОЛЬКО на сервере
		if (player.m_9236_().m_5776_())
			return;
		ServerLevel level = (ServerLevel) player.m_9236_();

		// Работает только выше 50 Y
		if (player.m_20186_() < 50)
			return;

		// Проверяем фазу
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		// Only phases 1 and 2 pass, so the else branch in chooseRandomEntity is phase 1.
		if (phase != 1 && phase != 2)
			return;

		// Проверяем время (ночь)
		long time = level.m_46468_() % 24000L;
		// Example: 37500 % 24000 = 13500, which counts as night. Both ends of the window are
		// inclusive.
		if (!(time >= 13000L && time <= 23000L))
			return;

		// Проверяем вероятность с учетом tension
		if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "WatcherJumpscareOut"))
			return;

		// Выбираем случайную сущность
		EntityType<?> chosenEntity = chooseRandomEntity(phase);

		// ===== ИНТЕЛЛЕКТУАЛЬНЫЙ ВЫБОР ПОЗИЦИИ =====
		BlockPos spawnPos = findOptimalSpawnPosition(level, player, chosenEntity);

		if (spawnPos == null)
			return;

		// Спавним выбранную сущность (используем базовый класс Mob)
		Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);

		// Логируем спавн Watcher Jumpscare для диагностики
		EventLogProcedure.logEvent((ServerLevel) player.m_9236_(), "Watcher Jumpscare Out");

		if (mob == null)
			return;

		// These flags start cleared. On the mob's first tick either handleWatchingBehavior or
		// startChasing sets them again.
		mob.m_20242_(false);
		mob.m_21557_(false);
		mob.m_21530_();
		mob.f_19794_ = false;

		// Поворачиваем сущность к игроку
		makeEntityLookAtPlayer(mob, player);

		// Помечаем сущность и сохраняем начальное состояние
		CompoundTag data = mob.getPersistentData();
		// jumpscare_mob is the marker onMobTick requires. The look and run keys are removed so
		// both timers start absent.
		data.m_128379_("jumpscare_mob", true);
		// This uses the same clock as now in onMobTick, so the 600-tick vanish delay counts from
		// this tick.
		data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
		data.m_128379_(KEY_RUNNING, false);
		data.m_128473_(KEY_LOOK_START);
		data.m_128473_(KEY_RUN_START);
		// Флаг спавна на люке — всегда записываем (true или false)
		BlockState stateBelow = level.m_8055_(spawnPos.m_7495_());
		if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
			data.m_128379_(KEY_ON_TRAPDOOR, true);
		} else {
			data.m_128379_(KEY_ON_TRAPDOOR, false);
		}
	}

	// Выбор случайной сущности в зависимости от фазы
	private static EntityType<?> chooseRandomEntity(int phase) {
		double roll = Math.random();

		if (phase == 2) {
			// В фазу 2: WatchEyes, ShadowLarge, ShadowSpider
			if (roll < 0.5) {
				return FromTheCavesModEntities.WATCHEYES.get();
			} else if (roll < 0.8) { // 0.5 + 0.3
				return FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
			} else { // 0.8 + 0.2
				return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
			}
		} else {
			// В фазу 1: только WatchEyes и ShadowSpider
			if (roll < 0.5) {
				return FromTheCavesModEntities.WATCHEYES.get();
			} else { // 0.5 + 0.5
				return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
			}
		}
	}

	// Интеллектуальный метод выбора оптимальной позиции спавна
	private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
		// ШАНС ДРУГИХ МЕСТ СПАВНА
		// total = 0.15+0.15+0.15+0.15+0.10+0.10+0.10 = 0.90
		double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE + BEHIND_DOOR_CHANCE
				+ BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + ON_TRAPDOOR_CHANCE;

		// The roll is scaled to the 0.90 total, so each share is weight / 0.90. A 0.15 weight
		// gives about 16.7% and 0.10 about 11.1%, and no roll goes straight to the ground search.
		double spawnTypeRoll = Math.random() * totalChance;
		double accumulated = 0;

		// Спавн за спиной игрока (15%)
		accumulated += BEHIND_PLAYER_CHANCE;
		// Each check is cumulative, so when a finder returns null every later check also passes: a
		// failed finder falls through to each later special finder in order. Unless an earlier
		// finder succeeds, the trapdoor finder always runs, because every roll is below the full
		// 0.90 total.
		if (spawnTypeRoll < accumulated) {
			BlockPos behind = findPositionBehindPlayer(level, player);
			if (behind != null)
				return behind;
		}

		// Спавн на потолке (15%)
		accumulated += CEILING_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos ceiling = findCeilingPosition(level, player);
			if (ceiling != null)
				return ceiling;
		}

		// Спавн в углу строения (15%)
		accumulated += CORNER_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos corner = findCornerPosition(level, player);
			if (corner != null)
				return corner;
		}

		// Спавн за дверью (15%)
		accumulated += BEHIND_DOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos door = findPositionBehindDoor(level, player);
			if (door != null)
				return door;
		}

		// Спавн за стеклом (10%)
		accumulated += BEHIND_GLASS_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos glass = findPositionBehindGlass(level, player);
			if (glass != null)
				return glass;
		}

		// Спавн за кустами/деревьями (10%)
		accumulated += BEHIND_FOLIAGE_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos foliage = findPositionBehindFoliage(level, player);
			if (foliage != null)
				return foliage;
		}

		// Спавн на люке (10%)
		accumulated += ON_TRAPDOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos trapdoor = findPositionOnTrapdoor(level, player);
			if (trapdoor != null)
				return trapdoor;
		}

		// Ищем позиции на земле вокруг игрока
		// 70% - в местах с низким освещением, 30% - в любых местах
		for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
			// Генерируем позицию на границе видимости
			double angle = Math.random() * Math.PI * 2;
			double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);

			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;

			// Ищем воздух над твердым блоком
			BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));

			if (testPos != null) {
				// Определяем, хотим ли темное место
				boolean preferDark = Math.random() < DARK_SPOT_PREFERENCE;

				// Проверяем позицию
				int lightLevel = level.m_46803_(testPos);

				// Если хотим очень темное место, но его уровень выше порога - пропускаем,
				// но только в первых попытках
				if (preferDark && lightLevel > MAX_LIGHT_LEVEL && attempt < MAX_SPAWN_ATTEMPTS - 3) {
					continue;
				}

				// Проверяем свободное место и расстояние до игрока
				if (isPositionValid(level, testPos, player)) {
					return testPos;
				}
			}
		}

		// Фолбэк: случайная позиция вокруг игрока без проверок
		double angle = Math.random() * Math.PI * 2;
		double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);

		// Snapped to nearby ground, with no distance check; the method returns null if there is none.
		return findSuitableGroundPosition(level, BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * dist, player.m_20186_(),
				player.m_20189_() + Math.sin(angle) * dist));
	}

	// Спавн за спиной игрока (15%)
	private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
		// Направление взгляда игрока
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		// Позиция за спиной игрока (на расстоянии 16-26 блоков)
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();
		// After snapping to a block and a possible vertical shift from the ground search, a sample
		// near 16 can fall under MIN_DIST. The finder then returns null and the choice falls
		// through to the ceiling finder.
		double dist = 16.0 + Math.random() * 10.0; // 16-26 блоков
		double sx = player.m_20185_() + behindDir.f_82479_ * dist;
		double sz = player.m_20189_() + behindDir.f_82481_ * dist;

		// Ищем позицию на земле за спиной
		BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (groundPos == null)
			return null;

		if (isPositionValid(level, groundPos, player))
			return groundPos;
		return null;
	}

	// Спавн на потолке пещеры (15%)
	private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
		// Ищем место в дали, где есть потолок
		double angle = Math.random() * Math.PI * 2;
		double dist = 16.0 + Math.random() * 15.0; // 16-31 блоков

		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;

		// Ищем потолок, сканируя вверх
		for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
			BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
			BlockPos above = testPos.m_7494_();

			if (level.m_46749_(testPos) && level.m_46749_(above)) {
				BlockState stateAt = level.m_8055_(testPos);
				BlockState stateAbove = level.m_8055_(above);

				// Нашли воздух, над которым твердый блок (потолок), но не бедрок
				if (stateAt.m_60795_() && stateAbove.m_280296_() && !stateAbove.m_60713_(Blocks.f_50752_)) {
					int lightLevel = level.m_46803_(testPos);
					if (lightLevel > MAX_LIGHT_LEVEL + 2)
						continue; // На потолке предпочитаем
									// темное место

					return testPos;
				}
			}
		}

		return null;
	}

	// Спавн в углу строения (15%) - проверка на ближайшие стены
	private static BlockPos findCornerPosition(ServerLevel level, Player player) {
		// Ищем место в дали, рядом со стенами
		double angle = Math.random() * Math.PI * 2;
		double dist = 16.0 + Math.random() * 12.0; // 16-28 блоков

		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;

		BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (basePos == null)
			return null;

		// Проверяем рядом со стенами (север, юг, восток, запад)
		int wallsNearby = 0;
		int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

		for (int[] dir : directions) {
			BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
			if (level.m_46749_(wallCheck)) {
				BlockState state = level.m_8055_(wallCheck);
				if (state.m_280296_()) {
					// Any two solid neighbours count, including two opposite ones in a corridor.
					// An unloaded neighbour counts as open.
					wallsNearby++;
				}
			}
		}

		// Должно быть хотя бы 2 стены рядом
		if (wallsNearby >= 2 && isPositionValid(level, basePos, player))
			return basePos;
		return null;
	}

	// Спавн за дверью (15%)
	private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();

		// Сканируем блоки вокруг игрока
		for (int radius = 3; radius <= 10; radius++) {
			for (int x = -radius; x <= radius; x++) {
				for (int y = -2; y <= 2; y++) {
					for (int z = -radius; z <= radius; z++) {
						// Interior cells are skipped, so each radius visits only its ring, and
						// rings go outward, so the nearest match wins. A ring of radius r has 8r
						// columns of 5 heights: 400 cells at r = 10.
						if (Math.abs(x) != radius && Math.abs(z) != radius)
							continue;

						BlockPos checkPos = playerPos.m_7918_(x, y, z);
						if (!level.m_46749_(checkPos))
							continue;

						BlockState state = level.m_8055_(checkPos);

						// Ищем дверь
						if (state.m_60734_() instanceof DoorBlock) {
							// Направление от игрока к двери
							Vec3 doorVec = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
							Vec3 playerVec = player.m_20182_();
							Vec3 toDoor = doorVec.m_82546_(playerVec).m_82541_();

							// Позиция за дверью (на 1.5 блока дальше)
							double distance = 1.5;
							// Only x and z of the 3D-normalized vector are used, so the 1.5-block
							// step shrinks when the door is above or below the player. The result
							// has no distance check and lies within about 11.5 blocks
							// horizontally, inside MIN_DIST.
							BlockPos behindDoor = BlockPos.m_274561_(doorVec.f_82479_ + toDoor.f_82479_ * distance, checkPos.m_123342_(),
									doorVec.f_82481_ + toDoor.f_82481_ * distance);

							if (isPositionValidForSpawn(level, behindDoor))
								return behindDoor;
						}
					}
				}
			}
		}

		return null;
	}

	// Спавн за стеклом (10%)
	private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
		// Находим ближайший блок стекла
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		BlockPos playerPos = player.m_20183_();

		// Сканируем по направлению взгляда в поисках стекла
		for (int dist = 3; dist <= 15; dist++) {
			// Samples stay at the player's feet height. The steps use only the x and z of the look
			// vector, which shrink when looking up or down: at 60 degrees the horizontal part is
			// 0.5, so dist 15 reaches only 7.5 blocks.
			BlockPos checkPos = BlockPos.m_274561_(playerPos.m_123341_() + lookDir.f_82479_ * dist, playerPos.m_123342_(),
					playerPos.m_123343_() + lookDir.f_82481_ * dist);

			if (!level.m_46749_(checkPos))
				continue;

			BlockState state = level.m_8055_(checkPos);

			// Проверяем, является ли блок стеклом или прозрачным блоком
			if (isGlassBlock(state)) {
				// Позиция за стеклом
				for (int behind = 1; behind <= 3; behind++) {
					BlockPos spawnPos = BlockPos.m_274561_(checkPos.m_123341_() + lookDir.f_82479_ * behind, checkPos.m_123342_(),
							checkPos.m_123343_() + lookDir.f_82481_ * behind);

					// Spots beyond the glass are checked only for air over a non-air block.
					// Distance to the player is not checked.
					if (isPositionValidForSpawn(level, spawnPos))
						return spawnPos;
				}
			}
		}

		return null;
	}

	// Спавн за кустами/деревьями (10%)
	private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();

		// Сканируем область вокруг игрока
		for (int attempts = 0; attempts < 20; attempts++) {
			double angle = Math.random() * Math.PI * 2;
			// Each of the 20 samples checks for foliage from player height up to +2 in that
			// column. The ground search then starts from the same column.
			double dist = 16.0 + Math.random() * 15.0;

			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;

			BlockPos checkPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
			if (!level.m_46749_(checkPos))
				continue;

			// Проверяем наличие листвы до 2 блоков вверх
			boolean hasFoliage = false;
			for (int y = 0; y <= 2; y++) {
				BlockPos foliageCheck = checkPos.m_7918_(0, y, 0);
				BlockState state = level.m_8055_(foliageCheck);

				if (isFoliageBlock(state)) {
					hasFoliage = true;
					break;
				}
			}

			if (hasFoliage) {
				BlockPos groundPos = findSuitableGroundPosition(level, checkPos);
				if (groundPos != null && isPositionValid(level, groundPos, player)) {
					return groundPos;
				}
			}
		}

		return null;
	}

	// Спавн на люке (10%)
	private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();

		// Сканируем вокруг игрока в поисках трапдоров
		for (int radius = 3; radius <= 12; radius++) {
			for (int x = -radius; x <= radius; x++) {
				for (int y = -2; y <= 2; y++) {
					for (int z = -radius; z <= radius; z++) {
						if (Math.abs(x) != radius && Math.abs(z) != radius)
							continue;

						BlockPos checkPos = playerPos.m_7918_(x, y, z);
						if (!level.m_46749_(checkPos))
							continue;

						BlockState stateBelow = level.m_8055_(checkPos.m_7495_());
						BlockState stateAt = level.m_8055_(checkPos);

						// Ищем люк (закрытый или открытый)
						if (stateBelow.m_60734_() instanceof TrapDoorBlock && stateAt.m_60795_()) {
							// Позиция над люком
							BlockPos above = checkPos.m_7494_();
							if (level.m_8055_(above).m_60795_()) {
								double distance = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
								// With radius at most 12 and y within ±2, only cells near the
								// corners of the outer rings reach MIN_DIST. For example (12, 0,
								// 12) is about 16.97 blocks away, while (12, 0, 0) is 12 and is
								// rejected.
								if (distance >= MIN_DIST && distance <= MAX_DIST)
									return checkPos;
							}
						}
					}
				}
			}
		}

		return null;
	}

	// Вспомогательные методы
	private static boolean isGlassBlock(BlockState state) {
		return state.m_204336_(BlockTags.f_13049_) || state.m_60734_() == Blocks.f_50058_
				|| state.m_60734_() == Blocks.f_152498_ || state.m_60734_() == Blocks.f_50147_
				|| state.m_60734_() == Blocks.f_50148_ || state.m_60734_() == Blocks.f_50202_
				|| state.m_60734_() == Blocks.f_50203_ || state.m_60734_() == Blocks.f_50204_
				|| state.m_60734_() == Blocks.f_50205_ || state.m_60734_() == Blocks.f_50206_
				|| state.m_60734_() == Blocks.f_50207_ || state.m_60734_() == Blocks.f_50208_
				|| state.m_60734_() == Blocks.f_50209_ || state.m_60734_() == Blocks.f_50210_
				|| state.m_60734_() == Blocks.f_50211_ || state.m_60734_() == Blocks.f_50212_
				|| state.m_60734_() == Blocks.f_50213_ || state.m_60734_() == Blocks.f_50214_
				|| state.m_60734_() == Blocks.f_50215_ || state.m_60734_() == Blocks.f_50185_
				|| state.m_60734_() == Blocks.f_50303_
				|| state.m_60734_() == Blocks.f_50304_
				|| state.m_60734_() == Blocks.f_50305_
				|| state.m_60734_() == Blocks.f_50306_
				|| state.m_60734_() == Blocks.f_50307_
				|| state.m_60734_() == Blocks.f_50361_
				|| state.m_60734_() == Blocks.f_50362_
				|| state.m_60734_() == Blocks.f_50363_
				|| state.m_60734_() == Blocks.f_50364_
				|| state.m_60734_() == Blocks.f_50365_
				|| state.m_60734_() == Blocks.f_50366_
				|| state.m_60734_() == Blocks.f_50367_
				|| state.m_60734_() == Blocks.f_50368_
				|| state.m_60734_() == Blocks.f_50369_
				|| state.m_60734_() == Blocks.f_50370_
				|| state.m_60734_() == Blocks.f_50371_;
	}

	private static boolean isFoliageBlock(BlockState state) {
		return state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13041_) || state.m_60734_() == Blocks.f_50359_
				|| state.m_60734_() == Blocks.f_50360_ || state.m_60734_() == Blocks.f_50038_
				|| state.m_60734_() == Blocks.f_50191_ || state.m_60734_() == Blocks.f_50702_
				|| state.m_60734_() == Blocks.f_50704_ || state.m_60734_() == Blocks.f_152538_
				|| state.m_60734_() == Blocks.f_152539_
				|| (state.m_60734_() instanceof FenceBlock) || (state.m_60734_() instanceof FenceGateBlock);
	}

	private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
		if (!level.m_46749_(pos))
			return false;
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_())
			return false;

		// Проверяем, что под нами не воздух
		BlockPos below = pos.m_7495_();
		if (!level.m_46749_(below))
			return false;
		BlockState belowState = level.m_8055_(below);
		// Позволяем спавнить на воздухе если внизу трапдор
		if (belowState.m_60795_() && !(belowState.m_60734_() instanceof TrapDoorBlock))
			return false;

		return true;
	}

	// Ищем воздух над твердым блоком рядом со стартовой позицией
	private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
		BlockPos.MutableBlockPos mutable = start.m_122032_();

		// Начиная со стартовой позиции, ищем сверху вниз
		for (int dy = 3; dy >= -5; dy--) {
			mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());

			if (!level.m_46749_(mutable))
				continue;

			BlockState stateAt = level.m_8055_(mutable);
			BlockState stateBelow = level.m_8055_(mutable.m_7495_());

			// Ищем воздух (stateAt) с твердым блоком под собой (stateBelow)
			if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
				return mutable.m_7949_();
			}
		}

		return null;
	}

	private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
		if (!level.m_46749_(pos))
			return false;
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_())
			return false;

		// Проверяем, что над нами тоже воздух
		BlockPos above = pos.m_7494_();
		// An unloaded block above counts as free. Only a loaded non-air block rejects.
		if (level.m_46749_(above) && !level.m_8055_(above).m_60795_())
			return false;

		// Проверяем расстояние до игрока
		double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
		if (dist < MIN_DIST || dist > MAX_DIST)
			return false;

		return true;
	}

	// Метод для поворота сущности к игроку
	private static void makeEntityLookAtPlayer(Mob mob, Player player) {
		// Вычисляем направление от сущности к игроку
		double dx = player.m_20185_() - mob.m_20185_();
		double dz = player.m_20189_() - mob.m_20189_();
		// Получаем угол поворота в градусах
		float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
		// Устанавливаем поворот сущности (только Y-ось)
		mob.m_146922_(yaw);
		// Устанавливаем также для тела и головы сущности
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;
		// Вычисляем угол по вертикали
		double dy = player.m_20188_() - mob.m_20188_();
		// Вычисляем расстояние по горизонтали
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);
		// Получаем угол по вертикали (pitch) в градусах
		float pitch = (float) -(Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
		// Устанавливаем поворот по вертикали
		mob.m_146926_(pitch);
	}

	// Проверяет взгляд и запускает "бег" в стиле Minecraft Noclip
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob))
			return;
		// Проверяем, что это выбранный тип сущности
		EntityType<?> type = mob.m_6095_();
		// This fires for every living entity each tick, so the type test comes first as the
		// cheapest filter.
		if (!type.equals(FromTheCavesModEntities.WATCHEYES.get())
				&& !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
				&& !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get()))
			return;

		// Работает ТОЛЬКО на сервере
		if (mob.m_9236_().f_46443_)
			return;

		ServerLevel level = (ServerLevel) mob.m_9236_();

		CompoundTag data = mob.getPersistentData();
		if (!data.m_128471_("jumpscare_mob"))
			return;

		// Проверяем исключающие теги
		if (data.m_128471_("hcs_houseCorner"))
			return;
		if (data.m_128471_("phase1watcher_mob"))
			return;
		if (data.m_128471_("netherjumpscare_mob"))
			return;
		if (data.m_128471_("nethershadowwatcher_mob"))
			return;
		if (data.m_128471_("phase1doorwatcher_mob"))
			return;
		if (data.m_128471_("netherdoorwatcher_mob"))
			return;
		if (data.m_128471_("isOutsideWatcher"))
			return;
		if (data.m_128471_("stoneWatcher"))
			return;
		if (data.m_128471_("treeWatcher"))
			return;
		if (data.m_128471_("isBehindMob"))
			return;
		if (data.m_128471_("FromWindowsEvent"))
			return;

		long now = level.m_46467_();
		// Используем более дальнюю дистанцию для мониторинга взгляда
		Player player = level.m_45930_(mob, WATCH_DISTANCE);
		// With no player within WATCH_DISTANCE the mob is removed at once, in either phase.
		if (player == null) {
			mob.m_146870_();
			return;
		}

		// Выбираем поведение в зависимости от того, бежит ли сущность
		boolean running = data.m_128471_(KEY_RUNNING);
		if (!running) {
			// Фаза наблюдения
			handleWatchingBehavior(mob, data, level, player, now);
		} else {
			// Фаза преследования с noclip движением
			handleChasingBehavior(mob, data, level, player, now);
		}
	}

	// Обрабатывает фазу наблюдения
	private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		// ===== 1: Проверка приближения (дистанция начала погони 14) =====
		double currentDist = mob.m_20270_(player);
		// This runs before the look check, so coming within 14 blocks starts the chase without
		// being looked at. A door spawn up to about 11.5 blocks away therefore starts chasing on
		// its first tick.
		if (currentDist <= 14.0) {
			startChasing(mob, data, now);
			return;
		}
		// ===== -- Конец проверки приближения ======

		// Позиция не меняется, всегда смотрит на игрока
		makeEntityLookAtPlayer(mob, player);

		// Отключаем ИИ и гравитацию
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = false;
		mob.m_20334_(0, 0, 0); // Стоит неподвижно

		// Проверяем, смотрит ли игрок на сущность
		boolean hasLOS = player.m_142582_(mob);

		// Проверяем взгляд игрока
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());

		// Проверяем, что вектор к мобу не нулевой
		if (toMob.m_82553_() == 0) {
			// Если позиция моба и игрока совпадают, просто сбрасываем таймер
			data.m_128473_(KEY_LOOK_START);
			return;
		}

		Vec3 toMobNorm = toMob.m_82541_();

		// Конус зрения
		double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
		// A dot above 0.92 is a half-angle of about 23 degrees. Both the cone and line of sight
		// are needed.
		boolean inSightCone = dot > 0.92 && hasLOS; // Более узкий конус взгляда

		// Если игрок смотрит на сущность
		if (inSightCone) {
			if (!data.m_128441_(KEY_LOOK_START)) {
				data.m_128356_(KEY_LOOK_START, now);
			} else {
				long started = data.m_128454_(KEY_LOOK_START);
				// The first tick in the cone stores the start tick. The chase fires once now -
				// start >= 120, and any tick outside the cone clears the key, so the look must be
				// continuous.
				if (now - started >= LOOK_TRIGGER_TICKS) {
					// Игрок смотрит достаточно долго - сущность начинает погоню
					startChasing(mob, data, now);
					return;
				}
			}
		} else {
			// Если игрок отвёл взгляд, сбрасываем таймер
			data.m_128473_(KEY_LOOK_START);
		}

		// Случайное исчезновение при внезапной проверке (для добавления элемента
		// неожиданности)
		long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
		// After 600 ticks (30 s), each watching tick without line of sight has a 2% chance of
		// removal, about 50 ticks on average. Line of sight alone blocks this, even when the mob
		// is outside the view cone.
		if (now - spawnTime > 600) {
			double vanishRoll = Math.random();
			if (vanishRoll < 0.02 && !hasLOS) { // 2% шанс исчезнуть
				mob.m_146870_();
				return;
			}
		}
	}

	// Обрабатывает фазу преследования с noclip движением
	private static void handleChasingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		// ===== 1: Проверка приближения (дистанция исчезновения 2) =====
		double dist = mob.m_20270_(player);
		// A chasing mob is removed at 2 blocks, after 60 ticks in view, or after
		// RUN_DURATION_TICKS of running, whichever comes first.
		if (dist <= 2.0) {
			mob.m_146870_();
			return;
		}
		// ===== -- Конец проверки приближения ======

		// Проверяем, смотрит ли игрок на сущность (для jumpscare триггера)
		boolean hasLOS = player.m_142582_(mob);

		// Проверяем взгляд игрока
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());

		boolean inPlayerFOV = false;
		if (toMob.m_82553_() > 0) {
			Vec3 toMobNorm = toMob.m_82541_();
			double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
			// 0.7071 is about cos 45 degrees, wider than the 0.92 cone used while watching.
			inPlayerFOV = dot > 0.7071 && hasLOS; // 45-градусный угол зрения
		}

		// Если ПЕРЕД игроком (в FOV) и видна - запускаем триггер и убираем его
		if (inPlayerFOV) {
			if (!data.m_128441_("jumpscare_start")) {
				data.m_128356_("jumpscare_start", now);
			} else {
				long jumpscareTime = now - data.m_128454_("jumpscare_start");
				// Даём немного времени (3 секунды) на то чтобы игрок увидел jumpscare
				if (jumpscareTime >= 60) {
					mob.m_146870_();
					return;
				}
			}
		} else {
			data.m_128473_("jumpscare_start");
		}

		// Без ИИ, гравитации и коллизий для движения сквозь блоки
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = true;

		// Noclip движение в стиле Minecraft - с диагональным перемещением
		Vec3 toPlayer = new Vec3(player.m_20185_() - mob.m_20185_(), (player.m_20188_() - mob.m_20186_()),
				player.m_20189_() - mob.m_20189_()).m_82541_();

		// Скорость преследования
		Vec3 motion = toPlayer.m_82490_(NOCLIP_SPEED);

		// Устанавливаем скорость движения
		mob.m_20256_(motion);
		mob.m_6478_(MoverType.SELF, motion);

		// Проверяем время бега - исчезаем через 10 секунд
		if (data.m_128441_(KEY_RUN_START)) {
			long runStart = data.m_128454_(KEY_RUN_START);
			if (now - runStart >= RUN_DURATION_TICKS) {
				mob.m_146870_();
				return;
			}
		} else {
			// Первый тик преследования
			data.m_128356_(KEY_RUN_START, now);
		}
	}

	// Запускает фазу преследования (общая логика)
	private static void startChasing(Mob mob, CompoundTag data, long now) {
		data.m_128379_(KEY_RUNNING, true);
		// This write is what makes the chase timer start on the same tick as running = true.
		data.m_128356_(KEY_RUN_START, now);

		// Отключаем ИИ, гравитацию и коллизии
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = true;
	}
}
