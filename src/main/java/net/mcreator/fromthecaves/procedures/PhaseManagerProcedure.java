package net.mcreator.fromthecaves.procedures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Gestor central de la fase usando el Overworld como fuente de verdad.
 */
public class PhaseManagerProcedure {

	/**
	 * Obtiene la fase actual desde el Overworld.
	 */
	public static int getCurrentPhase(LevelAccessor worldAcc) {
		if (worldAcc instanceof Level level) {
			if (level instanceof ServerLevel) {
				// Forzar lectura desde el Overworld
				ServerLevel overworld = level.m_7654_().m_129783_();
				
				// All three methods must use this same key and the same load/new pair, or they
				// will read and write separate phase records.
				var data = overworld.m_8895_()
						.m_164861_(SavePhaseOnWorldSaveProcedure.PhaseData::load,
								SavePhaseOnWorldSaveProcedure.PhaseData::new,
								"from_the_caves_phase");
				
				// Blindaje: Forzamos fase mínima 1 si el dato está corrupto o vacío
				if (data.phase < 1) {
					data.phase = 1;
					data.m_77762_();
				}
				
				return data.phase;
			}
			// Only a server level reads the stored phase. Client and other accessors always get 1.
			return 1;
		}
		return 1;
	}

	/**
	 * Cambia la fase manualmente y la guarda en el Overworld.
	 */
	public static void setManualPhase(LevelAccessor worldAcc, int phase) {
		if (worldAcc instanceof Level level) {
			// Restringir valores: solo 1 o 2
			if (phase < 1 || phase > 2) {
				// Out-of-range input is reset to 1, not clamped to the nearest bound: 3 becomes 1,
				// not 2.
				phase = 1; 
			}
			// On a non-server level the requested phase is dropped without effect.
			if (level instanceof ServerLevel) {
				ServerLevel overworld = level.m_7654_().m_129783_();
				var data = overworld.m_8895_()
						.m_164861_(SavePhaseOnWorldSaveProcedure.PhaseData::load,
								SavePhaseOnWorldSaveProcedure.PhaseData::new,
								"from_the_caves_phase");
				data.phase = phase;
				data.m_77762_();
			}
		}
	}

	/**
	 * Resetea la fase a 1.
	 */
	public static void resetManualPhase(LevelAccessor worldAcc) {
		if (worldAcc instanceof Level level) {
			if (level instanceof ServerLevel) {
				ServerLevel overworld = level.m_7654_().m_129783_();
				var data = overworld.m_8895_()
						.m_164861_(SavePhaseOnWorldSaveProcedure.PhaseData::load,
								SavePhaseOnWorldSaveProcedure.PhaseData::new,
								"from_the_caves_phase");
				data.phase = 1;
				data.m_77762_();
			}
		}
	}
}
