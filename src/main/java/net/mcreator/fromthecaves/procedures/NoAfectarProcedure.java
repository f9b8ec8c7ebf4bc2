/*
 * Decides whether an entity registered under the from_the_caves namespace should be left alone,
 * through a single static method, shouldSkip. The method first looks up the registry key of the
 * entity's type. It returns false for any entity without a key, or whose key's m_135827_ part is
 * not from_the_caves, so no entity of another namespace is ever skipped. It then returns true on
 * the first match among a few prefixes of the lower-cased key path and a long chain of instanceof
 * checks against the mod's entity classes. The class holds no state, so calls may come in any
 * order.
 */
package net.mcreator.fromthecaves.procedures;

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
import net.mcreator.fromthecaves.entity.FROMTHECAVES3DOPPELEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBELOWSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCAVESPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCROSSDEMONEntity;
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
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINECARTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESPARTRUNEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWLARGEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSKYEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSOUNDMIMICEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTEPSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL2Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL3Entity;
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
 * Retorna true si la entidad es del mod y debe ser ignorada,
 * ya sea por su nombre de registro o por su clase.
 */
public class NoAfectarProcedure {

	/**
	 * Expects a non-null entity, since the first step calls m_6095_ on it. Returns true as soon as
	 * one test matches and false only after all of them fail, so the answer is the OR of every
	 * test and the order of the checks only decides how many run.
	 */
	public static boolean shouldSkip(Entity ent) {
		// Looks up the type's key in Forge's entity-type registry; getKey yields null when that
		// type is not registered there.
		ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
		// This gate runs before everything else, so the class checks below are reached only for
		// keys in from_the_caves. An entity of a listed class registered under any other
		// namespace, or with no key at all, gets false.
		if (rl == null || !rl.m_135827_().equals("from_the_caves"))
			return false;

		// 1. POSSESSED (por nombre dinámico)
		String path = rl.m_135815_().toLowerCase();
		// Lower-casing first makes the prefix tests ignore case, e.g. a path Possessed_A becomes
		// possessed_a and matches here. Any path with this prefix is skipped whether or not its
		// class appears below.
		if (path.startsWith("possessed_"))
			return true;

		// 1.6 WATCHER (por nombre dinámico)
		if (path.startsWith("watcher_"))
			return true;

		// 1.8 Prefijado con minecraft
		if (path.startsWith("minecraft:"))
			return true;

		// 2. class
		if (ent instanceof FROMTHECAVESTORCHEntity)
			return true;
		// Each test from here is an instanceof check, which also matches subclasses of the named
		// class; putting a new entity on the skip list takes one more line of this form before the
		// final return false.
		if (ent instanceof FROMTHECAVES2WALLEntity)
			return true;
		if (ent instanceof PotJumpscareEntity)
			return true;
		if (ent instanceof HauntedArmorStandEntity)
			return true;
		if (ent instanceof DoppelgangerEntity)
			return true;
		if (ent instanceof BoatGuyEntity)
			return true;
		if (ent instanceof FROMTHECAVESMINECARTEntity)
			return true;
		if (ent instanceof FROMTHECAVESMINEREntity)
			return true;
		if (ent instanceof DeidadEntity)
			return true;

		// These class tests do not look at the path at all, so they hold even when the registry
		// path is unrelated to the class name.
		if (ent instanceof FROMTHECAVESBEDEntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDEEntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDESHADOWOLDEntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDELEFTSHADOWOLDEntity)
			return true;
		if (ent instanceof FROMTHECAVESHIDELEFTEntity)
			return true;
		if (ent instanceof FROMTHECAVESEYELESSEntity)
			return true;
		if (ent instanceof FROMTHECAVESSKYEntity)
			return true;
		if (ent instanceof FROMTHECAVESFALLINGEntity)
			return true;
		if (ent instanceof FROMTHECAVESWALLFULL2Entity)
			return true;
		if (ent instanceof WallNether1Entity)
			return true;
		if (ent instanceof FROMTHECAVESWALLFULL3Entity)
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

		// These tests cover the Possessed and Watcher classes by class, so such an entity is still
		// skipped when its registry key lacks the possessed_ or watcher_ prefix.
		if (ent instanceof PossessedWatcherEntity) return true;
		if (ent instanceof FROMTHECAVES3DOPPELEntity) return true;
		if (ent instanceof WATCHEYESEntity) return true;
		if (ent instanceof FROMTHECAVESCROSSDEMONEntity) return true;
		if (ent instanceof CrossedJaneEntity) return true;
		if (ent instanceof WatcherSEntity) return true;
		if (ent instanceof FROMTHECAVES2WINDOWEntity) return true;
		if (ent instanceof FROMTHECAVESFRONTEntity) return true;
		if (ent instanceof WatcherWEntity) return true;
		if (ent instanceof WatcherPEntity) return true;
		if (ent instanceof FROMTHECAVESBELOWSPIDEREntity) return true;
		if (ent instanceof FROMTHECAVESSOUNDMIMICEntity) return true;
		if (ent instanceof PossessedSkEntity) return true;
		if (ent instanceof PossessedSpEntity) return true;
		if (ent instanceof PossessedZEntity) return true;
		if (ent instanceof PossessedEndEntity) return true;
		if (ent instanceof PossessedCrpEntity) return true;
		if (ent instanceof FROMTHECAVES2BEDEntity) return true;
		if (ent instanceof FROMTHECAVESEYESEntity) return true;

		// Reached only by an entity whose key is in from_the_caves but whose path matches no
		// prefix and whose class matches none of the listed ones.
		return false;
	}
}
