/*
 * Flickers nearby light sources while a player is close to mobs that the code treats as dangerous,
 * switching torches, wall torches, campfires, candles, candle cakes and lanterns between lit and
 * unlit forms. A player-tick handler runs a check at most once per 40-tick window and rolls a
 * one-time chance for each qualifying mob. On a hit it scans the area around the player and stores
 * the lights it finds as a session in activeFlickers. A server-tick handler then advances each
 * session, toggling each light at random 30 to 40 tick intervals, and relights everything once no
 * triggering mob remains. All state is static and shared across players and levels: sessions,
 * per-position cooldowns, per-entity rolls and the last check tick; logout and server stop write
 * saved block states back.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge event bus, so the static handlers below receive player ticks, server
 * ticks, logouts and server stop without any instance of this class.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TorchFlickerNearMobProcedure {
    // Distances and limits:
    private static final double MOB_DETECTION_RADIUS = 20; // Scan radius for dangerous mobs
    private static final double MAX_SOUND_DISTANCE = 15; // Maximum sound-audible distance
    private static final int SCAN_RADIUS_BLOCKS = 16; // Grid scan radius to find lit sources
    private static final int FLICKER_MIN_TICKS = 30; // Minimum flicker interval (ticks)
    private static final int FLICKER_MAX_TICKS = 40; // Maximum flicker interval (ticks)
    private static final int COOLDOWN_TICKS = 600; // Cooldown for an individual block (30s)
    private static final int CHECK_INTERVAL = 40; // Player scan interval (40 ticks = 2 seconds)
    private static final double FLICKER_CHANCE_PER_ENTITY = 0.2; // 20% chance to flicker per entity

    /**
     * Snapshot of one light source taken at scan time. The saved state is what gets written back
     * on relight or restore, and the kind flags choose the toggle branch in onServerTick. The
     * kinds are exclusive, and torches and lanterns have all three kind flags false.
     */
    private static class LightBlockInfo {
        final BlockPos pos;
        final BlockState state;
        final boolean isWallTorch;
        final Direction facing; // For wall_torch
        final boolean isCampfire;
        final boolean isCandle;
        final boolean isCandleCake;
        boolean isLit; // Indicates whether the light is currently "on" in this flicker cycle
        int nextFlickerTick;

        LightBlockInfo(BlockPos pos, BlockState state, boolean isWallTorch, Direction facing, boolean isCampfire, boolean isCandle, boolean isCandleCake) {
            this.pos = pos.m_7949_();
            this.state = state;
            this.isWallTorch = isWallTorch;
            this.facing = facing;
            this.isCampfire = isCampfire;
            this.isCandle = isCandle;
            this.isCandleCake = isCandleCake;
            // Campfires read CampfireBlock.f_51227_, and candles and candle cakes read
            // CandleBlock.f_152791_, falling back to true when the state lacks the property;
            // torches and lanterns start as lit. Because findNearbyLightBlocks only keeps
            // campfires and candles whose property is true, every scanned entry starts lit.
            this.isLit = isCampfire ? (state.m_61138_(CampfireBlock.f_51227_) ? state.m_61143_(CampfireBlock.f_51227_) : true)
                    : (isCandle || isCandleCake) ? (state.m_61138_(CandleBlock.f_152791_) ? state.m_61143_(CandleBlock.f_152791_) : true)
                    : true;
            // The first toggle falls on session tick 30 to 40: nextInt(40 - 30 + 1) gives 0..10,
            // plus 30. For example, a roll of 7 makes the light first change when tickCount
            // reaches 37.
            this.nextFlickerTick = new Random().nextInt(FLICKER_MAX_TICKS - FLICKER_MIN_TICKS + 1) + FLICKER_MIN_TICKS;
        }
    }

    /**
     * One flicker session: the player whose scan found the lights, the level read from that player
     * at creation, the lights it toggles, and tickCount, the number of server ticks the session
     * has been advanced, which each light's nextFlickerTick is compared against.
     */
    private static class FlickerState {
        Player player;
        Level level;
        List<LightBlockInfo> lightBlocks;
        int tickCount;

        FlickerState(Player player, List<LightBlockInfo> lightBlocks) {
            this.player = player;
            this.level = player.m_9236_();
            this.lightBlocks = lightBlocks;
            this.tickCount = 0;
        }
    }

    /**
     * Live sessions keyed by an ever-increasing id, so one player can own several sessions at
     * once; only onServerTick, logout and server stop remove entries.
     */
    private static final Map<Integer, FlickerState> activeFlickers = new HashMap<>();
    /**
     * Maps a position to the game time before which it may not join a new session; entries are
     * overwritten when reused and only cleared at server stop.
     */
    private static final Map<BlockPos, Long> blockCooldowns = new HashMap<>();
    /**
     * Next session key; reset to 0 at server stop.
     */
    private static int flickerIdCounter = 0;
    /**
     * This is shared by all players. Every player ticked on the same tick as a check is checked
     * too; all other player ticks are skipped until 40 ticks have passed.
     */
    private static long lastCheckTick = 0;
    /**
     * The Boolean is a single 20% roll made the first time a qualifying mob is seen in range, so a
     * mob that failed its roll never triggers flicker until cleanupProcessedEntities drops its
     * entry.
     */
    private static final Map<Integer, Boolean> processedEntities = new HashMap<>(); // Entity ID → TriggeredBool

    // When a player logs out: restore any active flickers for that player
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        // Sessions are matched by the exact Player object; each matching session has its saved
        // states written back before removeIf drops it.
        activeFlickers.entrySet().removeIf(entry -> {
            if (entry.getValue().player == player) {
                restoreLights(entry.getValue());
                return true;
            }
            return false;
        });
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Cleanup all flickers and restore lights
        activeFlickers.values().forEach(TorchFlickerNearMobProcedure::restoreLights);
        // Sessions are restored before the map is cleared, so no light is left in an unlit
        // replacement form.
        activeFlickers.clear();
        blockCooldowns.clear();
        processedEntities.clear();
        flickerIdCounter = 0;
        lastCheckTick = 0;
    }

    /**
     * Writes each light's saved state back with flag 3; does nothing if the session's level is not
     * a ServerLevel.
     */
    private static void restoreLights(FlickerState state) {
        if (!(state.level instanceof ServerLevel server))
            return;

        for (LightBlockInfo info : state.lightBlocks) {
            BlockState cur = server.m_8055_(info.pos);
            // Only attempt restore if the block is same type, or is an unlit variant
            if (cur.m_60734_() == info.state.m_60734_() || isUnlitVariant(cur, info)) {
                // Writing the saved state undoes any toggle, while a position changed to some
                // unrelated block since the scan is left alone.
                server.m_7731_(info.pos, info.state, 3);
            }
        }
    }

    /**
     * True when the current block's registry path contains "unlit", which matches the mod's unlit
     * torch, unlit wall torch and unlit lantern ids used below, or when a tracked candle or candle
     * cake now has its lit property false.
     */
    private static boolean isUnlitVariant(BlockState state, LightBlockInfo info) {
        Block block = state.m_60734_();
        String name = ForgeRegistries.BLOCKS.getKey(block).m_135815_();
        return name.contains("unlit") ||
                (info.isCandle || info.isCandleCake) && state.m_61138_(CandleBlock.f_152791_) && !state.m_61143_(CandleBlock.f_152791_);
    }

    /**
     * Helper: Determine if a given entity should be considered "dangerous" for
     * the purposes of the flicker behavior.
     */
    private static boolean isDangerousMob(Entity entity) {
        // A type passes only if it is not one of the listed mod types, is registered under the
        // from_the_caves namespace, and its path is not one of the excluded names. Any vanilla mob
        // or mob from another namespace is never counted.
        EntityType<?> type = entity.m_6095_();
        if (type == FromTheCavesModEntities.FROMTHECAVESSTONE.get() || type == FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get()
                || type == FromTheCavesModEntities.FROMTHECAVESAMETHYST.get() || type == FromTheCavesModEntities.FROMTHECAVESOAKPLANKS.get()
                || type == FromTheCavesModEntities.FROMTHECAVESSPRUCEPLANKS.get() || type == FromTheCavesModEntities.FROMTHECAVESSPRUCELOGS.get()
                || type == FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get() || type == FromTheCavesModEntities.FROMTHECAVESBIRCHPLANKS.get()
                || type == FromTheCavesModEntities.NETHERRACK_ENTITY.get() || type == FromTheCavesModEntities.GLOWSTONE_ENTITY.get()
                || type == FromTheCavesModEntities.DEEPSLATE_ENTITY.get() || type == FromTheCavesModEntities.SAND_ENTITY.get()
                || type == FromTheCavesModEntities.HAUNTED_ARMOR_STAND.get() || type == FromTheCavesModEntities.FROMTHECAVESBIRCHLOGS.get()
                || type == FromTheCavesModEntities.FROMTHECAVESJUNGLELOGS.get() || type == FromTheCavesModEntities.FROMTHECAVESDARKOAKLOGS.get()
                || type == FromTheCavesModEntities.FROMTHECAVESDIRT.get()) {
            return false;
        }

        // Allow any other mob in the "from_the_caves" namespace unless explicitly excluded
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // An unregistered type has no key, so it is rejected here before the namespace is read.
        if (id == null)
            return false;
        if (!"from_the_caves".equals(id.m_135827_()))
            return false;

        String path = id.m_135815_();
        // Exclude specific known non-threat mobs (friendlies)
        if (path.equals("amos") || path.equals("fermin_dog") || path.equals("vitto_dog") || path.startsWith("deidad") || path.equals("lucius")
                || path.equals("Fungus") || path.equals("fungus") || path.equals("zak")) {
            return false;
        }
        // Otherwise treat as dangerous
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Each player fires both phases every tick; acting only on END runs this once per player
        // per tick.
        if (ev.phase != TickEvent.Phase.END)
            return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server))
            return;

        long currentTick = server.m_46467_();
        // Example: with the last check at tick 100, a player ticked at 120 returns (difference
        // 20), while one ticked at 140 runs the check and moves the window to 140.
        if (currentTick != lastCheckTick && currentTick - lastCheckTick < CHECK_INTERVAL)
            return;
        // The window is claimed before the photosensitive check, so a check skipped for that mode
        // still blocks the next 40 ticks.
        lastCheckTick = currentTick;

        // Check for photosensitive mode - do not trigger flicker in photosensitive mode
        if (PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(level)) {
            return;
        }

        // 1) Look for dangerous mobs within radius using the isDangerousMob method.
        boolean mobNearby = checkForDangerousMobs(server, player);

        // 2) If no dangerous mobs nearby, do nothing (torches remain lit)
        if (!mobNearby)
            return;

        // 3) Scan for lit sources within the area (torch/campfire/candle/lantern)
        List<LightBlockInfo> lightBlocks = findNearbyLightBlocks(server, player);
        // The mob check runs before this scan, which can read about 14,000 block states, so the
        // scan only happens on a trigger; finding no lights records neither a session nor any
        // cooldown.
        if (lightBlocks.isEmpty())
            return;

        // This is the same game time as currentTick. A position is skipped while game time is
        // below its stored expiry: a light that joined a session at 1000 is eligible again from
        // 1600.
        long currentTime = server.m_46467_();
        // Filter out those on cooldown
        lightBlocks.removeIf(block -> blockCooldowns.containsKey(block.pos) && currentTime < blockCooldowns.get(block.pos));
        if (lightBlocks.isEmpty())
            return;

        // 4) Apply cooldown & start flickering
        lightBlocks.forEach(block -> blockCooldowns.put(block.pos, currentTime + COOLDOWN_TICKS));

        // The filtered list becomes the session's own list, which onServerTick later trims in
        // place; sessions are never merged, even for the same player.
        activeFlickers.put(flickerIdCounter++, new FlickerState(player, lightBlocks));

        // 5) Clean up processed entities
        cleanupProcessedEntities(server);
    }

    /**
     * Returns true if any qualifying mob within 20 blocks holds a true roll. The loop does not
     * stop at the first hit, so every mob in range gets its roll recorded on this call.
     */
    private static boolean checkForDangerousMobs(ServerLevel server, Player player) {
        // The box extends 20 blocks on each side of the player's bounding box; because it is a
        // cube, the distance test below drops entities in its corners.
        AABB searchBox = player.m_20191_().m_82400_(MOB_DETECTION_RADIUS);
        List<Entity> nearbyEntities = server.m_45933_(player, searchBox);
        boolean shouldTrigger = false;

        for (Entity entity : nearbyEntities) {
            if (!isDangerousMob(entity))
                continue;
            double distance = player.m_20270_(entity);
            if (distance > MOB_DETECTION_RADIUS)
                continue;

            int id = entity.m_19879_();
            // The roll happens once per entity id, and later calls, including the per-tick calls
            // from onServerTick, reuse it rather than rolling again.
            if (!processedEntities.containsKey(id)) {
                // 20% chance to register trigger for this entity
                boolean trigger = server.f_46441_.m_188500_() < FLICKER_CHANCE_PER_ENTITY;
                processedEntities.put(id, trigger);
            }
            if (processedEntities.getOrDefault(id, false)) {
                shouldTrigger = true;
            }
        }
        return shouldTrigger;
    }

    /**
     * Drops the stored rolls of entities that are gone or removed, or that have no player within
     * 40 blocks, so a mob that wanders off and comes back gets a fresh roll. It runs only after a
     * new session is created.
     */
    private static void cleanupProcessedEntities(ServerLevel server) {
        Iterator<Integer> it = processedEntities.keySet().iterator();
        // Ids are collected first and removed after the loop, because removing from the map while
        // its key iterator is live would break the iteration.
        List<Integer> toRemove = new ArrayList<>();
        while (it.hasNext()) {
            Integer id = it.next();
            Entity e = server.m_6815_(id);
            if (e == null || e.m_213877_()) {
                toRemove.add(id);
            } else {
                // Remove if no player within (MOB_DETECTION_RADIUS*2)
                boolean nearAnyPlayer = false;
                // Any player in the level keeps the entry, not only the player whose tick ran this
                // check.
                for (Player p : server.m_6907_()) {
                    if (p.m_20270_(e) <= MOB_DETECTION_RADIUS * 2) {
                        nearAnyPlayer = true;
                        break;
                    }
                }
                if (!nearAnyPlayer) {
                    toRemove.add(id);
                }
            }
        }
        for (Integer id : toRemove) {
            processedEntities.remove(id);
        }
    }

    /**
     * Scans 33 by 33 columns around the player's block position, across 13 layers (6 above and 6
     * below) clipped to the level's height, for up to 33 × 33 × 13 = 14,157 block reads. Each
     * match becomes a LightBlockInfo with its kind flags set.
     */
    private static List<LightBlockInfo> findNearbyLightBlocks(ServerLevel server, Player player) {
        List<LightBlockInfo> lightBlocks = new ArrayList<>();
        BlockPos playerPos = player.m_20183_();

        int minX = playerPos.m_123341_() - SCAN_RADIUS_BLOCKS;
        int maxX = playerPos.m_123341_() + SCAN_RADIUS_BLOCKS;
        int minZ = playerPos.m_123343_() - SCAN_RADIUS_BLOCKS;
        int maxZ = playerPos.m_123343_() + SCAN_RADIUS_BLOCKS;

        int worldMinY = server.m_141937_();
        int worldMaxY = server.m_151558_() - 1;
        // Example: with the world bottom at -64 and the player at y -62, minY clamps to -64 and
        // maxY is -56, so only 9 layers are scanned.
        int minY = Math.max(worldMinY, playerPos.m_123342_() - 6);
        int maxY = Math.min(worldMaxY, playerPos.m_123342_() + 6);

        // This happens only when the player is more than 6 blocks beyond the bottom or top of the
        // level's height range.
        if (minY > maxY)
            return lightBlocks;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = server.m_8055_(pos);
                    Block block = state.m_60734_();

                    // Torch (ignore wall torches & redstone torch)
                    if (block instanceof TorchBlock && !(block instanceof WallTorchBlock) && !(block instanceof RedstoneTorchBlock)) {
                        // Wall torches extend TorchBlock, so both exclusions keep only standing
                        // torches here and let wall torches reach the next branch; standing
                        // torches and lanterns are collected whatever their state.
                        lightBlocks.add(new LightBlockInfo(pos, state, false, null, false, false, false));
                    }
                    // Wall torch (only basic)
                    else if (block instanceof WallTorchBlock && !(block instanceof RedstoneWallTorchBlock)) {
                        // The facing is stored so that both the unlit replacement and the relit
                        // torch stay on the same wall.
                        Direction facing = state.m_61143_(WallTorchBlock.f_58119_);
                        lightBlocks.add(new LightBlockInfo(pos, state, true, facing, false, false, false));
                    }
                    // Campfire
                    else if (block instanceof CampfireBlock && state.m_61143_(CampfireBlock.f_51227_)) {
                        // Campfires, candles and candle cakes are only collected when their lit
                        // property is true; unlit ones are ignored.
                        lightBlocks.add(new LightBlockInfo(pos, state, false, null, true, false, false));
                    }
                    // Candle
                    else if (block instanceof CandleBlock && state.m_61143_(CandleBlock.f_152791_)) {
                        lightBlocks.add(new LightBlockInfo(pos, state, false, null, false, true, false));
                    }
                    // Candle cake
                    else if (block instanceof CandleCakeBlock && state.m_61143_(CandleBlock.f_152791_)) {
                        lightBlocks.add(new LightBlockInfo(pos, state, false, null, false, false, true));
                    }
                    // Lantern
                    else if (block instanceof LanternBlock) {
                        lightBlocks.add(new LightBlockInfo(pos, state, false, null, false, false, false));
                    }
                }
            }
        }

        return lightBlocks;
    }

    /**
     * Keeps a session entry only while its position still holds a compatible block: the same kind
     * in any state, or the mod's unlit replacement for torches, wall torches and lanterns.
     * onServerTick drops broken or replaced lights with this check.
     */
    private static boolean isValidLightBlock(ServerLevel server, LightBlockInfo block) {
        BlockState current = server.m_8055_(block.pos);
        Block currentBlock = current.m_60734_();

        if (block.isCampfire) {
            return currentBlock instanceof CampfireBlock;
        }
        if (block.isWallTorch) {
            return currentBlock instanceof WallTorchBlock
                    || currentBlock == ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorchwall"));
        }
        if (block.isCandle) {
            return currentBlock instanceof CandleBlock;
        }
        if (block.isCandleCake) {
            return currentBlock instanceof CandleCakeBlock;
        }
        // Default: plain Torch or unlit variants, Lantern or unlit variants
        return (currentBlock instanceof TorchBlock && !(currentBlock instanceof WallTorchBlock))
                || currentBlock == ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorch"))
                || currentBlock instanceof LanternBlock
                || currentBlock == ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "unlit_lantern"));
    }

    /**
     * Advances each session by one tick on the END phase. Sessions with no triggering mob are
     * relit and removed; the others drop lights that no longer qualify and toggle the lights whose
     * nextFlickerTick has arrived.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;

        Iterator<Map.Entry<Integer, FlickerState>> iterator = activeFlickers.entrySet().iterator();
        // The replacement blocks are looked up in the registry on every server tick.
        Block unlitTorch = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorch"));
        Block unlitWallTorch = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorchwall"));
        // This is the ordinary campfire block, so campfires flicker by flipping their lit property
        // rather than by swapping blocks.
        Block unlitCampfire = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "campfire"));
        Block unlitLantern = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "unlit_lantern"));

        // If the torch, wall torch or campfire lookup fails, every session is dropped without any
        // block being written back; the lantern lookup may be null and is checked where it is
        // used.
        if (unlitTorch == null || unlitWallTorch == null || unlitCampfire == null) {
            activeFlickers.clear();
            return;
        }

        while (iterator.hasNext()) {
            Map.Entry<Integer, FlickerState> entry = iterator.next();
            FlickerState state = entry.getValue();
            // The session's level was a server level when the session was created in
            // onPlayerTick.
            ServerLevel server = (ServerLevel) state.level;
            // Incremented before any comparison, so a session reads tick 1 on its first advance.
            state.tickCount++;

            // Check for nearby dangerous mobs using the isDangerousMob check.
            boolean mobNearby = checkForDangerousMobs(server, state.player);
            // Each session repeats the mob check every tick using the stored rolls, so it ends on
            // the first tick that has no mob with a true roll within 20 blocks of its player.
            if (!mobNearby) {
                // If no dangerous mobs are nearby, immediately restore all light blocks.
                for (LightBlockInfo block : state.lightBlocks) {
                    // Lights that were broken or swapped for another block are not written back.
                    if (!isValidLightBlock(server, block))
                        continue;
                    BlockState current = server.m_8055_(block.pos);
                    if (block.isCampfire) {
                        // Only an unlit ordinary campfire is relit, from the saved state with the
                        // lit property forced true; the particle and sound play only when a change
                        // was made.
                        if (current.m_60734_() == unlitCampfire && current.m_61138_(CampfireBlock.f_51227_) && !current.m_61143_(CampfireBlock.f_51227_)) {
                            server.m_7731_(block.pos, block.state.m_61124_(CampfireBlock.f_51227_, true), 3);
                            double px = block.pos.m_123341_() + 0.5, py = block.pos.m_123342_() + 0.5, pz = block.pos.m_123343_() + 0.5;
                            // The sound plays only if some player is within 15 blocks of the block
                            // centre; the particle is sent either way.
                            Player p = server.m_45924_(px, py, pz, MAX_SOUND_DISTANCE, false);
                            if (p != null) {
                                server.m_5594_(null, block.pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.02f, 0.3f);
                            }
                            server.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
                        }
                    } else if (block.isWallTorch) {
                        if (current.m_60734_() == unlitWallTorch) {
                            // Rebuilding from the saved state with the stored facing puts the lit
                            // torch back on the same wall.
                            server.m_7731_(block.pos, block.state.m_61124_(WallTorchBlock.f_58119_, block.facing), 3);
                            double px = block.pos.m_123341_() + 0.5, py = block.pos.m_123342_() + 0.7, pz = block.pos.m_123343_() + 0.5;
                            Player p = server.m_45924_(px, py, pz, MAX_SOUND_DISTANCE, false);
                            if (p != null) {
                                server.m_5594_(null, block.pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.02f, 0.3f);
                            }
                            server.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
                        }
                    } else if (block.isCandle || block.isCandleCake) {
                        // Candles and candle cakes are relit by flipping the property on the
                        // current state, which keeps the rest of that current state as it is.
                        if (current.m_61138_(CandleBlock.f_152791_) && !current.m_61143_(CandleBlock.f_152791_)) {
                            BlockState newState = current.m_61124_(CandleBlock.f_152791_, true);
                            server.m_7731_(block.pos, newState, 3);
                            double px = block.pos.m_123341_() + 0.5, py = block.pos.m_123342_() + 0.5, pz = block.pos.m_123343_() + 0.5;
                            Player p = server.m_45924_(px, py, pz, MAX_SOUND_DISTANCE, false);
                            if (p != null) {
                                server.m_5594_(null, block.pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.02f, 0.3f);
                            }
                            server.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
                        }
                    } else { // Torch/Lantern
                        // When the unlit lantern lookup is null, lanterns are never recognised as
                        // unlit here.
                        if (current.m_60734_() == unlitTorch || (unlitLantern != null && current.m_60734_() == unlitLantern)) {
                            server.m_7731_(block.pos, block.state, 3);
                            double px = block.pos.m_123341_() + 0.5, py = block.pos.m_123342_() + 0.7, pz = block.pos.m_123343_() + 0.5;
                            Player p = server.m_45924_(px, py, pz, MAX_SOUND_DISTANCE, false);
                            if (p != null) {
                                server.m_5594_(null, block.pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.02f, 0.3f);
                            }
                            server.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
                        }
                    }
                    // Set for every valid light, whether or not it was relit, just before the
                    // session is removed.
                    block.isLit = true;
                }
                iterator.remove();
                continue;
            }

            // Remove invalid light blocks
            state.lightBlocks.removeIf(block -> !isValidLightBlock(server, block));
            // A session whose lights have all been broken or replaced ends here without any
            // relighting.
            if (state.lightBlocks.isEmpty()) {
                iterator.remove();
                continue;
            }

            for (LightBlockInfo block : state.lightBlocks) {
                // Each light keeps its own schedule, so the lights in one session change on
                // different ticks.
                if (state.tickCount >= block.nextFlickerTick) {
                    BlockState current = server.m_8055_(block.pos);

                    if (block.isCampfire) {
                        // Acts only on the ordinary campfire block. It lights from the saved state
                        // when the entry is marked unlit, and puts out the current state when the
                        // entry is marked lit and the fire is burning. In any other case no block
                        // changes, but the particle, sound and rescheduling below still run.
                        if (current.m_60734_() == unlitCampfire && current.m_61138_(CampfireBlock.f_51227_)) {
                            if (!block.isLit) {
                                server.m_7731_(block.pos, block.state.m_61124_(CampfireBlock.f_51227_, true), 3);
                                block.isLit = true;
                            } else {
                                if (current.m_61143_(CampfireBlock.f_51227_)) {
                                    server.m_7731_(block.pos, current.m_61124_(CampfireBlock.f_51227_, false), 3);
                                    block.isLit = false;
                                }
                            }
                        }
                    } else if (block.isWallTorch) {
                        // Swaps between the saved lit state and the mod's unlit wall torch, both
                        // using the stored facing; the second branch puts out any wall torch
                        // currently in place.
                        if (current.m_60734_() == unlitWallTorch && !block.isLit) {
                            server.m_7731_(block.pos, block.state.m_61124_(WallTorchBlock.f_58119_, block.facing), 3);
                            block.isLit = true;
                        } else if (current.m_60734_() instanceof WallTorchBlock) {
                            server.m_7731_(block.pos,
                                    unlitWallTorch.m_49966_().m_61124_(WallTorchBlock.f_58119_, block.facing), 3);
                            block.isLit = false;
                        }
                    } else if (block.isCandle || block.isCandleCake) {
                        // Relights only when both the world and the entry say unlit; if the world
                        // shows the block lit, it is put out whatever isLit says.
                        if (current.m_61138_(CandleBlock.f_152791_)) {
                            if (!current.m_61143_(CandleBlock.f_152791_) && !block.isLit) {
                                BlockState newState = current.m_61124_(CandleBlock.f_152791_, true);
                                server.m_7731_(block.pos, newState, 3);
                                block.isLit = true;
                            } else if (current.m_61143_(CandleBlock.f_152791_)) {
                                BlockState newState = current.m_61124_(CandleBlock.f_152791_, false);
                                server.m_7731_(block.pos, newState, 3);
                                block.isLit = false;
                            }
                        }
                    } else { // Torch or Lantern
                        // Relights from the saved state when an unlit torch or lantern is present
                        // and the entry is marked unlit. Otherwise a standing torch is replaced by
                        // the unlit torch block and a lantern by the unlit lantern block.
                        if ((current.m_60734_() == unlitTorch || (unlitLantern != null && current.m_60734_() == unlitLantern)) && !block.isLit) {
                            server.m_7731_(block.pos, block.state, 3);
                            block.isLit = true;
                        } else if (current.m_60734_() instanceof TorchBlock) {
                            server.m_7731_(block.pos, unlitTorch.m_49966_(), 3);
                            block.isLit = false;
                        } else if (current.m_60734_() instanceof LanternBlock) {
                            if (unlitLantern != null) {
                                server.m_7731_(block.pos, unlitLantern.m_49966_(), 3);
                            }
                            // isLit becomes false even when there is no unlit lantern to place, so
                            // the entry reads as unlit while the lantern block stays as it is.
                            block.isLit = false;
                        }
                    }

                    // The effect point is the block centre, raised to 0.7 for torches and lanterns
                    // and 0.5 for campfires and candles; it is emitted on every due toggle, even
                    // when no block changed.
                    double px = block.pos.m_123341_() + 0.5;
                    double py = block.pos.m_123342_() + (block.isCampfire || block.isCandle || block.isCandleCake ? 0.5 : 0.7);
                    double pz = block.pos.m_123343_() + 0.5;
                    server.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);

                    // The pitch marks the direction of the change: 0.5 after relighting and 0.7
                    // after putting out.
                    Player p = server.m_45924_(px, py, pz, MAX_SOUND_DISTANCE, false);
                    if (p != null) {
                        server.m_5594_(null, block.pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.02f,
                                block.isLit ? 0.5f : 0.7f);
                    }

                    // Reschedules 30 to 40 ticks ahead: at tickCount 37 with a roll of 4, the next
                    // toggle falls on tick 37 + 4 + 30 = 71.
                    block.nextFlickerTick = state.tickCount
                            + new Random().nextInt(FLICKER_MAX_TICKS - FLICKER_MIN_TICKS + 1) + FLICKER_MIN_TICKS;
                }
            }
        }
    }
}
