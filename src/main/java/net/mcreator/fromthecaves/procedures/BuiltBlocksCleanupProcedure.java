package net.mcreator.fromthecaves.procedures;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * BuiltBlocksCleanupProcedure
 *
 * - Does not use NBT / entity tags.
 * - Keeps ServerLevel -> Map<BlockPos, Long>, where the value is the game tick at which the block is removed.
 * - On registration plays the wood place sound at the block center.
 * - The level tick handler (LevelTickEvent, END) checks the map, removes expired blocks and plays the wood break sound.
 */
@Mod.EventBusSubscriber
public class BuiltBlocksCleanupProcedure {

	private static final long LIFETIME_TICKS = 200L; // 200 ticks == 10 seconds at 20 TPS
	/**
	 * Holds one pending-removal map per level. Concurrent maps are used for both the outer and the
	 * inner maps.
	 */
	private static final Map<ServerLevel, Map<BlockPos, Long>> BUILT_MAPS = new ConcurrentHashMap<>();

	/**
	 * Call this immediately after you place a block at `pos` (server-side).
	 */
	public static void registerBuiltBlock(ServerLevel server, BlockPos pos) {
		// A null level or position is ignored: nothing is registered and no sound plays.
		if (server == null || pos == null)
			return;

		Map<BlockPos, Long> map = BUILT_MAPS.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
		// For example, a block registered at game time 1000 is removed on the first level tick at
		// or after 1200.
		long removalTick = server.getGameTime() + LIFETIME_TICKS;
		// Registering the same position again replaces its removal tick, which extends the block's
		// life.
		map.put(pos.immutable(), removalTick);

		// Play wood place sound
		SoundEvent placeSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.wood.place"));
		if (placeSound == null) {
			// fallback: try the break sound; if none, skip
			placeSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.wood.break"));
		}
		if (placeSound != null) {
			server.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, placeSound, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel server))
			return;

		// Levels with no pending blocks exit here without iterating.
		Map<BlockPos, Long> map = BUILT_MAPS.get(server);
		if (map == null || map.isEmpty())
			return;

		long tick = server.getGameTime();
		Iterator<Map.Entry<BlockPos, Long>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<BlockPos, Long> entry = it.next();
			BlockPos pos = entry.getKey();
			long removalTick = entry.getValue();

			if (tick >= removalTick) {
				// remove the block from world if it's still oak planks or oak stairs
				BlockState state = server.getBlockState(pos);
				boolean isWoodPlank = state.is(Blocks.OAK_PLANKS) || state.is(Blocks.OAK_STAIRS);
				// The block is set straight to air, so it drops no items.
				if (isWoodPlank) {
					// play wood break sound then set to air
					SoundEvent breakSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.wood.break"));
					if (breakSound != null) {
						server.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, breakSound, SoundSource.BLOCKS, 1.0F, 1.0F);
					}
					// set to air (removes block)
					server.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
				}
				// If the block already changed (player replaced it, etc.), it is left as is — just dropped from the map.
				it.remove();
			}
		}

		// An empty map for this level is dropped. A later registration recreates it through
		// computeIfAbsent.
		if (map.isEmpty())
			BUILT_MAPS.remove(server);
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Pending blocks are removed before the levels are saved, and the level references are released.
		for (Map.Entry<ServerLevel, Map<BlockPos, Long>> levelEntry : BUILT_MAPS.entrySet()) {
			ServerLevel server = levelEntry.getKey();
			for (BlockPos pos : levelEntry.getValue().keySet()) {
				BlockState state = server.getBlockState(pos);
				if (state.is(Blocks.OAK_PLANKS) || state.is(Blocks.OAK_STAIRS))
					server.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
			}
		}
		BUILT_MAPS.clear();
	}
}
