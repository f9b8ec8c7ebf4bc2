package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Rare underwater events triggered when player is submerged
 * 
 * APPROACHING_BUBBLES (up to 300 ticks): Cluster of bubbles approaches player
 *   - Moves toward player slowly, playing the ambient underwater ultra-rare sound
 *   - Ends when it reaches the player or after 300 ticks
 * 
 * PULL_DOWN (60 ticks): Player is pulled downward
 *   - Ambient underwater ultra-rare sound at the start
 *   - Downward velocity is applied each tick
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class UnderwaterEventsProcedure {

   private static final double BASE_PROB_PHASE1 = 0.000045; // Phase 1
   private static final double MAX_PROB_PHASE1 = 0.00005;

   /**
    * Phase 2 uses slightly higher bounds than phase 1.
    */
   private static final double BASE_PROB_PHASE2 = 0.000055; // Phase 2
   private static final double MAX_PROB_PHASE2 = 0.00006;

   private enum UnderwaterEvent {
      APPROACHING_BUBBLES,
      PULL_DOWN
   }

   private static class UnderwaterEventState {
      UnderwaterEvent event;
      Player player;
      Level level;
      int tickCount;
      Vec3 startPos; // Starting position for bubble cluster
      Vec3 currentPos; // Current position of bubble cluster

      UnderwaterEventState(UnderwaterEvent event, Player player) {
         this.event = event;
         this.player = player;
         this.level = player.m_9236_();
         this.tickCount = 0;

         // For bubble cluster: spawn it in a random direction around the player
         if (event == UnderwaterEvent.APPROACHING_BUBBLES) {
            // Angle is uniform around the player, distance 10 to 15 blocks, height 0 to 2 above
            // the feet.
            double angle = player.m_217043_().m_188500_() * 2 * Math.PI;
            double dist = 10 + player.m_217043_().m_188500_() * 5; // 10-15 blocks away
            double x = player.m_20185_() + Math.cos(angle) * dist;
            double z = player.m_20189_() + Math.sin(angle) * dist;
            double y = player.m_20186_() + player.m_217043_().m_188500_() * 2; // Random height near player
            this.startPos = new Vec3(x, y, z);
            this.currentPos = new Vec3(x, y, z);
         }
      }
   }

   /**
    * Keys come from a counter rather than the player, so one player can have several events
    * running at once.
    */
   private static final Map<Integer, UnderwaterEventState> activeEvents = new HashMap<>();
   private static int eventIdCounter = 0;

   /**
    * Clear state when player logs out
    */
   @SubscribeEvent
   public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
      Player player = event.getEntity();
      // Remove all events for this specific player
      activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
   }

   /**
    * Clear all state on server stop
    */
   @SubscribeEvent
   public static void onServerStopping(ServerStoppingEvent event) {
      activeEvents.clear();
      eventIdCounter = 0;
   }

   /**
    * Server-side tick: Try to spawn underwater events (checks rarity, phase, and
    * submersion)
    */
   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
      // Only the END phase is handled, giving one roll per player tick.
      if (ev.phase != TickEvent.Phase.END) return;

      Player player = ev.player;
      Level level = player.m_9236_();

      if (!(level instanceof ServerLevel server)) return;

      // Only trigger underwater
      if (!player.m_5842_()) return;

      int phase = PhaseManagerProcedure.getCurrentPhase(server);
      if (phase < 1 || phase > 2) return; // Only in Phase 1 or 2

      double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
      double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

      if (!ChunkTensionProcedure.rollDynamicProbability(
            server, player, baseProb, maxProb, "UnderwaterEvents")) {
         return;
      }

      // Pick random event
      UnderwaterEvent event = UnderwaterEvent.values()[server.m_213780_().m_188503_(UnderwaterEvent.values().length)];

      // The key is taken before the increment, so the first event gets key 0.
      activeEvents.put(eventIdCounter++, new UnderwaterEventState(event, player));
      EventLogProcedure.logEvent(server, "Underwater Event: " + event);
   }

   /**
    * Server tick: Process all active underwater events (all run in parallel)
    */
   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent ev) {
      if (ev.phase != TickEvent.Phase.END) return;

      // An explicit iterator allows removal during the loop without a
      // ConcurrentModificationException.
      Iterator<Map.Entry<Integer, UnderwaterEventState>> iterator = activeEvents.entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry<Integer, UnderwaterEventState> entry = iterator.next();
         UnderwaterEventState state = entry.getValue();

         // Safety check: player null, removed, out of the event's level, or no longer underwater
         if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel server)
               || server != state.level || !state.player.m_5842_()) {
            // Event invalid, remove it
            iterator.remove();
            continue;
         }

         // Incremented before the handlers, so their first tick sees 1. Bubble sounds play on
         // ticks 1, 101 and 201.
         state.tickCount++;

         // Tick based on event type
         switch (state.event) {
            case APPROACHING_BUBBLES:
               handleApproachingBubbles(server, state);
               // Cleanup if: player reached it OR 300 ticks passed
               if (state.tickCount >= 300 || state.currentPos.m_82557_(state.player.m_20182_()) < 4.0) {
                  // At 0.05 per tick, a cluster 12 blocks out needs (12 - 2) / 0.05 = 200 ticks to
                  // get within 2 blocks, inside the 300-tick cap.
                  iterator.remove();
               }
               break;

            case PULL_DOWN:
               handlePullDown(server, state);
               // Ends after 60 ticks
               if (state.tickCount >= 60) {
                  iterator.remove();
               }
               break;
         }
      }
   }

   /**
    * APPROACHING_BUBBLES: Cluster of bubbles floats toward player
    * - Gradually moves closer to player
    * - Spawns particles and plays ambient sounds as it travels
    */
   private static void handleApproachingBubbles(ServerLevel server, UnderwaterEventState state) {
      // Move bubble cluster slowly toward player
      Vec3 playerEye = state.player.m_146892_();
      Vec3 dir = playerEye.m_82546_(state.currentPos).m_82541_();

      // Move at a slow pace (0.05 blocks per tick = ~3 blocks per 60 ticks)
      double speed = 0.05;
      state.currentPos = state.currentPos.m_82549_(dir.m_82490_(speed));

      // Spawn bubble particles around cluster location
      if (state.tickCount % 2 == 0) { // Every 2 ticks
         // Runs on even ticks only, 5 particles each.
         server.m_8767_(ParticleTypes.f_123795_,
               state.currentPos.f_82479_, state.currentPos.f_82480_, state.currentPos.f_82481_,
               5, // particle count
               0.5, 0.5, 0.5, // spread
               0.05); // velocity
      }

      // Play ambient underwater ultra-rare sound periodically
      if (state.tickCount % 100 == 1) { // Every 100 ticks
         SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
               new ResourceLocation("minecraft", "ambient.underwater.loop.additions.ultra_rare"));
         if (sound != null) {
            // The int casts truncate toward zero, so -3.7 becomes -3 rather than -4.
            server.m_5594_(null, new BlockPos((int) state.currentPos.f_82479_, (int) state.currentPos.f_82480_,
                  (int) state.currentPos.f_82481_),
                  sound, SoundSource.AMBIENT, 1.0f, 1.0f);
         }
      }
   }

   /**
    * PULL_DOWN: Player is pulled downward
    * - Sound cue on the first tick
    * - Downward velocity is added each tick (not for creative or spectator players)
    * - Particles around the player every 5 ticks
    */
   private static void handlePullDown(ServerLevel server, UnderwaterEventState state) {
      // Excluded players also get no sound or particles, but the event still runs its full 60
      // ticks.
      if (state.player.m_7500_() || state.player.m_5833_()) return;

      // Apply constant downward velocity to slow/stop upward motion and pull player down
      state.player.m_20256_(state.player.m_20184_().m_82520_(0, -0.1, 0));
      state.player.f_19812_ = true;
      state.player.f_19864_ = true;
      
      // Tick 1 is the first handled tick, so this plays exactly once.
      if (state.tickCount == 1) {
         // Play the ultra_rare underwater sound once
         SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
               new ResourceLocation("minecraft", "ambient.underwater.loop.additions.ultra_rare"));
         if (sound != null) {
            server.m_5594_(null, new BlockPos((int) state.player.m_20185_(), (int) state.player.m_20186_(), (int) state.player.m_20189_()),
                  sound, SoundSource.AMBIENT, 1.0f, 1.0f);
         }
      }

      // Spawn particles around the player
      if (state.tickCount % 5 == 0) {
         // Fires on ticks 5, 10 … 60: twelve bursts over the event.
         server.m_8767_(ParticleTypes.f_123774_,
               state.player.m_20185_(), state.player.m_20186_(), state.player.m_20189_(),
               10, // particle count
               0.5, 1.0, 0.5, // spread
               0.1); // velocity
      }
   }

}
