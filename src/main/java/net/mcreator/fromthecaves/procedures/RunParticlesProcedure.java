/*
 * Runs a per-player sequence of step-like effects during phases 1 and 2. A player with no active
 * sequence rolls a dynamic chance each server tick, and a success stores a SequenceState in a
 * concurrent map keyed by player UUID. While that state exists, a counter advances each tick and,
 * on reaching its random delay, the handler spawns particles and a sound taken from a nearby block
 * state at a point around the player. After 8 steps the state is removed and one of three
 * follow-up events runs. Entries are dropped on logout and whenever the phase is neither 1 nor 2.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RunParticlesProcedure {
    private static final double BASE_PROB = 0.000001;
    private static final double MAX_PROB = 0.000002;

    private static final int PARTICLE_COUNT = 8;
    private static final int MIN_TICKS_BETWEEN = 15;
    private static final int MAX_TICKS_BETWEEN = 25;

    private static final double PARTICLE_DISTANCE = 2.0;
    private static final double DISTANCE_JITTER = 0.4;
    private static final double HEIGHT_JITTER = 0.5;

    /**
     * Presence of a key marks a player as mid-sequence and stops new rolls for that player.
     */
    private static final Map<UUID, SequenceState> activeFootsteps = new ConcurrentHashMap<>();

    /**
     * spawned counts steps emitted, tickCounter counts ticks since the last step, and nextDelay is
     * the count to reach; the initial 20 is replaced as soon as a state is created.
     */
    private static class SequenceState {
        int spawned = 0;
        int tickCounter = 0;
        int nextDelay = 20;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        activeFootsteps.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player.m_9236_() instanceof ServerLevel server)) return;
        ServerPlayer player = (ServerPlayer) event.player;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Leaving phases 1 and 2 cancels a running sequence without its follow-up event.
        if (phase != 1 && phase != 2) {
            activeFootsteps.remove(player.m_20148_());
            return;
        }

        UUID pid = player.m_20148_();

        // Start sequence with dynamic probability
        if (!activeFootsteps.containsKey(pid)) {
            // Rolled only while no sequence is active, so one player never has two overlapping
            // sequences.
            if (ChunkTensionProcedure.rollDynamicProbability(
                server, player, BASE_PROB, MAX_PROB, "RunParticlesProcedure")) {

                SequenceState newState = new SequenceState();
                newState.nextDelay = MIN_TICKS_BETWEEN + server.f_46441_.m_188503_(MAX_TICKS_BETWEEN - MIN_TICKS_BETWEEN + 1);
                activeFootsteps.put(pid, newState);
                EventLogProcedure.logEvent(server, "Run Particles Event Initiated");
            }
        }

        SequenceState state = activeFootsteps.get(pid);
        if (state == null) return;

        // A new state is counted on its creation tick, so the first step comes nextDelay - 1 ticks
        // after creation; later steps come exactly nextDelay ticks apart because the counter
        // restarts at 0.
        state.tickCounter++;
        if (state.tickCounter >= state.nextDelay) {
            state.tickCounter = 0;

            // Spawn particle + sound
            Vec3 base = player.m_20182_().m_82520_(0, 0.25, 0);
            double angle = server.f_46441_.m_188500_() * Math.PI * 2.0;
            // The jitter term is (r * 2 - 1) * DISTANCE_JITTER; with r = 0.75 it is (1.5 - 1) *
            // 0.4 = 0.2, giving a radius of 2.2.
            double radius = PARTICLE_DISTANCE + ((server.f_46441_.m_188500_() * 2 - 1) * DISTANCE_JITTER);
            double px = base.f_82479_ + Math.cos(angle) * radius;
            double pz = base.f_82481_ + Math.sin(angle) * radius;
            double py = player.m_20186_() + server.f_46441_.m_188500_() * HEIGHT_JITTER;

            BlockPos playerBlock = player.m_20183_();
            int offsetX = server.f_46441_.m_188503_(3) - 1;
            int offsetY = server.f_46441_.m_188503_(3) - 1;
            int offsetZ = server.f_46441_.m_188503_(3) - 1;
            BlockPos nearbyPos = playerBlock.m_7918_(offsetX, offsetY, offsetZ);

            BlockState nearbyState = server.m_8055_(nearbyPos);

            BlockParticleOption dust;
            SoundEvent stepSound;
            // When the sampled block fails the m_60795_ check, particles and sound come from
            // floorPos, taken from the player's block with m_7495_().
            if (!nearbyState.m_60795_()) {
                dust = new BlockParticleOption(ParticleTypes.f_123794_, nearbyState);
                stepSound = nearbyState.m_60827_().m_56776_();
            } else {
                BlockPos floorPos = player.m_20183_().m_7495_();
                BlockState floorState = server.m_8055_(floorPos);
                dust = new BlockParticleOption(ParticleTypes.f_123794_, floorState);
                stepSound = floorState.m_60827_().m_56776_();
            }

            server.m_8767_(dust, px, py, pz, 2, 0.0, 0.0, 0.0, 0.0);

            if (stepSound != null) {
                // Flooring each coordinate makes negative values round down, so px -3.2 becomes
                // block -4 rather than -3.
                BlockPos soundPos = new BlockPos((int)Math.floor(px), (int)Math.floor(py), (int)Math.floor(pz));
                float volume = 0.7f + server.f_46441_.m_188501_() * 0.4f;
                float pitch = 0.8f + server.f_46441_.m_188501_() * 0.4f;
                server.m_5594_(null, soundPos, stepSound, SoundSource.BLOCKS, volume, pitch);
            }

            // Increase count, schedule next hit
            state.spawned++;
            // The state is removed before the follow-up runs, so each completed sequence triggers
            // exactly one follow-up and a new roll can start on the next tick.
            if (state.spawned >= PARTICLE_COUNT) {
                activeFootsteps.remove(pid);
                // Trigger a subtle follow-up event at the end of the sequence.
                triggerSubtleEvent(server, player);
            } else {
                state.nextDelay = MIN_TICKS_BETWEEN + server.f_46441_.m_188503_(MAX_TICKS_BETWEEN - MIN_TICKS_BETWEEN + 1);
            }
        }
    }

    /**
     * Triggers a random subtle event (stalker, mimic, or whisper) around the player
     * after the running particle sequence completes.
     */
    private static void triggerSubtleEvent(ServerLevel server, ServerPlayer player) {
        // eventType selects one of the three branches; the chosen name is logged after the
        // branch's procedure is called.
        int eventType = server.f_46441_.m_188503_(3);
        String eventName = "";
        switch (eventType) {
            case 0:
                eventName = "Stalker Behind";
                SpawnBehindMobProcedure.forceSpawn(server, player);
                break;
            case 1:
                eventName = "Block Mimic";
                PhaseBlockSpawnProcedure.attemptSpawn(server, player);
                break;
            case 2:
                eventName = "Vanilla Whispers";
                playVanillaWhisper(server, player);
                break;
        }
        EventLogProcedure.logEvent(server, "Run Particles Follow-up: " + eventName);
    }

    private static void playVanillaWhisper(ServerLevel server, ServerPlayer player) {
        int choice = server.f_46441_.m_188503_(3);
        SoundEvent sound;
        // Two of the three choices use the configured cave ambient holder and one uses
        // SoundEvents.f_12060_, so the configured sound is favoured.
        if (choice == 0) sound = ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_();
        else if (choice == 1) sound = SoundEvents.f_12060_.m_203334_();
        else sound = ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_();
        float volume = 0.6f + server.f_46441_.m_188501_() * 0.2f;
        double angle = server.f_46441_.m_188500_() * Math.PI * 2.0;
        // Example: random values 0.25 for the angle and 0.5 for the distance give an angle of π/2
        // and dist 6.0, placing the sound 6 blocks from the player along z (cos 0, sin 1).
        double dist = 4.0 + server.f_46441_.m_188500_() * 4.0;
        double px = player.m_20185_() + Math.cos(angle) * dist;
        double pz = player.m_20189_() + Math.sin(angle) * dist;
        double py = player.m_20186_() + (server.f_46441_.m_188500_() * 2.0 - 1.0);
        server.m_6263_(null, px, py, pz, sound, SoundSource.AMBIENT, volume, ConfigScreenConfiguration.getCaveAmbientPitch());
    }
}
