/*
 * Plays a second ambient sound near the same mineshaft_sounds blocks, using separate NBT keys, a
 * longer 460 to 900 tick delay and a quieter volume. Each end-of-tick of the matching server
 * level, doProgressiveScan reads one chunk of a 5x5 grid around a random player into spatialCache;
 * every 20 ticks onLevelTick picks a random player, looks for a cached block within CHECK_RADIUS
 * and advances that player's timer. When the timer reaches the stored delay, playShaftSound plays
 * at the block and a new delay is drawn. Its caches are its own static fields, separate from
 * MineshaftSoundsPlayerTickProcedure's, so each class reads the chunks independently.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class MineshaftsSoundsPlayerTickProcedure {

    private static final String[] SOUND_KEYS = {
            "from_the_caves:shaftambience"
    };

    /**
     * Delay bounds in ticks, both inclusive: MIN_INTERVAL + nextInt(441) gives 460 to 900.
     */
    private static final int MIN_INTERVAL = 460;
    private static final int MAX_INTERVAL = 900;
    private static final int CHECK_RADIUS = 10;

    private static final Random RANDOM = new Random();

    /**
     * Maps a chunk to its found sound-block positions; chunks without any get no entry.
     */
    private static final Map<ChunkPos, Set<BlockPos>> spatialCache = new HashMap<>();
    private static final Set<ChunkPos> scannedChunks = new HashSet<>();
    /**
     * Counts handled ticks of the matching level; selects the scan cell and gates the 20-tick
     * check.
     */
    private static int globalTick = 0;
    /**
     * Counts 20-tick checks; at 450 (9000 ticks) both caches are wiped so chunks are read again.
     */
    private static int cacheCleanupTimer = 0;
    private static SoundEvent cachedSoundEvent = null;

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Static state would otherwise carry into the next server session in the same process.
        spatialCache.clear();
        scannedChunks.clear();
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase of a server level whose key equals Level.f_46428_ passes, so
        // globalTick follows a single level.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;

        globalTick++;

        // Runs every tick, ahead of the 20-tick gate, so a 5x5 pass takes 25 ticks.
        doProgressiveScan(level);

        if (globalTick % 20 != 0) return;

        cacheCleanupTimer++;
        if (cacheCleanupTimer >= 450) {
            cacheCleanupTimer = 0;
            scannedChunks.clear();
            spatialCache.clear();
        }

        List<ServerPlayer> players = level.m_6907_();
        if (players.isEmpty()) return;

        // A random player per check means each player's timer advances only when that player is
        // chosen.
        ServerPlayer player = players.get(RANDOM.nextInt(players.size()));
        CompoundTag nbt = player.getPersistentData();

        int soundTimer = nbt.m_128451_("shaftSoundTimer");
        int nextSoundDelay = nbt.m_128451_("shaftSoundDelay");

        // A stored delay of 0 counts as unset and is replaced, e.g. 460 + 200 = 660.
        if (nextSoundDelay == 0) {
            nextSoundDelay = MIN_INTERVAL + RANDOM.nextInt(MAX_INTERVAL - MIN_INTERVAL + 1);
            nbt.m_128405_("shaftSoundDelay", nextSoundDelay);
        }

        BlockPos nearbyShaftSound = findNearbyShaftSoundBlock(player.m_20183_());

        if (nearbyShaftSound != null) {
            // With a delay of 660 the sound plays on the 33rd nearby check, when the timer reaches
            // exactly 660.
            soundTimer += 20;
            nbt.m_128405_("shaftSoundTimer", soundTimer);

            if (soundTimer >= nextSoundDelay) {
                playShaftSound(level, nearbyShaftSound);
                nbt.m_128405_("shaftSoundTimer", 0);
                nextSoundDelay = MIN_INTERVAL + RANDOM.nextInt(MAX_INTERVAL - MIN_INTERVAL + 1);
                nbt.m_128405_("shaftSoundDelay", nextSoundDelay);
            }
        } else {
            // Moving out of range restarts the count from 0 while keeping the drawn delay.
            if (soundTimer > 0) {
                nbt.m_128405_("shaftSoundTimer", 0);
            }
        }
    }

    private static void doProgressiveScan(ServerLevel level) {
        List<ServerPlayer> players = level.m_6907_();
        if (players.isEmpty()) return;

        ServerPlayer player = players.get(RANDOM.nextInt(players.size()));
        ChunkPos center = player.m_146902_();

        // Walks a 5x5 chunk grid around the player, one chunk per tick
        int index = globalTick % 25;
        // For example index 7 gives dx -1 and dz 0; index 12 is the player's own chunk.
        int dx = (index / 5) - 2;
        int dz = (index % 5) - 2;

        ChunkPos chunkPos = new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz);

        if (!scannedChunks.contains(chunkPos) && level.m_7232_(chunkPos.f_45578_, chunkPos.f_45579_)) {
            scanChunk(level, level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_), player.m_20186_());
            // Marked even if empty, and the full build height was read;
            // it is not rescanned until the next wipe.
            scannedChunks.add(chunkPos);
        }
    }

    /**
     * Searches the cached sets of the 3x3 chunks around the player and returns the first block
     * within CHECK_RADIUS, in HashSet order; chunks not yet scanned yield nothing.
     */
    private static BlockPos findNearbyShaftSoundBlock(BlockPos playerPos) {
        ChunkPos playerChunk = new ChunkPos(playerPos);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ChunkPos chunkPos = new ChunkPos(playerChunk.f_45578_ + dx, playerChunk.f_45579_ + dz);
                Set<BlockPos> blocks = spatialCache.get(chunkPos);
                if (blocks != null) {
                    for (BlockPos blockPos : blocks) {
                        if (blockPos.m_123314_(playerPos, CHECK_RADIUS)) {
                            return blockPos;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static void scanChunk(ServerLevel level, LevelChunk chunk, double playerY) {
        if (chunk == null) return;

        ChunkPos cp = chunk.m_7697_();
        Set<BlockPos> chunkBlocks = new HashSet<>();

        // Scans the whole build height; maxY is exclusive.
        int minY = level.m_141937_();
        int maxY = level.m_151558_();

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = minY; y < maxY; y++) {
                    mutable.m_122178_(cp.m_45604_() + x, y, cp.m_45605_() + z);

                    BlockState state = chunk.m_8055_(mutable);
                    if (state.m_60795_()) continue;

                    ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                    if (id != null && id.m_135815_().equals("mineshaft_sounds")) {
                        // The reused mutable cursor goes through m_7949_ before it is added to the
                        // set.
                        chunkBlocks.add(mutable.m_7949_());
                    }
                }
            }
        }

        // Only non-empty results are stored, keeping spatialCache to chunks that have blocks.
        if (!chunkBlocks.isEmpty()) {
            spatialCache.put(cp, chunkBlocks);
        }
    }

    private static void playShaftSound(Level level, BlockPos sourcePos) {
        // If the key is unregistered the field stays null and the lookup repeats on later plays.
        if (cachedSoundEvent == null) {
            ResourceLocation loc = new ResourceLocation(SOUND_KEYS[0]);
            cachedSoundEvent = ForgeRegistries.SOUND_EVENTS.getValue(loc);
        }

        if (cachedSoundEvent == null) return;

        // Quieter than the other ambience; pitch varies from 0.9 up to, but not including, 1.1.
        float volume = 0.25f;
        float pitch = 0.9f + RANDOM.nextFloat() * 0.2f;

        level.m_5594_(null, sourcePos, cachedSoundEvent, SoundSource.AMBIENT, volume, pitch);
    }
}
