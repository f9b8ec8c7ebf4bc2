/*
 * Plays short ceiling sound and particle sequences above players while the world phase is 0 to 2.
 * On each player tick, a per-phase chance is rolled; on success the code looks for a solid block
 * with open space under it within 8 blocks overhead. It registers a CeilingEventState in
 * activeEvents under a rising integer id. Server ticks then advance every registered event, firing
 * one step each time its delay elapses and dropping the event after its last step. Events are also
 * dropped when their player logs out, dies, is removed or changes level, so a sequence can stop
 * part way.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Generates sporadic, creepy environmental cues from the cave ceiling.
 * Features a multi-step event system (drips, skittering, debris) with 
 * tension-based scaling and higher frequency in later phases.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CeilingAmbienceProcedure {
    
    // Probability Tuning
    private static final double BASE_PROB_PHASE0 = 0.00002;
    /**
     * Each phase has its own bound pair passed to ChunkTensionProcedure.rollDynamicProbability,
     * with higher values for later phases.
     */
    private static final double MAX_PROB_PHASE0 = 0.000025;
    private static final double BASE_PROB_PHASE1 = 0.00003;
    private static final double MAX_PROB_PHASE1 = 0.000035;
    private static final double BASE_PROB_PHASE2 = 0.00004;
    private static final double MAX_PROB_PHASE2 = 0.000045;
    
    // Logic State
    private static final SimpleParticleType[] DRIP_PARTICLES = { ParticleTypes.f_123801_, ParticleTypes.f_123804_, ParticleTypes.f_123787_ };
    /**
     * Only ever incremented, giving each event a distinct map key; it is one plain static int
     * shared by every player's tick handler.
     */
    private static int eventIdCounter = 0;
    
    /**
     * State container for an active ceiling ambience event.
     */
    private static class CeilingEventState {
        Player player;
        Level level;
        int type; // 1: Drip, 2: Skitter, 3: Debris
        int tickCount;
        int stepIndex;
        int maxSteps;
        /**
         * Ticks between steps, counted against tickCount, which restarts at 0 after each step.
         */
        int nextStepDelay;
        Vec3 ceilingPos;
        SimpleParticleType particle;
        SoundEvent sound;
        
        CeilingEventState(Player player, int type, BlockPos ceiling) {
            this.player = player;
            this.level = player.m_9236_();
            this.type = type;
            this.tickCount = 0;
            this.stepIndex = 0;
            // x and z sit at the block's centre and y at the block's Y, so drips appear just under
            // that point and sounds come from one block above it.
            this.ceilingPos = new Vec3(ceiling.m_123341_() + 0.5, ceiling.m_123342_(), ceiling.m_123343_() + 0.5);
            
            RandomSource rand = player.m_9236_().m_213780_();
            if (type == 1) { // Dripping
                // A drip event keeps one particle type for its whole run, and a skitter event
                // keeps one of two sounds, with only the pitch redrawn per step.
                this.particle = DRIP_PARTICLES[rand.m_188503_(DRIP_PARTICLES.length)];
                this.maxSteps = 8 + rand.m_188503_(5); // 8-12 drips
                this.nextStepDelay = 4;
            } else if (type == 2) { // Skittering
                this.sound = rand.m_188499_() ? SoundEvents.f_12450_ : SoundEvents.f_12442_;
                this.maxSteps = 3 + rand.m_188503_(3); // 3-5 clicks
                // The first click comes 15 to 34 ticks after the event starts, and each later
                // delay is drawn again from the same range in onServerTick.
                this.nextStepDelay = 15 + rand.m_188503_(20);
            } else { // Debris
                this.sound = SoundEvents.f_12319_;
                this.maxSteps = 1;
                // Debris has one step, so it fires once, 10 to 19 ticks after registration, and is
                // then removed.
                this.nextStepDelay = 10 + rand.m_188503_(10);
            }
        }
    }
    
    /**
     * Filled by player ticks, pruned by the logout handler, and advanced and pruned by the server
     * tick; the concurrent map allows removal through its iterator during the loop.
     */
    private static final Map<Integer, CeilingEventState> activeEvents = new ConcurrentHashMap<>();
    
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Matches the player by object identity, so every event started for this player is dropped
        // at once.
        activeEvents.entrySet().removeIf(entry -> entry.getValue().player == event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (level.m_5776_() || !(level instanceof ServerLevel server)) return;
        
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Phases outside 0 to 2 get no events; the defaults below cover phase 0.
        if (phase < 0 || phase > 2) return;
        
        double baseProb = BASE_PROB_PHASE0;
        double maxProb = MAX_PROB_PHASE0;
        if (phase == 1) { baseProb = BASE_PROB_PHASE1; maxProb = MAX_PROB_PHASE1; }
        else if (phase == 2) { baseProb = BASE_PROB_PHASE2; maxProb = MAX_PROB_PHASE2; }
        
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "CeilingAmbience")) return;
        
        BlockPos ceiling = findCeilingBlock(server, player.m_20183_());
        if (ceiling == null) return;
        
        // Draws 1, 2 or 3 with equal chance.
        int type = 1 + server.m_213780_().m_188503_(3);
        // Nothing checks for an event already running for this player, so several can run at once.
        activeEvents.put(eventIdCounter++, new CeilingEventState(player, type, ceiling));
        EventLogProcedure.logEvent(server, "Ceiling ambience triggered (Type " + type + ")");
    }

    private static BlockPos findCeilingBlock(ServerLevel level, BlockPos playerPos) {
        int maxAttempts = 3;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            // Offsets run from -6 to 6 on each axis. A point outside the radius-6 circle wastes
            // its attempt, since (5, 4) gives 41 > 36, so fewer than three columns may be scanned.
            int dx = level.m_213780_().m_188503_(13) - 6;
            int dz = level.m_213780_().m_188503_(13) - 6;
            if (dx * dx + dz * dz > 36) continue;
            
            // Scans from 1 to 8 blocks above the player's block. The first block passing the three
            // tests ends the column, and it is returned only if the block directly below it has an
            // empty collision shape; otherwise the next attempt starts.
            for (int i = 1; i <= 8; i++) {
                BlockPos checkPos = playerPos.m_7918_(dx, i, dz);
                BlockState state = level.m_8055_(checkPos);
                if (!state.m_60795_() && !state.m_278721_() && !state.m_60812_(level, checkPos).m_83281_()) {
                    BlockPos belowPos = checkPos.m_7495_();
                    if (level.m_8055_(belowPos).m_60812_(level, belowPos).m_83281_()) return checkPos;
                    break;
                }
            }
        }
        return null;
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Iterator<Map.Entry<Integer, CeilingEventState>> iterator = activeEvents.entrySet().iterator();
        
        while (iterator.hasNext()) {
            Map.Entry<Integer, CeilingEventState> entry = iterator.next();
            CeilingEventState state = entry.getValue();
            
            // Events whose player has died, been removed or left the level the event started in are
            // discarded without finishing.
            if (!state.player.m_6084_() || state.player.m_213877_() || state.player.m_9236_() != state.level) {
                iterator.remove();
                continue;
            }
            
            state.tickCount++;
            // A step fires when the count reaches nextStepDelay; drips therefore land every 4
            // ticks, so a 10-step drip lasts 40 ticks.
            if (state.tickCount >= state.nextStepDelay) {
                state.tickCount = 0;
                Level level = state.player.m_9236_();
                
                if (state.type == 1) { // Dripping
                    // The particle is sent only when the level and player are server types, as one
                    // particle spread 0.2 on x and z just under the ceiling; the step still counts
                    // if the check fails.
                    if (level instanceof ServerLevel serverLevel && state.player instanceof ServerPlayer serverPlayer) {
                        serverLevel.m_8624_(serverPlayer, state.particle, true, state.ceilingPos.f_82479_, state.ceilingPos.f_82480_ - 0.1, state.ceilingPos.f_82481_, 1, 0.2, 0.0, 0.2, 0.0);
                    }
                    state.nextStepDelay = 4;
                } else if (state.type == 2) { // Skittering
                    // Skitter clicks play one block above the stored point at volume 0.6, with
                    // pitch from 0.85 to 1.15.
                    level.m_6263_(null, state.ceilingPos.f_82479_, state.ceilingPos.f_82480_ + 1, state.ceilingPos.f_82481_, state.sound, SoundSource.BLOCKS, 0.6f, 0.85f + level.m_213780_().m_188501_() * 0.3f);
                    state.nextStepDelay = 15 + level.m_213780_().m_188503_(20);
                } else { // Debris
                    // Debris uses the hostile sound category at full volume with pitch from 0.75
                    // to 0.95, and sets no new delay because its single step ends the event.
                    level.m_6263_(null, state.ceilingPos.f_82479_, state.ceilingPos.f_82480_ + 1, state.ceilingPos.f_82481_, state.sound, SoundSource.HOSTILE, 1.0f, 0.75f + level.m_213780_().m_188501_() * 0.2f);
                }
                
                state.stepIndex++;
                // Removal goes through the iterator so the loop can continue over the remaining
                // entries.
                if (state.stepIndex >= state.maxSteps) {
                    iterator.remove();
                }
            }
        }
    }
}
