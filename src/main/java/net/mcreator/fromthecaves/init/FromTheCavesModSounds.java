/*
 * Registers the mod's sound events with Forge under the namespace from_the_caves so other code can
 * play them through the public fields. Each field passes a registry path and a supplier to
 * REGISTRY.register; the supplier builds a SoundEvent from a ResourceLocation with the same
 * namespace and path, and it is held rather than run until Forge fires registration for sound
 * events. REGISTRY is the only shared state: it has to be hooked onto the mod event bus during mod
 * construction for any supplier to run, and a field yields its SoundEvent through get() only after
 * that. Static fields initialise top to bottom the first time the class is touched, so REGISTRY
 * being declared above the entries is what lets each register call find it non-null.
 */
package net.mcreator.fromthecaves.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state and is not instantiated by the shown code. Loading the class runs every
 * register call below in one pass, so touching any single field, REGISTRY included, queues the
 * whole set of sounds at once.
 */
public class FromTheCavesModSounds {
	/**
	 * Deferred register bound to the sound event registry and the namespace from_the_caves.
	 * DeferredRegister prefixes each path given to register with this namespace, so this string
	 * and the namespace in every ResourceLocation below must stay identical. Calling register on
	 * it after the register event has fired throws, so entries cannot be added later at runtime;
	 * they have to exist as fields here before loading finishes.
	 */
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS,
			"from_the_caves");
	/**
	 * The first entry and the pattern for the rest. The path it_4 becomes the registry key
	 * from_the_caves:it_4, and the supplier builds a SoundEvent carrying that same location, which
	 * the client resolves against the it_4 key of this namespace's sounds.json when the sound is
	 * played. The lambda is not run here at class load; Forge invokes it during registration.
	 */
	public static final RegistryObject<SoundEvent> IT_4 = REGISTRY.register("it_4",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_4")));
	/**
	 * Paths must be unique within this register. Reusing a string such as it_5 on a second field
	 * makes DeferredRegister throw during class initialisation, which stops mod loading before any
	 * sound exists.
	 */
	public static final RegistryObject<SoundEvent> IT_5 = REGISTRY.register("it_5",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_5")));
	public static final RegistryObject<SoundEvent> IT_6 = REGISTRY.register("it_6",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_6")));
	public static final RegistryObject<SoundEvent> IT_9 = REGISTRY.register("it_9",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_9")));
	/**
	 * The digits in a path are plain characters. The registry gives it_10 no numeric meaning,
	 * order or range relative to it_9 or it_11; each is an unrelated key.
	 */
	public static final RegistryObject<SoundEvent> IT_10 = REGISTRY.register("it_10",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_10")));
	public static final RegistryObject<SoundEvent> IT_11 = REGISTRY.register("it_11",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_11")));
	public static final RegistryObject<SoundEvent> IT_12 = REGISTRY.register("it_12",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_12")));
	/**
	 * The Java field name is the path upper-cased, with dots turned into underscores where the
	 * path has them. This file follows that pattern throughout, so a sound can be found from its
	 * key by a text search.
	 */
	public static final RegistryObject<SoundEvent> HEARTBEAT = REGISTRY.register("heartbeat",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "heartbeat")));
	public static final RegistryObject<SoundEvent> STEPS_1 = REGISTRY.register("steps_1",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "steps_1")));
	public static final RegistryObject<SoundEvent> APPEAR_1 = REGISTRY.register("appear_1",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "appear_1")));
	public static final RegistryObject<SoundEvent> CROSSRECIPE = REGISTRY.register("crossrecipe",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "crossrecipe")));
	public static final RegistryObject<SoundEvent> GOTCROSS = REGISTRY.register("gotcross",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "gotcross")));
	/**
	 * Dotted paths are allowed because registry paths accept lower-case letters, digits,
	 * underscores, hyphens, dots and slashes. For example entity.pckn.death gives the field
	 * ENTITY_PCKN_DEATH and the key from_the_caves:entity.pckn.death. An upper-case letter or a
	 * space in a path would make ResourceLocation throw, so a typo of that kind fails at load
	 * rather than at play time.
	 */
	public static final RegistryObject<SoundEvent> ENTITY_PCKN_DEATH = REGISTRY.register("entity.pckn.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pckn.death")));
	public static final RegistryObject<SoundEvent> ENTITY_PCKN_STEPS = REGISTRY.register("entity.pckn.steps",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pckn.steps")));
	public static final RegistryObject<SoundEvent> ENTITY_PCKN_HURT = REGISTRY.register("entity.pckn.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pckn.hurt")));
	/**
	 * The entity.pckn entries share a prefix only by naming. The registry keys each path on its
	 * own, and a common prefix does not group them for any lookup.
	 */
	public static final RegistryObject<SoundEvent> ENTITY_PCKN_LIVING = REGISTRY.register("entity.pckn.living",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pckn.living")));
	public static final RegistryObject<SoundEvent> IT_13 = REGISTRY.register("it_13",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_13")));
	public static final RegistryObject<SoundEvent> IT_14 = REGISTRY.register("it_14",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_14")));
	public static final RegistryObject<SoundEvent> KNOCK = REGISTRY.register("knock",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "knock")));
	public static final RegistryObject<SoundEvent> DIST2 = REGISTRY.register("dist2",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "dist2")));
	public static final RegistryObject<SoundEvent> DIST3 = REGISTRY.register("dist3",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "dist3")));
	public static final RegistryObject<SoundEvent> DISTONE = REGISTRY.register("distone",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "distone")));
	public static final RegistryObject<SoundEvent> STEPECHO = REGISTRY.register("stepecho",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "stepecho")));
	/**
	 * As with every entry, whether playing this produces audio depends only on what sounds.json
	 * lists under its key. The registry entry holds a location, not audio data.
	 */
	public static final RegistryObject<SoundEvent> NOTHING = REGISTRY.register("nothing",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "nothing")));
	public static final RegistryObject<SoundEvent> IT_15 = REGISTRY.register("it_15",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_15")));
	public static final RegistryObject<SoundEvent> IT_16 = REGISTRY.register("it_16",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_16")));
	public static final RegistryObject<SoundEvent> IT_18 = REGISTRY.register("it_18",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_18")));
	public static final RegistryObject<SoundEvent> IT_19 = REGISTRY.register("it_19",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_19")));
	public static final RegistryObject<SoundEvent> IT_20 = REGISTRY.register("it_20",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_20")));
	public static final RegistryObject<SoundEvent> IT_21 = REGISTRY.register("it_21",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_21")));
	public static final RegistryObject<SoundEvent> IT_22 = REGISTRY.register("it_22",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_22")));
	public static final RegistryObject<SoundEvent> IT_23 = REGISTRY.register("it_23",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_23")));
	public static final RegistryObject<SoundEvent> IT_24 = REGISTRY.register("it_24",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_24")));
	public static final RegistryObject<SoundEvent> IT_25 = REGISTRY.register("it_25",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_25")));
	public static final RegistryObject<SoundEvent> IT_26 = REGISTRY.register("it_26",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_26")));
	public static final RegistryObject<SoundEvent> IT_27 = REGISTRY.register("it_27",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_27")));
	public static final RegistryObject<SoundEvent> IT_28 = REGISTRY.register("it_28",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "it_28")));
	/**
	 * Code that plays one of these sounds calls get() on the field. Calling get() before the sound
	 * event registry has been filled, for instance from another class's static initialiser, fails
	 * because the RegistryObject is still empty.
	 */
	public static final RegistryObject<SoundEvent> ENTITY_PEND_DEATH = REGISTRY.register("entity.pend.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pend.death")));
	public static final RegistryObject<SoundEvent> ENTITY_PEND_HURT = REGISTRY.register("entity.pend.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pend.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_PEND_IDLE = REGISTRY.register("entity.pend.idle",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pend.idle")));
	public static final RegistryObject<SoundEvent> ENTITY_PSK_STEP = REGISTRY.register("entity.psk.step",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.psk.step")));
	public static final RegistryObject<SoundEvent> ENTITY_PSK_IDLE = REGISTRY.register("entity.psk.idle",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.psk.idle")));
	public static final RegistryObject<SoundEvent> ENTITY_PSK_HURT = REGISTRY.register("entity.psk.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.psk.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_PSP_HURT = REGISTRY.register("entity.psp.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.psp.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_PSP_STEP = REGISTRY.register("entity.psp.step",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.psp.step")));
	public static final RegistryObject<SoundEvent> ENTITY_PSP_DEATH = REGISTRY.register("entity.psp.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.psp.death")));
	public static final RegistryObject<SoundEvent> ENTITY_PSP_IDLE = REGISTRY.register("entity.psp.idle",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.psp.idle")));
	public static final RegistryObject<SoundEvent> ENTITY_PZ_IDLE = REGISTRY.register("entity.pz.idle",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pz.idle")));
	public static final RegistryObject<SoundEvent> ENTITY_PZ_HURT = REGISTRY.register("entity.pz.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pz.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_PZ_DEATH = REGISTRY.register("entity.pz.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pz.death")));
	/**
	 * Adding a sound means adding a field in this same pattern, plus a sounds.json entry with the
	 * same path. Renaming a path changes the registry key, so any stored or data-driven reference
	 * to the old key stops resolving.
	 */
	public static final RegistryObject<SoundEvent> ONE_HEART = REGISTRY.register("one_heart",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "one_heart")));
	public static final RegistryObject<SoundEvent> SINGLEKNOCK = REGISTRY.register("singleknock",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "singleknock")));
	public static final RegistryObject<SoundEvent> STARTBOOK = REGISTRY.register("startbook",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "startbook")));
	public static final RegistryObject<SoundEvent> ENERGY = REGISTRY.register("energy",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "energy")));
	public static final RegistryObject<SoundEvent> STONESTEPS = REGISTRY.register("stonesteps",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "stonesteps")));
	public static final RegistryObject<SoundEvent> LAVA = REGISTRY.register("lava",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "lava")));
	public static final RegistryObject<SoundEvent> WATER2 = REGISTRY.register("water2",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "water2")));
	public static final RegistryObject<SoundEvent> FASTSTEPS = REGISTRY.register("faststeps",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "faststeps")));
	public static final RegistryObject<SoundEvent> SPIKEBROKEN = REGISTRY.register("spikebroken",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "spikebroken")));
	public static final RegistryObject<SoundEvent> STONEBREAKING = REGISTRY.register("stonebreaking",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "stonebreaking")));
	/**
	 * Both string literals on an entry have to be edited together. If register said entity.ev.hurt
	 * and the supplier built a different path, the key the registry stores and the location the
	 * SoundEvent reports would disagree.
	 */
	public static final RegistryObject<SoundEvent> ENTITY_EV_HURT = REGISTRY.register("entity.ev.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.ev.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_EV_DEATH = REGISTRY.register("entity.ev.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.ev.death")));
	public static final RegistryObject<SoundEvent> ENTITY_EV_LIVING = REGISTRY.register("entity.ev.living",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.ev.living")));
	public static final RegistryObject<SoundEvent> ENTITY_VIND_HURT = REGISTRY.register("entity.vind.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.vind.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_VIND_DEATH = REGISTRY.register("entity.vind.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.vind.death")));
	public static final RegistryObject<SoundEvent> ENTITY_VIND_LIVING = REGISTRY.register("entity.vind.living",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.vind.living")));
	public static final RegistryObject<SoundEvent> ENTITY_PILL_HURT = REGISTRY.register("entity.pill.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pill.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_PILL_DEATH = REGISTRY.register("entity.pill.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pill.death")));
	public static final RegistryObject<SoundEvent> ENTITY_VEX_LIVING = REGISTRY.register("entity.vex.living",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.vex.living")));
	/**
	 * RegistryObject caches the object Forge registered. Every get() on the same field returns the
	 * one SoundEvent instance built at registration, so comparing sounds by reference works once
	 * registration is done.
	 */
	public static final RegistryObject<SoundEvent> ENTITY_RAV_STEP = REGISTRY.register("entity.rav.step",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.rav.step")));
	public static final RegistryObject<SoundEvent> ENTITY_RAV_HURT = REGISTRY.register("entity.rav.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.rav.hurt")));
	public static final RegistryObject<SoundEvent> ENTITY_RAV_LIVING = REGISTRY.register("entity.rav.living",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.rav.living")));
	public static final RegistryObject<SoundEvent> ENTITY_RAV_DEATH = REGISTRY.register("entity.rav.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.rav.death")));
	public static final RegistryObject<SoundEvent> ENTITY_PILLA_LIVING = REGISTRY.register("entity.pilla.living",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "entity.pilla.living")));
	public static final RegistryObject<SoundEvent> SINGLEGRASS = REGISTRY.register("singlegrass",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "singlegrass")));
	public static final RegistryObject<SoundEvent> TWOWOOD = REGISTRY.register("twowood",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "twowood")));
	public static final RegistryObject<SoundEvent> SINGLEWOOD = REGISTRY.register("singlewood",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "singlewood")));
	public static final RegistryObject<SoundEvent> GRAB = REGISTRY.register("grab",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "grab")));
	public static final RegistryObject<SoundEvent> WATERSPLASH = REGISTRY.register("watersplash",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "watersplash")));
	public static final RegistryObject<SoundEvent> FALL = REGISTRY.register("fall",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "fall")));
	/**
	 * Registration records no volume, pitch or sound category. Those come from the code that plays
	 * the event and from the sounds.json entry, so changing how this sound behaves does not
	 * involve this line.
	 */
	public static final RegistryObject<SoundEvent> NIGHTMAREAMBIENCE = REGISTRY.register("nightmareambience",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "nightmareambience")));
	public static final RegistryObject<SoundEvent> DISTANTSTEPS = REGISTRY.register("distantsteps",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "distantsteps")));
	/**
	 * flamingo1 through flamingo5 are five separate keys to the registry, with no grouping between
	 * them. Any choice among them is made outside this class.
	 */
	public static final RegistryObject<SoundEvent> FLAMINGO1 = REGISTRY.register("flamingo1",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "flamingo1")));
	public static final RegistryObject<SoundEvent> FLAMINGO2 = REGISTRY.register("flamingo2",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "flamingo2")));
	public static final RegistryObject<SoundEvent> FLAMINGO3 = REGISTRY.register("flamingo3",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "flamingo3")));
	public static final RegistryObject<SoundEvent> FLAMINGO4 = REGISTRY.register("flamingo4",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "flamingo4")));
	public static final RegistryObject<SoundEvent> FLAMINGO5 = REGISTRY.register("flamingo5",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "flamingo5")));
	public static final RegistryObject<SoundEvent> CHURCHBELL = REGISTRY.register("churchbell",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "churchbell")));
	/**
	 * mineshaftambience and the later shaftambience are distinct keys even though one path ends
	 * with the other. Lookup is an exact string match with no prefix or suffix matching.
	 */
	public static final RegistryObject<SoundEvent> MINESHAFTAMBIENCE = REGISTRY.register("mineshaftambience",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "mineshaftambience")));
	public static final RegistryObject<SoundEvent> MANSIONATTIC = REGISTRY.register("mansionattic",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "mansionattic")));
	public static final RegistryObject<SoundEvent> PURIFY = REGISTRY.register("purify",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "purify")));
	/**
	 * Whether a path has a dot, as in goat.hurt further down, or none, as in cowhurt, makes no
	 * difference to Forge. Both are flat paths, and only the exact string has to match
	 * sounds.json.
	 */
	public static final RegistryObject<SoundEvent> COWHURT = REGISTRY.register("cowhurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "cowhurt")));
	public static final RegistryObject<SoundEvent> COWLIVING = REGISTRY.register("cowliving",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "cowliving")));
	public static final RegistryObject<SoundEvent> PIGLIVING = REGISTRY.register("pigliving",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "pigliving")));
	public static final RegistryObject<SoundEvent> PIGDEATH = REGISTRY.register("pigdeath",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "pigdeath")));
	public static final RegistryObject<SoundEvent> SHEEPLIVING = REGISTRY.register("sheepliving",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "sheepliving")));
	public static final RegistryObject<SoundEvent> SHEEPHURT = REGISTRY.register("sheephurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "sheephurt")));
	public static final RegistryObject<SoundEvent> VILLAGERHURT = REGISTRY.register("villagerhurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "villagerhurt")));
	public static final RegistryObject<SoundEvent> VILLAGERDEATH = REGISTRY.register("villagerdeath",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "villagerdeath")));
	public static final RegistryObject<SoundEvent> IRONGOLEMHURT = REGISTRY.register("irongolemhurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "irongolemhurt")));
	public static final RegistryObject<SoundEvent> IRONGOLEMDEATH = REGISTRY.register("irongolemdeath",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "irongolemdeath")));
	public static final RegistryObject<SoundEvent> DISC_13 = REGISTRY.register("disc_13",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "disc_13")));
	public static final RegistryObject<SoundEvent> NEWDEIDAD = REGISTRY.register("newdeidad",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "newdeidad")));
	/**
	 * cat.ambient becomes from_the_caves:cat.ambient. It adds a new key beside any
	 * minecraft-namespace sound with a similar name and does not replace one, because the
	 * namespace keeps the two apart.
	 */
	public static final RegistryObject<SoundEvent> CAT_AMBIENT = REGISTRY.register("cat.ambient",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "cat.ambient")));
	public static final RegistryObject<SoundEvent> CAT_HURT = REGISTRY.register("cat.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "cat.hurt")));
	public static final RegistryObject<SoundEvent> GOAT_AMBIENT = REGISTRY.register("goat.ambient",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "goat.ambient")));
	public static final RegistryObject<SoundEvent> GOAT_DEATH = REGISTRY.register("goat.death",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "goat.death")));
	public static final RegistryObject<SoundEvent> GOAT_HURT = REGISTRY.register("goat.hurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "goat.hurt")));
	public static final RegistryObject<SoundEvent> SHAFTAMBIENCE = REGISTRY.register("shaftambience",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "shaftambience")));
	public static final RegistryObject<SoundEvent> PHASE2 = REGISTRY.register("phase2",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "phase2")));
	public static final RegistryObject<SoundEvent> FREEDIT = REGISTRY.register("freedit",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "freedit")));
	/**
	 * Each supplier captures no state and builds a fresh ResourceLocation only when invoked. That
	 * is why the lambdas can be created at class load without touching game state that is not
	 * ready yet.
	 */
	public static final RegistryObject<SoundEvent> AGONYBUCKETFILL = REGISTRY.register("agonybucketfill",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "agonybucketfill")));
	public static final RegistryObject<SoundEvent> AGONYBUCKETEMPTY = REGISTRY.register("agonybucketempty",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "agonybucketempty")));
	public static final RegistryObject<SoundEvent> WOLFLIVING = REGISTRY.register("wolfliving",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "wolfliving")));
	public static final RegistryObject<SoundEvent> WOLFHURT = REGISTRY.register("wolfhurt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "wolfhurt")));
	public static final RegistryObject<SoundEvent> WOLFDEATH = REGISTRY.register("wolfdeath",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "wolfdeath")));
	public static final RegistryObject<SoundEvent> SINGLEHEARTBEAT = REGISTRY.register("singleheartbeat",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "singleheartbeat")));
	public static final RegistryObject<SoundEvent> TITLEMENU = REGISTRY.register("titlemenu",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "titlemenu")));
	public static final RegistryObject<SoundEvent> VILLAGERLIVING = REGISTRY.register("villagerliving",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "villagerliving")));
	public static final RegistryObject<SoundEvent> GOTIRONCROSS = REGISTRY.register("gotironcross",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "gotironcross")));
	public static final RegistryObject<SoundEvent> SUDDENAMBIENCESOUND = REGISTRY.register("suddenambiencesound",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "suddenambiencesound")));
	public static final RegistryObject<SoundEvent> GOTROSARY = REGISTRY.register("gotrosary",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "gotrosary")));
	public static final RegistryObject<SoundEvent> PRIESTWORKBENCH = REGISTRY.register("priestworkbench",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "priestworkbench")));
	public static final RegistryObject<SoundEvent> ROSARYRECIPE = REGISTRY.register("rosaryrecipe",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "rosaryrecipe")));
	/**
	 * The JVM finishes class initialisation before any thread can read these final fields. Client
	 * and server threads therefore see the same RegistryObject instances, and get() returns the
	 * same SoundEvent on each.
	 */
	public static final RegistryObject<SoundEvent> SANITYCHANGED = REGISTRY.register("sanitychanged",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "sanitychanged")));
	public static final RegistryObject<SoundEvent> GOOPAMBIENCE = REGISTRY.register("goopambience",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "goopambience")));
	/**
	 * goopambience2 is unrelated to goopambience as far as the registry is concerned. A trailing
	 * digit does not mark a variant, and each key needs its own sounds.json entry.
	 */
	public static final RegistryObject<SoundEvent> GOOPAMBIENCE2 = REGISTRY.register("goopambience2",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "goopambience2")));
	public static final RegistryObject<SoundEvent> BLOWLIGHT = REGISTRY.register("blowlight",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "blowlight")));
	public static final RegistryObject<SoundEvent> WOODCREAK = REGISTRY.register("woodcreak",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "woodcreak")));
	public static final RegistryObject<SoundEvent> GOTCROSSCOMPASSREMADE = REGISTRY.register("gotcrosscompassremade",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "gotcrosscompassremade")));
	public static final RegistryObject<SoundEvent> SANITYWARN = REGISTRY.register("sanitywarn",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "sanitywarn")));
	public static final RegistryObject<SoundEvent> STEPPEDONSALT = REGISTRY.register("steppedonsalt",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "steppedonsalt")));
	public static final RegistryObject<SoundEvent> FLESHENTITY_AMBIENT = REGISTRY.register("fleshentity.ambient",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "fleshentity.ambient")));
	public static final RegistryObject<SoundEvent> BITTING = REGISTRY.register("bitting",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "bitting")));
	public static final RegistryObject<SoundEvent> STABBING = REGISTRY.register("stabbing",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "stabbing")));
	/**
	 * The path throw is a Java keyword, but it appears here only inside a string, and the field
	 * THROW differs from the keyword by case. Neither the compiler nor the ResourceLocation rules
	 * object to it.
	 */
	public static final RegistryObject<SoundEvent> THROW = REGISTRY.register("throw",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "throw")));
	/**
	 * The last entry. New sounds can go here or anywhere after REGISTRY, because for
	 * initialisation order only REGISTRY's place above every register call matters.
	 */
	public static final RegistryObject<SoundEvent> HOLYWATER = REGISTRY.register("holywater",
			() -> SoundEvent.m_262824_(new ResourceLocation("from_the_caves", "holywater")));
}
