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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * WatcherEyesProcedure
 *
 * - Spawn watcher gần player khi player ở dưới Y=50 (phase 1/2)
 * - Vị trí spawn đặc biệt: sau lưng, trần, góc tường, sau cửa, sau kính, sau cây cối, trên trapdoor
 * - Watch player → chạy trốn tới hiding spot → độn thổ / biến mất
 * - Phase 1 → WatchEyes + Shadow Spider, Phase 2 → WatchEyes + Shadow Large + Shadow Spider
 */
@Mod.EventBusSubscriber
public class WatcherEyesProcedure {

    // Xác suất spawn (cơ bản / tối đa)
    private static final double BASE_PROB = 0.00005;
    private static final double MAX_PROB = 0.00009;

    /**
     * Spawn ring bounds in blocks. The generic loop draws from [16, 45), the special finders use
     * 16 plus 10 to 15, and isPositionValid accepts both ends.
     */
    private static final double MIN_DIST = 16.0;
    private static final double MAX_DIST = 45.0;
    private static final double WATCH_DISTANCE = 80.0;
    private static final double CHASE_TRIGGER_DIST = 14.0;
    /**
     * Ticks of unbroken stare before the mob reacts; 120 is six seconds.
     */
    private static final int LOOK_TRIGGER_TICKS = 120;
    private static final double RUN_SPEED = 0.8;
    /**
     * Hard cap on any run or descent, counted from KEY_RUN_START; 200 ticks is ten seconds.
     */
    private static final int RUN_DURATION_TICKS = 200;
    private static final double GRAVITY = 9.42;

    // Hide spot logic
    private static final double HIDE_SEARCH_RADIUS = 10.0;
    /**
     * Compared with an int counter, so scans fall on every eighth tick.
     */
    private static final double HIDE_CHECK_INTERVAL = 8.0;
    private static final double HIDE_MIN_COVER = 0.5;
    private static final double DESCEND_PREFER_CHANCE = 0.75;
    private static final double BURROW_SPEED = 0.35;

    // Despawn khi đi quá xa hoặc tàng hình quá lâu
    private static final double DESPAWN_BEHIND_COVER_DIST = 30.0;
    private static final int DESPAWN_HIDDEN_TICKS = 80;
    private static final int DESPAWN_DELAY_TICKS = 20;

    // Ưu tiên nơi tối
    private static final double DARK_SPOT_PREFERENCE = 0.7;
    private static final int MAX_LIGHT_LEVEL = 5;

    // Vị trí spawn đặc biệt (trọng số)
    private static final double BEHIND_PLAYER_CHANCE = 0.15; // 15% spawn sau lưng player
    private static final double CEILING_SPAWN_CHANCE = 0.15; // 15% spawn trên trần
    private static final double CORNER_SPAWN_CHANCE = 0.15; // 15% spawn ở góc tường
    private static final double BEHIND_DOOR_CHANCE = 0.15; // 15% spawn sau cửa
    private static final double BEHIND_GLASS_CHANCE = 0.10; // 10% spawn sau kính
    private static final double BEHIND_FOLIAGE_CHANCE = 0.10; // 10% spawn sau cây cối
    private static final double ON_TRAPDOOR_CHANCE = 0.10; // 10% spawn trên trapdoor

    private static final int MAX_SPAWN_ATTEMPTS = 15;

    /**
     * These keys live in the mob's persistent data, so the state survives a reload. The prefix
     * keeps them apart from the skip flags read in onMobTick.
     */
    private static final String KEY_SPAWN_TIME = "peyes_spawnTime";
    private static final String KEY_LOOK_START = "peyes_lookStart";
    private static final String KEY_RUNNING = "peyes_running";
    private static final String KEY_RUN_START = "peyes_runStart";
    private static final String KEY_HIDE_CHECK = "peyes_hideCheck";
    private static final String KEY_HIDE_SPOT = "peyes_hideSpot";
    private static final String KEY_BURROWING = "peyes_burrowing";
    private static final String KEY_HIDDEN_START = "peyes_hiddenStart";
    private static final String KEY_PREFER_DESCEND = "peyes_preferDescend";
    private static final String KEY_FROZEN = "peyes_frozen";
    private static final String KEY_FADE_START = "peyes_fadeStart";
    private static final String KEY_SPAWN_TYPE = "peyes_spawnType";
    private static final String KEY_DESPAWN_DELAY = "peyes_despawnDelay";
    private static final String KEY_DESPAWN_STARTED = "peyes_despawnStarted";
    private static final String KEY_ON_TRAPDOOR = "peyes_onTrapdoor"; // Đang trên trapdoor

    private static final double NOCLIP_SPEED = 0.6;

    /**
     * 1) Spawn watcher gần player khi player ở dưới Y=50 (phase 1/2)
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // PlayerTickEvent fires at both START and END. Filtering to END makes the roll once per
        // tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Player p = ev.player;
        // The ServerLevel cast on the next line relies on this return.
        if (p.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) p.m_9236_();

        // Matches the class summary: nothing spawns at 50 or above.
        if (p.m_20186_() >= 50) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 1 && phase != 2) return;

        // The roll comes before any block lookup, so the position search only runs on a hit. At
        // BASE_PROB, 0.00005 per tick, a spawn comes about once per 20000 ticks per player, near
        // 17 minutes.
        if (!ChunkTensionProcedure.rollDynamicProbability(level, p, BASE_PROB, MAX_PROB, "WatcherEyes")) return;

        // Chọn entity spawn
        EntityType<?> chosenEntity = chooseRandomEntity(phase);

        // Tìm vị trí spawn
        BlockPos spawnPos = findOptimalSpawnPosition(level, p, chosenEntity);
        if (spawnPos == null) return;

        // Spawning can fail and give null, and then no data is stored. The cast assumes all three
        // chosen types are Mob.
        Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (mob == null) return;

        mob.m_20242_(false); // Có gravity
        mob.m_21557_(false); // Có AI
        mob.m_21530_(); // Không tự despawn
        mob.f_19794_ = false; // Có va chạm với block

        // Khởi tạo data
        makeEntityLookAtPlayer(mob, p);
        CompoundTag data = mob.getPersistentData();
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_RUNNING, false);
        // These keys are removed rather than zeroed because the watch and run logic tests for
        // their presence to start timers.
        data.m_128473_(KEY_LOOK_START);
        data.m_128473_(KEY_RUN_START);
        data.m_128405_(KEY_HIDE_CHECK, 0);
        data.m_128379_(KEY_BURROWING, false);
        // Fixed per mob at spawn. 75% of watchers prefer descending, which drives burrowing and
        // the height term in hiding scores.
        data.m_128379_(KEY_PREFER_DESCEND, Math.random() < DESCEND_PREFER_CHANCE);
        data.m_128379_(KEY_FROZEN, false);
        data.m_128379_(KEY_DESPAWN_STARTED, false);

        // Check nếu spawn trên trapdoor
        BlockState stateBelow = level.m_8055_(spawnPos.m_7495_());
        if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
            data.m_128379_(KEY_ON_TRAPDOOR, true);
        } else {
            data.m_128379_(KEY_ON_TRAPDOOR, false);
        }
    }

    /**
     * Phase 2 gives 50% WatchEyes, 30% Shadow Large and 20% Shadow Spider. Any other phase gives
     * 50/50 WatchEyes and Shadow Spider. The caller passes only 1 or 2.
     */
    private static EntityType<?> chooseRandomEntity(int phase) {
        double rand = Math.random();
        if (phase == 2) {
            if (rand < 0.5) return FromTheCavesModEntities.WATCHEYES.get();
            if (rand < 0.8) return FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
            return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        }
        if (rand < 0.5) return FromTheCavesModEntities.WATCHEYES.get();
        return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
    }

    /**
     * Tìm vị trí spawn với nhiều điểm đặc biệt (trọng số trên tổng 0.9)
     * - 15% spawn sau lưng player
     * - 15% spawn trên trần
     * - 15% spawn ở góc tường
     * - 15% spawn sau cửa
     * - 10% spawn sau kính
     * - 10% spawn sau cây cối
     * - 10% spawn trên trapdoor
     * Nếu vị trí được chọn không tìm được thì thử các loại tiếp theo, cuối cùng là vị trí thường
     */
    private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
        // The weights sum to 0.9 and the roll is scaled by that sum, so each bucket's real share
        // is weight/0.9: 0.15 gives about 16.7% and 0.10 about 11.1%. Cumulative adds the same
        // terms in the same order, so the last bucket always matches.
        double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE +
                BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE +
                ON_TRAPDOOR_CHANCE;

        double roll = Math.random() * totalChance;
        double cumulative = 0;

        // 1) Sau lưng player (15%)
        cumulative += BEHIND_PLAYER_CHANCE;
        // Buckets fall through. Once roll is below cumulative, every later test also passes, so a
        // finder that returns null hands over to each later finder in order. A roll in the first
        // bucket may try all seven finders; a roll in the last tries only the trapdoor search
        // before the generic loop.
        if (roll < cumulative) {
            BlockPos behindPos = findPositionBehindPlayer(level, player);
            if (behindPos != null) return behindPos;
        }

        // 2) Trên trần (15%)
        cumulative += CEILING_SPAWN_CHANCE;
        if (roll < cumulative) {
            BlockPos ceilingPos = findCeilingPosition(level, player);
            if (ceilingPos != null) return ceilingPos;
        }

        // 3) Góc tường (15%)
        cumulative += CORNER_SPAWN_CHANCE;
        if (roll < cumulative) {
            BlockPos cornerPos = findCornerPosition(level, player);
            if (cornerPos != null) return cornerPos;
        }

        // 4) Sau cửa (15%)
        cumulative += BEHIND_DOOR_CHANCE;
        if (roll < cumulative) {
            BlockPos doorPos = findPositionBehindDoor(level, player);
            if (doorPos != null) return doorPos;
        }

        // 5) Sau kính (10%)
        cumulative += BEHIND_GLASS_CHANCE;
        if (roll < cumulative) {
            BlockPos glassPos = findPositionBehindGlass(level, player);
            if (glassPos != null) return glassPos;
        }

        // 6) Sau cây cối (10%)
        cumulative += BEHIND_FOLIAGE_CHANCE;
        if (roll < cumulative) {
            BlockPos foliagePos = findPositionBehindFoliage(level, player);
            if (foliagePos != null) return foliagePos;
        }

        // 7) Trên trapdoor (10%)
        cumulative += ON_TRAPDOOR_CHANCE;
        if (roll < cumulative) {
            BlockPos trapdoorPos = findPositionOnTrapdoor(level, player);
            if (trapdoorPos != null) return trapdoorPos;
        }

        // 8) Vị trí thường (khi các cách trên không tìm được)
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            double angle = Math.random() * Math.PI * 2;
            double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);

            double x = player.m_20185_() + Math.cos(angle) * dist;
            double z = player.m_20189_() + Math.sin(angle) * dist;

            // Find ground position first
            BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
            if (groundPos == null) continue;

            // Ưu tiên nơi tối, bỏ qua ưu tiên ở 3 lần thử cuối
            boolean preferDark = Math.random() < DARK_SPOT_PREFERENCE;
            int lightLevel = level.m_46803_(groundPos);

            if (preferDark && lightLevel > MAX_LIGHT_LEVEL && attempt < (MAX_SPAWN_ATTEMPTS - 3)) {
                continue;
            }

            if (isPositionValid(level, groundPos, player)) return groundPos;
        }

        // Fallback
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
        return findSuitableGroundPosition(level, BlockPos.m_274561_(
                player.m_20185_() + Math.cos(angle) * dist,
                player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * dist
        ));
    }

    /**
     * Tìm vị trí sau lưng player
     */
    private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
        // Only the horizontal part of the look is reversed and renormalised. Looking up or down
        // still puts the spot 16 to 26 blocks behind.
        Vec3 lookDir = player.m_20252_(1.0f).m_82541_();
        Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();

        double dist = MIN_DIST + Math.random() * 10.0;
        double x = player.m_20185_() + behindDir.f_82479_ * dist;
        double z = player.m_20189_() + behindDir.f_82481_ * dist;

        BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
        if (groundPos != null && isPositionValid(level, groundPos, player)) {
            return groundPos;
        }
        return null;
    }

    /**
     * Tìm vị trí trên trần
     */
    private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + Math.random() * 15.0;

        double x = player.m_20185_() + Math.cos(angle) * dist;
        double z = player.m_20189_() + Math.sin(angle) * dist;

        // Tries heights from 3 to 12 above the player, capped one below the level's top. The first
        // air cell with a qualifying block above and light 7 or less wins. Horizontal distance is
        // 16 to 31, with no further distance check.
        for (int y = (int)player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
            BlockPos testPos = BlockPos.m_274561_(x, y, z);
            BlockPos abovePos = testPos.m_7494_();

            if (!level.m_46749_(testPos) || !level.m_46749_(abovePos)) continue;

            BlockState state = level.m_8055_(testPos);
            BlockState aboveState = level.m_8055_(abovePos);

            if (state.m_60795_() && aboveState.m_280296_() && !aboveState.m_60713_(Blocks.f_50752_)) {
                // Chỉ nhận chỗ trần tối
                int lightLevel = level.m_46803_(testPos);
                if (lightLevel <= 7) {
                    return testPos;
                }
            }
        }
        return null;
    }

    /**
     * Tìm vị trí ở góc tường (2+ blocks giáp tường)
     */
    private static BlockPos findCornerPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + Math.random() * 12.0;

        double x = player.m_20185_() + Math.cos(angle) * dist;
        double z = player.m_20189_() + Math.sin(angle) * dist;

        BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
        if (basePos == null) return null;

        // Check 4 hướng xem có tường không
        int wallsNearby = 0;
        // Counts only the four side neighbours at the same height. Two opposite walls, as in a
        // one-wide corridor, also count as a corner.
        int[][] directions = {{1,0}, {-1,0}, {0,1}, {0,-1}};

        for (int[] dir : directions) {
            BlockPos checkPos = basePos.m_7918_(dir[0], 0, dir[1]);
            if (level.m_46749_(checkPos)) {
                BlockState state = level.m_8055_(checkPos);
                if (state.m_280296_()) wallsNearby++;
            }
        }

        // Cần 2+ tường để là góc
        if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) {
            return basePos;
        }

        return null;
    }

    /**
     * Tìm vị trí sau cửa (đang mở hoặc đóng)
     */
    private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Tìm door trong vùng 10 blocks
        for (int radius = 3; radius <= 10; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue; // Chỉ viền ngoài

                        BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
                        if (!level.m_46749_(checkPos)) continue;

                        BlockState doorState = level.m_8055_(checkPos);
                        if (!(doorState.m_60734_() instanceof DoorBlock)) continue;

                        // Tính hướng từ player tới cửa
                        Vec3 doorCenter = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
                        Vec3 playerVec = player.m_20182_();
                        Vec3 toDoor = doorCenter.m_82546_(playerVec).m_82541_();

                        // Spawn sau cửa (xa hơn 1.5 blocks)
                        double behindDist = 1.5;
                        BlockPos behindPos = BlockPos.m_274561_(
                                doorCenter.f_82479_ + toDoor.f_82479_ * behindDist,
                                checkPos.m_123342_(),
                                doorCenter.f_82481_ + toDoor.f_82481_ * behindDist
                        );

                        // Simple position validation for behind door
                        if (isPositionValidForSpawn(level, behindPos)
                                && Math.sqrt(behindPos.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) {
                            return behindPos;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tìm vị trí sau tấm kính gần player
     */
    private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
        Vec3 lookDir = player.m_20252_(1.0f).m_82541_();
        BlockPos playerPos = player.m_20183_();

        // Quét theo hướng player nhìn
        for (int dist = 3; dist <= 15; dist++) {
            BlockPos checkPos = BlockPos.m_274561_(
                    playerPos.m_123341_() + lookDir.f_82479_ * dist,
                    playerPos.m_123342_(),
                    playerPos.m_123343_() + lookDir.f_82481_ * dist
            );

            if (!level.m_46749_(checkPos)) continue;

            BlockState state = level.m_8055_(checkPos);
            if (isGlassBlock(state)) {
                // Tìm vị trí sau kính
                for (int behind = 1; behind <= 3; behind++) {
                    BlockPos behindPos = BlockPos.m_274561_(
                            checkPos.m_123341_() + lookDir.f_82479_ * behind,
                            checkPos.m_123342_(),
                            checkPos.m_123343_() + lookDir.f_82481_ * behind
                    );

                    if (isPositionValidForSpawn(level, behindPos)
                            && Math.sqrt(behindPos.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) {
                        return behindPos;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tìm vị trí sau cây cối/bụi gai gần đó
     */
    private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        for (int attempts = 0; attempts < 20; attempts++) {
            double angle = Math.random() * Math.PI * 2;
            double dist = MIN_DIST + Math.random() * 15.0;

            double x = player.m_20185_() + Math.cos(angle) * dist;
            double z = player.m_20189_() + Math.sin(angle) * dist;
            BlockPos checkPos = BlockPos.m_274561_(x, player.m_20186_(), z);

            if (!level.m_46749_(checkPos)) continue;

            // Check nếu có foliage block tại vị trí hoặc 2 blocks phía trên
            boolean hasFoliage = false;
            // Foliage is sought at the sample's own height and up to 2 above. The spawn spot
            // itself then comes from the ground search started at that sample.
            for (int dy = 0; dy <= 2; dy++) {
                BlockPos foliagePos = checkPos.m_7918_(0, dy, 0);
                BlockState state = level.m_8055_(foliagePos);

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

    /**
     * Tìm vị trí trên trapdoor
     */
    private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Tìm trapdoor trong vùng từ MIN_DIST tới MAX_DIST
        for (int radius = (int) (MIN_DIST / Math.sqrt(2)); radius <= (int) MAX_DIST; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;

                        BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
                        if (!level.m_46749_(checkPos)) continue;

                        // Check nếu có trapdoor phía dưới
                        BlockState belowState = level.m_8055_(checkPos.m_7495_());
                        // The trapdoor must be directly under the cell, and the cell and the one
                        // above it must be air.
                        if (!(belowState.m_60734_() instanceof TrapDoorBlock)) continue;

                        // Check position có trống không
                        BlockState posState = level.m_8055_(checkPos);
                        if (!posState.m_60795_()) continue;

                        // Check vị trí trên có trống không
                        BlockPos abovePos = checkPos.m_7494_();
                        if (!level.m_8055_(abovePos).m_60795_()) continue;

                        // Khoảng cách tới player phải trong [MIN_DIST, MAX_DIST]
                        double distToPlayer = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
                        if (distToPlayer >= MIN_DIST && distToPlayer <= MAX_DIST) {
                            return checkPos;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Check nếu block là kính
     */
    private static boolean isGlassBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13049_) ||
                state.m_60734_() == Blocks.f_50058_ ||
                state.m_60734_() == Blocks.f_152498_ ||
                // Stained glass
                state.m_60734_() == Blocks.f_50147_ ||
                state.m_60734_() == Blocks.f_50148_ ||
                state.m_60734_() == Blocks.f_50202_ ||
                state.m_60734_() == Blocks.f_50203_ ||
                state.m_60734_() == Blocks.f_50204_ ||
                state.m_60734_() == Blocks.f_50205_ ||
                state.m_60734_() == Blocks.f_50206_ ||
                state.m_60734_() == Blocks.f_50207_ ||
                state.m_60734_() == Blocks.f_50208_ ||
                state.m_60734_() == Blocks.f_50209_ ||
                state.m_60734_() == Blocks.f_50210_ ||
                state.m_60734_() == Blocks.f_50211_ ||
                state.m_60734_() == Blocks.f_50212_ ||
                state.m_60734_() == Blocks.f_50213_ ||
                state.m_60734_() == Blocks.f_50214_ ||
                state.m_60734_() == Blocks.f_50215_ ||
                // Glass panes và stained glass panes
                state.m_60734_() == Blocks.f_50185_ ||
                state.m_60734_() == Blocks.f_50303_ ||
                state.m_60734_() == Blocks.f_50304_ ||
                state.m_60734_() == Blocks.f_50305_ ||
                state.m_60734_() == Blocks.f_50306_ ||
                state.m_60734_() == Blocks.f_50307_ ||
                state.m_60734_() == Blocks.f_50361_ ||
                state.m_60734_() == Blocks.f_50362_ ||
                state.m_60734_() == Blocks.f_50363_ ||
                state.m_60734_() == Blocks.f_50364_ ||
                state.m_60734_() == Blocks.f_50365_ ||
                state.m_60734_() == Blocks.f_50366_ ||
                state.m_60734_() == Blocks.f_50367_ ||
                state.m_60734_() == Blocks.f_50368_ ||
                state.m_60734_() == Blocks.f_50369_ ||
                state.m_60734_() == Blocks.f_50370_ ||
                state.m_60734_() == Blocks.f_50371_;
    }

    /**
     * Check nếu block là cây cối/bụi gai/hàng rào
     */
    private static boolean isFoliageBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13035_) ||
                state.m_204336_(BlockTags.f_13041_) ||
                state.m_60734_() == Blocks.f_50359_ ||
                state.m_60734_() == Blocks.f_50360_ ||
                state.m_60734_() == Blocks.f_50038_ ||
                state.m_60734_() == Blocks.f_50191_ ||
                state.m_60734_() == Blocks.f_50702_ ||
                state.m_60734_() == Blocks.f_50704_ ||
                state.m_60734_() == Blocks.f_152538_ ||
                state.m_60734_() == Blocks.f_152539_ ||
                state.m_60734_() instanceof FenceBlock ||
                state.m_60734_() instanceof FenceGateBlock;
    }

    /**
     * Simple position validation for behind position
     * Chỉ kiểm tra position có trống và block dưới là non-air (hoặc trapdoor)
     */
    private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) return false;

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) return false;

        // Check block dưới có đứng được không (hoặc là trapdoor)
        BlockPos belowPos = pos.m_7495_();
        if (!level.m_46749_(belowPos)) return false;

        BlockState belowState = level.m_8055_(belowPos);
        if (belowState.m_60795_() && !(belowState.m_60734_() instanceof TrapDoorBlock)) return false;

        return true;
    }

    /**
     * Find suitable ground position (ô trống ngay trên block solid)
     */
    private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos mutable = start.m_122032_();

        // Tìm từ cao xuống
        for (int dy = 3; dy >= -5; dy--) {
            mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());
            if (!level.m_46749_(mutable)) continue;

            BlockState state = level.m_8055_(mutable);
            BlockState stateBelow = level.m_8055_(mutable.m_7495_());

            // Vị trí có block trống và có block solid phía dưới
            if (state.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
                return mutable.m_7949_();
            }
        }

        return null;
    }

    private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
        if (!level.m_46749_(pos)) return false;

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) return false;

        // Check block phía trên phải trống
        BlockPos above = pos.m_7494_();
        // The cell above is only tested when it passes the level check. A failing check does not
        // reject the spot.
        if (level.m_46749_(above) && !level.m_8055_(above).m_60795_()) return false;

        // Khoảng cách tới player phải trong [MIN_DIST, MAX_DIST]
        double distance = Math.sqrt(pos.m_203193_(player.m_20182_()));
        // Both ends are inclusive: 16 and 45 are accepted.
        if (distance < MIN_DIST || distance > MAX_DIST) return false;

        return true;
    }

    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();
        // Worked example: player straight along +z from the mob (dx 0, dz 5) gives atan2 = 90 and
        // yaw 0. Along +x gives yaw -90.
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;

        double dy = player.m_20188_() - mob.m_20188_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Pitch comes from height over horizontal distance. An eye 3 higher at 3 blocks away gives
        // -45.
        float pitch = (float)-(Math.atan2(dy, dist) * 180.0 / Math.PI);
        mob.m_146926_(pitch);
    }

    /**
     * 2) Behavior: watch → flee tới hiding spot → burrow/despawn
     */
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        // Runs for every mob of these three types, not only those spawned here. The flags below
        // exclude mobs driven by other procedures.
        if (!(ent instanceof Mob)) return;
        Mob mob = (Mob) ent;

        EntityType<?> type = mob.m_6095_();
        if (!type.equals(FromTheCavesModEntities.WATCHEYES.get()) &&
                !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get()) &&
                !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get())) return;
        if (mob.m_9236_().f_46443_) return;

        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();

        // Skip behavior for houseCorner watcher
        if (data.m_128471_("hcs_houseCorner")) return;

        // Skip behavior cho mob có các cờ sau
        if (data.m_128471_("jumpscare_mob")) return;
        if (data.m_128471_("netherjumpscare_mob")) return;
        if (data.m_128471_("phase1watcher_mob")) return;
        if (data.m_128471_("nethershadowwatcher_mob")) return;
        if (data.m_128471_("phase1doorwatcher_mob")) return;
        if (data.m_128471_("netherdoorwatcher_mob")) return;
        if (data.m_128471_("isOutsideWatcher")) return;
        if (data.m_128471_("stoneWatcher")) return;
        if (data.m_128471_("treeWatcher")) return;
        if (data.m_128471_("isBehindMob")) return;
        if (data.m_128471_("FromWindowsEvent")) return;

        long now = level.m_46467_();
        // With no player within WATCH_DISTANCE (80), the mob is removed at once, before any state
        // is read.
        Player p = level.m_45930_(mob, WATCH_DISTANCE);
        if (p == null) {
            mob.m_146870_();
            return;
        }

        double dist = mob.m_20270_(p);
        boolean running = data.m_128471_(KEY_RUNNING);
        boolean frozen = data.m_128471_(KEY_FROZEN);
        boolean onTrapdoor = data.m_128471_(KEY_ON_TRAPDOOR);

        // Handle frozen state (15% chance sau khi bị nhìn đủ lâu)
        if (frozen) {
            handleFrozenBehavior(mob, data, level, p, now);
            return;
        }

        if (!running) {
            // === GIAI ĐOẠN 1: WATCH ===
            handleWatchingBehavior(mob, data, level, p, now, dist, onTrapdoor);
            return;
        }

        //  GIAI ĐOẠN 2: FLEE VÀ ẨN NẤP
        // Nếu đang trên trapdoor, chạy xuống trapdoor (biến mất)
        if (onTrapdoor) {
            handleTrapdoorFlee(mob, data, level, p, now);
        } else {
            handleFleeingBehavior(mob, data, level, p, now);
        }
    }

    private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player p, long now, double dist, boolean onTrapdoor) {
        makeEntityLookAtPlayer(mob, p);

        // Nếu spawn trên trapdoor thì giữ y ổn định
        if (!onTrapdoor) {
            // Horizontal speed is zeroed but the vertical part is kept, so the mob can still fall
            // while it stares. On a trapdoor it is pinned instead.
            mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
        } else {
            mob.m_20334_(0, 0, 0); // Treo cứng trên trapdoor
            mob.m_20242_(true); // NoGravity
        }

        // CHASE_TRIGGER_DIST (14) is below MIN_DIST (16), so spawns from the ring-based finders
        // start out of range. Door and glass spots are taken beyond it too.
        if (dist <= CHASE_TRIGGER_DIST) {
            startRunning(mob, data, now);
            return;
        }

        boolean hasLOS = p.m_142582_(mob);
        Vec3 playerLook = p.m_20252_(1.0f).m_82541_();
        Vec3 toMob = new Vec3(mob.m_20185_() - p.m_20185_(),
                mob.m_20186_() - p.m_20186_(),
                mob.m_20189_() - p.m_20189_());

        // Guards the normalisation below. With a zero offset, the look timer is dropped and this
        // tick does nothing else.
        if (toMob.m_82553_() == 0) {
            data.m_128473_(KEY_LOOK_START);
            return;
        }

        Vec3 toMobNorm = toMob.m_82541_();
        double dot = playerLook.f_82479_ * toMobNorm.f_82479_ +
                playerLook.f_82480_ * toMobNorm.f_82480_ +
                playerLook.f_82481_ * toMobNorm.f_82481_;

        // 0.92 is the cosine of about 23 degrees, so the mob must sit within roughly 23 degrees of
        // the player's view line and also be in line of sight.
        boolean inSightCone = dot > 0.92 && hasLOS;

        // The look timer needs an unbroken stare, because any tick outside the cone clears it in
        // the else branch. At 20 ticks per second, 120 ticks is six seconds.
        if (inSightCone) {
            if (!data.m_128441_(KEY_LOOK_START)) {
                data.m_128356_(KEY_LOOK_START, now);
            } else {
                long started = data.m_128454_(KEY_LOOK_START);
                if (now - started >= LOOK_TRIGGER_TICKS) {
                    // 15% chance freeze thay vì chạy ngay
                    double freezeRoll = Math.random();
                    // After the stare, the mob freezes and fades with 15% chance and runs with
                    // 85%. Either way this tick ends here.
                    if (freezeRoll < 0.15) {
                        // Entity sẽ đông cứng
                        data.m_128379_(KEY_FROZEN, true);
                        data.m_128356_(KEY_FADE_START, now);
                    } else {
                        // Bình thường: chạy về hiding spot
                        startRunning(mob, data, now);
                    }
                    return;
                }
            }
        } else {
            data.m_128473_(KEY_LOOK_START);
        }

        // Sau 30 giây kể từ khi spawn: 2% mỗi tick biến mất nếu player không thấy
        long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
        // 600 ticks is 30 seconds after KEY_SPAWN_TIME. From then on, each tick without line of
        // sight removes the mob with 2% chance, about 50 ticks on average.
        if (now - spawnTime > 600) { // 30 giây
            double despawnRoll = Math.random();
            if (despawnRoll < 0.02 && !hasLOS) {
                mob.m_146870_();
                return;
            }
        }
    }

    // Handle frozen entity behavior
    private static void handleFrozenBehavior(Mob mob, CompoundTag data, ServerLevel level, Player p, long now) {
        // Entity đứng yên hoàn toàn
        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
        mob.m_21557_(true); // NoAI

        long fadeStart = data.m_128454_(KEY_FADE_START);
        long fadeDuration = 60; // 3 giây fade

        // The fade window is checked before line of sight, so the mob is removed after 60 ticks (3
        // s) even while watched. It is removed at once if sight is lost earlier.
        if (now - fadeStart >= fadeDuration) {
            // Hoàn thành fade out
            mob.m_146870_();
            return;
        }

        // Check nếu player ngừng nhìn thì biến mất ngay
        boolean hasLOS = p.m_142582_(mob);
        if (!hasLOS) {
            mob.m_146870_();
            return;
        }
    }

    // Handle trapdoor flee
    private static void handleTrapdoorFlee(Mob mob, CompoundTag data, ServerLevel level, Player p, long now) {
        // Chạy xuống trapdoor và biến mất
        mob.f_19794_ = true; // Noclip
        mob.m_20242_(true); // NoGravity

        Vec3 motion = new Vec3(0, -0.42, 0); // Rơi xuống với tốc độ cố định
        mob.m_20256_(motion);
        // The mob sinks 0.42 blocks per tick with noclip and no gravity. Reaching 8 blocks below
        // the player takes about 19 ticks.
        double newY = mob.m_20186_() + motion.f_82480_;
        mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

        boolean hasLOS = p.m_142582_(mob);
        double dist = mob.m_20270_(p);

        if (!hasLOS && dist > 12.0) {
            mob.m_146870_();
            return;
        }

        // Check nếu đã xuống đủ thấp hoặc tới tầng 1
        if (mob.m_20186_() < p.m_20186_() - 8.0 || mob.m_20183_().m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }

        if (!data.m_128441_(KEY_RUN_START)) {
            data.m_128356_(KEY_RUN_START, now);
        } else {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    private static void handleFleeingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player p, long now) {
        boolean burrowing = data.m_128471_(KEY_BURROWING);
        boolean preferDescend = data.m_128471_(KEY_PREFER_DESCEND);
        boolean despawnStarted = data.m_128471_(KEY_DESPAWN_STARTED);

        //  Check if already burrowing
        if (burrowing) {
            handleBurrowing(mob, data, level, p, now);
            return;
        }

        //  Check line of sight and despawn conditions
        boolean hasLOS = p.m_142582_(mob);
        double dist = mob.m_20270_(p);

        // Hiding must be unbroken: no line of sight and more than 30 blocks away. After 80 ticks
        // the delay starts, and 20 more ticks remove the mob, about 100 ticks in all. Any exposure
        // resets both timers.
        if (!hasLOS && dist > DESPAWN_BEHIND_COVER_DIST) {
            if (!data.m_128441_(KEY_HIDDEN_START)) {
                data.m_128356_(KEY_HIDDEN_START, now);
            } else {
                long hiddenTime = now - data.m_128454_(KEY_HIDDEN_START);
                if (hiddenTime >= DESPAWN_HIDDEN_TICKS) {
                    // Bắt đầu despawn process
                    if (!despawnStarted) {
                        data.m_128379_(KEY_DESPAWN_STARTED, true);
                        data.m_128356_(KEY_DESPAWN_DELAY, now);
                    } else {
                        // Wait delay rồi mới despawn
                        long despawnTime = now - data.m_128454_(KEY_DESPAWN_DELAY);
                        if (despawnTime >= DESPAWN_DELAY_TICKS) {
                            mob.m_146870_();
                            return;
                        }
                    }
                }
            }
        } else {
            // Reset nếu mob bị lộ
            data.m_128473_(KEY_HIDDEN_START);
            data.m_128379_(KEY_DESPAWN_STARTED, false);
        }

        //  Hide spot detection
        int hideCheck = data.m_128451_(KEY_HIDE_CHECK);
        hideCheck++;
        data.m_128405_(KEY_HIDE_CHECK, hideCheck);

        // The hiding spot found on a scan tick is kept and sets targetDir on every tick until the
        // next scan.
        Vec3 targetDir = null;

        //  Quét tìm hiding spot mỗi 8 ticks
        if (hideCheck >= HIDE_CHECK_INTERVAL) {
            data.m_128405_(KEY_HIDE_CHECK, 0);

            BlockPos found = findBestHidingSpot(mob, p, level, preferDescend);
            if (found != null) {
                data.m_128356_(KEY_HIDE_SPOT, found.m_121878_());
            } else {
                data.m_128473_(KEY_HIDE_SPOT);
            }
        }
        BlockPos hideSpot = data.m_128441_(KEY_HIDE_SPOT) ? BlockPos.m_122022_(data.m_128454_(KEY_HIDE_SPOT)) : null;
        if (hideSpot != null) {
            // Tính direction tới hiding spot
            Vec3 toHide = new Vec3(
                    hideSpot.m_123341_() + 0.5 - mob.m_20185_(),
                    hideSpot.m_123342_() - mob.m_20186_(),
                    hideSpot.m_123343_() + 0.5 - mob.m_20189_()
            );

            if (toHide.m_82556_() > 1e-6) {
                targetDir = toHide.m_82541_();
            }
        }

        //  Fallback nếu không tìm được hide spot
        if (targetDir == null) {
            Vec3 fleeDir = new Vec3(
                    mob.m_20185_() - p.m_20185_(),
                    0,
                    mob.m_20189_() - p.m_20189_()
            );

            if (fleeDir.m_82556_() < 1e-6) {
                Vec3 look = p.m_20252_(1.0f).m_82541_();
                fleeDir = new Vec3(-look.f_82479_, 0, -look.f_82481_);
            }

            targetDir = new Vec3(fleeDir.f_82479_, 0, fleeDir.f_82481_).m_82541_();
        }

        // Khi gần player và ưu tiên đi xuống: có thể bắt đầu độn thổ
        if (preferDescend && dist < 20.0) {
            if (Math.random() < 0.15) { // 15% mỗi tick
                // Check block dưới có thể xuyên không
                BlockPos below = mob.m_20183_().m_7495_();
                if (level.m_46749_(below)) {
                    BlockState belowState = level.m_8055_(below);
                    if (!belowState.m_60795_() && belowState.m_60734_() != Blocks.f_50752_) {
                        data.m_128379_(KEY_BURROWING, true);
                        return;
                    }
                }
            }
        }

        //  Movement with noclip
        mob.m_21557_(true);
        mob.m_20242_(false);
        mob.f_19794_ = true;

        double speedFactor = NOCLIP_SPEED;

        // Kiểm tra ground
        BlockPos belowPos = mob.m_20183_().m_7495_();
        boolean onGround = true;
        if (level.m_46749_(belowPos)) {
            BlockState belowState = level.m_8055_(belowPos);
            onGround = !belowState.m_60795_();
        }

        double currentVelY = mob.m_20184_().f_82480_;
        // On ground the vertical speed is set to zero. In the air 4.71 is taken off
        // every tick, so the drop speeds up quickly. onGround stays true when the cell below fails
        // the level check.
        double newVelY = onGround ? 0.0 : currentVelY - 4.71;

        Vec3 motion = new Vec3(
                targetDir.f_82479_ * speedFactor,
                newVelY,
                targetDir.f_82481_ * speedFactor
        );

        mob.m_20256_(motion);

        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;

        // The position is advanced by the motion vector directly with noclip on, so walls do not
        // stop the run. Horizontal speed is 0.6 blocks per tick, 12 per second.
        mob.m_6021_(newX, newY, newZ);

        //  Check run duration
        if (data.m_128441_(KEY_RUN_START)) {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        } else {
            data.m_128356_(KEY_RUN_START, now);
        }
    }

    private static void handleBurrowing(Mob mob, CompoundTag data, ServerLevel level, Player p, long now) {
        mob.f_19794_ = true;

        Vec3 motion = new Vec3(0, -BURROW_SPEED, 0);
        mob.m_20256_(motion);

        double newY = mob.m_20186_() + motion.f_82480_;
        mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

        boolean hasLOS = p.m_142582_(mob);
        double dist = mob.m_20270_(p);

        // Out of sight and more than 12 blocks away, the mob is removed at once.
        if (!hasLOS && dist > 12.0) {
            mob.m_146870_();
            return;
        }

        // Same exit rules as the trapdoor descent, but 10 blocks deep. At 0.35 per tick that takes
        // about 29 ticks.
        if (mob.m_20186_() < p.m_20186_() - 10.0 || mob.m_20183_().m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }

        if (!data.m_128441_(KEY_RUN_START)) {
            data.m_128356_(KEY_RUN_START, now);
        } else {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * Tìm vị trí tốt nhất để ẩn
     * Return null nếu không có vị trí nào đạt điểm dương
     */
    private static BlockPos findBestHidingSpot(Mob mob, Player p, ServerLevel level, boolean preferDescend) {
        // Scans 21 x 6 x 21 = 2646 cells around the mob and scores each with a ray from the
        // player's eye, so this is the heaviest step per fleeing mob.
        BlockPos mobPos = mob.m_20183_();
        BlockPos bestSpot = null;
        double bestScore = -1000.0;

        // Quét xung quanh mob trong bán kính
        for (int dx = -(int)HIDE_SEARCH_RADIUS; dx <= HIDE_SEARCH_RADIUS; dx++) {
            for (int dy = -3; dy <= 2; dy++) {
                for (int dz = -(int)HIDE_SEARCH_RADIUS; dz <= HIDE_SEARCH_RADIUS; dz++) {
                    BlockPos testPos = mobPos.m_7918_(dx, dy, dz);

                    if (!level.m_46749_(testPos)) continue;

                    // Vị trí entity có thể ở đó
                    BlockState state = level.m_8055_(testPos);
                    if (!state.m_60795_()) continue;

                    // Phải có block phía dưới
                    BlockPos below = testPos.m_7495_();
                    if (!level.m_46749_(below)) continue;

                    BlockState belowState = level.m_8055_(below);
                    if (belowState.m_60795_()) continue;

                    // Tính điểm cho vị trí này
                    double score = evaluateHidingSpot(testPos, mob.m_20182_(), p, level, preferDescend);

                    if (score > bestScore) {
                        bestScore = score;
                        bestSpot = testPos;
                    }
                }
            }
        }

        // A spot needs a score above zero. distScore is never negative before the far-from-mob
        // penalty, so nearly any free cell within 7.5 blocks of the mob qualifies. Ties keep the
        // first cell found because the comparison is strict.
        return bestScore > 0.0 ? bestSpot : null;
    }

    /**
     * Evaluate hiding spot
     * Criteria:
     * 1. Xa player (có giới hạn), bị trừ điểm nếu quá xa mob
     * 2. Có khối che giữa mắt player và position
     * 3. Chỗ tối
     * 4. Prefer đi xuống (descending)
     */
    private static double evaluateHidingSpot(BlockPos spot, Vec3 mobPos, Player p, ServerLevel level, boolean preferDescend) {
        Vec3 spotVec = new Vec3(spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5);
        Vec3 playerPos = p.m_20182_();

        // Distance check
        double distToPlayer = spotVec.m_82554_(playerPos);
        // Worked score for a cell 20 blocks from the player and 5 from the mob, behind a block,
        // light 3, 2 blocks lower: 20/12 ≈ 1.67 + 12 + 3 + 5 = 21.67. The same cell 8 blocks from
        // the mob, in view and lit, scores 1.67 - 4 = -2.33 and is rejected. The cap of 6 is
        // reached at 72 blocks.
        double distScore = Math.min(distToPlayer / 12.0, 6.0); // Cap at 6

        // Penalize nếu quá xa mob hiện tại
        double distFromMob = spotVec.m_82554_(mobPos);
        if (distFromMob > 7.5) distScore -= 4.0;

        // 2. Line of sight check - đánh giá khối che
        Vec3 playerEye = new Vec3(playerPos.f_82479_, p.m_20188_(), playerPos.f_82481_);
        // The ray runs from the player's eye to the centre of the cell and ignores fluids. Any
        // block hit counts as full cover worth 12, which outweighs every other term.
        ClipContext ctx = new ClipContext(playerEye, spotVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p);
        HitResult hit = level.m_45547_(ctx);

        double coverScore = 0.0;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Có block che
            coverScore = 12.0;
        }

        // 3. Light level - prefer rất tối
        int lightLevel = level.m_46803_(spot);
        double lightScore = 0.0;
        if (lightLevel <= MAX_LIGHT_LEVEL) {
            lightScore = 3.0; // Tăng điểm cho việc ở chỗ tối
        }

        // 4. Height preference - prefer đi xuống
        double heightScore = 0.0;
        if (preferDescend) {
            // spotVec is raised by 0.5 while the mob position is not. A cell at the mob's own
            // level therefore gives -0.5 and no bonus, and one block down gives 0.5, worth 1.25.
            double yDiff = mobPos.f_82480_ - spotVec.f_82480_;
            if (yDiff > 0) heightScore = yDiff * 2.5; // Tăng weight cho việc đi xuống
        }

        return distScore + coverScore + heightScore + lightScore;
    }

    /**
     * Does not move the mob; the flee path takes over on the next tick. Clearing DESPAWN_STARTED
     * makes the hidden-time despawn start over.
     */
    private static void startRunning(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_RUNNING, true);
        data.m_128356_(KEY_RUN_START, now);
        data.m_128405_(KEY_HIDE_CHECK, 0);

        mob.m_21557_(true);
        mob.m_20242_(false);

        // Reset despawn tracking
        data.m_128379_(KEY_DESPAWN_STARTED, false);
    }
}
