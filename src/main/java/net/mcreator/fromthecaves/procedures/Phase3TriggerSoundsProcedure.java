/*
 * Defines a saved-data class holding one boolean. load builds an instance whose flag comes from
 * the tag's "fromthecaves_phase3_played" entry, and m_7176_ writes the flag back under that key
 * into the tag it is given and returns it.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Phase3TriggerSoundsProcedure {
   private static final String NBT_KEY = "fromthecaves_phase3_played";
   private static boolean hasPlayedPhase3Server = false;

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
   }

   public static class Phase3SoundData extends SavedData {
      /**
       * A new instance starts with the flag false until load overwrites it from a tag.
       */
      public boolean hasPlayed = false;

      public static Phase3SoundData load(CompoundTag tag) {
         Phase3SoundData data = new Phase3SoundData();
         data.hasPlayed = tag.m_128471_("fromthecaves_phase3_played");
         return data;
      }

      public CompoundTag m_7176_(CompoundTag tag) {
         tag.m_128379_("fromthecaves_phase3_played", this.hasPlayed);
         return tag;
      }
   }
}
