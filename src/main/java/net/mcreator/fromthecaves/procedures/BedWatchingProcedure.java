/*
 * Runs a server-side bed scare: while a player passes the m_5803_ check, one roll per bed entry
 * may pick the two blocks under each half of the bed and record their ids and properties in the
 * player's persistent data. A message and then the breaking of those blocks and the spawn of a
 * FROMTHECAVESBED entity follow on a tick schedule. onPlayerTick drives the whole sequence from
 * the stored keys and ends it when the entity is gone, was looked at long enough or was ignored
 * too long, restoring the blocks each time. onPlayerChangedDimension ends a running scare in its
 * starting level, and onEntityDeath restores the blocks from the copy the entity carries.
 * bedCooldowns is static state shared by all players and lives only in memory.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedWatchingProcedure {

	/**
	 * Lower and upper bounds handed to ChunkTensionProcedure.rollDynamicProbability for the start
	 * roll.
	 */
	private static final double BASE_PROB = 0.01;
	private static final double MAX_PROB = 0.08;
	/**
	 * Offsets from the start tick: the message comes 10 ticks later and the spawn 30 ticks later.
	 */
	private static final int MESSAGE_DELAY = 10;
	private static final int WAKE_DELAY = 30;
	/**
	 * DESPAWN_TIME_LOOKED counts onPlayerTick calls after a look, while MAX_TIME_NOT_LOOKED and
	 * LOOK_START_DELAY are game ticks measured from the entity's spawn_tick.
	 */
	private static final int DESPAWN_TIME_LOOKED = 40;
	private static final int MAX_TIME_NOT_LOOKED = 400;
	private static final int LOOK_START_DELAY = 60;
	/**
	 * Keys in the player's persistent data; blocks 3 and 4 and the property tags use literal keys
	 * with the same bedScare prefix.
	 */
	private static final String KEY_ENABLED = "bedScareEnabled";
	private static final String KEY_MESSAGE_TICK = "bedScareMessageTick";
	private static final String KEY_SPAWN_TICK = "bedScareSpawnTick";
	private static final String KEY_CHECKED = "bedScareChecked";
	private static final String KEY_MESSAGE_SHOWN = "bedScareMessageShown";
	private static final String KEY_SPAWNED = "bedScareSpawned";
	private static final String KEY_ENTITY_UUID = "bedScareEntityUUID";
	private static final String KEY_BLOCK1_X = "bedScareBlock1X";
	private static final String KEY_BLOCK1_Y = "bedScareBlock1Y";
	private static final String KEY_BLOCK1_Z = "bedScareBlock1Z";
	private static final String KEY_BLOCK2_X = "bedScareBlock2X";
	private static final String KEY_BLOCK2_Y = "bedScareBlock2Y";
	private static final String KEY_BLOCK2_Z = "bedScareBlock2Z";
	private static final String KEY_STATE1 = "bedScareState1";
	private static final String KEY_STATE2 = "bedScareState2";
	private static final String KEY_WAITING_LOOK = "bedScareWaitingLook";
	private static final String KEY_LOOK_TIMER = "bedScareLookTimer";
	/**
	 * Game tick per player before which no new roll happens; entries are only ever put, 1200 ticks
	 * ahead, when a scare starts.
	 */
	private static final Map<UUID, Long> bedCooldowns = new HashMap<>();

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase is handled, so each player is processed once per tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel server))
			return;

		CompoundTag data = player.getPersistentData();

		// Entry branch runs once per stay in bed, because KEY_CHECKED is set below and cleared
		// only when the m_5803_ check turns false.
		if (player.m_5803_() && !data.m_128471_(KEY_CHECKED)) {
			UUID playerId = player.m_20148_();
			long currentTime = server.m_46467_();

			// This return comes before KEY_CHECKED is set, so the check repeats every tick until
			// the cooldown ends, and it also skips the rest of this tick.
			if (bedCooldowns.containsKey(playerId) && currentTime < bedCooldowns.get(playerId)) {
				return;
			}

			// Set before the remaining checks so that a failed roll or an unsuitable bed is not
			// retried until the player leaves and re-enters the bed.
			data.m_128379_(KEY_CHECKED, true);

			// Once phase 1 is reached, the scare only happens during the night
			int phase = PhaseManagerProcedure.getCurrentPhase(server);
			if (phase >= 1) {
				// The remainder of 24000 is the time within one day; for example 6000 returns here
				// and 18000 continues.
				long dayTime = server.m_46468_() % 24000;
				if (dayTime < 12541 || dayTime > 23458) {
					return;
				}
			}

			if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB)) {
				return;
			}

			BlockPos bedPos = player.m_21257_().orElse(null);
			if (bedPos == null)
				return;

			BlockState bedState = server.m_8055_(bedPos);
			BlockPos headPos, footPos;

			// For a bed block the other half is one step along the facing property from the foot,
			// or against it from the head, so headPos and footPos are always adjacent.
			if (bedState.m_60734_() instanceof BedBlock) {
				BedPart bedPart = bedState.m_61143_(BedBlock.f_49440_);
				Direction facing = bedState.m_61143_(BedBlock.f_54117_);
				headPos = (bedPart == BedPart.HEAD) ? bedPos : bedPos.m_121945_(facing);
				footPos = (bedPart == BedPart.FOOT) ? bedPos : bedPos.m_121945_(facing.m_122424_());
			} else {
				// Without a bed block the stored position is taken as the head, and the foot is
				// one step opposite the player's m_6350_ direction.
				headPos = bedPos;
				footPos = bedPos.m_121945_(player.m_6350_().m_122424_());
			}

			// The four positions are one and two blocks below each bed half.
			BlockPos underHead1 = headPos.m_7495_();
			BlockPos underFoot1 = footPos.m_7495_();
			BlockPos underHead2 = headPos.m_6625_(2);
			BlockPos underFoot2 = footPos.m_6625_(2);

			BlockState state1 = server.m_8055_(underHead1);
			BlockState state2 = server.m_8055_(underFoot1);
			BlockState state3 = server.m_8055_(underHead2);
			BlockState state4 = server.m_8055_(underFoot2);

			// Any position with fluid, or failing the solidity tests while not air, cancels the
			// scare.
			if (!isValidForScare(server, underHead1, state1) || !isValidForScare(server, underFoot1, state2)
					|| !isValidForScare(server, underHead2, state3) || !isValidForScare(server, underFoot2, state4)) {
				return;
			}

			if (ProtectedBlocksProcedure.isProtected(state1) || ProtectedBlocksProcedure.isProtected(state2)
					|| ProtectedBlocksProcedure.isProtected(state3) || ProtectedBlocksProcedure.isProtected(state4)) {
				return;
			}

			long currentTick = server.m_46467_();
			// The cooldown starts only after every check has passed.
			bedCooldowns.put(playerId, currentTick + 1200);

			data.m_128379_(KEY_ENABLED, true);
			// For example, a currentTick of 5000 puts the message at 5010 and the spawn at 5030.
			data.m_128356_(KEY_MESSAGE_TICK, currentTick + MESSAGE_DELAY);
			data.m_128356_(KEY_SPAWN_TICK, currentTick + WAKE_DELAY);
			data.m_128379_(KEY_MESSAGE_SHOWN, false);
			data.m_128379_(KEY_SPAWNED, false);

			// Position, registry id and property tag of each block are stored so they can be put
			// back after the break.
			data.m_128405_(KEY_BLOCK1_X, underHead1.m_123341_());
			data.m_128405_(KEY_BLOCK1_Y, underHead1.m_123342_());
			data.m_128405_(KEY_BLOCK1_Z, underHead1.m_123343_());
			data.m_128359_(KEY_STATE1, ForgeRegistries.BLOCKS.getKey(state1.m_60734_()).toString());
			data.m_128365_("bedScareProps1", RestoreBrokenBlocksManagerProcedure.propertiesOf(state1));

			data.m_128405_(KEY_BLOCK2_X, underFoot1.m_123341_());
			data.m_128405_(KEY_BLOCK2_Y, underFoot1.m_123342_());
			data.m_128405_(KEY_BLOCK2_Z, underFoot1.m_123343_());
			data.m_128359_(KEY_STATE2, ForgeRegistries.BLOCKS.getKey(state2.m_60734_()).toString());
			data.m_128365_("bedScareProps2", RestoreBrokenBlocksManagerProcedure.propertiesOf(state2));

			data.m_128405_("bedScareBlock3X", underHead2.m_123341_());
			data.m_128405_("bedScareBlock3Y", underHead2.m_123342_());
			data.m_128405_("bedScareBlock3Z", underHead2.m_123343_());
			data.m_128359_("bedScareState3", ForgeRegistries.BLOCKS.getKey(state3.m_60734_()).toString());
			data.m_128365_("bedScareProps3", RestoreBrokenBlocksManagerProcedure.propertiesOf(state3));

			data.m_128405_("bedScareBlock4X", underFoot2.m_123341_());
			data.m_128405_("bedScareBlock4Y", underFoot2.m_123342_());
			data.m_128405_("bedScareBlock4Z", underFoot2.m_123343_());
			data.m_128359_("bedScareState4", ForgeRegistries.BLOCKS.getKey(state4.m_60734_()).toString());
			data.m_128365_("bedScareProps4", RestoreBrokenBlocksManagerProcedure.propertiesOf(state4));
		}

		// Leaving the bed before the spawn cancels the scare; once the entity has spawned, the
		// scare keeps running.
		if (!player.m_5803_() && data.m_128471_(KEY_CHECKED)) {
			data.m_128379_(KEY_CHECKED, false);
			if (!data.m_128471_(KEY_SPAWNED)) {
				data.m_128379_(KEY_ENABLED, false);
			}
		}

		// Everything below runs every tick while KEY_ENABLED holds, whether or not the player is
		// still in bed.
		if (!data.m_128471_(KEY_ENABLED))
			return;

		long currentTick = server.m_46467_();

		// KEY_MESSAGE_SHOWN makes the message fire only once per scare.
		if (!data.m_128471_(KEY_MESSAGE_SHOWN) && currentTick >= data.m_128454_(KEY_MESSAGE_TICK)) {
			data.m_128379_(KEY_MESSAGE_SHOWN, true);
			if (player instanceof ServerPlayer serverPlayer) {
				serverPlayer.m_5661_(Component.m_237113_("§7I feel something under the bed..."), false);
			}
		}

		// KEY_SPAWNED is set first, so this block runs at most once per scare even if entity
		// creation returns null.
		if (!data.m_128471_(KEY_SPAWNED) && currentTick >= data.m_128454_(KEY_SPAWN_TICK)) {
			data.m_128379_(KEY_SPAWNED, true);

			// A player who is still in bed is passed to m_6145_ before the blocks are broken.
			if (player.m_5803_() && player instanceof ServerPlayer serverPlayer) {
				serverPlayer.m_6145_(true, true);
			}

			BlockPos block1Pos = new BlockPos(data.m_128451_(KEY_BLOCK1_X), data.m_128451_(KEY_BLOCK1_Y),
					data.m_128451_(KEY_BLOCK1_Z));
			BlockPos block2Pos = new BlockPos(data.m_128451_(KEY_BLOCK2_X), data.m_128451_(KEY_BLOCK2_Y),
					data.m_128451_(KEY_BLOCK2_Z));
			BlockPos block3Pos = new BlockPos(data.m_128451_("bedScareBlock3X"), data.m_128451_("bedScareBlock3Y"),
					data.m_128451_("bedScareBlock3Z"));
			BlockPos block4Pos = new BlockPos(data.m_128451_("bedScareBlock4X"), data.m_128451_("bedScareBlock4Y"),
					data.m_128451_("bedScareBlock4Z"));

			// All four positions go to markModCausedBreak before any of them is broken with
			// m_46961_.
			ProtectedBlocksProcedure.markModCausedBreak(block1Pos);
			ProtectedBlocksProcedure.markModCausedBreak(block2Pos);
			ProtectedBlocksProcedure.markModCausedBreak(block3Pos);
			ProtectedBlocksProcedure.markModCausedBreak(block4Pos);

			server.m_46961_(block1Pos, false);
			server.m_46961_(block2Pos, false);
			server.m_46961_(block3Pos, false);
			server.m_46961_(block4Pos, false);

			Entity entity = FromTheCavesModEntities.FROMTHECAVESBED.get().m_20615_(server);
			if (entity != null) {
				// The spawn point is midway between the two upper positions, plus 0.5 to reach
				// block centres, at the Y of the lower head position; x 10 and 10 with z 4 and 5
				// give centerX 10.5 and centerZ 5.0.
				double centerX = (block1Pos.m_123341_() + block2Pos.m_123341_()) / 2.0 + 0.5;
				double centerZ = (block1Pos.m_123343_() + block2Pos.m_123343_()) / 2.0 + 0.5;
				double spawnY = block3Pos.m_123342_();

				Vec3 playerPos = player.m_20182_();
				double dx = playerPos.f_82479_ - centerX;
				double dz = playerPos.f_82481_ - centerZ;
				// Converts the direction toward the player into a yaw; with the player straight
				// along +z (dx 0, dz 1) this gives 90 - 90 = 0.
				float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);

				entity.m_7678_(centerX, spawnY, centerZ, yaw, 0.0f);
				entity.m_146922_(yaw);
				entity.m_5616_(yaw);
				entity.m_20331_(true);
				entity.m_20242_(false);

				if (entity instanceof Mob mob) {
					mob.m_21557_(false);
					mob.m_21530_();
				}

				// The entity carries its own copy of the positions, block ids and properties, so
				// onEntityDeath can restore them without the player's data.
				entity.getPersistentData().m_128379_("bed_scare", true);
				// spawn_tick is the reference point for the look timing in the progress section.
				entity.getPersistentData().m_128362_("player_id", player.m_20148_());
				entity.getPersistentData().m_128356_("spawn_tick", currentTick);

				CompoundTag blocksTag = new CompoundTag();
				blocksTag.m_128405_("x1", block1Pos.m_123341_());
				blocksTag.m_128405_("y1", block1Pos.m_123342_());
				blocksTag.m_128405_("z1", block1Pos.m_123343_());
				blocksTag.m_128359_("block1", data.m_128461_(KEY_STATE1));
				blocksTag.m_128365_("props1", data.m_128469_("bedScareProps1"));

				blocksTag.m_128405_("x2", block2Pos.m_123341_());
				blocksTag.m_128405_("y2", block2Pos.m_123342_());
				blocksTag.m_128405_("z2", block2Pos.m_123343_());
				blocksTag.m_128359_("block2", data.m_128461_(KEY_STATE2));
				blocksTag.m_128365_("props2", data.m_128469_("bedScareProps2"));

				blocksTag.m_128405_("x3", block3Pos.m_123341_());
				blocksTag.m_128405_("y3", block3Pos.m_123342_());
				blocksTag.m_128405_("z3", block3Pos.m_123343_());
				blocksTag.m_128359_("block3", data.m_128461_("bedScareState3"));
				blocksTag.m_128365_("props3", data.m_128469_("bedScareProps3"));

				blocksTag.m_128405_("x4", block4Pos.m_123341_());
				blocksTag.m_128405_("y4", block4Pos.m_123342_());
				blocksTag.m_128405_("z4", block4Pos.m_123343_());
				blocksTag.m_128359_("block4", data.m_128461_("bedScareState4"));
				blocksTag.m_128365_("props4", data.m_128469_("bedScareProps4"));

				entity.getPersistentData().m_128365_("bed_blocks", blocksTag);

				// The entity is added to the level only after all of its tags are written.
				server.m_7967_(entity);
				EventLogProcedure.logEvent(server, "Bed Watching Mob spawned");

				data.m_128362_(KEY_ENTITY_UUID, entity.m_20148_());
				// After the spawn the scare waits for a look, with the look timer starting from 0.
				data.m_128379_(KEY_WAITING_LOOK, true);
				data.m_128405_(KEY_LOOK_TIMER, 0);
			}
		}

		// The progress section runs every tick once the entity UUID is stored, until one of the
		// returns clears KEY_ENABLED.
		if (data.m_128471_(KEY_SPAWNED) && data.m_128441_(KEY_ENTITY_UUID)) {
			UUID entityUUID = data.m_128342_(KEY_ENTITY_UUID);
			Entity entity = server.m_8791_(entityUUID);

			// A null or dead entity ends the scare; restoreBlock fills only empty or fluid
			// positions, so this restore does not overwrite blocks that onEntityDeath has already
			// put back.
			if (entity == null || !entity.m_6084_()) {
				restoreBlocksFromData(server, data);
				data.m_128379_(KEY_ENABLED, false);
				return;
			}

			if (data.m_128471_(KEY_WAITING_LOOK)) {
				// Game ticks since the entity's spawn_tick.
				long elapsed = currentTick - entity.getPersistentData().m_128454_("spawn_tick");

				// Looks count only after 60 ticks, and a look switches the scare to the look
				// timer.
				if (elapsed > LOOK_START_DELAY && player instanceof ServerPlayer serverPlayer) {
					if (isLookingAt(serverPlayer, entity)) {
						data.m_128379_(KEY_WAITING_LOOK, false);
						if (entity instanceof Mob mob) {
							mob.m_21557_(false);
						}
					}
				}

				// Without such a look the entity is removed when more than 400 ticks have passed;
				// with a spawn at 5030 that happens at tick 5431.
				if (elapsed > MAX_TIME_NOT_LOOKED) {
					entity.m_146870_();
					restoreBlocksFromData(server, data);
					data.m_128379_(KEY_ENABLED, false);
					return;
				}
			} else {
				// The look tick itself goes through the waiting branch, so the timer reaches 40
				// and removes the entity on the 40th tick after it.
				int timer = data.m_128451_(KEY_LOOK_TIMER);
				timer++;
				data.m_128405_(KEY_LOOK_TIMER, timer);

				if (timer >= DESPAWN_TIME_LOOKED) {
					entity.m_146870_();
					restoreBlocksFromData(server, data);
					data.m_128379_(KEY_ENABLED, false);
					return;
				}
			}

			// Turns the entity toward the player on even game ticks only, using the same yaw
			// formula as at spawn.
			if (currentTick % 2 == 0) {
				Vec3 playerPos = player.m_20182_();
				double dx = playerPos.f_82479_ - entity.m_20185_();
				double dz = playerPos.f_82481_ - entity.m_20189_();
				float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
				entity.m_146922_(yaw);
				entity.m_5616_(yaw);
			}

			// Adds -0.2 to the entity's vertical motion on every tick this section runs.
			entity.m_20256_(entity.m_20184_().m_82520_(0, -0.2, 0));
		}
	}

	@SubscribeEvent
	public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		CompoundTag data = player.getPersistentData();
		// Only a scare whose entity has already spawned is ended here; earlier stages are left to
		// onPlayerTick.
		if (!data.m_128471_(KEY_ENABLED) || !data.m_128471_(KEY_SPAWNED) || !data.m_128441_(KEY_ENTITY_UUID))
			return;
		ServerLevel from = player.m_20194_().m_129880_(event.getFrom());
		// If the previous level cannot be found, the scare state stays untouched.
		if (from == null)
			return;
		// A running scare ends in the level it was started in.
		Entity entity = from.m_8791_(data.m_128342_(KEY_ENTITY_UUID));
		if (entity != null)
			entity.m_146870_();
		restoreBlocksFromData(from, data);
		data.m_128379_(KEY_ENABLED, false);
	}

	@SubscribeEvent
	public static void onEntityDeath(LivingDeathEvent event) {
		// Deaths of entities without the bed_scare tag are ignored.
		if (event.getEntity().getPersistentData().m_128471_("bed_scare")) {
			Entity entity = event.getEntity();
			CompoundTag data = entity.getPersistentData();

			if (data.m_128441_("bed_blocks") && entity.m_9236_() instanceof ServerLevel level) {
				restoreBlocksFromTag(level, data.m_128469_("bed_blocks"));
			}
		}
	}

	/**
	 * Counts as looking when within 10 blocks and the dot product of m_20154_ with the normalised
	 * vector from m_20299_(1.0f) to the entity's mid-height exceeds 0.5; an entity straight ahead
	 * gives a dot product of 1.
	 */
	private static boolean isLookingAt(ServerPlayer player, Entity entity) {
		Vec3 playerLook = player.m_20154_();
		Vec3 toEntity = entity.m_20182_().m_82520_(0, entity.m_20206_() / 2.0f, 0)
				.m_82546_(player.m_20299_(1.0f));

		// Distance is taken before normalising, so the range check uses the real length.
		double distance = toEntity.m_82553_();
		if (distance > 10.0)
			return false;

		toEntity = toEntity.m_82541_();
		double dot = playerLook.m_82526_(toEntity);

		return dot > 0.5;
	}

	/**
	 * An exception in any step stops the remaining restores and is silently dropped.
	 */
	private static void restoreBlocksFromData(ServerLevel level, CompoundTag data) {
		try {
			BlockPos pos1 = new BlockPos(data.m_128451_(KEY_BLOCK1_X), data.m_128451_(KEY_BLOCK1_Y),
					data.m_128451_(KEY_BLOCK1_Z));
			restoreBlock(level, pos1, data.m_128461_(KEY_STATE1), data.m_128469_("bedScareProps1"));

			BlockPos pos2 = new BlockPos(data.m_128451_(KEY_BLOCK2_X), data.m_128451_(KEY_BLOCK2_Y),
					data.m_128451_(KEY_BLOCK2_Z));
			restoreBlock(level, pos2, data.m_128461_(KEY_STATE2), data.m_128469_("bedScareProps2"));

			BlockPos pos3 = new BlockPos(data.m_128451_("bedScareBlock3X"), data.m_128451_("bedScareBlock3Y"),
					data.m_128451_("bedScareBlock3Z"));
			restoreBlock(level, pos3, data.m_128461_("bedScareState3"), data.m_128469_("bedScareProps3"));

			BlockPos pos4 = new BlockPos(data.m_128451_("bedScareBlock4X"), data.m_128451_("bedScareBlock4Y"),
					data.m_128451_("bedScareBlock4Z"));
			restoreBlock(level, pos4, data.m_128461_("bedScareState4"), data.m_128469_("bedScareProps4"));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Same order of restores as restoreBlocksFromData, using the short keys of the entity's
	 * bed_blocks tag.
	 */
	private static void restoreBlocksFromTag(ServerLevel level, CompoundTag blocksTag) {
		try {
			BlockPos pos1 = new BlockPos(blocksTag.m_128451_("x1"), blocksTag.m_128451_("y1"), blocksTag.m_128451_("z1"));
			restoreBlock(level, pos1, blocksTag.m_128461_("block1"), blocksTag.m_128469_("props1"));

			BlockPos pos2 = new BlockPos(blocksTag.m_128451_("x2"), blocksTag.m_128451_("y2"), blocksTag.m_128451_("z2"));
			restoreBlock(level, pos2, blocksTag.m_128461_("block2"), blocksTag.m_128469_("props2"));

			BlockPos pos3 = new BlockPos(blocksTag.m_128451_("x3"), blocksTag.m_128451_("y3"), blocksTag.m_128451_("z3"));
			restoreBlock(level, pos3, blocksTag.m_128461_("block3"), blocksTag.m_128469_("props3"));

			BlockPos pos4 = new BlockPos(blocksTag.m_128451_("x4"), blocksTag.m_128451_("y4"), blocksTag.m_128451_("z4"));
			restoreBlock(level, pos4, blocksTag.m_128461_("block4"), blocksTag.m_128469_("props4"));
		} catch (Exception ignored) {
		}
	}

	// Only refills positions that are empty or flooded, with the saved properties (facing, axis,
	// half...); unknown block ids fall back to stone
	private static void restoreBlock(ServerLevel level, BlockPos pos, String blockId, CompoundTag properties) {
		// A position holding any non-air block without fluid, such as one the player has rebuilt,
		// is left as it is.
		if (level.m_8055_(pos).m_60795_() || !level.m_8055_(pos).m_60819_().m_76178_()) {
			Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(blockId));
			if (block != null) {
				level.m_7731_(pos, RestoreBrokenBlocksManagerProcedure.withProperties(block.m_49966_(), properties), 3);
			} else {
				level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
			}
		}
	}

	/**
	 * Air passes, so gaps under the bed do not stop the scare, and any fluid fails before the
	 * three solidity tests are tried.
	 */
	private static boolean isValidForScare(ServerLevel level, BlockPos pos, BlockState state) {
		if (state.m_60795_())
			return true;
		if (!state.m_60819_().m_76178_())
			return false;
		return state.m_60815_() || state.m_60796_(level, pos) || state.m_60804_(level, pos);
	}
}
