/*
 * Every tenth game tick, each player below Y 45 in phases 0 to 2 may, with a probability from
 * ChunkTensionProcedure, get a mine network carved into nearby natural rock: a main tunnel with
 * perpendicular branch pairs, all 3 blocks tall and lit by torches. Each carved cell and each
 * torch cell is recorded with its original state and a restore tick in a per-dimension list. The
 * level tick puts due entries back once no player stands in the cell and it still holds air or a
 * torch. Server stopping restores everything still pending, without waiting for the restore tick.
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mine network generator.
 * - Horizontal tunnels, 3 blocks tall
 * - Torches on side walls, or on the floor where no wall is solid
 * - Main tunnel 16-30 blocks, 3-6 branch pairs, spacing of 3-5 blocks
 * - Carved blocks are restored after 6000 ticks
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnMinerTunnelsProcedure {

    private static final long RESTORE_DELAY_TICKS = 6000L;
    /**
     * Because the gate uses game time modulo 10, each player gets at most one roll every 10 ticks.
     */
    private static final int CHECK_INTERVAL = 10;
    private static final double BASE_PROB = 0.0002;
    private static final double MAX_PROB = 0.0004;
    private static final int TUNNEL_HEIGHT = 3;

    /**
     * Both the origin test and carving use this list, so ores, fluids, air and other blocks are
     * never removed or recorded.
     */
    private static boolean isReplaceable(BlockState state) {
        return state.is(Blocks.STONE) ||
               state.is(Blocks.DEEPSLATE) ||
               state.is(Blocks.COBBLED_DEEPSLATE) ||
               state.is(Blocks.ANDESITE) ||
               state.is(Blocks.DIORITE) ||
               state.is(Blocks.GRANITE) ||
               state.is(Blocks.GRAVEL) ||
               state.is(Blocks.DIRT) ||
               state.is(Blocks.TUFF);
    }

    /**
     * Copies pos with immutable() so a mutable position passed in cannot change the record
     * afterwards.
     */
    private static class TunnelBlockInfo {
        final BlockPos pos;
        final BlockState state;
        /**
         * Absolute game tick of the owning level at which the cell becomes due for restoration.
         */
        final long restoreAtTick;

        TunnelBlockInfo(BlockPos pos, BlockState state, long restoreAtTick) {
            this.pos = pos.immutable();
            this.state = state;
            this.restoreAtTick = restoreAtTick;
        }
    }

    /**
     * Keyed by dimension because game time and positions belong to one level; each network's
     * records are appended, so several networks can be pending at once.
     */
    private static final Map<ResourceKey<Level>, List<TunnelBlockInfo>> pendingRestoration = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.level().isClientSide()) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        if (serverLevel.getGameTime() % CHECK_INTERVAL != 0) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
        if (phase < 0 || phase > 2) return;

        if (player.getY() >= 45.0) return;

        double spawnProb = ChunkTensionProcedure.getDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB);
        // Math.random() is in [0, 1), so the network is generated with probability spawnProb.
        if (Math.random() > spawnProb) return;

        BlockPos origin = findValidOrigin(serverLevel, player.blockPosition());
        if (origin == null) return;

        long now = serverLevel.getGameTime();
        generateMineNetwork(serverLevel, origin, now);
    }

    private static BlockPos findValidOrigin(ServerLevel level, BlockPos playerPos) {
        RandomSource rand = level.random;

        // Up to 25 tries, each at 14 to 35 blocks in a random direction and -4 to +4 blocks
        // vertically; the (int) casts truncate toward zero.
        for (int attempt = 0; attempt < 25; attempt++) {
            int dist = 14 + rand.nextInt(22);
            double angle = rand.nextDouble() * Math.PI * 2;
            int ox = (int)(Math.cos(angle) * dist);
            int oz = (int)(Math.sin(angle) * dist);
            int oy = -4 + rand.nextInt(9);

            BlockPos testPos = playerPos.offset(ox, oy, oz);
            if (isValidLocation(level, testPos)) return testPos;
        }
        return null;
    }

    private static boolean isValidLocation(ServerLevel level, BlockPos pos) {
        int replaceableCount = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (isReplaceable(level.getBlockState(pos.offset(x, y, z)))) replaceableCount++;
                }
            }
        }
        // Requires at least 18 of the 27 cells in the 3x3x3 box resting on pos to be replaceable,
        // so most of the tunnel start is solid rock.
        return replaceableCount >= 18;
    }

    private static void generateMineNetwork(ServerLevel level, BlockPos origin, long currentTick) {
        RandomSource rand = level.random;
        List<TunnelBlockInfo> toRestore = new ArrayList<>();

        Direction[] axes = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        Direction mainDir = axes[rand.nextInt(axes.length)];
        // Branches run perpendicular to the main tunnel, one clockwise and one the opposite way.
        Direction branchDir = mainDir.getClockWise();

        // Branch pairs number 3 to 6 and each branch is 6 to 14 blocks long.
        int mainLength = 16 + rand.nextInt(15); // 16-30 blocks
        int branchCount = 3 + rand.nextInt(4);
        int branchSpacing = 3 + rand.nextInt(3); // 3-5 blocks spacing
        int branchLength = 6 + rand.nextInt(9);

        // Carve main tunnel
        for (int i = 0; i < mainLength; i++) {
            BlockPos pos = origin.relative(mainDir, i);
            carveSegment(level, pos, toRestore, currentTick);
        }

        // Generate branches spaced along main tunnel
        for (int b = 0; b < branchCount; b++) {
            int mainOffset = (b + 1) * branchSpacing;
            // Branches that would fall past the main tunnel are dropped. Example: spacing 5 and
            // length 16 give offsets 5, 10 and 15, while the fourth at 20 breaks, so fewer pairs
            // than branchCount can appear.
            if (mainOffset >= mainLength) break;
            BlockPos branchBase = origin.relative(mainDir, mainOffset);
            generateBranch(level, branchBase, branchDir, branchLength, toRestore, currentTick);
            generateBranch(level, branchBase, branchDir.getOpposite(), branchLength, toRestore, currentTick);
        }

        // Main tunnel torches go in once the branches are carved, so their walls are final
        for (int i = 0; i < mainLength; i++) {
            // Torches at i = 6, 12, 18 and 24, always on the clockwise wall; where a branch opens
            // that wall, placeTorchOnWall falls back to a floor torch.
            if (i > 0 && i % 6 == 0) {
                placeTorchOnWall(level, origin.relative(mainDir, i), branchDir, toRestore, currentTick);
            }
        }

        ResourceKey<Level> dim = level.dimension();
        pendingRestoration.computeIfAbsent(dim, k -> new ArrayList<>()).addAll(toRestore);
    }

    private static void generateBranch(ServerLevel level, BlockPos branchBase, Direction dir, int length, List<TunnelBlockInfo> toRestore, long currentTick) {
        // Starts at 1 so the main-tunnel cell at the junction is not carved again; the end cell
        // gets a torch on the face ahead in dir.
        for (int i = 1; i <= length; i++) {
            BlockPos pos = branchBase.relative(dir, i);
            carveSegment(level, pos, toRestore, currentTick);
            if (i == length) placeTorchOnWall(level, pos, dir, toRestore, currentTick);
        }
    }

    /**
     * Only replaceable cells are recorded and cleared, so existing air or foreign blocks are
     * neither changed nor restored later; flag 3 updates neighbours and sends the change to
     * clients.
     */
    private static void carveSegment(ServerLevel level, BlockPos floorPos, List<TunnelBlockInfo> toRestore, long currentTick) {
        for (int y = 0; y < TUNNEL_HEIGHT; y++) {
            BlockPos airPos = floorPos.above(y);
            BlockState current = level.getBlockState(airPos);
            if (isReplaceable(current)) {
                toRestore.add(new TunnelBlockInfo(airPos, current, currentTick + RESTORE_DELAY_TICKS));
                level.setBlock(airPos, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    
    }

    private static void placeTorchOnWall(ServerLevel level, BlockPos pos, Direction wallDir, List<TunnelBlockInfo> toRestore, long currentTick) {
        // An empty cell that the carving did not record is recorded, so its torch goes again.
        if (level.getBlockState(pos).isAir() && toRestore.stream().noneMatch(b -> b.pos.equals(pos)))
            toRestore.add(new TunnelBlockInfo(pos, level.getBlockState(pos), currentTick + RESTORE_DELAY_TICKS));
        // Uses a wall torch when the wall is solid, else a floor torch when the floor is solid;
        // when neither holds, no torch is placed.
        BlockPos wallPos = pos.relative(wallDir);
        BlockState wallState = level.getBlockState(wallPos);

        if (wallState.isSolid()) {
            // A wall torch's FACING points away from the block it hangs on, hence the opposite of
            // the wall direction.
            Direction facing = wallDir.getOpposite();
            BlockState torchState = Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, facing);
            if (level.getBlockState(pos).isAir()) {
                level.setBlock(pos, torchState, 3);
            }
        } else {
            BlockPos floorPos = pos.below();
            if (level.getBlockState(pos).isAir() && level.getBlockState(floorPos).isSolid()) {
                level.setBlock(pos, Blocks.TORCH.defaultBlockState(), 3);
            }
        }
    }

    // Tunnels not yet due are restored when the server stops, so none outlives its world or reaches
    // the next world loaded in the same game.
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Unlike the level tick, this ignores restoreAtTick and tries every pending entry.
        pendingRestoration.forEach((dim, list) -> {
            ServerLevel server = event.getServer().getLevel(dim);
            for (TunnelBlockInfo info : list) {
                // As on the level tick, a spot a player stands in and a block placed since carving are left.
                if (server.getEntitiesOfClass(Player.class, new AABB(info.pos)).isEmpty() && isLeftAsCarved(server.getBlockState(info.pos)))
                    server.setBlockAndUpdate(info.pos, info.state);
            }
        });
        // Cleared even for cells skipped above, so those keep their current blocks.
        pendingRestoration.clear();
    }

    /** Whether a carved cell still holds what the tunnel left there (air or its torches). */
    private static boolean isLeftAsCarved(BlockState cur) {
        // Any torch counts, so a torch a player put in a carved cell is also replaced by the
        // original block.
        return cur.isAir() || cur.is(Blocks.TORCH) || cur.is(Blocks.WALL_TORCH);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.isClientSide()) return;
        if (!(event.level instanceof ServerLevel server)) return;

        ResourceKey<Level> dim = server.dimension();
        List<TunnelBlockInfo> list = pendingRestoration.get(dim);
        if (list == null || list.isEmpty()) return;

        long now = server.getGameTime();
        Iterator<TunnelBlockInfo> it = list.iterator();

        while (it.hasNext()) {
            TunnelBlockInfo info = it.next();
            // Entries not yet due stay in the list and are checked again next tick.
            if (now >= info.restoreAtTick) {
                // Kept for a later tick while a player occupies the spot.
                if (!server.getEntitiesOfClass(Player.class, new AABB(info.pos)).isEmpty()) continue;
                // The entry is removed after this single attempt, even when the cell no longer
                // matched or setBlockAndUpdate threw.
                try {
                    if (isLeftAsCarved(server.getBlockState(info.pos))) {
                        server.setBlockAndUpdate(info.pos, info.state);
                    }
                } catch (Throwable ignored) {}
                it.remove();
            }
        }

        // Dropping the emptied list lets later ticks return early at the null check.
        if (list.isEmpty()) pendingRestoration.remove(dim);
    }
}
