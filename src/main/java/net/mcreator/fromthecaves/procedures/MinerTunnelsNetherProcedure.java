/*
 * Occasionally carves a temporary tunnel network near a server-side player and later puts the
 * removed blocks back. At the end of a player's tick, on every tenth game tick, a phase check and
 * a probability roll decide whether to search for a mostly solid origin. If one is found, a
 * straight main tunnel with paired side branches is cut and lit with torches. Each removed block's
 * position, previous state and due tick go into a per-dimension list shared by the three event
 * handlers. The level tick restores due entries, and server stop restores what is still listed and
 * then clears it.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * In phases 3 and 4, carves a temporary mine network near a player through the blocks listed in
 * isReplaceable. Every carved block is put back after RESTORE_DELAY_TICKS, or when the server stops
 * first.
 */
@Mod.EventBusSubscriber
public class MinerTunnelsNetherProcedure {

    /**
     * 6000 ticks is five minutes at the standard 20 ticks per second; it is added to the carve
     * tick to get each block's restore tick.
     */
    private static final long RESTORE_DELAY_TICKS = 6000L;
    /**
     * Compared against game time, so every player is tested on the same ticks rather than on every
     * tick.
     */
    private static final int CHECK_INTERVAL = 10;
    private static final double BASE_PROB = 0.0002;
    private static final double MAX_PROB = 0.0004;
    /**
     * Each carved cell is a column of three blocks starting at the floor, and the origin test
     * checks the same height.
     */
    private static final int TUNNEL_HEIGHT = 3;

    /**
     * Only these states are recorded and turned to air, so cells holding anything else, such as
     * air, lava or other blocks, stay as they are and leave gaps or walls in the tunnel;
     * isValidLocation counts the same set.
     */
    private static boolean isReplaceable(BlockState state) {
        return state.is(Blocks.NETHERRACK)
            || state.is(Blocks.BLACKSTONE)
            || state.is(Blocks.GILDED_BLACKSTONE)
            || state.is(Blocks.POLISHED_BLACKSTONE)
            || state.is(Blocks.POLISHED_BLACKSTONE_BRICKS)
            || state.is(Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS)
            || state.is(Blocks.CHISELED_POLISHED_BLACKSTONE)
            || state.is(Blocks.BASALT)
            || state.is(Blocks.SMOOTH_BASALT)
            || state.is(Blocks.POLISHED_BASALT)
            || state.is(Blocks.SOUL_SAND)
            || state.is(Blocks.SOUL_SOIL)
            || state.is(Blocks.CRIMSON_NYLIUM)
            || state.is(Blocks.WARPED_NYLIUM)
            || state.is(Blocks.MAGMA_BLOCK)
            || state.is(Blocks.GLOWSTONE)
            || state.is(Blocks.NETHER_QUARTZ_ORE)
            || state.is(Blocks.NETHER_GOLD_ORE)
            || state.is(Blocks.ANCIENT_DEBRIS)
            || state.is(Blocks.BONE_BLOCK)
            || state.is(Blocks.NETHER_BRICKS)
            || state.is(Blocks.RED_NETHER_BRICKS)
            || state.is(Blocks.CRACKED_NETHER_BRICKS)
            || state.is(Blocks.CHISELED_NETHER_BRICKS)
            || state.is(Blocks.SHROOMLIGHT)
            || state.is(Blocks.NETHER_WART_BLOCK)
            || state.is(Blocks.WARPED_WART_BLOCK)
            || state.is(Blocks.CRIMSON_STEM)
            || state.is(Blocks.WARPED_STEM)
            || state.is(Blocks.STRIPPED_CRIMSON_STEM)
            || state.is(Blocks.STRIPPED_WARPED_STEM)
            || state.is(Blocks.CRIMSON_HYPHAE)
            || state.is(Blocks.WARPED_HYPHAE)
            || state.is(Blocks.STRIPPED_CRIMSON_HYPHAE)
            || state.is(Blocks.STRIPPED_WARPED_HYPHAE)
            || state.is(Blocks.GRAVEL);
    }

    /**
     * One carved cell: where it is, the state it held before carving, and the game tick from which
     * it may be restored.
     */
    private static class TunnelBlockInfo {
        final BlockPos pos;
        final BlockState state;
        final long restoreAtTick;
        TunnelBlockInfo(BlockPos pos, BlockState state, long restoreAtTick) {
            this.pos = pos.immutable();
            this.state = state;
            this.restoreAtTick = restoreAtTick;
        }
    }

    /**
     * Carved cells awaiting restore, keyed by dimension so each level's tick walks only its own
     * list; generateMineNetwork fills it, and onLevelTick and onServerStopping drain it.
     */
    private static final Map<ResourceKey<Level>, List<TunnelBlockInfo>> pendingRestoration = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // The instanceof test also binds the ServerLevel used for the rest of the method.
        if (player.level().isClientSide()) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        if (serverLevel.getGameTime() % CHECK_INTERVAL != 0) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
        if (phase != 3 && phase != 4) return;

        // The cheap time and phase checks come first, so the roll is made only on ticks that
        // already passed them.
        if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB, "MinerTunnelsNether")) return;

        // If 25 random tries find no spot solid enough, nothing is carved this time.
        BlockPos origin = findValidOrigin(serverLevel, player.blockPosition());
        if (origin == null) return;

        long now = serverLevel.getGameTime();
        generateMineNetwork(serverLevel, origin, now);
    }

    private static BlockPos findValidOrigin(ServerLevel level, BlockPos playerPos) {
        RandomSource rand = level.random;
        // Each try picks a horizontal distance of 14 to 35 blocks at a random angle and a vertical
        // offset of -4 to 4; the casts truncate toward zero, so dist 20 at 45 degrees gives an
        // offset of (14, 14).
        for (int attempt = 0; attempt < 25; attempt++) {
            int dist = 14 + rand.nextInt(22);
            double angle = rand.nextDouble() * Math.PI * 2;
            int ox = (int) (Math.cos(angle) * dist);
            int oz = (int) (Math.sin(angle) * dist);
            int oy = -4 + rand.nextInt(9);
            BlockPos testPos = playerPos.offset(ox, oy, oz);
            if (isValidLocation(level, testPos)) return testPos;
        }
        return null;
    }

    private static boolean isValidLocation(ServerLevel level, BlockPos pos) {
        // Counts replaceable blocks in the 3 by 3 footprint, three blocks high, starting at pos;
        // 18 of the 27 cells, two thirds, must be replaceable.
        int solid = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= TUNNEL_HEIGHT - 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (isReplaceable(level.getBlockState(pos.offset(x, y, z)))) solid++;
                }
            }
        }
        return solid >= 18;
    }

    private static void generateMineNetwork(ServerLevel level, BlockPos origin, long currentTick) {
        RandomSource rand = level.random;
        List<TunnelBlockInfo> toRestore = new ArrayList<>();

        Direction[] axes = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        Direction mainDir = axes[rand.nextInt(axes.length)];
        // Branches run perpendicular to the main tunnel, one on each side of it.
        Direction branchDir = mainDir.getClockWise();

        // Ranges: main tunnel 16 to 30 blocks, 3 to 6 branch pairs, spacing 3 to 5, branch length
        // 6 to 14.
        int mainLength = 16 + rand.nextInt(15);
        int branchCount = 3 + rand.nextInt(4);
        int branchSpacing = 3 + rand.nextInt(3);
        int branchLength = 6 + rand.nextInt(9);

        for (int i = 0; i < mainLength; i++) {
            BlockPos pos = origin.relative(mainDir, i);
            carveSegment(level, pos, toRestore, currentTick);
            // Torches go on the clockwise wall every sixth block, except where i is a multiple of
            // the spacing within the branch range; with spacing 3, i 6 is a branch point and its
            // torch is skipped, while spacing 5 keeps the torch at 12.
            boolean branchHere = i % branchSpacing == 0 && i / branchSpacing <= branchCount;
            if (i > 0 && i % 6 == 0 && !branchHere) placeTorchOnWall(level, pos, branchDir);
        }

        for (int b = 0; b < branchCount; b++) {
            // Branch b starts (b+1) spacings along the main tunnel, and branch points at or past
            // its end are dropped; spacing 5 with length 20 keeps only offsets 5, 10 and 15.
            int mainOffset = (b + 1) * branchSpacing;
            if (mainOffset >= mainLength) break;
            BlockPos branchBase = origin.relative(mainDir, mainOffset);
            generateBranch(level, branchBase, branchDir, branchLength, toRestore, currentTick);
            generateBranch(level, branchBase, branchDir.getOpposite(), branchLength, toRestore, currentTick);
        }

        ResourceKey<Level> dim = level.dimension();
        // Recorded only after the whole network is cut, and appended to any earlier networks still
        // pending in this dimension.
        pendingRestoration.computeIfAbsent(dim, k -> new ArrayList<>()).addAll(toRestore);
    }

    private static void generateBranch(ServerLevel level, BlockPos branchBase, Direction dir,
                                        int length, List<TunnelBlockInfo> toRestore, long currentTick) {
        // Starts at 1 because the base cell already belongs to the main tunnel; the last cell gets
        // a torch against the block ahead of it.
        for (int i = 1; i <= length; i++) {
            BlockPos pos = branchBase.relative(dir, i);
            carveSegment(level, pos, toRestore, currentTick);
            if (i == length) placeTorchOnWall(level, pos, dir);
        }
    }

    private static void carveSegment(ServerLevel level, BlockPos floorPos, List<TunnelBlockInfo> toRestore, long currentTick) {
        for (int y = 0; y < TUNNEL_HEIGHT; y++) {
            BlockPos airPos = floorPos.above(y);
            BlockState current = level.getBlockState(airPos);
            // Cells that were not replaceable are neither recorded nor changed, so a restore never
            // touches them; flag 3 notifies neighbours and sends the change to clients.
            if (isReplaceable(current)) {
                toRestore.add(new TunnelBlockInfo(airPos, current, currentTick + RESTORE_DELAY_TICKS));
                level.setBlock(airPos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    /**
     * Puts a torch in the floor-level cell pos, only if that cell is air. It places a wall torch
     * facing away from wallDir when that wall is solid, otherwise a standing torch if the block
     * beneath is solid. Torches are not recorded, but a restore overwrites them because
     * isLeftAsCarved accepts them.
     */
    private static void placeTorchOnWall(ServerLevel level, BlockPos pos, Direction wallDir) {
        BlockPos wallPos = pos.relative(wallDir);
        BlockState wallState = level.getBlockState(wallPos);
        if (wallState.isSolid()) {
            Direction facing = wallDir.getOpposite();
            BlockState torchState = Blocks.WALL_TORCH.defaultBlockState()
                    .setValue(WallTorchBlock.FACING, facing);
            if (level.getBlockState(pos).isAir()) level.setBlock(pos, torchState, 3);
        } else {
            BlockPos floorPos = pos.below();
            if (level.getBlockState(pos).isAir() && level.getBlockState(floorPos).isSolid()) {
                level.setBlock(pos, Blocks.TORCH.defaultBlockState(), 3);
            }
        }
    }

    /** Whether a carved cell still holds what the tunnel left there (air or its torches). */
    private static boolean isLeftAsCarved(BlockState present) {
        return present.isAir() || present.is(Blocks.TORCH) || present.is(Blocks.WALL_TORCH);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.isClientSide()) return;
        if (!(event.level instanceof ServerLevel server)) return;

        ResourceKey<Level> dim = server.dimension();
        // Runs every tick for each server level, walking only that dimension's list.
        List<TunnelBlockInfo> list = pendingRestoration.get(dim);
        if (list == null || list.isEmpty()) return;

        long now = server.getGameTime();
        Iterator<TunnelBlockInfo> it = list.iterator();
        while (it.hasNext()) {
            TunnelBlockInfo info = it.next();
            if (now >= info.restoreAtTick) {
                // Kept for a later tick while a player occupies the spot.
                if (!server.getEntitiesOfClass(Player.class, new AABB(info.pos)).isEmpty()) continue;
                // The finally removes the entry in every case: when it was restored, when the cell
                // no longer holds air or a torch so a player's block stays, or when setting the
                // block threw.
                try {
                    if (isLeftAsCarved(server.getBlockState(info.pos))) {
                        server.setBlockAndUpdate(info.pos, info.state);
                    }
                }
                catch (Throwable ignored) { } finally { it.remove(); }
            }
        }
        // Dropping the empty list lets later ticks stop at the null check.
        if (list.isEmpty()) pendingRestoration.remove(dim);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Pending restores are held only in memory, so the blocks still carved are put back before the world is saved.
        pendingRestoration.forEach((dim, list) -> {
            // getLevel gives null for a dimension that is not loaded; its entries are then skipped
            // and discarded by the clear below.
            ServerLevel server = event.getServer().getLevel(dim);
            if (server != null) for (TunnelBlockInfo info : list) {
                if (!server.getEntitiesOfClass(Player.class, new AABB(info.pos)).isEmpty()) continue;
                if (isLeftAsCarved(server.getBlockState(info.pos))) server.setBlockAndUpdate(info.pos, info.state);
            }
        });
        pendingRestoration.clear();
    }
}
