/*
 * Keeps a phase number in world saved data. On each level-save event for the overworld, it reads
 * the current phase from PhaseManagerProcedure and fetches the PhaseData stored under NAME, or
 * creates a new one if none exists. It then copies the phase in and marks the data as changed.
 * PhaseData writes the phase and two spawn flags into a tag and rebuilds them from a tag on load.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SavePhaseOnWorldSaveProcedure {

    /**
     * PhaseData - SavedData с явным NAME = "from_the_caves_phase"
     */
    public static class PhaseData extends SavedData {
        public static final String NAME = "from_the_caves_phase";

        public int phase = 1;
        public boolean behindP1Spawned = false;
        public boolean firstSpawnDone = false;

        public PhaseData() {
            this.phase = 1;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag nbt) {
            nbt.m_128405_("phase", this.phase);
            nbt.m_128379_("behindP1Spawned", this.behindP1Spawned);
            nbt.m_128379_("firstSpawnDone", this.firstSpawnDone);
            return nbt;
        }

        /**
         * A missing phase, or one below 1, becomes 1, so a stored phase of 0 or -3 loads as 1.
         * Missing flag keys read as false.
         */
        public static PhaseData load(CompoundTag tag) {
            PhaseData data = new PhaseData();
            if (tag.m_128441_("phase")) {
                data.phase = tag.m_128451_("phase");
                if (data.phase < 1)
                    data.phase = 1;
            } else {
                data.phase = 1;
            }
            data.behindP1Spawned = tag.m_128471_("behindP1Spawned");
            data.firstSpawnDone = tag.m_128471_("firstSpawnDone");
            return data;
        }
    }

    @SubscribeEvent
    public static void onLevelSave(net.minecraftforge.event.level.LevelEvent.Save event) {
        // Only server levels are handled; client-side levels fall through and do nothing.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Только overworld управляет фазами. Берём глобальную фазу через PhaseManagerProcedure
            if (serverLevel.m_46472_() != Level.f_46428_)
                return;

            int phase = net.mcreator.fromthecaves.procedures.PhaseManagerProcedure.getCurrentPhase(serverLevel);
            net.mcreator.fromthecaves.procedures.SavePhaseOnWorldSaveProcedure.PhaseData data = serverLevel
                    .m_8895_().m_164861_(
                            net.mcreator.fromthecaves.procedures.SavePhaseOnWorldSaveProcedure.PhaseData::load,
                            net.mcreator.fromthecaves.procedures.SavePhaseOnWorldSaveProcedure.PhaseData::new,
                            net.mcreator.fromthecaves.procedures.SavePhaseOnWorldSaveProcedure.PhaseData.NAME);
            // Only the phase is overwritten here, so behindP1Spawned and firstSpawnDone keep
            // whatever the stored data already held.
            data.phase = phase;
            // Marks the data as changed so the storage writes it out with this save.
            data.m_77762_();
        }
    }
}
