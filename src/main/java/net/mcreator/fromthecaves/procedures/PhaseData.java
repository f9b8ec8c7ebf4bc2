/*
 * Saved world data that holds a single integer, a manually chosen phase, where -1 means that none
 * is set. m_7176_ writes the value under the ManualPhase key, and load rebuilds an instance by
 * reading that same key back.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class PhaseData extends SavedData {

    public static final String DATA_NAME = "fromthecaves_phase_data";

    /**
     * -1 is the unset value, and resetManualPhase restores it.
     */
    private int manualPhase = -1;

    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        compound.m_128405_("ManualPhase", manualPhase);
        return compound;
    }

    public static PhaseData load(CompoundTag nbt) {
        PhaseData data = new PhaseData();
        data.manualPhase = nbt.m_128451_("ManualPhase");
        return data;
    }

    public int getManualPhase() {
        return manualPhase;
    }

    public void setManualPhase(int phase) {
        this.manualPhase = phase;
        // Both mutators call m_77762_ after changing the field, so any new mutator should do the
        // same.
        this.m_77762_();
    }

    public void resetManualPhase() {
        this.manualPhase = -1;
        this.m_77762_();
    }
}
