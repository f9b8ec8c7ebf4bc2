// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names (by field, or by id through a registry),
// each registered once under its vanilla id in BuiltInRegistries.SOUND_EVENT when this class loads.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only a small subset of Minecraft's sound ids, so any other vanilla sound id is absent
 * from BuiltInRegistries.SOUND_EVENT here, unlike the game, which registers every one of its
 * sounds.
 */
public class SoundEvents {
	public static final SoundEvent f_11668_ = register("block.anvil.land"); // ANVIL_LAND
	public static final SoundEvent f_11671_ = register("block.anvil.use"); // ANVIL_USE
	public static final SoundEvent f_11672_ = register("item.armor.equip_chain"); // ARMOR_EQUIP_CHAIN
	public static final SoundEvent f_11675_ = register("item.armor.equip_generic"); // ARMOR_EQUIP_GENERIC
	public static final Holder.Reference<SoundEvent> f_11689_ = holder("ambient.cave"); // AMBIENT_CAVE
	public static final SoundEvent f_11699_ = register("block.bell.use"); // BELL_USE
	public static final SoundEvent f_11713_ = register("item.book.page_turn"); // BOOK_PAGE_TURN
	public static final SoundEvent f_11724_ = register("block.barrel.close"); // BARREL_CLOSE
	public static final SoundEvent f_11725_ = register("block.barrel.open"); // BARREL_OPEN
	public static final SoundEvent f_11737_ = register("block.beacon.ambient"); // BEACON_AMBIENT
	public static final SoundEvent f_11747_ = register("block.chest.close"); // CHEST_CLOSE
	public static final SoundEvent f_11748_ = register("block.chest.locked"); // CHEST_LOCKED
	public static final SoundEvent f_11749_ = register("block.chest.open"); // CHEST_OPEN
	public static final SoundEvent f_11772_ = register("block.brewing_stand.brew"); // BREWING_STAND_BREW
	public static final SoundEvent f_11785_ = register("entity.cat.ambient"); // CAT_AMBIENT
	public static final SoundEvent f_11852_ = register("entity.enderman.teleport"); // ENDERMAN_TELEPORT
	public static final SoundEvent f_11862_ = register("entity.evoker.cast_spell"); // EVOKER_CAST_SPELL
	public static final SoundEvent f_11868_ = register("entity.evoker.prepare_summon"); // EVOKER_PREPARE_SUMMON
	public static final SoundEvent f_11874_ = register("item.firecharge.use"); // FIRECHARGE_USE
	public static final SoundEvent f_11887_ = register("block.enchantment_table.use"); // ENCHANTMENT_TABLE_USE
	public static final SoundEvent f_11894_ = register("entity.ender_dragon.growl"); // ENDER_DRAGON_GROWL
	public static final SoundEvent f_11898_ = register("entity.ender_eye.launch"); // ENDER_EYE_LAUNCH
	public static final SoundEvent f_11913_ = register("entity.generic.explode"); // GENERIC_EXPLODE
	public static final SoundEvent f_11917_ = register("entity.generic.splash"); // GENERIC_SPLASH
	public static final SoundEvent f_11922_ = register("entity.ghast.scream"); // GHAST_SCREAM
	public static final SoundEvent f_11937_ = register("block.fire.extinguish"); // FIRE_EXTINGUISH
	public static final SoundEvent f_11942_ = register("item.flintandsteel.use"); // FLINTANDSTEEL_USE
	public static final SoundEvent f_11968_ = register("block.honey_block.slide"); // HONEY_BLOCK_SLIDE
	public static final SoundEvent f_11971_ = register("entity.horse.ambient"); // HORSE_AMBIENT
	public static final SoundEvent f_11983_ = register("block.glass.break"); // GLASS_BREAK
	public static final SoundEvent f_11986_ = register("block.glass.place"); // GLASS_PLACE
	public static final SoundEvent f_11992_ = register("block.grass.step"); // GRASS_STEP
	public static final SoundEvent f_11998_ = register("block.grindstone.use"); // GRINDSTONE_USE
	public static final SoundEvent f_12010_ = register("entity.iron_golem.step"); // IRON_GOLEM_STEP
	public static final SoundEvent f_12011_ = register("block.iron_trapdoor.close"); // IRON_TRAPDOOR_CLOSE
	public static final SoundEvent f_12012_ = register("block.iron_trapdoor.open"); // IRON_TRAPDOOR_OPEN
	public static final SoundEvent f_12014_ = register("entity.item_frame.break"); // ITEM_FRAME_BREAK
	public static final SoundEvent f_12015_ = register("entity.item_frame.place"); // ITEM_FRAME_PLACE
	public static final SoundEvent f_12017_ = register("entity.item_frame.rotate_item"); // ITEM_FRAME_ROTATE_ITEM
	public static final SoundEvent f_12024_ = register("block.ladder.step"); // LADDER_STEP
	public static final SoundEvent f_12055_ = register("block.iron_door.close"); // IRON_DOOR_CLOSE
	public static final SoundEvent f_12056_ = register("block.iron_door.open"); // IRON_DOOR_OPEN
	public static final Holder.Reference<SoundEvent> f_12060_ = holder("ambient.nether_wastes.additions"); // AMBIENT_NETHER_WASTES_ADDITIONS
	public static final SoundEvent f_12084_ = register("music_disc.11"); // MUSIC_DISC_11
	public static final SoundEvent f_12085_ = register("music_disc.13"); // MUSIC_DISC_13
	public static final SoundEvent f_12086_ = register("music_disc.blocks"); // MUSIC_DISC_BLOCKS
	public static final SoundEvent f_12088_ = register("block.lever.click"); // LEVER_CLICK
	public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder"); // LIGHTNING_BOLT_THUNDER
	public static final SoundEvent f_12092_ = register("entity.llama.ambient"); // LLAMA_AMBIENT
	public static final SoundEvent f_12140_ = register("music_disc.cat"); // MUSIC_DISC_CAT
	public static final SoundEvent f_12141_ = register("music_disc.chirp"); // MUSIC_DISC_CHIRP
	public static final SoundEvent f_12142_ = register("music_disc.far"); // MUSIC_DISC_FAR
	public static final SoundEvent f_12143_ = register("music_disc.mall"); // MUSIC_DISC_MALL
	public static final SoundEvent f_12144_ = register("music_disc.mellohi"); // MUSIC_DISC_MELLOHI
	public static final SoundEvent f_12145_ = register("music_disc.pigstep"); // MUSIC_DISC_PIGSTEP
	public static final SoundEvent f_12146_ = register("music_disc.stal"); // MUSIC_DISC_STAL
	public static final SoundEvent f_12147_ = register("music_disc.strad"); // MUSIC_DISC_STRAD
	public static final SoundEvent f_12148_ = register("music_disc.wait"); // MUSIC_DISC_WAIT
	public static final SoundEvent f_12149_ = register("music_disc.ward"); // MUSIC_DISC_WARD
	public static final SoundEvent f_12176_ = register("entity.painting.place"); // PAINTING_PLACE
	public static final SoundEvent f_12188_ = register("entity.parrot.ambient"); // PARROT_AMBIENT
	public static final SoundEvent f_12286_ = register("block.portal.ambient"); // PORTAL_AMBIENT
	public static final SoundEvent f_12311_ = register("block.piston.contract"); // PISTON_CONTRACT
	public static final SoundEvent f_12312_ = register("block.piston.extend"); // PISTON_EXTEND
	public static final SoundEvent f_12319_ = register("entity.player.big_fall"); // PLAYER_BIG_FALL
	public static final SoundEvent f_12320_ = register("entity.player.breath"); // PLAYER_BREATH
	public static final Holder.Reference<SoundEvent> f_12325_ = holder("ambient.soul_sand_valley.mood"); // AMBIENT_SOUL_SAND_VALLEY_MOOD
	public static final SoundEvent f_12329_ = register("entity.salmon.hurt"); // SALMON_HURT
	public static final SoundEvent f_12331_ = register("block.sand.fall"); // SAND_FALL
	public static final SoundEvent f_12346_ = register("item.shield.block"); // SHIELD_BLOCK
	public static final SoundEvent f_12357_ = register("entity.ravager.attack"); // RAVAGER_ATTACK
	public static final SoundEvent f_12361_ = register("entity.ravager.roar"); // RAVAGER_ROAR
	public static final SoundEvent f_12362_ = register("entity.ravager.step"); // RAVAGER_STEP
	public static final SoundEvent f_12363_ = register("entity.ravager.stunned"); // RAVAGER_STUNNED
	public static final SoundEvent f_12382_ = register("entity.skeleton.shoot"); // SKELETON_SHOOT
	public static final SoundEvent f_12393_ = register("block.slime_block.break"); // SLIME_BLOCK_BREAK
	public static final SoundEvent f_12404_ = register("particle.soul_escape"); // PARTICLE_SOUL_ESCAPE
	public static final SoundEvent f_12423_ = register("entity.skeleton.ambient"); // SKELETON_AMBIENT
	public static final SoundEvent f_12441_ = register("entity.squid.squirt"); // SQUID_SQUIRT
	public static final SoundEvent f_12442_ = register("block.stone.break"); // STONE_BREAK
	public static final SoundEvent f_12444_ = register("block.stone_button.click_on"); // STONE_BUTTON_CLICK_ON
	public static final SoundEvent f_12446_ = register("block.stone.hit"); // STONE_HIT
	public static final SoundEvent f_12447_ = register("block.stone.place"); // STONE_PLACE
	public static final SoundEvent f_12449_ = register("block.stone_pressure_plate.click_on"); // STONE_PRESSURE_PLATE_CLICK_ON
	public static final SoundEvent f_12450_ = register("block.stone.step"); // STONE_STEP
	public static final SoundEvent f_12493_ = register("ui.loom.take_result"); // UI_LOOM_TAKE_RESULT
	public static final SoundEvent f_12499_ = register("entity.vex.ambient"); // VEX_AMBIENT
	public static final SoundEvent f_12541_ = register("weather.rain"); // WEATHER_RAIN
	public static final SoundEvent f_12554_ = register("entity.wither.ambient"); // WITHER_AMBIENT
	public static final SoundEvent f_12563_ = register("entity.wither.spawn"); // WITHER_SPAWN
	public static final SoundEvent f_12565_ = register("entity.villager.work_cleric"); // VILLAGER_WORK_CLERIC
	public static final SoundEvent f_12599_ = register("entity.zombie.attack_wooden_door"); // ZOMBIE_ATTACK_WOODEN_DOOR
	public static final SoundEvent f_12600_ = register("entity.zombie.attack_iron_door"); // ZOMBIE_ATTACK_IRON_DOOR
	public static final SoundEvent f_12601_ = register("entity.zombie.break_wooden_door"); // ZOMBIE_BREAK_WOODEN_DOOR
	public static final SoundEvent f_12625_ = register("entity.wolf.whine"); // WOLF_WHINE
	public static final SoundEvent f_12626_ = register("block.wooden_door.close"); // WOODEN_DOOR_CLOSE
	public static final SoundEvent f_12627_ = register("block.wooden_door.open"); // WOODEN_DOOR_OPEN
	public static final SoundEvent f_12628_ = register("block.wooden_trapdoor.close"); // WOODEN_TRAPDOOR_CLOSE
	public static final SoundEvent f_12629_ = register("block.wooden_trapdoor.open"); // WOODEN_TRAPDOOR_OPEN
	public static final SoundEvent f_12630_ = register("block.wood.break"); // WOOD_BREAK
	public static final SoundEvent f_12634_ = register("block.wood.hit"); // WOOD_HIT
	public static final SoundEvent f_12635_ = register("block.wood.place"); // WOOD_PLACE
	public static final SoundEvent f_12638_ = register("block.wood.step"); // WOOD_STEP
	public static final SoundEvent f_144140_ = register("block.pointed_dripstone.land"); // POINTED_DRIPSTONE_LAND
	public static final SoundEvent f_144151_ = register("entity.goat.step"); // GOAT_STEP
	public static final SoundEvent f_144169_ = register("entity.goat.prepare_ram"); // GOAT_PREPARE_RAM
	public static final SoundEvent f_144170_ = register("entity.goat.ram_impact"); // GOAT_RAM_IMPACT
	public static final SoundEvent f_144243_ = register("block.sculk_sensor.clicking"); // SCULK_SENSOR_CLICKING
	public static final SoundEvent f_184218_ = register("music_disc.otherside"); // MUSIC_DISC_OTHERSIDE
	public static final SoundEvent f_215723_ = register("music_disc.5"); // MUSIC_DISC_5
	public static final SoundEvent f_215762_ = register("block.sculk_catalyst.bloom"); // SCULK_CATALYST_BLOOM
	public static final SoundEvent f_215769_ = register("block.sculk_shrieker.shriek"); // SCULK_SHRIEKER_SHRIEK
	public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom"); // WARDEN_SONIC_BOOM
	public static final Holder.Reference<SoundEvent> AMBIENT_CAVE = f_11689_;
	public static final SoundEvent AMBIENT_UNDERWATER_ENTER = register("ambient.underwater.enter");
	public static final SoundEvent ARROW_HIT = register("entity.arrow.hit");
	public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot");
	public static final SoundEvent CHEST_CLOSE = f_11747_;
	public static final SoundEvent CHEST_OPEN = f_11749_;
	public static final SoundEvent FIRE_EXTINGUISH = f_11937_;
	public static final SoundEvent FISHING_BOBBER_SPLASH = register("entity.fishing_bobber.splash");
	public static final SoundEvent FISHING_BOBBER_THROW = register("entity.fishing_bobber.throw");
	public static final SoundEvent SHIELD_BLOCK = f_12346_;
	public static final SoundEvent STONE_BREAK = f_12442_;
	public static final SoundEvent STONE_HIT = f_12446_;
	public static final SoundEvent WARDEN_AGITATED = register("entity.warden.agitated");
	public static final SoundEvent WARDEN_LISTENING = register("entity.warden.listening");
	public static final SoundEvent WITHER_SPAWN = f_12563_;
	public static final SoundEvent WOODEN_DOOR_CLOSE = f_12626_;
	public static final SoundEvent WOODEN_DOOR_OPEN = f_12627_;
	public static final SoundEvent WOOD_STEP = f_12638_;

	/** Vanilla sounds the mod looks up only by id. */
	private static final String[] BY_ID = {
			"ambient.basalt_deltas.mood", "ambient.crimson_forest.additions", "ambient.soul_sand_valley.additions",
			"ambient.underwater.loop.additions.ultra_rare", "block.bell.resonate", "block.bubble_column.bubble_pop",
			"block.campfire.crackle", "block.candle.ambient", "block.chain.step", "block.conduit.ambient", "block.decorated_pot.break",
			"block.decorated_pot.shatter", "block.metal.hit", "block.note_block.banjo", "block.note_block.basedrum",
			"block.note_block.bass", "block.note_block.bell", "block.note_block.bit", "block.note_block.chime",
			"block.note_block.cow_bell", "block.note_block.didgeridoo", "block.note_block.flute", "block.note_block.guitar",
			"block.note_block.harp", "block.note_block.hat", "block.note_block.iron_xylophone", "block.note_block.pling",
			"block.note_block.snare", "block.note_block.xylophone", "block.respawn_anchor.ambient", "block.soul_sand.step",
			"entity.allay.hurt", "entity.axolotl.hurt", "entity.bee.hurt", "entity.cat.hiss", "entity.cat.purr", "entity.chicken.ambient",
			"entity.chicken.hurt", "entity.cow.hurt", "entity.creeper.death", "entity.creeper.hurt", "entity.creeper.primed",
			"entity.drowned.ambient", "entity.ender_pearl.throw", "entity.enderman.ambient", "entity.enderman.death",
			"entity.enderman.hurt", "entity.enderman.scream", "entity.enderman.stare", "entity.evoker.ambient", "entity.fox.screech",
			"entity.frog.ambient", "entity.goat.screaming.ambient", "entity.horse.angry", "entity.illusioner.ambient",
			"entity.iron_golem.hurt", "entity.minecart.riding", "entity.panda.worried_ambient", "entity.pig.ambient",
			"entity.piglin.angry", "entity.piglin.death", "entity.piglin.hurt", "entity.piglin.step", "entity.pillager.ambient",
			"entity.player.hurt", "entity.polar_bear.warning", "entity.rabbit.hurt", "entity.ravager.ambient", "entity.sheep.ambient",
			"entity.skeleton.death", "entity.skeleton.hurt", "entity.skeleton.step", "entity.strider.ambient", "entity.trident.thunder",
			"entity.villager.no", "entity.vindicator.ambient", "entity.wandering_trader.no", "entity.warden.heartbeat",
			"entity.warden.nearby_closer", "entity.warden.nearby_closest", "entity.wither_skeleton.ambient",
			"entity.wither_skeleton.death", "entity.wither_skeleton.hurt", "entity.wither_skeleton.step", "entity.wolf.growl",
			"entity.zoglin.angry", "entity.zoglin.attack", "entity.zoglin.step", "entity.zombie.ambient", "entity.zombie.death",
			"entity.zombie.hurt", "entity.zombie.step"
	};

	static {
		// In Minecraft each of these sounds also has its own field in SoundEvents; here they get
		// only a registry entry, so code can reach them by id alone.
		for (String id : BY_ID)
			register(id);
	}

	private static SoundEvent register(String id) {
		ResourceLocation location = new ResourceLocation(id);
		SoundEvent sound = SoundEvent.m_262824_(location);
		BuiltInRegistries.SOUND_EVENT.register(location, sound);
		return sound;
	}

	private static Holder.Reference<SoundEvent> holder(String id) {
		ResourceLocation location = new ResourceLocation(id);
		return BuiltInRegistries.SOUND_EVENT.register(location, SoundEvent.m_262824_(location));
	}
}
