/*
 * Plays a one-time phase-2 cue to every online player. A server-tick handler runs at most once per
 * 60 ticks and reads a flag kept in the overworld's saved data. The first time
 * PhaseManagerProcedure reports phase 2, it sets that flag, then sends each player a sound and a
 * text message. Phase2SoundData persists the flag across restarts, so once it is set the handler
 * does nothing more for that world; the static field only guards within one server run.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class Phase2TriggerSoundProcedure {
   private static final String NBT_KEY = "fromthecaves_phase2_played";
   private static boolean hasPlayedPhase2Server = false;

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      // Work runs once per tick, on the END phase only; the START call returns at once.
      if (event.phase != TickEvent.Phase.END) {
         return;
      } else {
         MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
         if (server != null) {
            // Only check once every 60 ticks; if the tick counter is unavailable, check every tick
            try {
               // Example: a counter of 120 passes the check, while 121 through 179 all return
               // early.
               if (server.m_129921_() % 60 != 0) {
                  return;
               }
            } catch (NoSuchMethodError e) {
            }

            ServerLevel overworld = server.m_129880_(Level.f_46428_);
            if (overworld != null) {
               // Fetches the saved data under the name "fromthecaves_phase2sound", building it
               // with load from stored NBT or with the no-arg constructor when none exists yet.
               Phase2SoundData soundData = overworld.m_8895_()
                  .m_164861_(
                     Phase2SoundData::load,
                     Phase2SoundData::new,
                     "fromthecaves_phase2sound"
                  );
               if (!soundData.hasPlayed) {
                  int phase = PhaseManagerProcedure.getCurrentPhase(overworld);
                  if (phase == 2 && !hasPlayedPhase2Server) {
                     // Both flags are set and m_77762_ is called before the sound is looked up, so
                     // a missing sound entry still counts as played.
                     hasPlayedPhase2Server = true;
                     soundData.hasPlayed = true;
                     soundData.m_77762_();
                     ResourceLocation soundId = new ResourceLocation("from_the_caves", "phase2");
                     SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);
                     if (sound == null) {
                        return;
                     } else {
                        List<ServerPlayer> players = server.m_6846_().m_11314_();

                        for (ServerPlayer sp : players) {
                           // Sent to each player at their own position in whatever dimension they
                           // are in, at volume 0.35 and pitch 0.9.
                           sp.m_6330_(sound, SoundSource.AMBIENT, 0.35F, 0.9F);
                           sp.m_5661_(Component.m_237113_("I feel something is wrong..."), true);
                        }
                     }
                  } else if (phase != 2) {
                     // Re-arms the static guard while the phase is anything but 2; the saved flag
                     // is left as it is.
                     hasPlayedPhase2Server = false;
                  }
               }
            }
         }
      }
   }

   public static class Phase2SoundData extends SavedData {
      /**
       * Stays false until the handler first sees phase 2; it is this persisted value that stops
       * any repeat.
       */
      public boolean hasPlayed = false;

      public static Phase2SoundData load(CompoundTag tag) {
         Phase2SoundData data = new Phase2SoundData();
         data.hasPlayed = tag.m_128471_("fromthecaves_phase2_played");
         return data;
      }

      /**
       * Writes the flag into the given tag under the same key load reads, then returns that tag.
       */
      public CompoundTag m_7176_(CompoundTag tag) {
         tag.m_128379_("fromthecaves_phase2_played", this.hasPlayed);
         return tag;
      }
   }
}
