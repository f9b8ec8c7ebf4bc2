package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The level's anger, kept in the level's saved data "from_the_caves_anger". Crosses used and
 * exorcisms raise it; the anger commands read and set it. Each change is written to the player
 * variables of the level's players, for the debug overlay's anger panel. Also tells whether a chunk
 * is a house (it holds both a bed and a door) and whether a player stands inside one, under a roof.
 */
@Mod.EventBusSubscriber
public class AngerSystemProcedure {
	private static final double ANGER_PER_CROSS_USE = 1.0;
	private static final double ANGER_PER_EXORCISM = 1.0;
	// A chunk's house check scans every block of it, so its answer is kept for a minute (and
	// dropped with the world when the server stops).
	private static final long HOUSE_CACHE_TICKS = 1200;
	private static final Map<String, Long> houseCheckedAt = new HashMap<>();
	private static final Map<String, Boolean> houseCache = new HashMap<>();

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		houseCheckedAt.clear();
		houseCache.clear();
	}

	public static class AngerSavedData extends SavedData {
		private double anger;

		public AngerSavedData() {
		}

		public AngerSavedData(CompoundTag tag) {
			anger = tag.m_128459_("anger");
		}

		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			tag.m_128347_("anger", anger);
			return tag;
		}
	}

	private static AngerSavedData getAngerData(ServerLevel level) {
		return level.m_8895_().m_164861_(AngerSavedData::new, AngerSavedData::new, "from_the_caves_anger");
	}

	public static double getAngerLevel(ServerLevel level) {
		return getAngerData(level).anger;
	}

	public static void setAngerLevel(ServerLevel level, double value) {
		AngerSavedData data = getAngerData(level);
		data.anger = value;
		data.m_77762_();
		for (Player player : level.m_6907_()) {
			FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
					.orElse(new FromTheCavesModVariables.PlayerVariables());
			vars.angerLevel = value;
			vars.debugAngerSync = player.getPersistentData().m_128471_("debugAdaptiveAI");
			vars.angerDebugSync = "Anger: " + String.format("%.2f", value);
			vars.syncPlayerVariables(player);
		}
	}

	public static void addAnger(ServerLevel level, double amount) {
		setAngerLevel(level, getAngerLevel(level) + amount);
	}

	public static void onCrossUsed(ServerLevel level) {
		addAnger(level, ANGER_PER_CROSS_USE);
	}

	public static void onExorcism(ServerLevel level) {
		addAnger(level, ANGER_PER_EXORCISM);
	}

	public static boolean isPlayerInHouse(ServerLevel level, Player player) {
		BlockPos pos = player.m_20183_();
		return level.m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()) > pos.m_123342_() + 1 && isChunkHouse(level, new ChunkPos(pos));
	}

	public static boolean isChunkHouse(ServerLevel level, ChunkPos chunk) {
		String key = level.m_46472_().m_135782_() + "_" + chunk.f_45578_ + "_" + chunk.f_45579_;
		long now = level.m_46467_();
		Long checked = houseCheckedAt.get(key);
		if (checked != null && now - checked < HOUSE_CACHE_TICKS)
			return houseCache.get(key);
		boolean bed = false, door = false;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = chunk.m_45604_(); x <= chunk.m_45604_() + 15 && !(bed && door); x++)
			for (int z = chunk.m_45605_(); z <= chunk.m_45605_() + 15 && !(bed && door); z++)
				for (int y = level.m_141937_(); y < level.m_151558_(); y++) {
					BlockState state = level.m_8055_(pos.m_122178_(x, y, z));
					bed |= state.m_60734_() instanceof BedBlock;
					door |= state.m_60734_() instanceof DoorBlock;
				}
		houseCheckedAt.put(key, now);
		houseCache.put(key, bed && door);
		return bed && door;
	}
}
