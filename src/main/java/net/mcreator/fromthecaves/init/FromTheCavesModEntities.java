/*
 * Declares the mod's entity types, 117 of them, through one DeferredRegister, and hooks two
 * mod-bus setup steps to 116 of those types. Each static field hands a configured
 * EntityType.Builder to register. Building waits until the registry event asks the stored supplier
 * for a value, so the fields hold RegistryObject handles rather than finished types. After
 * registration, common setup queues each entity class's static init() onto the main thread.
 * Attribute creation pairs each handle, read with get(), with the attribute builder its class
 * supplies. Both lists run in field order with one entry per type, except the projectile
 * registered last, so a new type should get an entry in each.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.entity.BehindPhase1Entity;
import net.mcreator.fromthecaves.entity.BehindPhase3Entity;
import net.mcreator.fromthecaves.entity.BehindPhase3TwoEntity;
import net.mcreator.fromthecaves.entity.BoatGuyEntity;
import net.mcreator.fromthecaves.entity.CrimsonEntityEntity;
import net.mcreator.fromthecaves.entity.CrossedJaneEntity;
import net.mcreator.fromthecaves.entity.DeepslateEntityEntity;
import net.mcreator.fromthecaves.entity.DeidadEntity;
import net.mcreator.fromthecaves.entity.DoorNether1Entity;
import net.mcreator.fromthecaves.entity.DoorNether2Entity;
import net.mcreator.fromthecaves.entity.DoorNether3Entity;
import net.mcreator.fromthecaves.entity.DoppelgangerEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES0BEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2BEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2FLOOREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2FLYINGEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2STEALEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WALLEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WINDOWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3BITEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3BUILDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3DOPPELEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3STABEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESACACIALOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESAMETHYSTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDSHADOWEntity;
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
import net.mcreator.fromthecaves.entity.FROMTHECAVESLOOKINGUPEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINECARTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKLOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKPLANKSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESPARTRUNEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWLARGEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNFRONTEntity;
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
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLATTACKEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL2Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL3Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULLEntity;
import net.mcreator.fromthecaves.entity.FromTheCavesEntity;
import net.mcreator.fromthecaves.entity.GlowstoneEntityEntity;
import net.mcreator.fromthecaves.entity.HauntedArmorStandEntity;
import net.mcreator.fromthecaves.entity.JaneEntity;
import net.mcreator.fromthecaves.entity.NetherrackEntityEntity;
import net.mcreator.fromthecaves.entity.PossessedCEntity;
import net.mcreator.fromthecaves.entity.PossessedCatEntity;
import net.mcreator.fromthecaves.entity.PossessedCrpEntity;
import net.mcreator.fromthecaves.entity.PossessedEndEntity;
import net.mcreator.fromthecaves.entity.PossessedEvEntity;
import net.mcreator.fromthecaves.entity.PossessedGEntity;
import net.mcreator.fromthecaves.entity.PossessedHoglinEntity;
import net.mcreator.fromthecaves.entity.PossessedIGEntity;
import net.mcreator.fromthecaves.entity.PossessedPEntity;
import net.mcreator.fromthecaves.entity.PossessedPiglinEntity;
import net.mcreator.fromthecaves.entity.PossessedPillEntity;
import net.mcreator.fromthecaves.entity.PossessedRavagerEntity;
import net.mcreator.fromthecaves.entity.PossessedSEntity;
import net.mcreator.fromthecaves.entity.PossessedSalEntity;
import net.mcreator.fromthecaves.entity.PossessedSkEntity;
import net.mcreator.fromthecaves.entity.PossessedSkEntityProjectile;
import net.mcreator.fromthecaves.entity.PossessedSpEntity;
import net.mcreator.fromthecaves.entity.PossessedSqEntity;
import net.mcreator.fromthecaves.entity.PossessedStriderEntity;
import net.mcreator.fromthecaves.entity.PossessedSurvivorEntity;
import net.mcreator.fromthecaves.entity.PossessedVEntity;
import net.mcreator.fromthecaves.entity.PossessedVexEntity;
import net.mcreator.fromthecaves.entity.PossessedVindEntity;
import net.mcreator.fromthecaves.entity.PossessedWEntity;
import net.mcreator.fromthecaves.entity.PossessedWatcherEntity;
import net.mcreator.fromthecaves.entity.PossessedZEntity;
import net.mcreator.fromthecaves.entity.PotJumpscareEntity;
import net.mcreator.fromthecaves.entity.SandEntityEntity;
import net.mcreator.fromthecaves.entity.WATCHEYESEntity;
import net.mcreator.fromthecaves.entity.WallNether1Entity;
import net.mcreator.fromthecaves.entity.WarpedEntityEntity;
import net.mcreator.fromthecaves.entity.WatcherCknEntity;
import net.mcreator.fromthecaves.entity.WatcherPEntity;
import net.mcreator.fromthecaves.entity.WatcherSEntity;
import net.mcreator.fromthecaves.entity.WatcherVEntity;
import net.mcreator.fromthecaves.entity.WatcherWEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class FromTheCavesModEntities {
	/**
	 * Entries added below only become real registry objects once this register is attached to the
	 * mod event bus and the entity-type registry event fires. Reading any field's get() before
	 * then fails. Every path given to register is placed under the namespace from_the_caves, so
	 * "jane" becomes the id from_the_caves:jane.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "from_the_caves");
	/**
	 * Id from_the_caves:fromthecavesfront. The chain picks the MONSTER category, turns on velocity
	 * syncing, sets a tracking range of 128 chunks (2048 blocks before any cap from the server's
	 * view distance) and sends updates every 3 ticks, about 0.15 s at 20 ticks per second. Its
	 * client factory lets the client build the entity from the spawn packet. It ends with m_20719_
	 * and m_20699_(0.5f, 0.5f). Most builders below repeat this shape and change only a few of
	 * these values.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESFRONTEntity>> FROMTHECAVESFRONT = register("fromthecavesfront",
			EntityType.Builder.<FROMTHECAVESFRONTEntity>m_20704_(FROMTHECAVESFRONTEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESFRONTEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Same chain as FROMTHECAVESFRONT except that m_20699_ receives 0.6f, 1.8f, the pair most
	 * later entries use. Its registry path fromthecaveseyes is the lowercase of the field name
	 * with no underscores added.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESEYESEntity>> FROMTHECAVESEYES = register("fromthecaveseyes",
			EntityType.Builder.<FROMTHECAVESEYESEntity>m_20704_(FROMTHECAVESEYESEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESEYESEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Where the field name has a digit, underscores surround it, and the registry path follows
	 * suit as fromthecaves_2_wall. Its tracking range is 64 chunks, half the 128 most neighbours
	 * use, so clients farther than about 1024 blocks stop tracking it sooner.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES2WALLEntity>> FROMTHECAVES_2_WALL = register("fromthecaves_2_wall",
			EntityType.Builder.<FROMTHECAVES2WALLEntity>m_20704_(FROMTHECAVES2WALLEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVES2WALLEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Uses the standard 128-chunk range with a pair of 0.5f, 1.7f for m_20699_, a pair no other
	 * entry in the list repeats. The id is from_the_caves:fromthecavesminer.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESMINEREntity>> FROMTHECAVESMINER = register("fromthecavesminer",
			EntityType.Builder.<FROMTHECAVESMINEREntity>m_20704_(FROMTHECAVESMINEREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESMINEREntity::new).m_20719_().m_20699_(0.5f, 1.7f));
	/**
	 * Identical settings to FROMTHECAVESEYES, with 128 chunks, a 3-tick interval, m_20719_ and
	 * 0.6f, 1.8f. Only the entity class and the path fromthecavessign differ, so the two types
	 * differ only in behaviour defined in their classes.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSIGNEntity>> FROMTHECAVESSIGN = register("fromthecavessign",
			EntityType.Builder.<FROMTHECAVESSIGNEntity>m_20704_(FROMTHECAVESSIGNEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESSIGNEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * The builder chain only wraps differently here. The values match the usual MONSTER setup with
	 * 128 chunks, 3 ticks, the m_20719_ call and 0.6f, 1.8f, registered at fromthecaves_3_doppel.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES3DOPPELEntity>> FROMTHECAVES_3_DOPPEL = register("fromthecaves_3_doppel", EntityType.Builder
			.<FROMTHECAVES3DOPPELEntity>m_20704_(FROMTHECAVES3DOPPELEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES3DOPPELEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Passes 0.1f, 0.9f to m_20699_. Its first value, 0.1f, is the smallest in the list and is
	 * shared only with FROMTHECAVESTORCH and FROMTHECAVESLOOKINGUP. The other chain settings stay
	 * at the common 128 chunks and 3 ticks.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESBEDEntity>> FROMTHECAVESBED = register("fromthecavesbed",
			EntityType.Builder.<FROMTHECAVESBEDEntity>m_20704_(FROMTHECAVESBEDEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESBEDEntity::new).m_20719_().m_20699_(0.1f, 0.9f));
	/**
	 * Registered as fromthecaves_2_flying with the standard chain. Nothing in the builder itself
	 * differs from the 0.6f, 1.8f entries, so any flying behaviour has to come from the entity
	 * class.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES2FLYINGEntity>> FROMTHECAVES_2_FLYING = register("fromthecaves_2_flying", EntityType.Builder
			.<FROMTHECAVES2FLYINGEntity>m_20704_(FROMTHECAVES2FLYINGEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES2FLYINGEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Standard chain, registered as fromthecaves_2_window, with the underscore-around-digit naming
	 * that fromthecaves_2_wall uses.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES2WINDOWEntity>> FROMTHECAVES_2_WINDOW = register("fromthecaves_2_window", EntityType.Builder
			.<FROMTHECAVES2WINDOWEntity>m_20704_(FROMTHECAVES2WINDOWEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES2WINDOWEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * The pair 0.6f, 1.6f given to m_20699_ recurs only in the three door_nether entries.
	 * FROMTHECAVESDOOR_2 and FROMTHECAVESDOOR_3 use 0.6f, 1.8f instead, despite the similar names.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESDOOREntity>> FROMTHECAVESDOOR = register("fromthecavesdoor",
			EntityType.Builder.<FROMTHECAVESDOOREntity>m_20704_(FROMTHECAVESDOOREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESDOOREntity::new).m_20719_().m_20699_(0.6f, 1.6f));
	/**
	 * Standard chain under fromthecaves_2_bed. Unlike FROMTHECAVESBED, which uses 0.1f, 0.9f, this
	 * type takes the common 0.6f, 1.8f pair.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES2BEDEntity>> FROMTHECAVES_2_BED = register("fromthecaves_2_bed", EntityType.Builder
			.<FROMTHECAVES2BEDEntity>m_20704_(FROMTHECAVES2BEDEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES2BEDEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Standard 128-chunk, 3-tick chain with m_20719_, registered as fromthecaves_2_steal.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES2STEALEntity>> FROMTHECAVES_2_STEAL = register("fromthecaves_2_steal", EntityType.Builder
			.<FROMTHECAVES2STEALEntity>m_20704_(FROMTHECAVES2STEALEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES2STEALEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * One of the entries tracked at 82 chunks, about 1312 blocks, between the common 64 and 128.
	 * It also passes 0.6f, 1f to m_20699_.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES3BUILDEntity>> FROMTHECAVES_3_BUILD = register("fromthecaves_3_build", EntityType.Builder
			.<FROMTHECAVES3BUILDEntity>m_20704_(FROMTHECAVES3BUILDEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES3BUILDEntity::new).m_20719_().m_20699_(0.6f, 1f));
	/**
	 * The registry path equals the namespace, so the full id is from_the_caves:from_the_caves.
	 * This is one of the entries whose chain skips m_20719_, and its tracking range is 64 chunks
	 * rather than 128.
	 */
	public static final RegistryObject<EntityType<FromTheCavesEntity>> FROM_THE_CAVES = register("from_the_caves",
			EntityType.Builder.<FromTheCavesEntity>m_20704_(FromTheCavesEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FromTheCavesEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Passes 0.6f, 1.5f to m_20699_, the pair also used by BEHIND_PHASE_3_TWO, whereas
	 * FROMTHECAVESBEHINDTWO uses 0.5f, 1.8f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESBEHINDEntity>> FROMTHECAVESBEHIND = register("fromthecavesbehind",
			EntityType.Builder.<FROMTHECAVESBEHINDEntity>m_20704_(FROMTHECAVESBEHINDEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESBEHINDEntity::new).m_20719_().m_20699_(0.6f, 1.5f));
	/**
	 * Both values passed to m_20699_ are 0.1f, the smallest pair in the list. The range is 64
	 * chunks, with the rest of the chain standard.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESTORCHEntity>> FROMTHECAVESTORCH = register("fromthecavestorch",
			EntityType.Builder.<FROMTHECAVESTORCHEntity>m_20704_(FROMTHECAVESTORCHEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESTORCHEntity::new).m_20719_().m_20699_(0.1f, 0.1f));
	/**
	 * Tracked at 82 chunks. It passes 0.5f, 2.1f to m_20699_, the same pair as
	 * FROMTHECAVESSHADOWLARGE, which also uses 82 chunks, so the two types are configured
	 * identically apart from their classes.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES3STABEntity>> FROMTHECAVES_3_STAB = register("fromthecaves_3_stab", EntityType.Builder
			.<FROMTHECAVES3STABEntity>m_20704_(FROMTHECAVES3STABEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES3STABEntity::new).m_20719_().m_20699_(0.5f, 2.1f));
	/**
	 * First of the Possessed entries. Like most of them, this chain has no m_20719_ call, going
	 * straight from the client factory to m_20699_(0.6f, 1f). If a chain is copied, that call
	 * should be added or dropped on purpose.
	 */
	public static final RegistryObject<EntityType<PossessedPEntity>> POSSESSED_P = register("possessed_p", EntityType.Builder
			.<PossessedPEntity>m_20704_(PossessedPEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(PossessedPEntity::new).m_20699_(0.6f, 1f));
	/**
	 * Possessed entry without m_20719_. It passes 0.6f, 1.2f to m_20699_ and is tracked at the
	 * common 128 chunks.
	 */
	public static final RegistryObject<EntityType<PossessedCEntity>> POSSESSED_C = register("possessed_c",
			EntityType.Builder.<PossessedCEntity>m_20704_(PossessedCEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedCEntity::new).m_20699_(0.6f, 1.2f));
	/**
	 * Same settings as POSSESSED_P, with no m_20719_ call and 0.6f, 1f. Only the class and the
	 * path possessed_w differ.
	 */
	public static final RegistryObject<EntityType<PossessedWEntity>> POSSESSED_W = register("possessed_w",
			EntityType.Builder.<PossessedWEntity>m_20704_(PossessedWEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedWEntity::new).m_20699_(0.6f, 1f));
	/**
	 * Possessed entry without m_20719_, passing 0.6f, 1.3f to m_20699_.
	 */
	public static final RegistryObject<EntityType<PossessedSEntity>> POSSESSED_S = register("possessed_s",
			EntityType.Builder.<PossessedSEntity>m_20704_(PossessedSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedSEntity::new).m_20699_(0.6f, 1.3f));
	/**
	 * Possessed entry without m_20719_, passing 0.6f, 1.5f to m_20699_.
	 */
	public static final RegistryObject<EntityType<PossessedVEntity>> POSSESSED_V = register("possessed_v",
			EntityType.Builder.<PossessedVEntity>m_20704_(PossessedVEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedVEntity::new).m_20699_(0.6f, 1.5f));
	/**
	 * Its first value of 1f is wider than the 0.6f used by most entries. As with its Possessed
	 * neighbours, there is no m_20719_ call.
	 */
	public static final RegistryObject<EntityType<PossessedIGEntity>> POSSESSED_IG = register("possessed_ig",
			EntityType.Builder.<PossessedIGEntity>m_20704_(PossessedIGEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedIGEntity::new).m_20699_(1f, 1.8f));
	/**
	 * Combines the Possessed pattern of no m_20719_ call with the 82-chunk tracking range of the
	 * numbered fromthecaves_3 entries.
	 */
	public static final RegistryObject<EntityType<PossessedSurvivorEntity>> POSSESSED_SURVIVOR = register("possessed_survivor", EntityType.Builder
			.<PossessedSurvivorEntity>m_20704_(PossessedSurvivorEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
			.setCustomClientFactory(PossessedSurvivorEntity::new).m_20699_(0.6f, 1f));
	/**
	 * Tracked at 82 chunks but, unlike POSSESSED_SURVIVOR above it, keeps the m_20719_ call, so
	 * range and that call vary independently across entries.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESTHROWEntity>> FROMTHECAVESTHROW = register("fromthecavesthrow",
			EntityType.Builder.<FROMTHECAVESTHROWEntity>m_20704_(FROMTHECAVESTHROWEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESTHROWEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Tracked at 64 chunks with the small 0.5f, 0.5f pair, the same builder values as
	 * FROMTHECAVES_2_WALL.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESWALLATTACKEntity>> FROMTHECAVESWALLATTACK = register("fromthecaveswallattack", EntityType.Builder
			.<FROMTHECAVESWALLATTACKEntity>m_20704_(FROMTHECAVESWALLATTACKEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESWALLATTACKEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Standard 128-chunk chain with 0.5f, 0.5f, registered as fromthecavesspider.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSPIDEREntity>> FROMTHECAVESSPIDER = register("fromthecavesspider",
			EntityType.Builder.<FROMTHECAVESSPIDEREntity>m_20704_(FROMTHECAVESSPIDEREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESSPIDEREntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Builder values match FROMTHECAVESSPIDER exactly. It differs in registerAttributes, where its
	 * attributes come from m_33815_ instead of createAttributes.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESCAVESPIDEREntity>> FROMTHECAVESCAVESPIDER = register("fromthecavescavespider", EntityType.Builder
			.<FROMTHECAVESCAVESPIDEREntity>m_20704_(FROMTHECAVESCAVESPIDEREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESCAVESPIDEREntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Standard chain with 0.5f, 0.5f under the path fromthecavesroof.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESROOFEntity>> FROMTHECAVESROOF = register("fromthecavesroof",
			EntityType.Builder.<FROMTHECAVESROOFEntity>m_20704_(FROMTHECAVESROOFEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESROOFEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * The only early Possessed entry whose chain includes m_20719_. It is also tracked at 82
	 * chunks like the watcher_ entries that follow.
	 */
	public static final RegistryObject<EntityType<PossessedWatcherEntity>> POSSESSED_WATCHER = register("possessed_watcher", EntityType.Builder
			.<PossessedWatcherEntity>m_20704_(PossessedWatcherEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
			.setCustomClientFactory(PossessedWatcherEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Standard 128-chunk chain with 0.5f, 0.5f, registered as fromthecavessoundmimic.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSOUNDMIMICEntity>> FROMTHECAVESSOUNDMIMIC = register("fromthecavessoundmimic", EntityType.Builder
			.<FROMTHECAVESSOUNDMIMICEntity>m_20704_(FROMTHECAVESSOUNDMIMICEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESSOUNDMIMICEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Tracking range 256 chunks, the largest in the list and shared only with CROSSED_JANE. That
	 * is 4096 blocks before the server's view distance caps it, so clients keep it far longer than
	 * the 64-chunk types.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESCROSSDEMONEntity>> FROMTHECAVESCROSSDEMON = register("fromthecavescrossdemon", EntityType.Builder
			.<FROMTHECAVESCROSSDEMONEntity>m_20704_(FROMTHECAVESCROSSDEMONEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(256).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESCROSSDEMONEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * First of the watcher_ entries. All of them are tracked at 82 chunks with m_20719_ and 0.6f,
	 * 1.8f. The fifth, WATCHER_V, is declared much later, just before the projectile.
	 */
	public static final RegistryObject<EntityType<WatcherSEntity>> WATCHER_S = register("watcher_s",
			EntityType.Builder.<WatcherSEntity>m_20704_(WatcherSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
					.setCustomClientFactory(WatcherSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same settings as WATCHER_S, under the path watcher_p.
	 */
	public static final RegistryObject<EntityType<WatcherPEntity>> WATCHER_P = register("watcher_p",
			EntityType.Builder.<WatcherPEntity>m_20704_(WatcherPEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
					.setCustomClientFactory(WatcherPEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same settings as WATCHER_S, under the path watcher_w.
	 */
	public static final RegistryObject<EntityType<WatcherWEntity>> WATCHER_W = register("watcher_w",
			EntityType.Builder.<WatcherWEntity>m_20704_(WatcherWEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
					.setCustomClientFactory(WatcherWEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same settings as WATCHER_S. Its registry path watcher_ckn keeps the name exactly as the
	 * field spells it.
	 */
	public static final RegistryObject<EntityType<WatcherCknEntity>> WATCHER_CKN = register("watcher_ckn",
			EntityType.Builder.<WatcherCknEntity>m_20704_(WatcherCknEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
					.setCustomClientFactory(WatcherCknEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Standard chain with 0.5f, 1f passed to m_20699_.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESBELOWSPIDEREntity>> FROMTHECAVESBELOWSPIDER = register("fromthecavesbelowspider", EntityType.Builder
			.<FROMTHECAVESBELOWSPIDEREntity>m_20704_(FROMTHECAVESBELOWSPIDEREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESBELOWSPIDEREntity::new).m_20719_().m_20699_(0.5f, 1f));
	/**
	 * Passes 0.3f, 0.5f, the same as FROMTHECAVESWALLFULL_2. FROMTHECAVESWALLFULL_3 uses 0.6f,
	 * 1.8f, so the three are not built alike.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESWALLFULLEntity>> FROMTHECAVESWALLFULL = register("fromthecaveswallfull", EntityType.Builder
			.<FROMTHECAVESWALLFULLEntity>m_20704_(FROMTHECAVESWALLFULLEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESWALLFULLEntity::new).m_20719_().m_20699_(0.3f, 0.5f));
	/**
	 * Standard chain with 0.5f, 1.5f, registered as fromthecavesstairs.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSTAIRSEntity>> FROMTHECAVESSTAIRS = register("fromthecavesstairs",
			EntityType.Builder.<FROMTHECAVESSTAIRSEntity>m_20704_(FROMTHECAVESSTAIRSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESSTAIRSEntity::new).m_20719_().m_20699_(0.5f, 1.5f));
	/**
	 * Field and path lack the fromthecaves prefix most entries carry, giving the id
	 * from_the_caves:watcheyes. It passes 0.5f, 1.6f to m_20699_.
	 */
	public static final RegistryObject<EntityType<WATCHEYESEntity>> WATCHEYES = register("watcheyes",
			EntityType.Builder.<WATCHEYESEntity>m_20704_(WATCHEYESEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(WATCHEYESEntity::new).m_20719_().m_20699_(0.5f, 1.6f));
	/**
	 * Both values are 0.2f, the second-smallest pair after FROMTHECAVESTORCH's 0.1f, 0.1f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSTEPSEntity>> FROMTHECAVESSTEPS = register("fromthecavessteps",
			EntityType.Builder.<FROMTHECAVESSTEPSEntity>m_20704_(FROMTHECAVESSTEPSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESSTEPSEntity::new).m_20719_().m_20699_(0.2f, 0.2f));
	/**
	 * Standard chain with 0.5f, 0.5f under the path fromthecavespartrun.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESPARTRUNEntity>> FROMTHECAVESPARTRUN = register("fromthecavespartrun",
			EntityType.Builder.<FROMTHECAVESPARTRUNEntity>m_20704_(FROMTHECAVESPARTRUNEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESPARTRUNEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Possessed entry without m_20719_, passing the common 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<PossessedZEntity>> POSSESSED_Z = register("possessed_z",
			EntityType.Builder.<PossessedZEntity>m_20704_(PossessedZEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedZEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Possessed entry without m_20719_, passing 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<PossessedCrpEntity>> POSSESSED_CRP = register("possessed_crp",
			EntityType.Builder.<PossessedCrpEntity>m_20704_(PossessedCrpEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedCrpEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Possessed entry without m_20719_. The projectile class paired with it gets its own
	 * registration at the end of the list.
	 */
	public static final RegistryObject<EntityType<PossessedSkEntity>> POSSESSED_SK = register("possessed_sk",
			EntityType.Builder.<PossessedSkEntity>m_20704_(PossessedSkEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedSkEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Possessed entry without m_20719_, passing 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<PossessedSpEntity>> POSSESSED_SP = register("possessed_sp",
			EntityType.Builder.<PossessedSpEntity>m_20704_(PossessedSpEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedSpEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Its second value of 2.2f ties for the tallest after FROMTHECAVESSKY, with BEHIND_PHASE_3 and
	 * BOAT_GUY. There is no m_20719_ call.
	 */
	public static final RegistryObject<EntityType<PossessedEndEntity>> POSSESSED_END = register("possessed_end",
			EntityType.Builder.<PossessedEndEntity>m_20704_(PossessedEndEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedEndEntity::new).m_20699_(0.6f, 2.2f));
	/**
	 * Standard 128-chunk chain with m_20719_, the first of the hide entries. The hideleft and
	 * shadow-old variants are declared much further down.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESHIDEEntity>> FROMTHECAVESHIDE = register("fromthecaveshide",
			EntityType.Builder.<FROMTHECAVESHIDEEntity>m_20704_(FROMTHECAVESHIDEEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESHIDEEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Standard chain, registered as fromthecavessignfront, with the same values as
	 * FROMTHECAVESSIGN.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSIGNFRONTEntity>> FROMTHECAVESSIGNFRONT = register("fromthecavessignfront", EntityType.Builder
			.<FROMTHECAVESSIGNFRONTEntity>m_20704_(FROMTHECAVESSIGNFRONTEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESSIGNFRONTEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * The only CREATURE entry, so natural spawning counts it against the creature cap rather than
	 * the monster cap. It also uses the odd tracking range of 130 chunks and by far the largest
	 * pair, 2.5f, 20f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSKYEntity>> FROMTHECAVESSKY = register("fromthecavessky", EntityType.Builder
			.<FROMTHECAVESSKYEntity>m_20704_(FROMTHECAVESSKYEntity::new, MobCategory.CREATURE).setShouldReceiveVelocityUpdates(true).setTrackingRange(130).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESSKYEntity::new).m_20719_().m_20699_(2.5f, 20f));
	/**
	 * Standard 128-chunk chain with m_20719_ and 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESEYELESSEntity>> FROMTHECAVESEYELESS = register("fromthecaveseyeless", EntityType.Builder
			.<FROMTHECAVESEYELESSEntity>m_20704_(FROMTHECAVESEYELESSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESEYELESSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Passes 0.3f, 1.5f to m_20699_. The rest of the chain is standard.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESFAREntity>> FROMTHECAVESFAR = register("fromthecavesfar",
			EntityType.Builder.<FROMTHECAVESFAREntity>m_20704_(FROMTHECAVESFAREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESFAREntity::new).m_20719_().m_20699_(0.3f, 1.5f));
	/**
	 * Passes 0.5f, 1.8f, unlike FROMTHECAVESBEHIND's 0.6f, 1.5f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESBEHINDTWOEntity>> FROMTHECAVESBEHINDTWO = register("fromthecavesbehindtwo", EntityType.Builder
			.<FROMTHECAVESBEHINDTWOEntity>m_20704_(FROMTHECAVESBEHINDTWOEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESBEHINDTWOEntity::new).m_20719_().m_20699_(0.5f, 1.8f));
	/**
	 * Standard chain with 0.6f, 1.8f, registered as fromthecavesshadow.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSHADOWEntity>> FROMTHECAVESSHADOW = register("fromthecavesshadow",
			EntityType.Builder.<FROMTHECAVESSHADOWEntity>m_20704_(FROMTHECAVESSHADOWEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESSHADOWEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * The widest first value among MONSTER entries at 1.8f, paired with 2f. Like most Possessed
	 * entries there is no m_20719_ call.
	 */
	public static final RegistryObject<EntityType<PossessedRavagerEntity>> POSSESSED_RAVAGER = register("possessed_ravager", EntityType.Builder
			.<PossessedRavagerEntity>m_20704_(PossessedRavagerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(PossessedRavagerEntity::new).m_20699_(1.8f, 2f));
	/**
	 * Standard chain with 0.5f, 0.5f under fromthecavesminecart.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESMINECARTEntity>> FROMTHECAVESMINECART = register("fromthecavesminecart", EntityType.Builder
			.<FROMTHECAVESMINECARTEntity>m_20704_(FROMTHECAVESMINECARTEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESMINECARTEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Possessed entry without m_20719_, 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<PossessedPillEntity>> POSSESSED_PILL = register("possessed_pill",
			EntityType.Builder.<PossessedPillEntity>m_20704_(PossessedPillEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedPillEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Possessed entry without m_20719_, 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<PossessedVindEntity>> POSSESSED_VIND = register("possessed_vind",
			EntityType.Builder.<PossessedVindEntity>m_20704_(PossessedVindEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedVindEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Possessed entry without m_20719_, 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<PossessedEvEntity>> POSSESSED_EV = register("possessed_ev",
			EntityType.Builder.<PossessedEvEntity>m_20704_(PossessedEvEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedEvEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * The only pair whose first value exceeds the second, 0.7f against 0.5f. There is no m_20719_
	 * call.
	 */
	public static final RegistryObject<EntityType<PossessedSalEntity>> POSSESSED_SAL = register("possessed_sal",
			EntityType.Builder.<PossessedSalEntity>m_20704_(PossessedSalEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedSalEntity::new).m_20699_(0.7f, 0.5f));
	/**
	 * Possessed entry without m_20719_, passing 0.5f, 0.7f.
	 */
	public static final RegistryObject<EntityType<PossessedSqEntity>> POSSESSED_SQ = register("possessed_sq",
			EntityType.Builder.<PossessedSqEntity>m_20704_(PossessedSqEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedSqEntity::new).m_20699_(0.5f, 0.7f));
	/**
	 * Possessed entry without m_20719_, passing 0.6f, 1.4f.
	 */
	public static final RegistryObject<EntityType<PossessedGEntity>> POSSESSED_G = register("possessed_g",
			EntityType.Builder.<PossessedGEntity>m_20704_(PossessedGEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedGEntity::new).m_20699_(0.6f, 1.4f));
	/**
	 * The digit 0 follows the same naming rule as the 2 and 3 entries, giving the path
	 * fromthecaves_0_bed. The values are standard.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES0BEDEntity>> FROMTHECAVES_0_BED = register("fromthecaves_0_bed", EntityType.Builder
			.<FROMTHECAVES0BEDEntity>m_20704_(FROMTHECAVES0BEDEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVES0BEDEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * A digit after the name goes to the end as _2, giving fromthecaveswallfull_2. The builder
	 * values equal FROMTHECAVESWALLFULL's 0.3f, 0.5f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESWALLFULL2Entity>> FROMTHECAVESWALLFULL_2 = register("fromthecaveswallfull_2", EntityType.Builder
			.<FROMTHECAVESWALLFULL2Entity>m_20704_(FROMTHECAVESWALLFULL2Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESWALLFULL2Entity::new).m_20719_().m_20699_(0.3f, 0.5f));
	/**
	 * Despite the shared name stem, this one takes 0.6f, 1.8f rather than the 0.3f, 0.5f of the
	 * other two wallfull entries.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESWALLFULL3Entity>> FROMTHECAVESWALLFULL_3 = register("fromthecaveswallfull_3", EntityType.Builder
			.<FROMTHECAVESWALLFULL3Entity>m_20704_(FROMTHECAVESWALLFULL3Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESWALLFULL3Entity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Possessed entry without m_20719_, passing 0.5f, 0.5f.
	 */
	public static final RegistryObject<EntityType<PossessedVexEntity>> POSSESSED_VEX = register("possessed_vex",
			EntityType.Builder.<PossessedVexEntity>m_20704_(PossessedVexEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(PossessedVexEntity::new).m_20699_(0.5f, 0.5f));
	/**
	 * Passes 0.3f, 1f to m_20699_, registered as fromthecavesshadowspider.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSHADOWSPIDEREntity>> FROMTHECAVESSHADOWSPIDER = register("fromthecavesshadowspider", EntityType.Builder
			.<FROMTHECAVESSHADOWSPIDEREntity>m_20704_(FROMTHECAVESSHADOWSPIDEREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESSHADOWSPIDEREntity::new).m_20719_().m_20699_(0.3f, 1f));
	/**
	 * Tracked at 82 chunks with 0.5f, 2.1f, the same builder values as FROMTHECAVES_3_STAB.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSHADOWLARGEEntity>> FROMTHECAVESSHADOWLARGE = register("fromthecavesshadowlarge", EntityType.Builder
			.<FROMTHECAVESSHADOWLARGEEntity>m_20704_(FROMTHECAVESSHADOWLARGEEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESSHADOWLARGEEntity::new).m_20719_().m_20699_(0.5f, 2.1f));
	/**
	 * Passes 0.3f, 0.3f to m_20699_ with the standard 128-chunk chain.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESFALLINGEntity>> FROMTHECAVESFALLING = register("fromthecavesfalling",
			EntityType.Builder.<FROMTHECAVESFALLINGEntity>m_20704_(FROMTHECAVESFALLINGEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESFALLINGEntity::new).m_20719_().m_20699_(0.3f, 0.3f));
	/**
	 * Uses 0.6f, 1.8f, unlike FROMTHECAVESDOOR's 0.6f, 1.6f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESDOOR2Entity>> FROMTHECAVESDOOR_2 = register("fromthecavesdoor_2", EntityType.Builder
			.<FROMTHECAVESDOOR2Entity>m_20704_(FROMTHECAVESDOOR2Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESDOOR2Entity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same settings as FROMTHECAVESDOOR_2, under the path fromthecavesdoor_3.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESDOOR3Entity>> FROMTHECAVESDOOR_3 = register("fromthecavesdoor_3", EntityType.Builder
			.<FROMTHECAVESDOOR3Entity>m_20704_(FROMTHECAVESDOOR3Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESDOOR3Entity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Passes 0.1f, 0.5f, one of the three entries whose first value is 0.1f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESLOOKINGUPEntity>> FROMTHECAVESLOOKINGUP = register("fromthecaveslookingup", EntityType.Builder
			.<FROMTHECAVESLOOKINGUPEntity>m_20704_(FROMTHECAVESLOOKINGUPEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESLOOKINGUPEntity::new).m_20719_().m_20699_(0.1f, 0.5f));
	/**
	 * Shares the 256-chunk tracking range with FROMTHECAVESCROSSDEMON, while JANE below uses 128
	 * chunks and 0.5f, 0.5f.
	 */
	public static final RegistryObject<EntityType<CrossedJaneEntity>> CROSSED_JANE = register("crossed_jane",
			EntityType.Builder.<CrossedJaneEntity>m_20704_(CrossedJaneEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(256).setUpdateInterval(3)
					.setCustomClientFactory(CrossedJaneEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Standard 128-chunk chain with m_20719_ and 0.5f, 0.5f under the path jane.
	 */
	public static final RegistryObject<EntityType<JaneEntity>> JANE = register("jane",
			EntityType.Builder.<JaneEntity>m_20704_(JaneEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(JaneEntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Standard chain with 0.5f, 1f, registered as deidad.
	 */
	public static final RegistryObject<EntityType<DeidadEntity>> DEIDAD = register("deidad",
			EntityType.Builder.<DeidadEntity>m_20704_(DeidadEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(DeidadEntity::new).m_20719_().m_20699_(0.5f, 1f));
	/**
	 * Possessed entry without m_20719_, passing 0.5f, 1f.
	 */
	public static final RegistryObject<EntityType<PossessedCatEntity>> POSSESSED_CAT = register("possessed_cat", EntityType.Builder
			.<PossessedCatEntity>m_20704_(PossessedCatEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(PossessedCatEntity::new).m_20699_(0.5f, 1f));
	/**
	 * Passes 0.6f, 2.2f. BEHIND_PHASE_1 is declared much later and uses 0.6f, 2f.
	 */
	public static final RegistryObject<EntityType<BehindPhase3Entity>> BEHIND_PHASE_3 = register("behind_phase_3",
			EntityType.Builder.<BehindPhase3Entity>m_20704_(BehindPhase3Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(BehindPhase3Entity::new).m_20719_().m_20699_(0.6f, 2.2f));
	/**
	 * Passes 0.6f, 1.5f, matching FROMTHECAVESBEHIND rather than BEHIND_PHASE_3.
	 */
	public static final RegistryObject<EntityType<BehindPhase3TwoEntity>> BEHIND_PHASE_3_TWO = register("behind_phase_3_two", EntityType.Builder
			.<BehindPhase3TwoEntity>m_20704_(BehindPhase3TwoEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(BehindPhase3TwoEntity::new).m_20719_().m_20699_(0.6f, 1.5f));
	/**
	 * First of a run of block-named entries, through FROMTHECAVESSTONE and the netherrack,
	 * crimson, warped and glowstone ones. Each uses a 64-chunk range, m_20719_ and 0.6f, 1.8f, so
	 * they differ only by class and path.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESOAKLOGSEntity>> FROMTHECAVESOAKLOGS = register("fromthecavesoaklogs",
			EntityType.Builder.<FROMTHECAVESOAKLOGSEntity>m_20704_(FROMTHECAVESOAKLOGSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESOAKLOGSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESDARKOAKLOGSEntity>> FROMTHECAVESDARKOAKLOGS = register("fromthecavesdarkoaklogs", EntityType.Builder
			.<FROMTHECAVESDARKOAKLOGSEntity>m_20704_(FROMTHECAVESDARKOAKLOGSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESDARKOAKLOGSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESOAKPLANKSEntity>> FROMTHECAVESOAKPLANKS = register("fromthecavesoakplanks",
			EntityType.Builder.<FROMTHECAVESOAKPLANKSEntity>m_20704_(FROMTHECAVESOAKPLANKSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESOAKPLANKSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESACACIALOGSEntity>> FROMTHECAVESACACIALOGS = register("fromthecavesacacialogs", EntityType.Builder
			.<FROMTHECAVESACACIALOGSEntity>m_20704_(FROMTHECAVESACACIALOGSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESACACIALOGSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESAMETHYSTEntity>> FROMTHECAVESAMETHYST = register("fromthecavesamethyst",
			EntityType.Builder.<FROMTHECAVESAMETHYSTEntity>m_20704_(FROMTHECAVESAMETHYSTEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESAMETHYSTEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESJUNGLELOGSEntity>> FROMTHECAVESJUNGLELOGS = register("fromthecavesjunglelogs",
			EntityType.Builder.<FROMTHECAVESJUNGLELOGSEntity>m_20704_(FROMTHECAVESJUNGLELOGSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESJUNGLELOGSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESBIRCHLOGSEntity>> FROMTHECAVESBIRCHLOGS = register("fromthecavesbirchlogs",
			EntityType.Builder.<FROMTHECAVESBIRCHLOGSEntity>m_20704_(FROMTHECAVESBIRCHLOGSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESBIRCHLOGSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESCOBBLESTONEEntity>> FROMTHECAVESCOBBLESTONE = register("fromthecavescobblestone",
			EntityType.Builder.<FROMTHECAVESCOBBLESTONEEntity>m_20704_(FROMTHECAVESCOBBLESTONEEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESCOBBLESTONEEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESDIRTEntity>> FROMTHECAVESDIRT = register("fromthecavesdirt",
			EntityType.Builder.<FROMTHECAVESDIRTEntity>m_20704_(FROMTHECAVESDIRTEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESDIRTEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESBIRCHPLANKSEntity>> FROMTHECAVESBIRCHPLANKS = register("fromthecavesbirchplanks",
			EntityType.Builder.<FROMTHECAVESBIRCHPLANKSEntity>m_20704_(FROMTHECAVESBIRCHPLANKSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESBIRCHPLANKSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSPRUCELOGSEntity>> FROMTHECAVESSPRUCELOGS = register("fromthecavessprucelogs", EntityType.Builder
			.<FROMTHECAVESSPRUCELOGSEntity>m_20704_(FROMTHECAVESSPRUCELOGSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESSPRUCELOGSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Block-named entry with the shared 64-chunk, 0.6f, 1.8f settings.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSPRUCEPLANKSEntity>> FROMTHECAVESSPRUCEPLANKS = register("fromthecavesspruceplanks", EntityType.Builder
			.<FROMTHECAVESSPRUCEPLANKSEntity>m_20704_(FROMTHECAVESSPRUCEPLANKSEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESSPRUCEPLANKSEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Last of the fromthecaves-prefixed block entries. The same 64-chunk, 0.6f, 1.8f settings
	 * continue with differently named fields below.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESSTONEEntity>> FROMTHECAVESSTONE = register("fromthecavesstone",
			EntityType.Builder.<FROMTHECAVESSTONEEntity>m_20704_(FROMTHECAVESSTONEEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESSTONEEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * The field and path end in _entity while the class ends in EntityEntity. The registry id is
	 * from_the_caves:netherrack_entity, and the settings match the block-named run above.
	 */
	public static final RegistryObject<EntityType<NetherrackEntityEntity>> NETHERRACK_ENTITY = register("netherrack_entity",
			EntityType.Builder.<NetherrackEntityEntity>m_20704_(NetherrackEntityEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(NetherrackEntityEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same 64-chunk, 0.6f, 1.8f settings, registered as crimson_entity.
	 */
	public static final RegistryObject<EntityType<CrimsonEntityEntity>> CRIMSON_ENTITY = register("crimson_entity",
			EntityType.Builder.<CrimsonEntityEntity>m_20704_(CrimsonEntityEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(CrimsonEntityEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same 64-chunk, 0.6f, 1.8f settings, registered as warped_entity.
	 */
	public static final RegistryObject<EntityType<WarpedEntityEntity>> WARPED_ENTITY = register("warped_entity",
			EntityType.Builder.<WarpedEntityEntity>m_20704_(WarpedEntityEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(WarpedEntityEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same 64-chunk, 0.6f, 1.8f settings, registered as glowstone_entity.
	 */
	public static final RegistryObject<EntityType<GlowstoneEntityEntity>> GLOWSTONE_ENTITY = register("glowstone_entity",
			EntityType.Builder.<GlowstoneEntityEntity>m_20704_(GlowstoneEntityEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(GlowstoneEntityEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Standard 128-chunk chain with m_20719_ and 0.6f, 2.2f, tying for the tallest MONSTER pair.
	 */
	public static final RegistryObject<EntityType<BoatGuyEntity>> BOAT_GUY = register("boat_guy",
			EntityType.Builder.<BoatGuyEntity>m_20704_(BoatGuyEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(BoatGuyEntity::new).m_20719_().m_20699_(0.6f, 2.2f));
	/**
	 * Unlike FROMTHECAVES_3_DOPPEL, this chain has no m_20719_ call and is tracked at 64 chunks.
	 * Its registry path is doppelganger.
	 */
	public static final RegistryObject<EntityType<DoppelgangerEntity>> DOPPELGANGER = register("doppelganger", EntityType.Builder
			.<DoppelgangerEntity>m_20704_(DoppelgangerEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
			.setCustomClientFactory(DoppelgangerEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Passes 1f, 1.2f, one of the few entries with a first value of 1f.
	 */
	public static final RegistryObject<EntityType<PotJumpscareEntity>> POT_JUMPSCARE = register("pot_jumpscare", EntityType.Builder
			.<PotJumpscareEntity>m_20704_(PotJumpscareEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(PotJumpscareEntity::new).m_20719_().m_20699_(1f, 1.2f));
	/**
	 * Same 64-chunk, 0.6f, 1.8f settings as the block-named run, registered as deepslate_entity.
	 */
	public static final RegistryObject<EntityType<DeepslateEntityEntity>> DEEPSLATE_ENTITY = register("deepslate_entity",
			EntityType.Builder.<DeepslateEntityEntity>m_20704_(DeepslateEntityEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(DeepslateEntityEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same 64-chunk, 0.6f, 1.8f settings as the block-named run, registered as sand_entity.
	 */
	public static final RegistryObject<EntityType<SandEntityEntity>> SAND_ENTITY = register("sand_entity",
			EntityType.Builder.<SandEntityEntity>m_20704_(SandEntityEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(SandEntityEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Passes 0.6f, 2f, shorter than BEHIND_PHASE_3's 2.2f.
	 */
	public static final RegistryObject<EntityType<BehindPhase1Entity>> BEHIND_PHASE_1 = register("behind_phase_1",
			EntityType.Builder.<BehindPhase1Entity>m_20704_(BehindPhase1Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(BehindPhase1Entity::new).m_20719_().m_20699_(0.6f, 2f));
	/**
	 * Standard chain with m_20719_ and 0.5f, 1.5f, registered as haunted_armor_stand.
	 */
	public static final RegistryObject<EntityType<HauntedArmorStandEntity>> HAUNTED_ARMOR_STAND = register("haunted_armor_stand", EntityType.Builder
			.<HauntedArmorStandEntity>m_20704_(HauntedArmorStandEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(HauntedArmorStandEntity::new).m_20719_().m_20699_(0.5f, 1.5f));
	/**
	 * Same values as FROMTHECAVESHIDE, under the path fromthecaveshideleft.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESHIDELEFTEntity>> FROMTHECAVESHIDELEFT = register("fromthecaveshideleft", EntityType.Builder
			.<FROMTHECAVESHIDELEFTEntity>m_20704_(FROMTHECAVESHIDELEFTEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESHIDELEFTEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same values as FROMTHECAVESHIDE, under the path fromthecaveshideshadowold.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESHIDESHADOWOLDEntity>> FROMTHECAVESHIDESHADOWOLD = register("fromthecaveshideshadowold", EntityType.Builder
			.<FROMTHECAVESHIDESHADOWOLDEntity>m_20704_(FROMTHECAVESHIDESHADOWOLDEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESHIDESHADOWOLDEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same values as FROMTHECAVESHIDE, under the path fromthecaveshideleftshadowold.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESHIDELEFTSHADOWOLDEntity>> FROMTHECAVESHIDELEFTSHADOWOLD = register("fromthecaveshideleftshadowold", EntityType.Builder
			.<FROMTHECAVESHIDELEFTSHADOWOLDEntity>m_20704_(FROMTHECAVESHIDELEFTSHADOWOLDEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(FROMTHECAVESHIDELEFTSHADOWOLDEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Same builder values as FROMTHECAVES_2_WALL, with 64 chunks and 0.5f, 0.5f, under the path
	 * wall_nether_1.
	 */
	public static final RegistryObject<EntityType<WallNether1Entity>> WALL_NETHER_1 = register("wall_nether_1",
			EntityType.Builder.<WallNether1Entity>m_20704_(WallNether1Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(WallNether1Entity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * A Possessed entry that, unlike most of them, includes m_20719_. It passes 0.9f, 1.7f.
	 */
	public static final RegistryObject<EntityType<PossessedStriderEntity>> POSSESSED_STRIDER = register("possessed_strider", EntityType.Builder
			.<PossessedStriderEntity>m_20704_(PossessedStriderEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(PossessedStriderEntity::new).m_20719_().m_20699_(0.9f, 1.7f));
	/**
	 * Possessed entry without m_20719_, passing 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<PossessedPiglinEntity>> POSSESSED_PIGLIN = register("possessed_piglin", EntityType.Builder
			.<PossessedPiglinEntity>m_20704_(PossessedPiglinEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(PossessedPiglinEntity::new).m_20699_(0.6f, 1.8f));
	/**
	 * Possessed entry without m_20719_, passing 1.2f, 1.4f.
	 */
	public static final RegistryObject<EntityType<PossessedHoglinEntity>> POSSESSED_HOGLIN = register("possessed_hoglin", EntityType.Builder
			.<PossessedHoglinEntity>m_20704_(PossessedHoglinEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(PossessedHoglinEntity::new).m_20699_(1.2f, 1.4f));
	/**
	 * Same builder values as FROMTHECAVESDOOR, with 0.6f, 1.6f, under the path door_nether_1.
	 */
	public static final RegistryObject<EntityType<DoorNether1Entity>> DOOR_NETHER_1 = register("door_nether_1", EntityType.Builder
			.<DoorNether1Entity>m_20704_(DoorNether1Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(DoorNether1Entity::new).m_20719_().m_20699_(0.6f, 1.6f));
	/**
	 * Same builder values as DOOR_NETHER_1, under the path door_nether_2.
	 */
	public static final RegistryObject<EntityType<DoorNether2Entity>> DOOR_NETHER_2 = register("door_nether_2", EntityType.Builder
			.<DoorNether2Entity>m_20704_(DoorNether2Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(DoorNether2Entity::new).m_20719_().m_20699_(0.6f, 1.6f));
	/**
	 * Same builder values as DOOR_NETHER_1, under the path door_nether_3.
	 */
	public static final RegistryObject<EntityType<DoorNether3Entity>> DOOR_NETHER_3 = register("door_nether_3", EntityType.Builder
			.<DoorNether3Entity>m_20704_(DoorNether3Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
			.setCustomClientFactory(DoorNether3Entity::new).m_20719_().m_20699_(0.6f, 1.6f));
	/**
	 * Standard 128-chunk chain with m_20719_ and 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVESBEHINDSHADOWEntity>> FROMTHECAVESBEHINDSHADOW = register("fromthecavesbehindshadow",
			EntityType.Builder.<FROMTHECAVESBEHINDSHADOWEntity>m_20704_(FROMTHECAVESBEHINDSHADOWEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVESBEHINDSHADOWEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Tracked at 64 chunks with 0.5f, 0.5f, matching FROMTHECAVES_2_WALL.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES2FLOOREntity>> FROMTHECAVES_2_FLOOR = register("fromthecaves_2_floor",
			EntityType.Builder.<FROMTHECAVES2FLOOREntity>m_20704_(FROMTHECAVES2FLOOREntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVES2FLOOREntity::new).m_20719_().m_20699_(0.5f, 0.5f));
	/**
	 * Tracked at 82 chunks like the other fromthecaves_3 entries, with 0.6f, 1.8f.
	 */
	public static final RegistryObject<EntityType<FROMTHECAVES3BITEEntity>> FROMTHECAVES_3_BITE = register("fromthecaves_3_bite",
			EntityType.Builder.<FROMTHECAVES3BITEEntity>m_20704_(FROMTHECAVES3BITEEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
					.setCustomClientFactory(FROMTHECAVES3BITEEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Fifth watcher_ entry, with the same 82-chunk, 0.6f, 1.8f settings as WATCHER_S.
	 */
	public static final RegistryObject<EntityType<WatcherVEntity>> WATCHER_V = register("watcher_v",
			EntityType.Builder.<WatcherVEntity>m_20704_(WatcherVEntity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true).setTrackingRange(82).setUpdateInterval(3)
					.setCustomClientFactory(WatcherVEntity::new).m_20719_().m_20699_(0.6f, 1.8f));
	/**
	 * Uses the MISC category and sends updates every tick rather than every 3. It sets no client
	 * factory and no m_20719_ call. Its path, projectile_possessed_sk, puts the word projectile
	 * first. It gets no init call and no attribute entry below, which sets it apart from every
	 * other type here.
	 */
	public static final RegistryObject<EntityType<PossessedSkEntityProjectile>> POSSESSED_SK_PROJECTILE = register("projectile_possessed_sk", EntityType.Builder
			.<PossessedSkEntityProjectile>m_20704_(PossessedSkEntityProjectile::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1).m_20699_(0.5f, 0.5f));

	/**
	 * Queues a supplier rather than a built type, so each builder stays unbuilt until the registry
	 * event runs the supplier. The returned RegistryObject is just a handle whose get() resolves
	 * after that. DeferredRegister rejects a second entry with the same name, so every path string
	 * here has to be unique.
	 */
	private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		// The lambda captures this call's builder and name. The string passed to m_20712_ is the
		// same one used as the registry key, for example "jane" for the key from_the_caves:jane.
		return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
	}

	/**
	 * Runs during common setup. By then the entity types exist, so each class's static init() can
	 * be called here. What each init() sets up is defined in its own class.
	 */
	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// Forge may dispatch common-setup handlers off the main thread. enqueueWork defers the
		// runnable to the main thread after the parallel phase. The calls run one after another in
		// field order, and an exception from any one stops every call after it inside the
		// runnable.
		event.enqueueWork(() -> {
			// One call per type, in the same order as the field declarations, starting with the
			// first field.
			FROMTHECAVESFRONTEntity.init();
			FROMTHECAVESEYESEntity.init();
			FROMTHECAVES2WALLEntity.init();
			FROMTHECAVESMINEREntity.init();
			FROMTHECAVESSIGNEntity.init();
			FROMTHECAVES3DOPPELEntity.init();
			FROMTHECAVESBEDEntity.init();
			FROMTHECAVES2FLYINGEntity.init();
			FROMTHECAVES2WINDOWEntity.init();
			FROMTHECAVESDOOREntity.init();
			FROMTHECAVES2BEDEntity.init();
			FROMTHECAVES2STEALEntity.init();
			FROMTHECAVES3BUILDEntity.init();
			// The from_the_caves type sits at the same position here as its field does among the
			// declarations, keeping the two lists easy to compare.
			FromTheCavesEntity.init();
			FROMTHECAVESBEHINDEntity.init();
			FROMTHECAVESTORCHEntity.init();
			FROMTHECAVES3STABEntity.init();
			PossessedPEntity.init();
			PossessedCEntity.init();
			PossessedWEntity.init();
			PossessedSEntity.init();
			PossessedVEntity.init();
			PossessedIGEntity.init();
			PossessedSurvivorEntity.init();
			FROMTHECAVESTHROWEntity.init();
			FROMTHECAVESWALLATTACKEntity.init();
			FROMTHECAVESSPIDEREntity.init();
			FROMTHECAVESCAVESPIDEREntity.init();
			FROMTHECAVESROOFEntity.init();
			PossessedWatcherEntity.init();
			FROMTHECAVESSOUNDMIMICEntity.init();
			FROMTHECAVESCROSSDEMONEntity.init();
			WatcherSEntity.init();
			WatcherPEntity.init();
			WatcherWEntity.init();
			WatcherCknEntity.init();
			FROMTHECAVESBELOWSPIDEREntity.init();
			FROMTHECAVESWALLFULLEntity.init();
			FROMTHECAVESSTAIRSEntity.init();
			WATCHEYESEntity.init();
			FROMTHECAVESSTEPSEntity.init();
			FROMTHECAVESPARTRUNEntity.init();
			PossessedZEntity.init();
			PossessedCrpEntity.init();
			PossessedSkEntity.init();
			PossessedSpEntity.init();
			PossessedEndEntity.init();
			FROMTHECAVESHIDEEntity.init();
			FROMTHECAVESSIGNFRONTEntity.init();
			// FROMTHECAVESSKY, the one CREATURE type, needs no special handling here. Its init()
			// is called like every MONSTER type's.
			FROMTHECAVESSKYEntity.init();
			FROMTHECAVESEYELESSEntity.init();
			FROMTHECAVESFAREntity.init();
			FROMTHECAVESBEHINDTWOEntity.init();
			FROMTHECAVESSHADOWEntity.init();
			PossessedRavagerEntity.init();
			FROMTHECAVESMINECARTEntity.init();
			PossessedPillEntity.init();
			PossessedVindEntity.init();
			PossessedEvEntity.init();
			PossessedSalEntity.init();
			PossessedSqEntity.init();
			PossessedGEntity.init();
			FROMTHECAVES0BEDEntity.init();
			FROMTHECAVESWALLFULL2Entity.init();
			FROMTHECAVESWALLFULL3Entity.init();
			PossessedVexEntity.init();
			FROMTHECAVESSHADOWSPIDEREntity.init();
			FROMTHECAVESSHADOWLARGEEntity.init();
			FROMTHECAVESFALLINGEntity.init();
			FROMTHECAVESDOOR2Entity.init();
			FROMTHECAVESDOOR3Entity.init();
			FROMTHECAVESLOOKINGUPEntity.init();
			CrossedJaneEntity.init();
			JaneEntity.init();
			DeidadEntity.init();
			PossessedCatEntity.init();
			BehindPhase3Entity.init();
			BehindPhase3TwoEntity.init();
			FROMTHECAVESOAKLOGSEntity.init();
			FROMTHECAVESDARKOAKLOGSEntity.init();
			FROMTHECAVESOAKPLANKSEntity.init();
			FROMTHECAVESACACIALOGSEntity.init();
			FROMTHECAVESAMETHYSTEntity.init();
			FROMTHECAVESJUNGLELOGSEntity.init();
			FROMTHECAVESBIRCHLOGSEntity.init();
			FROMTHECAVESCOBBLESTONEEntity.init();
			FROMTHECAVESDIRTEntity.init();
			FROMTHECAVESBIRCHPLANKSEntity.init();
			FROMTHECAVESSPRUCELOGSEntity.init();
			FROMTHECAVESSPRUCEPLANKSEntity.init();
			FROMTHECAVESSTONEEntity.init();
			NetherrackEntityEntity.init();
			CrimsonEntityEntity.init();
			WarpedEntityEntity.init();
			GlowstoneEntityEntity.init();
			BoatGuyEntity.init();
			DoppelgangerEntity.init();
			PotJumpscareEntity.init();
			DeepslateEntityEntity.init();
			SandEntityEntity.init();
			BehindPhase1Entity.init();
			HauntedArmorStandEntity.init();
			FROMTHECAVESHIDELEFTEntity.init();
			FROMTHECAVESHIDESHADOWOLDEntity.init();
			FROMTHECAVESHIDELEFTSHADOWOLDEntity.init();
			WallNether1Entity.init();
			PossessedStriderEntity.init();
			PossessedPiglinEntity.init();
			PossessedHoglinEntity.init();
			DoorNether1Entity.init();
			DoorNether2Entity.init();
			DoorNether3Entity.init();
			FROMTHECAVESBEHINDSHADOWEntity.init();
			FROMTHECAVES2FLOOREntity.init();
			FROMTHECAVES3BITEEntity.init();
			// Last call, matching WATCHER_V. No call follows for the projectile type.
			WatcherVEntity.init();
		});
	}

	/**
	 * Fires on the mod bus after entity types are registered, so each get() returns a real type.
	 * Forge expects every living entity type's default attributes to arrive through this event. A
	 * new living type added as a field without a matching put has no default attribute set.
	 */
	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Each line calls the class's static attribute builder, passes it through m_22265_ and
		// stores the result under the type from get(). Order follows the field declarations.
		event.put(FROMTHECAVESFRONT.get(), FROMTHECAVESFRONTEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESEYES.get(), FROMTHECAVESEYESEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_2_WALL.get(), FROMTHECAVES2WALLEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESMINER.get(), FROMTHECAVESMINEREntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSIGN.get(), FROMTHECAVESSIGNEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_3_DOPPEL.get(), FROMTHECAVES3DOPPELEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESBED.get(), FROMTHECAVESBEDEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_2_FLYING.get(), FROMTHECAVES2FLYINGEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_2_WINDOW.get(), FROMTHECAVES2WINDOWEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESDOOR.get(), FROMTHECAVESDOOREntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_2_BED.get(), FROMTHECAVES2BEDEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_2_STEAL.get(), FROMTHECAVES2STEALEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_3_BUILD.get(), FROMTHECAVES3BUILDEntity.createAttributes().m_22265_());
		event.put(FROM_THE_CAVES.get(), FromTheCavesEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESBEHIND.get(), FROMTHECAVESBEHINDEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESTORCH.get(), FROMTHECAVESTORCHEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_3_STAB.get(), FROMTHECAVES3STABEntity.createAttributes().m_22265_());
		event.put(POSSESSED_P.get(), PossessedPEntity.createAttributes().m_22265_());
		event.put(POSSESSED_C.get(), PossessedCEntity.createAttributes().m_22265_());
		event.put(POSSESSED_W.get(), PossessedWEntity.createAttributes().m_22265_());
		event.put(POSSESSED_S.get(), PossessedSEntity.createAttributes().m_22265_());
		event.put(POSSESSED_V.get(), PossessedVEntity.createAttributes().m_22265_());
		event.put(POSSESSED_IG.get(), PossessedIGEntity.createAttributes().m_22265_());
		event.put(POSSESSED_SURVIVOR.get(), PossessedSurvivorEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESTHROW.get(), FROMTHECAVESTHROWEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESWALLATTACK.get(), FROMTHECAVESWALLATTACKEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSPIDER.get(), FROMTHECAVESSPIDEREntity.createAttributes().m_22265_());
		// The only entry that does not call createAttributes. It takes its builder from m_33815_
		// on FROMTHECAVESCAVESPIDEREntity instead, while the rest of the line has the same shape.
		event.put(FROMTHECAVESCAVESPIDER.get(), FROMTHECAVESCAVESPIDEREntity.m_33815_().m_22265_());
		event.put(FROMTHECAVESROOF.get(), FROMTHECAVESROOFEntity.createAttributes().m_22265_());
		event.put(POSSESSED_WATCHER.get(), PossessedWatcherEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSOUNDMIMIC.get(), FROMTHECAVESSOUNDMIMICEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESCROSSDEMON.get(), FROMTHECAVESCROSSDEMONEntity.createAttributes().m_22265_());
		event.put(WATCHER_S.get(), WatcherSEntity.createAttributes().m_22265_());
		event.put(WATCHER_P.get(), WatcherPEntity.createAttributes().m_22265_());
		event.put(WATCHER_W.get(), WatcherWEntity.createAttributes().m_22265_());
		event.put(WATCHER_CKN.get(), WatcherCknEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESBELOWSPIDER.get(), FROMTHECAVESBELOWSPIDEREntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESWALLFULL.get(), FROMTHECAVESWALLFULLEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSTAIRS.get(), FROMTHECAVESSTAIRSEntity.createAttributes().m_22265_());
		event.put(WATCHEYES.get(), WATCHEYESEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSTEPS.get(), FROMTHECAVESSTEPSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESPARTRUN.get(), FROMTHECAVESPARTRUNEntity.createAttributes().m_22265_());
		event.put(POSSESSED_Z.get(), PossessedZEntity.createAttributes().m_22265_());
		event.put(POSSESSED_CRP.get(), PossessedCrpEntity.createAttributes().m_22265_());
		event.put(POSSESSED_SK.get(), PossessedSkEntity.createAttributes().m_22265_());
		event.put(POSSESSED_SP.get(), PossessedSpEntity.createAttributes().m_22265_());
		event.put(POSSESSED_END.get(), PossessedEndEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESHIDE.get(), FROMTHECAVESHIDEEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSIGNFRONT.get(), FROMTHECAVESSIGNFRONTEntity.createAttributes().m_22265_());
		// The CREATURE type gets its attributes the same way as the MONSTER types; category plays
		// no part in this step.
		event.put(FROMTHECAVESSKY.get(), FROMTHECAVESSKYEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESEYELESS.get(), FROMTHECAVESEYELESSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESFAR.get(), FROMTHECAVESFAREntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESBEHINDTWO.get(), FROMTHECAVESBEHINDTWOEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSHADOW.get(), FROMTHECAVESSHADOWEntity.createAttributes().m_22265_());
		event.put(POSSESSED_RAVAGER.get(), PossessedRavagerEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESMINECART.get(), FROMTHECAVESMINECARTEntity.createAttributes().m_22265_());
		event.put(POSSESSED_PILL.get(), PossessedPillEntity.createAttributes().m_22265_());
		event.put(POSSESSED_VIND.get(), PossessedVindEntity.createAttributes().m_22265_());
		event.put(POSSESSED_EV.get(), PossessedEvEntity.createAttributes().m_22265_());
		event.put(POSSESSED_SAL.get(), PossessedSalEntity.createAttributes().m_22265_());
		event.put(POSSESSED_SQ.get(), PossessedSqEntity.createAttributes().m_22265_());
		event.put(POSSESSED_G.get(), PossessedGEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_0_BED.get(), FROMTHECAVES0BEDEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESWALLFULL_2.get(), FROMTHECAVESWALLFULL2Entity.createAttributes().m_22265_());
		event.put(FROMTHECAVESWALLFULL_3.get(), FROMTHECAVESWALLFULL3Entity.createAttributes().m_22265_());
		event.put(POSSESSED_VEX.get(), PossessedVexEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSHADOWSPIDER.get(), FROMTHECAVESSHADOWSPIDEREntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSHADOWLARGE.get(), FROMTHECAVESSHADOWLARGEEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESFALLING.get(), FROMTHECAVESFALLINGEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESDOOR_2.get(), FROMTHECAVESDOOR2Entity.createAttributes().m_22265_());
		event.put(FROMTHECAVESDOOR_3.get(), FROMTHECAVESDOOR3Entity.createAttributes().m_22265_());
		event.put(FROMTHECAVESLOOKINGUP.get(), FROMTHECAVESLOOKINGUPEntity.createAttributes().m_22265_());
		event.put(CROSSED_JANE.get(), CrossedJaneEntity.createAttributes().m_22265_());
		event.put(JANE.get(), JaneEntity.createAttributes().m_22265_());
		event.put(DEIDAD.get(), DeidadEntity.createAttributes().m_22265_());
		event.put(POSSESSED_CAT.get(), PossessedCatEntity.createAttributes().m_22265_());
		event.put(BEHIND_PHASE_3.get(), BehindPhase3Entity.createAttributes().m_22265_());
		event.put(BEHIND_PHASE_3_TWO.get(), BehindPhase3TwoEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESOAKLOGS.get(), FROMTHECAVESOAKLOGSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESDARKOAKLOGS.get(), FROMTHECAVESDARKOAKLOGSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESOAKPLANKS.get(), FROMTHECAVESOAKPLANKSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESACACIALOGS.get(), FROMTHECAVESACACIALOGSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESAMETHYST.get(), FROMTHECAVESAMETHYSTEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESJUNGLELOGS.get(), FROMTHECAVESJUNGLELOGSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESBIRCHLOGS.get(), FROMTHECAVESBIRCHLOGSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESCOBBLESTONE.get(), FROMTHECAVESCOBBLESTONEEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESDIRT.get(), FROMTHECAVESDIRTEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESBIRCHPLANKS.get(), FROMTHECAVESBIRCHPLANKSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSPRUCELOGS.get(), FROMTHECAVESSPRUCELOGSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSPRUCEPLANKS.get(), FROMTHECAVESSPRUCEPLANKSEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESSTONE.get(), FROMTHECAVESSTONEEntity.createAttributes().m_22265_());
		event.put(NETHERRACK_ENTITY.get(), NetherrackEntityEntity.createAttributes().m_22265_());
		event.put(CRIMSON_ENTITY.get(), CrimsonEntityEntity.createAttributes().m_22265_());
		event.put(WARPED_ENTITY.get(), WarpedEntityEntity.createAttributes().m_22265_());
		event.put(GLOWSTONE_ENTITY.get(), GlowstoneEntityEntity.createAttributes().m_22265_());
		event.put(BOAT_GUY.get(), BoatGuyEntity.createAttributes().m_22265_());
		event.put(DOPPELGANGER.get(), DoppelgangerEntity.createAttributes().m_22265_());
		event.put(POT_JUMPSCARE.get(), PotJumpscareEntity.createAttributes().m_22265_());
		event.put(DEEPSLATE_ENTITY.get(), DeepslateEntityEntity.createAttributes().m_22265_());
		event.put(SAND_ENTITY.get(), SandEntityEntity.createAttributes().m_22265_());
		event.put(BEHIND_PHASE_1.get(), BehindPhase1Entity.createAttributes().m_22265_());
		event.put(HAUNTED_ARMOR_STAND.get(), HauntedArmorStandEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESHIDELEFT.get(), FROMTHECAVESHIDELEFTEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESHIDESHADOWOLD.get(), FROMTHECAVESHIDESHADOWOLDEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVESHIDELEFTSHADOWOLD.get(), FROMTHECAVESHIDELEFTSHADOWOLDEntity.createAttributes().m_22265_());
		event.put(WALL_NETHER_1.get(), WallNether1Entity.createAttributes().m_22265_());
		event.put(POSSESSED_STRIDER.get(), PossessedStriderEntity.createAttributes().m_22265_());
		event.put(POSSESSED_PIGLIN.get(), PossessedPiglinEntity.createAttributes().m_22265_());
		event.put(POSSESSED_HOGLIN.get(), PossessedHoglinEntity.createAttributes().m_22265_());
		event.put(DOOR_NETHER_1.get(), DoorNether1Entity.createAttributes().m_22265_());
		event.put(DOOR_NETHER_2.get(), DoorNether2Entity.createAttributes().m_22265_());
		event.put(DOOR_NETHER_3.get(), DoorNether3Entity.createAttributes().m_22265_());
		event.put(FROMTHECAVESBEHINDSHADOW.get(), FROMTHECAVESBEHINDSHADOWEntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_2_FLOOR.get(), FROMTHECAVES2FLOOREntity.createAttributes().m_22265_());
		event.put(FROMTHECAVES_3_BITE.get(), FROMTHECAVES3BITEEntity.createAttributes().m_22265_());
		// Last entry, matching WATCHER_V. POSSESSED_SK_PROJECTILE gets none, so 116 of the 117
		// types receive attributes here.
		event.put(WATCHER_V.get(), WatcherVEntity.createAttributes().m_22265_());
	}
}
