/*
 * In the overworld only, every 60 ticks, scans the loaded chunks around each player for blocks
 * whose registry path is mineshaft_sounds and caches their positions by dimension and chunk. It
 * then discards hostile mobs near players that stand within 12 blocks horizontally and 4
 * vertically of a cached block, sparing entities in the from_the_caves namespace. Each scanned
 * chunk is remembered so it is searched once; both caches are emptied every 600 ticks and when the
 * server stops, which forces a fresh rescan.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class MineshaftSoundSpawnBlockProcedure {
    private static final int H_RADIUS = 12;
    private static final int V_RADIUS = 4;
    private static final int CHECK_INTERVAL = 60;

    /**
     * Only chunks that contain at least one matching block get an entry, so lookups must handle a
     * missing chunk or dimension.
     */
    private static final Map<ResourceKey<Level>, Map<ChunkPos, Set<BlockPos>>> spatialCache = new ConcurrentHashMap<>();
    /**
     * Holds every chunk already searched, including empty ones, so chunks without matches are not
     * rescanned until the next clear.
     */
    private static final Map<ResourceKey<Level>, Set<ChunkPos>> scannedChunks = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        spatialCache.clear();
        scannedChunks.clear();
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, at the END phase, and only for the server-side overworld.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) {
            return;
        }

        long gameTime = level.m_46467_();
        // 600 is a multiple of CHECK_INTERVAL, so a clear is always followed by a rescan in the
        // same tick.
        if (gameTime % 600L == 0L) {
            scannedChunks.clear();
            spatialCache.clear();
        }
        if (gameTime % CHECK_INTERVAL != 0L) {
            return;
        }

        ResourceKey<Level> dimKey = level.m_46472_();
        Set<ChunkPos> dimScanned = scannedChunks.computeIfAbsent(dimKey, key -> new HashSet<>());

        for (ServerPlayer player : level.m_6907_()) {
            ChunkPos pos = player.m_146902_();
            double playerY = player.m_20186_();

            // Covers the 5×5 block of chunks centred on each player's chunk, limited to chunks the
            // level already has loaded.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    ChunkPos chunkPos = new ChunkPos(pos.f_45578_ + dx, pos.f_45579_ + dz);
                    if (!dimScanned.contains(chunkPos) && level.m_7232_(chunkPos.f_45578_, chunkPos.f_45579_)) {
                        scanChunk(level, level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_), playerY);
                        dimScanned.add(chunkPos);
                    }
                }
            }
        }

        // Remove hostile mobs (other than this mod's) that are near a mineshaft sound block
        if (spatialCache.containsKey(dimKey) && !spatialCache.get(dimKey).isEmpty()) {
            for (ServerPlayer player : level.m_6907_()) {
                AABB searchArea = player.m_20191_().m_82400_(32);
                for (LivingEntity living : level.m_45976_(LivingEntity.class, searchArea)) {
                    // Only MONSTER-category entities that pass the m_6084_ and m_8077_ checks are
                    // considered.
                    if (living.m_6084_() && !living.m_8077_() && living.m_6095_().m_20674_() == MobCategory.MONSTER) {
                        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(living.m_6095_());
                        if (entityId != null && entityId.m_135827_().equals("from_the_caves")) continue;

                        if (isNearBlocker(dimKey, living.m_20183_())) {
                            // DISCARDED removes the entity outright instead of killing it.
                            living.m_142687_(Entity.RemovalReason.DISCARDED);
                        }
                    }
                }
            }
        }
    }

    private static boolean isNearBlocker(ResourceKey<Level> dimKey, BlockPos pos) {
        Map<ChunkPos, Set<BlockPos>> dimCache = spatialCache.get(dimKey);
        if (dimCache == null) return false;

        ChunkPos entityChunk = new ChunkPos(pos);
        // Checking the 3×3 chunks is enough because H_RADIUS of 12 is less than a chunk's width of
        // 16. For example, an entity at x 15 can only reach blocks up to x 27, which lies in the
        // next chunk. The match area is a box rather than a circle.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ChunkPos checkChunk = new ChunkPos(entityChunk.f_45578_ + dx, entityChunk.f_45579_ + dz);
                Set<BlockPos> blocks = dimCache.get(checkChunk);
                if (blocks != null) {
                    for (BlockPos blockPos : blocks) {
                        if (Math.abs(blockPos.m_123341_() - pos.m_123341_()) <= H_RADIUS &&
                                Math.abs(blockPos.m_123343_() - pos.m_123343_()) <= H_RADIUS &&
                                Math.abs(blockPos.m_123342_() - pos.m_123342_()) <= V_RADIUS) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static void scanChunk(ServerLevel level, LevelChunk chunk, double playerY) {
        if (chunk == null) return;

        ChunkPos chunkPos = chunk.m_7697_();
        Set<BlockPos> chunkBlocks = new HashSet<>();
        // The whole build height is searched, since the chunk is not rescanned until the cache is
        // cleared.
        int minY = level.m_141937_();
        int maxY = level.m_151558_();

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // Reads all 16×16 columns across the full build height. A single MutableBlockPos is reused
        // for the loop, so m_7949_ stores an immutable copy of each match.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = minY; y < maxY; y++) {
                    mutable.m_122178_(chunkPos.m_45604_() + x, y, chunkPos.m_45605_() + z);
                    BlockState state = chunk.m_8055_(mutable);
                    if (!state.m_60795_()) {
                        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                        // Matching uses only the path of the block id, so a block with this path
                        // in any namespace counts.
                        if (id != null && id.m_135815_().equals("mineshaft_sounds")) {
                            chunkBlocks.add(mutable.m_7949_());
                        }
                    }
                }
            }
        }

        if (!chunkBlocks.isEmpty()) {
            ResourceKey<Level> dimKey = level.m_46472_();
            spatialCache.computeIfAbsent(dimKey, key -> new HashMap<>()).put(chunkPos, chunkBlocks);
        }
    }
}
