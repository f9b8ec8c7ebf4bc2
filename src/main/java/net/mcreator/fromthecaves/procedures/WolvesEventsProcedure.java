/*
 * Makes a player's tamed wolves act strangely for a while during phases 1 and 2. onPlayerTick
 * rolls a small per-tick chance and, on success, stores an event in the static activeEvents map
 * holding the player, the UUIDs of tamed wolves nearby and one random yaw. onServerTick runs every
 * stored event each server tick, freezing those wolves facing that yaw, growling in the growl
 * variant, and drops the event after 200 ticks.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WolvesEventsProcedure {
    /**
     * Both events freeze the wolves and turn them to one yaw; only GROWL_AT_OWNER adds sound.
     */
    private enum WolfEvent { SIT_AND_STARE, GROWL_AT_OWNER }

    private static final double BASE_PROB_PHASE1 = 0.00004;
    private static final double MAX_PROB_PHASE1 = 0.000045;
    private static final double BASE_PROB_PHASE2 = 0.00005;
    private static final double MAX_PROB_PHASE2 = 0.000055;
    /**
     * Blocks added around the player's bounding box, both to collect wolves and to find them again
     * each tick.
     */
    private static final int SCAN_RADIUS = 20;
    private static final int DURATION_TICKS = 200;
    /**
     * Inclusive bounds for the random gap between growl attempts.
     */
    private static final int MIN_DELAY_TICKS = 200;
    private static final int MAX_DELAY_TICKS = 600;

    /**
     * Wolves are kept as UUIDs and re-resolved every tick; nextSoundTick starts at 0, so the first
     * growl attempt comes on the first processed tick.
     */
    private static class WolfState {
        WolfEvent event;
        Player player;
        List<UUID> wolves;
        int tickCount;
        float yaw;
        long nextSoundTick;
        WolfState(WolfEvent event, Player player, List<Entity> wolves, float yaw) {
            this.event = event;
            this.player = player;
            this.wolves = new ArrayList<>();
            for (Entity e : wolves) this.wolves.add(e.getUUID());
            this.tickCount = 0;
            this.yaw = yaw;
            this.nextSoundTick = 0;
        }
    }

    private static final Map<Integer, WolfState> activeEvents = new HashMap<>();
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (!(player.level() instanceof ServerLevel)) return;
        ServerLevel server = (ServerLevel) player.level();
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Only phases 1 and 2 start events; running events continue whatever the phase.
        if (phase < 1 || phase > 2) return;

        double baseProb = (phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2);
        double maxProb = (phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2);
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);

        if (server.getRandom().nextDouble() >= dynamicProb) return;

        List<Entity> wolves = findTamedWolves(server, player);
        if (wolves.isEmpty()) return;

        // Both events are equally likely; the yaw lies in [-180, 180) and is shared by all the
        // event's wolves.
        WolfEvent choice = WolfEvent.values()[server.getRandom().nextInt(WolfEvent.values().length)];
        float yaw = server.getRandom().nextFloat() * 360.0F - 180.0F;
        // Keys come from an incrementing counter, so several events for one player can run at
        // once.
        activeEvents.put(eventIdCounter++, new WolfState(choice, player, wolves, yaw));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Iterator<Map.Entry<Integer, WolfState>> it = activeEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, WolfState> entry = it.next();
            WolfState state = entry.getValue();

            if (!(state.player.level() instanceof ServerLevel)) {
                it.remove();
                continue;
            }
            ServerLevel server = (ServerLevel) state.player.level();
            state.tickCount++;
            long now = server.getGameTime();

            // A wolf not found within 20 blocks of the player, removed or dead is skipped this
            // tick but stays in the list.
            for (UUID id : new ArrayList<>(state.wolves)) {
                Entity entity = findEntityByUUID(server, state.player, id, SCAN_RADIUS);
                if (entity == null || entity.isRemoved() || entity.getType() != EntityType.WOLF) continue;

                Wolf wolf = (Wolf) entity;
                if (!wolf.isAlive()) continue;

                // Repeating this every tick holds the wolf still and facing the event's yaw until
                // the event ends.
                wolf.setDeltaMovement(Vec3.ZERO);
                wolf.setYRot(state.yaw);
                wolf.yHeadRot = state.yaw;
                wolf.yBodyRot = state.yaw;

                // nextSoundTick is shared by the whole event: the first wolf processed when it is
                // due resets it, so at most one growl attempt happens per interval, and the
                // reschedule happens even if that wolf belongs to someone else.
                if (state.event == WolfEvent.GROWL_AT_OWNER && now >= state.nextSoundTick) {
                    if (wolf.getOwnerUUID() != null && wolf.getOwnerUUID().equals(state.player.getUUID())) {
                        ResourceLocation rl = new ResourceLocation("minecraft", "entity.wolf.growl");
                        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(rl);
                        if (sound != null) {
                            server.playSound(null, wolf.blockPosition(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                        }
                    }
                    // nextInt(401) returns 0 to 400, so the gap is 200 to 600 ticks.
                    int delay = MIN_DELAY_TICKS + server.getRandom().nextInt(1 + MAX_DELAY_TICKS - MIN_DELAY_TICKS);
                    state.nextSoundTick = now + delay;
                }
            }
            if (state.tickCount >= DURATION_TICKS) it.remove();
        }
    }

    private static List<Entity> findTamedWolves(ServerLevel server, Player player) {
        AABB box = player.getBoundingBox().inflate(SCAN_RADIUS);
        // Any tamed wolf qualifies, whoever owns it; ownership is checked only when growling.
        return server.getEntitiesOfClass(Entity.class, box, e ->
                e.getType() == EntityType.WOLF && e instanceof Wolf w && w.isTame());
    }

    /**
     * Scans every entity in range of the player; returns null when none has this UUID.
     */
    private static Entity findEntityByUUID(ServerLevel server, Player player, UUID id, double radius) {
        AABB box = player.getBoundingBox().inflate(radius);
        for (Entity en : server.getEntitiesOfClass(Entity.class, box, e -> true)) {
            if (en.getUUID().equals(id)) return en;
        }
        return null;
    }
}
