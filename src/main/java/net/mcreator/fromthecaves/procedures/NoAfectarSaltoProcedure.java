/*
 * Holds two independent static checks on entities registered under the from_the_caves namespace.
 * Both return false for any entity whose type has no registry key or a key in another namespace.
 * esExcluidoTotalmente is the short test: it matches the possessed_, watcher_ and minecraft:
 * prefixes, any path containing hide or wall, and two classes. deberiaSaltear tests the same
 * prefixes, the exact path agonymutant and a long class list holding every prefix and class that
 * NoAfectarProcedure.shouldSkip tests plus more, so any entity shouldSkip skips is skipped here
 * too. Neither method keeps state.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.BehindPhase1Entity;
import net.mcreator.fromthecaves.entity.BehindPhase3Entity;
import net.mcreator.fromthecaves.entity.BehindPhase3TwoEntity;
import net.mcreator.fromthecaves.entity.BoatGuyEntity;
import net.mcreator.fromthecaves.entity.CrossedJaneEntity;
import net.mcreator.fromthecaves.entity.DeidadEntity;
import net.mcreator.fromthecaves.entity.DoorNether1Entity;
import net.mcreator.fromthecaves.entity.DoorNether2Entity;
import net.mcreator.fromthecaves.entity.DoorNether3Entity;
import net.mcreator.fromthecaves.entity.DoppelgangerEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES0BEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2BEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2FLYINGEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WALLEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WINDOWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3BUILDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3DOPPELEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESAMETHYSTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDTWOEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBELOWSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBIRCHLOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBIRCHPLANKSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCAVESPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCOBBLESTONEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCROSSDEMONEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDARKOAKLOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDIRTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOR2Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOR3Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESEYELESSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESEYESEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFALLINGEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFAREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFRONTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDELEFTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDELEFTSHADOWOLDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDESHADOWOLDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESJUNGLELOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINECARTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKLOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKPLANKSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESPARTRUNEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWLARGEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSKYEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSOUNDMIMICEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPRUCELOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPRUCEPLANKSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTAIRSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTEPSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTONEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL2Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL3Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULLEntity;
import net.mcreator.fromthecaves.entity.HauntedArmorStandEntity;
import net.mcreator.fromthecaves.entity.PossessedCrpEntity;
import net.mcreator.fromthecaves.entity.PossessedEndEntity;
import net.mcreator.fromthecaves.entity.PossessedSkEntity;
import net.mcreator.fromthecaves.entity.PossessedSpEntity;
import net.mcreator.fromthecaves.entity.PossessedWatcherEntity;
import net.mcreator.fromthecaves.entity.PossessedZEntity;
import net.mcreator.fromthecaves.entity.PotJumpscareEntity;
import net.mcreator.fromthecaves.entity.WATCHEYESEntity;
import net.mcreator.fromthecaves.entity.WallNether1Entity;
import net.mcreator.fromthecaves.entity.WatcherPEntity;
import net.mcreator.fromthecaves.entity.WatcherSEntity;
import net.mcreator.fromthecaves.entity.WatcherWEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Checks para decidir qué entidades del mod se ignoran durante el salto.
 */
public class NoAfectarSaltoProcedure {

	/**
	 * Versión mínima del check: descarta por nombre de registro
	 * (possessed/watcher/hide/wall) y por un par de clases de jumpscare.
	 */
	public static boolean esExcluidoTotalmente(Entity ent) {
		// Expects a non-null entity; the lookup returns null for an unregistered type, which the
		// next test turns into false.
		ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());

		// Because this test comes first, the two class tests at the end apply only to entities
		// registered under from_the_caves; a DoppelgangerEntity registered elsewhere still gets
		// false.
		if (rl == null || !rl.m_135827_().equals("from_the_caves"))
			return false;

		// Lower-casing makes every path test below ignore case, so a path Watcher_A becomes
		// watcher_a and matches the watcher_ prefix.
		String path = rl.m_135815_().toLowerCase();

		// 1. Possessed, Watcher, Hide y Wall se descartan por nombre
		if (path.startsWith("possessed_"))
			return true;

		if (path.startsWith("watcher_"))
			return true;

		// A substring test rather than a prefix test: abc_hide and hide_abc both match. This
		// excludes such entities even though their classes are not listed anywhere in this method.
		if (path.contains("hide"))
			return true;

		// Same substring rule as hide, so a path such as abc_wall_2 is excluded here, while
		// deberiaSaltear has no wall path test and skips wall entities only through their listed
		// classes.
		if (path.contains("wall"))
			return true;

		if (path.startsWith("minecraft:"))
			return true;

		// 2. Clases que nunca deben tocarse durante un salto
		if (ent instanceof DoppelgangerEntity)
			return true;
		// Only these two classes are tested in this method; an entity of any other class falls
		// through to false unless its path matched above.
		if (ent instanceof PotJumpscareEntity)
			return true;

		// Reached by an entity in from_the_caves whose path matches none of the prefixes or
		// substrings above and whose class is neither of the two tested.
		return false;
	}

	/**
	 * Retorna true si la entidad debe ser salteada durante el salto.
	 */
	public static boolean deberiaSaltear(Entity ent) {
		ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
		// Same key lookup and namespace gate as esExcluidoTotalmente: a null key or a key outside
		// from_the_caves gives false before any class is tested.
		if (rl == null || !rl.m_135827_().equals("from_the_caves"))
			return false;

		String path = rl.m_135815_().toLowerCase();

		// 1. POSSESSED, WATCHER Y AGONY MUTANT (por nombre dinámico)
		if (path.startsWith("possessed_"))
			return true;
		if (path.startsWith("watcher_"))
			return true;
		// An exact match, not a prefix: path is already lower-cased, so equalsIgnoreCase acts like
		// equals here, and a path such as agonymutant_2 does not match.
		if (path.equalsIgnoreCase("agonymutant"))
			return true;

		if (path.startsWith("minecraft:"))
		return true;

		// 2. Clases excluidas
		if (ent instanceof FROMTHECAVESTORCHEntity)
			return true;
		// Each test from here is an instanceof check and so also matches subclasses. No hide or
		// wall substring test exists in this method, so those entities are skipped only when their
		// class is listed.
		if (ent instanceof FROMTHECAVES2WALLEntity)
			return true;
		if (ent instanceof DoppelgangerEntity)
			return true;
		if (ent instanceof PotJumpscareEntity)
			return true;
		if (ent instanceof BoatGuyEntity)
			return true;
		if (ent instanceof HauntedArmorStandEntity)
			return true;

		// The three Behind phase classes, like FROMTHECAVESBEHINDTWOEntity further down, are
		// tested here but not by NoAfectarProcedure.shouldSkip.
		if (ent instanceof BehindPhase3Entity)
			return true;
		if (ent instanceof BehindPhase1Entity)
			return true;
		if (ent instanceof BehindPhase3TwoEntity)
			return true;
		if (ent instanceof DeidadEntity)
			return true;
		if (ent instanceof FROMTHECAVESMINECARTEntity)
			return true;
		if (ent instanceof FROMTHECAVESFALLINGEntity)
			return true;
		if (ent instanceof FROMTHECAVESBEDEntity)
			return true;
		if (ent instanceof FROMTHECAVESMINEREntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDEEntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDESHADOWOLDEntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDELEFTSHADOWOLDEntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDELEFTEntity)
			return true;
		// FROMTHECAVESDIRTEntity, like FROMTHECAVES3BUILDEntity below, is another class that
		// shouldSkip does not test.
		if (ent instanceof FROMTHECAVESDIRTEntity)
			return true;

		if (ent instanceof FROMTHECAVESEYELESSEntity)
			return true;
		if (ent instanceof FROMTHECAVESSKYEntity)
			return true;
		if (ent instanceof CrossedJaneEntity)
			return true;
		if (ent instanceof FROMTHECAVESWALLFULL2Entity)
			return true;
		if (ent instanceof WallNether1Entity)
			return true;
		if (ent instanceof FROMTHECAVESWALLFULL3Entity)
			return true;
		if (ent instanceof FROMTHECAVES3BUILDEntity)
			return true;
		if (ent instanceof FROMTHECAVES0BEDEntity)
			return true;
		if (ent instanceof FROMTHECAVESSPIDEREntity)
			return true;
		if (ent instanceof FROMTHECAVESSHADOWEntity)
			return true;
		if (ent instanceof FROMTHECAVESFAREntity)
			return true;
		if (ent instanceof FROMTHECAVESSTEPSEntity)
			return true;
		if (ent instanceof FROMTHECAVESTHROWEntity)
			return true;
		if (ent instanceof FROMTHECAVESDOOREntity)
			return true;
		if (ent instanceof FROMTHECAVESDOOR2Entity)
			return true;
		if (ent instanceof FROMTHECAVESDOOR3Entity)
			return true;
		if (ent instanceof DoorNether1Entity)
			return true;
		if (ent instanceof DoorNether2Entity)
			return true;
		if (ent instanceof DoorNether3Entity)
			return true;
		if (ent instanceof FROMTHECAVES2FLYINGEntity)
			return true;
		if (ent instanceof FROMTHECAVESROOFEntity)
			return true;
		if (ent instanceof FROMTHECAVESBEHINDTWOEntity)
			return true;
		if (ent instanceof FROMTHECAVESCAVESPIDEREntity)
			return true;
		if (ent instanceof FROMTHECAVESFRONTEntity)
			return true;
		if (ent instanceof FROMTHECAVESPARTRUNEntity)
			return true;
		if (ent instanceof FROMTHECAVESSHADOWSPIDEREntity)
			return true;
		if (ent instanceof FROMTHECAVESSHADOWLARGEEntity)
			return true;
		// These tests hold regardless of the path, so the Possessed and Watcher classes are still
		// skipped when their registry key lacks the possessed_ or watcher_ prefix.
		if (ent instanceof PossessedWatcherEntity) return true;
		if (ent instanceof FROMTHECAVES3DOPPELEntity) return true;
		if (ent instanceof WATCHEYESEntity) return true;
		if (ent instanceof FROMTHECAVESCROSSDEMONEntity) return true;
		if (ent instanceof WatcherSEntity) return true;
		if (ent instanceof FROMTHECAVES2WINDOWEntity) return true;
		if (ent instanceof WatcherWEntity) return true;
		if (ent instanceof WatcherPEntity) return true;
		if (ent instanceof FROMTHECAVESBELOWSPIDEREntity)
			return true;
		if (ent instanceof FROMTHECAVESSOUNDMIMICEntity)
			return true;
		if (ent instanceof PossessedSkEntity) return true;
		if (ent instanceof PossessedSpEntity) return true;
		if (ent instanceof PossessedZEntity) return true;
		if (ent instanceof PossessedEndEntity) return true;
		if (ent instanceof PossessedCrpEntity) return true;
		// planks, logs, stairs, wall, stone, amethyst
		if (ent instanceof FROMTHECAVESOAKPLANKSEntity)
			return true;
		// This run of classes, from the oak planks test through the amethyst test, is not tested
		// by shouldSkip or by esExcluidoTotalmente, so only this method skips them by class.
		if (ent instanceof FROMTHECAVESBIRCHPLANKSEntity)
			return true;
		if (ent instanceof FROMTHECAVESSPRUCEPLANKSEntity)
			return true;
		if (ent instanceof FROMTHECAVESDARKOAKLOGSEntity)
			return true;
		if (ent instanceof FROMTHECAVESOAKLOGSEntity)
			return true;
		if (ent instanceof FROMTHECAVESSTAIRSEntity)
			return true;
		if (ent instanceof FROMTHECAVESWALLFULLEntity)
			return true;
		if (ent instanceof FROMTHECAVESBIRCHLOGSEntity)
			return true;
		if (ent instanceof FROMTHECAVESJUNGLELOGSEntity)
			return true;
		if (ent instanceof FROMTHECAVESSPRUCELOGSEntity)
			return true;
		if (ent instanceof FROMTHECAVESSTONEEntity)
			return true;
		if (ent instanceof FROMTHECAVESCOBBLESTONEEntity)
			return true;
		if (ent instanceof FROMTHECAVESAMETHYSTEntity)
			return true;

		if (ent instanceof FROMTHECAVES2BEDEntity) return true;
		if (ent instanceof FROMTHECAVESEYESEntity) return true;
		// Reached only by an entity in from_the_caves whose path is not agonymutant, has none of
		// the three prefixes, and whose class matches none of the listed ones.
		return false;
	}

}
