/*
 * Keeps a tension value for each chunk, raises it while players stay in a chunk, and turns it into
 * event probabilities. At the end of each server-side player tick, once PhaseManagerProcedure
 * reports phase 1 or higher, the handler picks an interval for the player's chunk. The interval is
 * shorter when an upside-down cross is anywhere in the chunk, which is found by a full scan and
 * then cached. The handler calls incrementTension whenever the player's tick count is a multiple
 * of that interval. getDynamicProbability maps the clamped tension linearly between a base and a
 * max probability, then scales it by player count. The roll methods compare that result with the
 * level's random source, or defer to EventCounterProcedure in counter mode.
 */
package net.mcreator.fromthecaves.procedures;

import com.mojang.brigadier.CommandDispatcher;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tension is keyed by chunk coordinates as "tension_X_Z" and lives in each level's saved data. The
 * chunk tick cache and the increment guard are static maps keyed by dimension and chunk.
 */
@Mod.EventBusSubscriber
public class ChunkTensionProcedure {

    /**
     * Ticks between increments in a chunk with no cross. The check is tickCount % interval, so
     * tension rises at player ticks 300, 600, and so on.
     */
    private static final int DEFAULT_INCREMENT_INTERVAL = 300;
    /**
     * Used when the chunk holds a cross, so tension rises twice as often there.
     */
    private static final int CROSS_INCREMENT_INTERVAL = 150;
    /**
     * Step per increment. Starting from the default of 0, ten steps reach MAX_TENSION.
     */
    private static final double INCREMENT = 0.01;
    private static final double MAX_TENSION = 0.1;
    /**
     * Lower clamp used only when tension is read for probabilities. Stored values can still be
     * below it: 0 by default, and addTension and setTension floor at 0.
     */
    private static final double MIN_TENSION = 0.01;
    /**
     * Divisor for normalizing, 0.09.
     */
    private static final double TENSION_RANGE = MAX_TENSION - MIN_TENSION;
    private static final int DEBUG_UPDATE_TICKS = 30;

    /**
     * Bounds used by the two-argument getDynamicProbability.
     */
    private static final double LEGACY_BASE_PROB = 0.000040;
    private static final double LEGACY_MAX_PROB = 0.000055;

    /**
     * Not final. The setters below change these values at runtime, and they are not saved with the
     * tension data.
     */
    private static double MULTIPLAYER_SCALE_FACTOR = 0.05;
    private static double SINGLEPLAYER_MULTIPLIER = 1.0;

    private static final ResourceLocation UPSIDE_DOWN_CROSS_RL =
            new ResourceLocation("from_the_caves", "upside_down_cross");

    /**
     * Keys here are the dimension followed by "|X_Z", without the "tension_" prefix. An entry is dropped when an upside-down
     * cross is placed or broken in that chunk, and the whole map is cleared on server start.
     */
    private static final Map<String, Integer> incrementIntervalCache = new HashMap<>();

    /**
     * Maps the dimension plus "|tension_X_Z" to the game time of the last increment for that
     * chunk. It limits each chunk to one increment per game tick, even when several players in it
     * hit their interval together.
     */
    private static final Map<String, Long> lastTensionIncrementTick = new HashMap<>();

    /**
     * One instance per level's data storage, so each dimension keeps a separate map from
     * "tension_X_Z" to tension. Values are stored unclamped; the callers clamp them.
     */
    public static class TensionSavedData extends SavedData {
        private final Map<String, Double> tensions = new HashMap<>();

        public TensionSavedData() {}

        /**
         * Rebuilds the map from a list of compound entries, each holding "key" and "val". The type
         * id 10 asks for compound elements, which the cast below relies on.
         */
        public TensionSavedData(CompoundTag tag) {
            ListTag list = tag.m_128437_("tensions", 10);
            for (Tag t : list) {
                CompoundTag ct = (CompoundTag) t;
                tensions.put(ct.m_128461_("key"), ct.m_128459_("val"));
            }
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            // Writes every entry, including ones whose value is 0.
            for (Map.Entry<String, Double> entry : tensions.entrySet()) {
                CompoundTag ct = new CompoundTag();
                ct.m_128359_("key", entry.getKey());
                ct.m_128347_("val", entry.getValue());
                list.add(ct);
            }
            tag.m_128365_("tensions", list);
            return tag;
        }

        public double getTension(String key) {
            // Chunks never written read as 0.0.
            return tensions.getOrDefault(key, 0.0);
        }

        public void setTension(String key, double val) {
            tensions.put(key, val);
            m_77762_();
        }
    }

    private static Block CROSS_BLOCK_CACHE = null;

    /**
     * Gets or creates this level's tension data under "from_the_caves_tension". The tag
     * constructor loads stored data, and the no-argument one makes an empty instance.
     */
    private static TensionSavedData getTensionData(ServerLevel server) {
        return server.m_8895_().m_164861_(
                TensionSavedData::new,
                TensionSavedData::new,
                "from_the_caves_tension");
    }

    // ==================== SPAWN RATE SCALING SYSTEM ====================

    /**
     * Calculate multiplayer spawn rate multiplier using inverse formula.
     * @param playerCount Number of players on the server
     * @return Multiplier for spawn rate (decreases with more players)
     */
    private static double getMultiplayerSpawnRateMultiplier(int playerCount) {
        // Zero or one player gives 1.0. With a factor of 0.05 and 5 players: 1 / (1 + 4 × 0.05) =
        // 1 / 1.2 ≈ 0.833.
        if (playerCount <= 1) return 1.0;
        return 1.0 / (1.0 + (playerCount - 1) * MULTIPLAYER_SCALE_FACTOR);
    }

    /**
     * Set the scale factor for multiplayer balance.
     * Higher values reduce the spawn rate more for each additional player.
     * Default: 0.05
     */
    public static void setMultiplayerScaleFactor(double factor) {
        // Negative factors become 0, which gives a multiplier of 1.0 for any player count.
        MULTIPLAYER_SCALE_FACTOR = Math.max(0.0, factor);
    }

    /**
     * Get current multiplayer scale factor
     */
    public static double getMultiplayerScaleFactor() {
        return MULTIPLAYER_SCALE_FACTOR;
    }

    /**
     * Set singleplayer spawn rate multiplier (configurable difficulty adjustment).
     * @param multiplier Multiplier value between 0.0 and 10.0, applied to the spawn probability
     *                   0.5 = half the spawn probability
     *                   1.0 = normal (default)
     *                   2.0 = double the spawn probability
     */
    public static void setSingleplayerMultiplier(double multiplier) {
        // Out-of-range values are clamped into 0 to 10 rather than rejected.
        SINGLEPLAYER_MULTIPLIER = Math.max(0.0, Math.min(10.0, multiplier));
    }

    /**
     * Get current singleplayer multiplier
     */
    public static double getSingleplayerMultiplier() {
        return SINGLEPLAYER_MULTIPLIER;
    }

    // ==================== PROBABILITY CALCULATION ====================

    public static double getDynamicProbability(ServerLevel server, Player player, double baseProb, double maxProb) {
        // A null argument returns baseProb with no tension or player scaling applied.
        if (player == null || server == null) return baseProb;
        // baseProb is also returned unscaled when there is no range to interpolate over.
        if (baseProb >= maxProb) return baseProb;

        // Math.floor keeps negative coordinates in the right chunk. For x = -1, floor(-1/16) = -1,
        // whereas an int cast would give chunk 0.
        int chunkX = (int) Math.floor(player.m_20185_() / 16.0);
        int chunkZ = (int) Math.floor(player.m_20189_() / 16.0);
        String key = "tension_" + chunkX + "_" + chunkZ;

        TensionSavedData tensionData = getTensionData(server);
        // Clamping into [0.01, 0.1] makes a chunk that was never raised (stored 0) yield exactly
        // baseProb.
        double tension = Math.max(MIN_TENSION, Math.min(MAX_TENSION, tensionData.getTension(key)));

        // Example: a tension of 0.055 normalizes to 0.045 / 0.09 = 0.5. With a base of 0.00004 and
        // a max of 0.000055, that gives 0.0000475.
        double finalProb = baseProb + (tension - MIN_TENSION) / TENSION_RANGE * (maxProb - baseProb);

        // Apply multiplayer scaling
        int playerCount = server.m_6907_().size();
        // A level with zero players leaves finalProb unscaled.
        if (playerCount == 1) {
            finalProb *= SINGLEPLAYER_MULTIPLIER;
        } else if (playerCount > 1) {
            finalProb *= getMultiplayerSpawnRateMultiplier(playerCount);
        }

        return finalProb;
    }

    public static boolean rollDynamicProbability(ServerLevel server, Player player, double baseProb, double maxProb) {
        double prob = getDynamicProbability(server, player, baseProb, maxProb);
        // Returns true when the level's random draw is below prob, so prob 0 never fires.
        return server.m_213780_().m_188500_() < prob;
    }

    public static boolean rollDynamicProbability(ServerLevel server, Player player, double baseProb, double maxProb, String eventId) {
        // In counter mode the probabilities are ignored entirely, and EventCounterProcedure
        // decides instead.
        if (ConfigScreenConfiguration.COUNTER_MODE_ENABLED.get()) {
            return EventCounterProcedure.isEventSelected(server, player, eventId);
        }
        return rollDynamicProbability(server, player, baseProb, maxProb);
    }

    /**
     * Roll for an event the player's own action sets off (a block break): the adaptive director's
     * throttled, pity-scaled roll, or the event counter in counter mode.
     */
    public static boolean rollActionProbability(ServerLevel server, Player player, double baseProb, double maxProb, String eventId) {
        if (ConfigScreenConfiguration.COUNTER_MODE_ENABLED.get()) {
            return EventCounterProcedure.isEventSelected(server, player, eventId);
        }
        return AdaptiveDirectorProcedure.evaluateBlockBreak(server, player, baseProb, maxProb, eventId);
    }

    /**
     * Returns tension on a 0 to 1 scale, using the same clamp and chunk key as
     * getDynamicProbability.
     */
    public static double getTensionNormalized(ServerLevel server, Player player) {
        if (player == null || server == null) return 0.0;
        int chunkX = (int) Math.floor(player.m_20185_() / 16.0);
        int chunkZ = (int) Math.floor(player.m_20189_() / 16.0);
        String key = "tension_" + chunkX + "_" + chunkZ;
        double tension = Math.max(MIN_TENSION, Math.min(MAX_TENSION, getTensionData(server).getTension(key)));
        return (tension - MIN_TENSION) / TENSION_RANGE;
    }

    public static double getDynamicProbability(ServerLevel server, Player player) {
        return getDynamicProbability(server, player, LEGACY_BASE_PROB, LEGACY_MAX_PROB);
    }

    // ==================== TENSION MANAGEMENT ====================

    public static void incrementTension(ServerLevel server, Player player) {
        if (player == null || server == null) return;
        int chunkX = (int) Math.floor(player.m_20185_() / 16.0);
        int chunkZ = (int) Math.floor(player.m_20189_() / 16.0);
        String key = "tension_" + chunkX + "_" + chunkZ;
        // The guard key includes the dimension, because the same chunk coordinates exist in each
        // level.
        long now = server.m_46467_();
        String guardKey = server.m_46472_() + "|" + key;
        Long lastTick = lastTensionIncrementTick.get(guardKey);
        // Skips a second call for the same chunk in the same game tick. For example, two players
        // in one chunk reaching tick 300 together raise it only once.
        if (lastTick != null && lastTick >= now) return;
        lastTensionIncrementTick.put(guardKey, now);

        TensionSavedData tensionData = getTensionData(server);
        // Tension saturates at MAX_TENSION. After one step from 0 it is 0.01, matching
        // MIN_TENSION.
        double newTension = Math.min(MAX_TENSION, tensionData.getTension(key) + INCREMENT);
        tensionData.setTension(key, newTension);

        boolean debugEnabled = player.getPersistentData().m_128471_("debugAdaptiveAI");
        FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new FromTheCavesModVariables.PlayerVariables());
        vars.tensionLevel = newTension;
        vars.debugTensionSync = debugEnabled;
        // Only the chunk goes in here. The tick handler's debug sync, every DEBUG_UPDATE_TICKS,
        // overwrites this with the full line.
        vars.tensionDebugSync = "Chunk: " + chunkX + ", " + chunkZ;
        vars.syncPlayerVariables(player);
    }

    public static void addTension(ServerLevel server, BlockPos pos, double amount) {
        if (server == null || pos == null) return;
        // Shifting a block coordinate right by 4 equals floor division by 16, so these keys match
        // the player-based ones.
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        String key = "tension_" + chunkX + "_" + chunkZ;
        TensionSavedData tensionData = getTensionData(server);
        // The amount may be negative. The result is clamped to [0, 0.1], so 0.08 + 0.05 stores 0.1
        // and 0.02 - 0.05 stores 0.
        double newTension = Math.max(0.0, Math.min(MAX_TENSION, tensionData.getTension(key) + amount));
        tensionData.setTension(key, newTension);
    }

    public static void setTension(ServerLevel server, BlockPos pos, double amount) {
        if (server == null || pos == null) return;
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        String key = "tension_" + chunkX + "_" + chunkZ;
        TensionSavedData tensionData = getTensionData(server);
        // The value is clamped to [0, 0.1] and replaces the stored one outright.
        double newTension = Math.max(0.0, Math.min(MAX_TENSION, amount));
        tensionData.setTension(key, newTension);
    }

    public static double getTension(ServerLevel server, BlockPos pos) {
        if (server == null || pos == null) return 0.0;
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        String key = "tension_" + chunkX + "_" + chunkZ;
        // Returns the raw stored value without the MIN_TENSION clamp, and 0.0 for unset chunks.
        return getTensionData(server).getTension(key);
    }

    // ==================== DEBUG SYSTEM ====================

    private static void syncTensionDebug(ServerLevel server, Player player, double tension, double prob, int chunkX, int chunkZ) {
        if (player == null) return;
        boolean debugEnabled = player.getPersistentData().m_128471_("debugAdaptiveAI");
        FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new FromTheCavesModVariables.PlayerVariables());
        vars.tensionLevel = tension;
        vars.debugTensionSync = debugEnabled;

        int playerCount = server.m_6907_().size();
        // Single player shows the configured multiplier. Any other count, including 0, shows the
        // player-count multiplier, which is 1.00 for 0 players.
        String multiplayerInfo = playerCount == 1 ? " | SP: ×" + String.format("%.2f", SINGLEPLAYER_MULTIPLIER) : " | Players: " + playerCount + " (×" + String.format("%.2f", getMultiplayerSpawnRateMultiplier(playerCount)) + ")";

        vars.tensionDebugSync = "Tension: " + String.format("%.2f", tension)
                + " | Prob: " + String.format("%.8f", prob)
                + multiplayerInfo
                + " | Chunk: " + chunkX + ", " + chunkZ;
        vars.syncPlayerVariables(player);
    }

    // ==================== EVENT HANDLERS ====================

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Clears only the in-memory caches, so intervals are rescanned and the per-tick guard
        // restarts. Saved tension values stay.
        incrementIntervalCache.clear();
        lastTensionIncrementTick.clear();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Registers "/fromthecaves debugAdaptiveAI", which toggles a flag in the calling player's
        // persistent data.
        dispatcher.register(
                Commands.m_82127_("fromthecaves")
                        .then(Commands.m_82127_("debugAdaptiveAI")
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();
                                    Player player = source.m_230896_();
                                    // Non-player sources such as the console get an error and a
                                    // result of 0.
                                    if (player == null) {
                                        source.m_81352_(Component.m_237113_("This command can only be executed by a player."));
                                        return 0;
                                    }
                                    boolean newState = !player.getPersistentData().m_128471_("debugAdaptiveAI");
                                    player.getPersistentData().m_128379_("debugAdaptiveAI", newState);

                                    FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                                            .orElse(new FromTheCavesModVariables.PlayerVariables());
                                    vars.debugTensionSync = newState;
                                    // Disabling clears the debug text so the stale line is not
                                    // left in the synced variables.
                                    if (!newState) vars.tensionDebugSync = "";
                                    vars.syncPlayerVariables(player);

                                    source.m_288197_(() -> Component.m_237113_(
                                            "Debug mode " + (newState ? "enabled" : "disabled")), false);
                                    return 1;
                                })));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server levels go through the dimension check; other levels pass on to the cross
        // check.
        if (event.getLevel() instanceof ServerLevel sl && !isValidDimension(sl)) return;
        // Does nothing until the cross block has been resolved by a placement or an interval
        // lookup.
        if (CROSS_BLOCK_CACHE != null && event.getState().m_60734_() == CROSS_BLOCK_CACHE) {
            BlockPos pos = event.getPos();
            // The key must match getIncrementIntervalForChunk's format, dimension + "|" + X_Z.
            // Without a Level the prefix is empty, so the key matches no cached entry.
            String key = (event.getLevel() instanceof Level lvl ? lvl.m_46472_() + "|" : "") + (pos.m_123341_() >> 4) + "_" + (pos.m_123343_() >> 4);
            incrementIntervalCache.remove(key);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel sl && !isValidDimension(sl)) return;
        // Resolves the cross block on the first placement event; it stays null if the block is not
        // registered.
        if (CROSS_BLOCK_CACHE == null) CROSS_BLOCK_CACHE = ForgeRegistries.BLOCKS.getValue(UPSIDE_DOWN_CROSS_RL);
        if (CROSS_BLOCK_CACHE != null && event.getPlacedBlock().m_60734_() == CROSS_BLOCK_CACHE) {
            BlockPos pos = event.getPos();
            String key = (event.getLevel() instanceof Level lvl ? lvl.m_46472_() + "|" : "") + (pos.m_123341_() >> 4) + "_" + (pos.m_123343_() >> 4);
            incrementIntervalCache.remove(key);
        }
    }

    /**
     * Scans the chunk once and then serves the cached interval. Only cross place or break events,
     * or a server start, drop the cached entry.
     */
    private static int getIncrementIntervalForChunk(ServerLevel server, int chunkX, int chunkZ) {
        String cacheKey = server.m_46472_() + "|" + chunkX + "_" + chunkZ;
        Integer cached = incrementIntervalCache.get(cacheKey);
        if (cached != null) return cached;

        if (CROSS_BLOCK_CACHE == null) {
            CROSS_BLOCK_CACHE = ForgeRegistries.BLOCKS.getValue(UPSIDE_DOWN_CROSS_RL);
            if (CROSS_BLOCK_CACHE == null) {
                // Without a registered cross, every chunk gets the default interval and that
                // result is cached.
                incrementIntervalCache.put(cacheKey, DEFAULT_INCREMENT_INTERVAL);
                return DEFAULT_INCREMENT_INTERVAL;
            }
        }

        // Chunk coordinates times 16 give the first block column; the loops cover the 16×16
        // columns.
        int startX = chunkX * 16, startZ = chunkZ * 16;
        int maxY = server.m_151558_();
        Block crossBlock = CROSS_BLOCK_CACHE;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (int x = startX; x < startX + 16; x++) {
            for (int z = startZ; z < startZ + 16; z++) {
                mutablePos.m_122178_(x, 0, z);
                // Columns that fail the m_46749_ check at y 0 are skipped and never count as
                // containing a cross.
                if (!server.m_46749_(mutablePos)) continue;

                // Every y from the level's bottom up to its top is scanned. The scan stops at the
                // first cross found.
                for (int y = server.m_141937_(); y < maxY; y++) {
                    mutablePos.m_142448_(y);
                    if (server.m_8055_(mutablePos).m_60734_() == crossBlock) {
                        incrementIntervalCache.put(cacheKey, CROSS_INCREMENT_INTERVAL);
                        return CROSS_INCREMENT_INTERVAL;
                    }
                }
            }
        }
        // No cross in any checked column, so the default is cached. A full miss reads 256 columns
        // over the whole level height.
        incrementIntervalCache.put(cacheKey, DEFAULT_INCREMENT_INTERVAL);
        return DEFAULT_INCREMENT_INTERVAL;
    }

    private static boolean isValidDimension(Level level) {
        ResourceKey<Level> dim = level.m_46472_();
        // Only these two dimension keys allow tension and the place and break handlers; other
        // dimensions return early.
        return dim == Level.f_46428_ || dim == Level.f_46429_;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase, so the logic happens once per player tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level world = player.m_9236_();
        if (world.m_5776_() || !(world instanceof ServerLevel server)) return;
        if (!isValidDimension(world)) return;
        // Below phase 1 there is no tension growth and no debug sync.
        if (PhaseManagerProcedure.getCurrentPhase(server) < 1) return;

        int chunkX = (int) Math.floor(player.m_20185_() / 16.0);
        int chunkZ = (int) Math.floor(player.m_20189_() / 16.0);

        int tickCount = player.f_19797_;

        // Uses the interval of the chunk the player stands in now. After a move, the next multiple
        // of the new interval applies.
        int incrementInterval = getIncrementIntervalForChunk(server, chunkX, chunkZ);
        // Tick 0 is excluded, so a new player does not raise tension immediately. Examples are
        // ticks 300 and 600 in a plain chunk, and 150 and 300 with a cross.
        if (tickCount > 0 && tickCount % incrementInterval == 0) {
            incrementTension(server, player);
        }

        // Runs every 30 ticks, including tick 0.
        if (tickCount % DEBUG_UPDATE_TICKS == 0) {
            boolean debug = player.getPersistentData().m_128471_("debugAdaptiveAI");
            if (debug) {
                String key = "tension_" + chunkX + "_" + chunkZ;
                TensionSavedData tensionData = getTensionData(server);
                // Shows the raw stored tension, while prob below uses the clamped value with fixed
                // bounds. A stored 0 gives a prob of 0.00001 before player scaling.
                double tension = tensionData.getTension(key);
                double prob = getDynamicProbability(server, player, 0.00001, 0.00002);
                syncTensionDebug(server, player, tension, prob, chunkX, chunkZ);
            }
        }
    }
}
