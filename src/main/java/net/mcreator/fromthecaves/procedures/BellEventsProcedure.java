/*
 * Plays scripted bell-ringing episodes at bell blocks near players during phases 1 and 2. Each
 * player's end-of-tick pass rescans nearby bells every 40 ticks into a per-player cache and makes
 * a probability roll. On success it picks one bell off cooldown and one random BellEvent, then
 * stores a BellRingState under a new integer id. The server's end-of-tick pass advances every
 * stored state, playing sounds and particles on a per-event timetable until its rings run out. The
 * three static maps are shared by these handlers and by logout cleanup.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BellEventsProcedure {
    /**
     * Chance bounds passed to the tension roll on every player tick: phase 1 uses 3.5e-05 to
     * 4.5e-05, phase 2 uses 4.5e-05 to 5e-05.
     */
    private static final double BASE_PROB_PHASE1 = 3.5e-05;
    private static final double MAX_PROB_PHASE1 = 4.5e-05;
    private static final double BASE_PROB_PHASE2 = 4.5e-05;
    private static final double MAX_PROB_PHASE2 = 5e-05;
    /**
     * Scan shape is a disc of radius 12 blocks (dx² + dz² ≤ 144) spanning 6 blocks above and below
     * the player, cut to two level bounds in findNearbyBells.
     */
    private static final int SEARCH_RADIUS_H = 12;
    private static final int SEARCH_RADIUS_V = 6;
    /**
     * The refresh period counts the player's own ticks, while the cooldown is added to level game
     * time; 600 ticks is 30 seconds at 20 ticks per second.
     */
    private static final int SEARCH_INTERVAL_TICKS = 40;
    private static final int COOLDOWN_TICKS = 600;

    /**
     * Ring count and starting pitch are set per value in onPlayerTick and timing in onServerTick;
     * DISTANT_ECHO and SYNCHRONIZED_BELLS keep the constructor's ring count at creation.
     */
    private enum BellEvent {
        SINGLE_RING,
        MULTIPLE_RINGS,
        FAST_RINGS,
        SLOW_OMINOUS_RINGS,
        DISTANT_ECHO,
        DEATH_TOLL,
        CHAOTIC_RINGS,
        SYNCHRONIZED_BELLS,
        ASCENDING_PITCH,
        DESCENDING_PITCH
    }

    /**
     * nextRingTick drops by one per server tick and a ring fires once it is zero or below;
     * ringsRemaining at zero or below ends the episode on the following server tick; tickCounter
     * counts server ticks since the episode began.
     */
    private static class BellRingState {
        BellEvent event;
        Player player;
        BlockPos bellPos;
        Level level;
        List<BlockPos> bellGroup;
        int ringsRemaining;
        int nextRingTick;
        float basePitch;
        int tickCounter;
        
        BellRingState(BellEvent event, Player player, BlockPos bellPos, List<BlockPos> group) {
            this.event = event;
            this.player = player;
            this.bellPos = bellPos;
            // The level is captured at creation so the server tick can drop the episode once the
            // player's level differs.
            this.level = player.m_9236_();
            this.bellGroup = group;
            // Default of 2 to 5 rings, which most events overwrite right after construction.
            this.ringsRemaining = 2 + new Random().nextInt(4);
            this.nextRingTick = 0;
            this.basePitch = 1.0F;
            this.tickCounter = 0;
        }
    }

    /**
     * Running episodes, each keyed by the value ringIdCounter had when it was stored.
     */
    private static final Map<Integer, BellRingState> activeRings = new HashMap<>();
    /**
     * Game time until which each bell is skipped; an expiry already in the past no longer blocks
     * the bell.
     */
    private static final Map<BlockPos, Long> bellCooldowns = new HashMap<>();
    /**
     * Latest scan result per player UUID, replaced every 40 ticks and dropped on logout.
     */
    private static final Map<UUID, List<BlockPos>> bellCache = new HashMap<>();
    private static int ringIdCounter = 0;
    
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        // The cache is matched by UUID, episodes by player object identity; bell cooldowns are
        // left in place.
        bellCache.remove(player.m_20148_());
        activeRings.entrySet().removeIf(entry -> entry.getValue().player == player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Phases outside 1 and 2 return before the cache refresh, so no scanning happens then.
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        int currentTick = player.f_19797_;

        // Until the player's tick count first hits a multiple of 40 there is no cache entry, and
        // the null check below returns.
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            bellCache.put(playerUUID, findNearbyBells(server, player.m_20183_()));
        }

        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        
        // The roll comes before the cache is read, so it is made every tick even when no bells are
        // nearby.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "BellEvents")) {
            return;
        }

        List<BlockPos> cached = bellCache.get(playerUUID);
        if (cached == null || cached.isEmpty()) return;

        long currentTime = server.m_46467_();
        List<BlockPos> validBells = new ArrayList<>(cached);
        // A bell is skipped while game time is below its stored expiry; e.g. rung at time 1000, it
        // is skipped until 1600.
        validBells.removeIf(pos -> bellCooldowns.containsKey(pos) && currentTime < bellCooldowns.get(pos));
        if (validBells.isEmpty()) return;

        BlockPos chosen = validBells.get(server.m_213780_().m_188503_(validBells.size()));
        BellEvent event = BellEvent.values()[server.m_213780_().m_188503_(BellEvent.values().length)];
        // Only the chosen bell gets a cooldown, even when SYNCHRONIZED_BELLS rings a whole group.
        bellCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);

        List<BlockPos> group;
        if (event == BellEvent.SYNCHRONIZED_BELLS) {
            // The group is the first up to four off-cooldown bells in scan order, which need not
            // include the chosen bell; with one valid bell it is just the chosen one.
            group = validBells.size() > 1 ? validBells.subList(0, Math.min(4, validBells.size())) : Collections.singletonList(chosen);
        } else {
            group = Collections.singletonList(chosen);
        }
        
        BellRingState state = new BellRingState(event, player, chosen, group);
        // Events with no case here keep the constructor defaults of 2 to 5 rings and pitch 1.0.
        switch(event) {
            case SINGLE_RING: state.ringsRemaining = 1; break;
            case MULTIPLE_RINGS: state.ringsRemaining = 3 + server.m_213780_().m_188503_(3); break;
            case FAST_RINGS: state.ringsRemaining = 8 + server.m_213780_().m_188503_(5); break;
            case SLOW_OMINOUS_RINGS: state.ringsRemaining = 4; state.basePitch = 0.7F; break;
            case DEATH_TOLL: state.ringsRemaining = 13; state.basePitch = 0.5F; break;
            case CHAOTIC_RINGS: state.ringsRemaining = 10 + server.m_213780_().m_188503_(10); break;
            // ASCENDING_PITCH climbs 0.6, 0.75, … 1.65 over its 8 rings and DESCENDING_PITCH falls
            // 1.8, 1.65, … 0.75, before ringBell adds variation and clamps.
            case ASCENDING_PITCH: state.ringsRemaining = 8; state.basePitch = 0.6F; break;
            case DESCENDING_PITCH: state.ringsRemaining = 8; state.basePitch = 1.8F; break;
        }
        
        // nextRingTick is 0 here and is decremented to -1 before the check, so the first ring
        // comes on the next server tick.
        activeRings.put(ringIdCounter++, state);
        EventLogProcedure.logEvent(server, "Bell Event");
    }

    /**
     * Visits at most 25 × 25 columns × 13 heights = 8125 positions, and the disc test removes the
     * corner columns before any height is read.
     */
    private static List<BlockPos> findNearbyBells(ServerLevel level, BlockPos playerPos) {
        List<BlockPos> found = new ArrayList<>();
        int px = playerPos.m_123341_(), py = playerPos.m_123342_(), pz = playerPos.m_123343_();
        int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
        int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
            for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
                int dx = x - px, dz = z - pz;
                if (dx * dx + dz * dz > rSq) continue;
                for (int y = minY; y <= maxY; y++) {
                    mutable.m_122178_(x, y, z);
                    // Positions failing this level check are skipped before their block state is
                    // read.
                    if (!level.m_46749_(mutable)) continue;
                    BlockState state = level.m_8055_(mutable);
                    if (isBellBlock(state)) {
                        found.add(mutable.m_7949_());
                    }
                }
            }
        }
        return found;
    }

    /**
     * Any BellBlock counts; otherwise the whole "namespace:path" key string is searched for
     * "bell", so a match in either part counts.
     */
    private static boolean isBellBlock(BlockState state) {
        // States passing this first test return false before the block type is examined.
        if (state.m_60795_()) return false;
        if (state.m_60734_() instanceof BellBlock) return true;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        return key.toString().contains("bell");
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        // Removing through the iterator lets finished episodes leave the map during the walk
        // without a ConcurrentModificationException.
        Iterator<Map.Entry<Integer, BellRingState>> iterator = activeRings.entrySet().iterator();
        
        while (iterator.hasNext()) {
            Map.Entry<Integer, BellRingState> entry = iterator.next();
            BellRingState state = entry.getValue();
            
            // Events whose player is not in a server level, or no longer in the level where the
            // event started, are dropped without ringing.
            if (!(state.player.m_9236_() instanceof ServerLevel server) || server != state.level) {
                iterator.remove(); continue;
            }

            state.tickCounter++;
            // An episode whose rings ran out is removed one server tick after its last ring.
            if (state.ringsRemaining <= 0) { iterator.remove(); continue; }
            
            state.nextRingTick--;

            // DISTANT_ECHO never sets nextRingTick, so it keeps going negative and that case runs
            // on every tick.
            if (state.nextRingTick <= 0) {
                switch(state.event) {
                    case SINGLE_RING:
                        ringBell(server, state, 1.0F);
                        state.ringsRemaining = 0;
                        break;
                    case MULTIPLE_RINGS:
                        ringBell(server, state, 1.0F);
                        state.ringsRemaining--;
                        // A gap is set only while rings remain, so the last ring leaves the count
                        // at zero and removal follows.
                        if (state.ringsRemaining > 0) state.nextRingTick = 15 + server.m_213780_().m_188503_(10);
                        break;
                    case FAST_RINGS:
                        // Pitch is 1.1 plus 0.3 times a random draw, before ringBell's variation
                        // and clamp.
                        ringBell(server, state, 1.1F + (server.m_213780_().m_188501_() * 0.3F));
                        state.ringsRemaining--;
                        if (state.ringsRemaining > 0) state.nextRingTick = 3 + server.m_213780_().m_188503_(3);
                        break;
                    case SLOW_OMINOUS_RINGS:
                        ringBellWithParticles(server, state, state.basePitch, ParticleTypes.f_123746_);
                        state.ringsRemaining--;
                        if (state.ringsRemaining > 0) state.nextRingTick = 40 + server.m_213780_().m_188503_(20);
                        break;
                    case DEATH_TOLL:
                        ringBellWithParticles(server, state, state.basePitch, ParticleTypes.f_235898_);
                        // Each toll also plays a second sound from the HOSTILE source at volume
                        // 0.3 and pitch 0.5; 13 tolls 60 ticks apart span 720 ticks from first to
                        // last.
                        server.m_5594_(null, state.bellPos, SoundEvents.f_215762_, SoundSource.HOSTILE, 0.3F, 0.5F);
                        state.ringsRemaining--;
                        if (state.ringsRemaining > 0) state.nextRingTick = 60;
                        break;
                    case CHAOTIC_RINGS:
                        // Pitch is 0.5 plus 1.5 times a random draw, then varied and clamped in
                        // ringBell.
                        float randomPitch = 0.5F + server.m_213780_().m_188501_() * 1.5F;
                        ringBell(server, state, randomPitch);
                        state.ringsRemaining--;
                        if (state.ringsRemaining > 0) state.nextRingTick = 2 + server.m_213780_().m_188503_(8);
                        break;
                    case ASCENDING_PITCH:
                        ringBell(server, state, state.basePitch);
                        state.basePitch += 0.15F;
                        state.ringsRemaining--;
                        if (state.ringsRemaining > 0) state.nextRingTick = 12;
                        break;
                    case DESCENDING_PITCH:
                        ringBell(server, state, state.basePitch);
                        state.basePitch -= 0.15F;
                        state.ringsRemaining--;
                        if (state.ringsRemaining > 0) state.nextRingTick = 12;
                        break;
                    case DISTANT_ECHO:
                        // Echoes fall on tickCounter 30, 60, … 180, six in all; the zero set at
                        // 180 removes the episode on the next tick.
                        if (state.tickCounter % 30 == 0) {
                            float echoVolume = 0.3F + (server.m_213780_().m_188501_() * 0.2F);
                            server.m_5594_(null, state.bellPos, SoundEvents.f_11699_, SoundSource.BLOCKS, echoVolume, 0.8F);
                            server.m_8767_(ParticleTypes.f_123758_, state.bellPos.m_123341_() + 0.5, state.bellPos.m_123342_() + 0.5, state.bellPos.m_123343_() + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
                        }
                        if (state.tickCounter >= 180) state.ringsRemaining = 0;
                        break;
                    case SYNCHRONIZED_BELLS:
                        // After the first tick resets the count to 5, five more group rings
                        // follow, six in all, each at least 20 ticks apart.
                        for (BlockPos pos : state.bellGroup) {
                            server.m_5594_(null, pos, SoundEvents.f_11699_, SoundSource.BLOCKS, 0.9F, 1.0F);
                            server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 2, 0.2, 0.0, 0.2, 0.0);
                        }
                        state.ringsRemaining--;
                        if (state.ringsRemaining > 0) state.nextRingTick = 20 + server.m_213780_().m_188503_(15);
                        else state.ringsRemaining = 0;
                        // On the first tick the synchronized event gets its fixed number of rings
                        if (state.tickCounter == 1) state.ringsRemaining = 5;
                        break;
                }
            }
        }
    }

    private static void ringBell(ServerLevel server, BellRingState state, float pitch) {
        // Variation is (r - 0.5) × 0.1 for the random value r, and the sum is clamped to 0.5..2.0;
        // e.g. pitch 1.65 with +0.04 gives 1.69, while 0.5 with -0.05 is clamped back up to 0.5.
        float pitchVariation = (server.m_213780_().m_188501_() - 0.5F) * 0.1F;
        float finalPitch = Mth.m_14036_(pitch + pitchVariation, 0.5F, 2.0F);
        server.m_5594_(null, state.bellPos, SoundEvents.f_11699_, SoundSource.BLOCKS, 1.0F, finalPitch);
        // The single particle at the block centre appears only when a random draw is below 0.7.
        if (server.m_213780_().m_188501_() < 0.7F) {
            double x = state.bellPos.m_123341_() + 0.5, y = state.bellPos.m_123342_() + 0.5, z = state.bellPos.m_123343_() + 0.5;
            server.m_8767_(ParticleTypes.f_123758_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void ringBellWithParticles(ServerLevel server, BellRingState state, float pitch, ParticleOptions particle) {
        server.m_5594_(null, state.bellPos, SoundEvents.f_11699_, SoundSource.BLOCKS, 1.0F, pitch);
        double x = state.bellPos.m_123341_() + 0.5, y = state.bellPos.m_123342_() + 0.5, z = state.bellPos.m_123343_() + 0.5;
        // Unlike ringBell, the pitch is used unchanged and a count of 5 with spreads 0.3, 0.2, 0.3
        // is always passed, where ringBell passes 1 and zeros.
        server.m_8767_(particle, x, y, z, 5, 0.3, 0.2, 0.3, 0.02);
    }
}
