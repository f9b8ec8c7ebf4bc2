/*
 * Now and then, near a player during phase 1 or 2, picks a sculk sensor within 32 blocks sideways
 * and 6 up or down and plays a short scripted effect there: one click with a particle puff, fake
 * sounds, particle bursts or heartbeats. onPlayerTick rolls the odds, scans for sensors, skips
 * ones still on cooldown and queues an event state under a rising id. onServerTick then advances
 * every queued state once per server tick, runs the matching handler and drops it after its fixed
 * length. The two static maps are shared by all players and levels, and the handlers act only
 * while the player is within 6 blocks of the sensor.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SculkSensorEventsProcedure {
    private static final double BASE_PROB_PHASE1 = 3e-5;
    private static final double MAX_PROB_PHASE1 = 3.5e-5;
    private static final double BASE_PROB_PHASE2 = 3.5e-5;
    private static final double MAX_PROB_PHASE2 = 4e-5;
    private static final int SCAN_CHUNK_RADIUS = 1;
    /**
     * Kept in sensorCooldowns as an absolute game time, the current time plus 200, so a sensor
     * chosen at time 1000 can be chosen again from 1200.
     */
    private static final int COOLDOWN_TICKS = 200; // Cooldown per sculk sensor

    private enum SculkSensorEvent {
        PHANTOM_ACTIVATION,
        PHANTOM_SOUNDS,
        CRIMSON_PARTICLES,
        WARDEN_HEARTBEAT
    }

    /**
     * Holds one running effect. tickCount is raised by onServerTick before the handler runs, so
     * handlers first see 1. level is the player's level at creation, and the effect is cancelled
     * if the player ends up in another level.
     */
    private static class SculkSensorEventState {
        SculkSensorEvent event;
        Player player;
        Level level;
        BlockPos sensorPos;
        int tickCount;
        BlockState originalState;

        SculkSensorEventState(SculkSensorEvent event, Player player, BlockPos sensorPos, BlockState originalState) {
            this.event = event;
            this.player = player;
            this.level = player.m_9236_();
            this.sensorPos = sensorPos;
            this.tickCount = 0;
            this.originalState = originalState;
        }
    }

    /**
     * Running effects by id. onPlayerTick fills it, and entries leave only through the iterator in
     * onServerTick.
     */
    private static final Map<Integer, SculkSensorEventState> activeEvents = new HashMap<>();
    /**
     * Maps a sensor position to the game time its cooldown ends; entries are pruned every 200
     * server ticks.
     */
    private static final Map<BlockPos, Long> sensorCooldowns = new HashMap<>();
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2) return;

        double baseProb, maxProb;
        switch (phase) {
            case 1 -> { baseProb = BASE_PROB_PHASE1; maxProb = MAX_PROB_PHASE1; }
            case 2 -> { baseProb = BASE_PROB_PHASE2; maxProb = MAX_PROB_PHASE2; }
            default -> { return; }
        }

        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);
        // The chance per tick comes from ChunkTensionProcedure, between the phase's base and max
        // values, and the code goes on only when the random roll falls below it; at 3e-5 that is
        // about one player tick in 33,000.
        if (server.m_213780_().m_188500_() >= dynamicProb) return;

        // The scan runs only after the roll passes, since it reads up to 65 × 65 × 13 blocks.
        List<BlockPos> validSensors = findValidSculkSensors(server, player);
        if (validSensors.isEmpty()) return;

        long currentTime = server.m_46467_();
        // Sensors whose stored end time is still ahead are dropped; an entry at or past its end
        // time no longer blocks, even before pruning removes it.
        validSensors.removeIf(pos -> sensorCooldowns.containsKey(pos) && currentTime < sensorCooldowns.get(pos));

        if (validSensors.isEmpty()) return;

        // The sensor and the effect kind are both picked uniformly; with four kinds, each has a
        // one in four chance.
        BlockPos chosen = validSensors.get(server.m_213780_().m_188503_(validSensors.size()));
        SculkSensorEvent event = SculkSensorEvent.values()[server.m_213780_().m_188503_(SculkSensorEvent.values().length)];
        BlockState originalState = server.m_8055_(chosen);

        // The cooldown is set as the event is queued, so another player nearby can't start a
        // second effect on the same sensor for 200 ticks.
        sensorCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);
        activeEvents.put(eventIdCounter++, new SculkSensorEventState(event, player, chosen, originalState));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        // Expired cooldowns are cleared on every 200th server tick so the map doesn't grow with
        // every sensor ever used; between clears, the time check in onPlayerTick keeps expired
        // entries from blocking.
        if (ev.getServer().m_129921_() % 200 == 0) {
            long currentTime = ev.getServer().m_129783_().m_46467_();
            sensorCooldowns.entrySet().removeIf(cooldownEntry -> currentTime >= cooldownEntry.getValue());
        }

        Iterator<Map.Entry<Integer, SculkSensorEventState>> iterator = activeEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SculkSensorEventState> entry = iterator.next();
            SculkSensorEventState state = entry.getValue();

            // An effect is dropped once its player is gone or not in a server level, or has left the
            // level the effect started in. Removal goes through the iterator, which is allowed while
            // iterating.
            if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel server) || server != state.level) {
                iterator.remove();
                continue;
            }

            // Counting before the switch means an effect that ends at 60 runs its handler for
            // ticks 1 to 60 and is removed in that same pass.
            state.tickCount++;
            switch (state.event) {
                case PHANTOM_ACTIVATION -> {
                    handlePhantomActivation(server, state);
                    if (state.tickCount >= 60) iterator.remove(); // 3 seconds
                }
                case PHANTOM_SOUNDS -> {
                    handlePhantomSounds(server, state);
                    if (state.tickCount >= 100) iterator.remove(); // 5 seconds for sounds
                }
                case CRIMSON_PARTICLES -> {
                    handleCrimsonParticles(server, state);
                    if (state.tickCount >= 80) iterator.remove(); // 4 seconds for particles
                }
                case WARDEN_HEARTBEAT -> {
                    handleWardenHeartbeat(server, state);
                    if (state.tickCount >= 100) iterator.remove(); // 5 seconds for heartbeat
                }
            }
        }
    }

    /**
     * Walks every block in a box around the player, with x and z from -32 to +32 and y from -6 to
     * +6 clamped to the level's height bounds, and collects each position holding a
     * SculkSensorBlock; near the top or bottom of the world fewer than 13 layers are read.
     */
    private static List<BlockPos> findValidSculkSensors(ServerLevel server, Player player) {
        List<BlockPos> sensors = new ArrayList<>();
        int radius = 32;

        BlockPos playerPos = player.m_20183_();
        int minX = playerPos.m_123341_() - radius;
        int maxX = playerPos.m_123341_() + radius;
        int minZ = playerPos.m_123343_() - radius;
        int maxZ = playerPos.m_123343_() + radius;
        int minY = Mth.m_14045_(playerPos.m_123342_() - 6, server.m_141937_(), server.m_151558_() - 1);
        int maxY = Mth.m_14045_(playerPos.m_123342_() + 6, server.m_141937_(), server.m_151558_() - 1);

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = server.m_8055_(pos);
                    if (state.m_60734_() instanceof SculkSensorBlock) {
                        sensors.add(pos.m_7949_());
                    }
                }
            }
        }
        return sensors;
    }

    /**
     * Acts only on the first tick: six particles just above the sensor's centre, then a click if
     * the player is within 6 blocks (36 is that distance squared). The remaining ticks up to 60 do
     * nothing.
     */
    private static void handlePhantomActivation(ServerLevel server, SculkSensorEventState state) {
        // Phantom activation: particles and only one sound on first activation
        if (state.tickCount == 1) {
            // One-time light particle puff
            double px = state.sensorPos.m_123341_() + 0.5;
            double py = state.sensorPos.m_123342_() + 0.5;
            double pz = state.sensorPos.m_123343_() + 0.5;
            server.m_8767_(ParticleTypes.f_123762_, px, py + 0.2, pz, 6, 0.2, 0.1, 0.2, 0.02);

            // Sculk sensor click
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.sculk_sensor.clicking"));
            // If neither registry lookup finds the sound, the particles still show but no sound
            // plays.
            if (sound == null) {
                sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "block.sculk_sensor.clicking"));
            }
            if (sound != null && state.player.m_20275_(px, py, pz) <= 36.0D) {
                server.m_5594_(null, state.sensorPos, sound, SoundSource.BLOCKS, 0.6F, 1.0F);
            }
        }
    }

    /**
     * Returns on every tick the player is more than 6 blocks from the sensor centre, so a sound
     * due on such a tick is lost, not delayed.
     */
    private static void handlePhantomSounds(ServerLevel server, SculkSensorEventState state) {
        if (state.player.m_20275_(
            state.sensorPos.m_123341_() + 0.5,
            state.sensorPos.m_123342_() + 0.5,
            state.sensorPos.m_123343_() + 0.5) > 36.0) return;

        // Fires on ticks 25, 50, 75 and 100, so at most four sounds in the effect's 100 ticks, at
        // volume 0.35 and a pitch from 0.7 to 1.1.
        if (state.tickCount % 25 == 0) {
            // Choose a fake sound
            int soundType = server.m_213780_().m_188503_(3);
            SoundEvent sound = null;
            switch (soundType) {
                case 0 -> {
                    sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.player.hurt"));
                    if (sound == null) sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.player.hurt"));
                }
                case 1 -> {
                    sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.wood.break"));
                    if (sound == null) sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "block.wood.break"));
                }
                case 2 -> {
                    sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.stone.step"));
                    if (sound == null) sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "block.stone.step"));
                }
            }
            if (sound != null) {
                server.m_5594_(null, state.sensorPos, sound, SoundSource.BLOCKS, 0.35F, 0.7F + server.m_213780_().m_188501_() * 0.4F);
            }
        }
    }

    private static void handleCrimsonParticles(ServerLevel server, SculkSensorEventState state) {
        if (state.player.m_20275_(
            state.sensorPos.m_123341_() + 0.5,
            state.sensorPos.m_123342_() + 0.5,
            state.sensorPos.m_123343_() + 0.5) > 36.0) return;

        // Every fifth tick up to 80 gives at most 16 bursts of four particles around the sensor
        // centre.
        if (state.tickCount % 5 == 0) {
            double x = state.sensorPos.m_123341_() + 0.5;
            double y = state.sensorPos.m_123342_() + 0.5;
            double z = state.sensorPos.m_123343_() + 0.5;
            // Crimson-like particles
            server.m_8767_(ParticleTypes.f_123784_, x, y, z, 4, 0.25, 0.25, 0.25, 0.01);
        }
    }

    private static void handleWardenHeartbeat(ServerLevel server, SculkSensorEventState state) {
        if (state.player.m_20275_(
            state.sensorPos.m_123341_() + 0.5,
            state.sensorPos.m_123342_() + 0.5,
            state.sensorPos.m_123343_() + 0.5) > 36.0) return;

        // With a 100-tick life, beats land only on ticks 40 and 80, each at a pitch from 0.8 to
        // 1.2.
        if (state.tickCount % 40 == 0) {
            // Warden heartbeat sound
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.warden.heartbeat"));
            if (sound == null) sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.warden.heartbeat"));
            if (sound != null) server.m_5594_(null, state.sensorPos, sound, SoundSource.BLOCKS, 0.6F, 0.8F + server.m_213780_().m_188501_() * 0.4F);
        }
    }
}
