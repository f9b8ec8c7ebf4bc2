package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import host.Host;
import host.Lifecycle;
import com.mojang.authlib.GameProfile;

import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINECARTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.mcreator.fromthecaves.entity.PotJumpscareEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Rotations;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** The ambient sound and prop haunt jobs (27-37), through the host with the level's rolls steered. */
class AmbientHauntJobsTest {
	Host host;
	SteeredRandom random;

	Host start(String... steered) {
		host = TestHost.start(false);
		steer(steered);
		Console.clear();
		return host;
	}

	/** Steers the rolls of these classes in the overworld; none passes until roll() lets it. */
	void steer(String... classes) {
		host.overworld().setRandom(random = new SteeredRandom(classes));
		random.roll = 0.99;
	}

	/** Ticks with no steered roll passing, then with every steered roll passing. */
	void roll(int idle, int rolled) {
		random.roll = 0.99;
		host.tick(idle);
		random.roll = 0;
		host.tick(rolled);
		random.roll = 0.99;
	}

	/** The torch mob puts out or breaks the lights and campfires near it, in any mode, and its spawn above the player is
	 * a Math.random roll (9e-5 a tick) that cannot be steered: no test here wants it, so it is kept out. */
	@BeforeAll
	static void noTorchMob() {
		MinecraftForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, e -> {
			if (e.getEntity() instanceof FROMTHECAVESTORCHEntity)
				e.setCanceled(true);
		});
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	void set(int x, int y, int z, String id) {
		host.overworld().m_46597_(new BlockPos(x, y, z), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_());
	}

	BlockState state(BlockPos pos) {
		return host.overworld().m_8055_(pos);
	}

	String id(BlockPos pos) {
		return ForgeRegistries.BLOCKS.getKey(state(pos).m_60734_()).toString();
	}

	<T extends Entity> T spawn(T entity, double x, double y, double z) {
		entity.m_6034_(x + 0.5, y, z + 0.5);
		host.overworld().m_7967_(entity);
		return entity;
	}

	Entity spawn(String id, double x, double y, double z) {
		return spawn(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(host.overworld()), x, y, z);
	}

	static long count(String kind, String prefix) {
		return Console.texts(kind).stream().filter(t -> t.startsWith(prefix)).count();
	}

	/** Whether a sound or particle was played at the block at x, y, z (or just above it). */
	static boolean near(int x, int y, int z) {
		return Console.lines().stream().map(l -> AT.matcher(l.text())).filter(Matcher::find).anyMatch(m -> in(m.group(1), x) && in(m.group(2), y) && in(m.group(3), z));
	}

	static final Pattern AT = Pattern.compile(" at (\\S+) (\\S+) (\\S+)");

	static boolean in(String coordinate, int block) {
		double offset = Double.parseDouble(coordinate) - block;
		return offset >= -0.5 && offset <= 1.5;
	}

	/** Ticks until the light at pos is put out, at most n ticks. */
	boolean flickers(BlockPos pos, int n) {
		for (int i = 0; i < n; i++) {
			host.tick(1);
			if (id(pos).contains("unlit"))
				return true;
		}
		return false;
	}

	/** Both mineshaft ambiences due as soon as a block is found near the player. */
	void dueShaftSounds() {
		CompoundTag data = host.player.getPersistentData();
		for (String timer : List.of("mineshaft", "shaft")) {
			data.m_128405_(timer + "SoundTimer", 1000);
			data.m_128405_(timer + "SoundDelay", 1);
		}
	}

	/** Steers one stinger's rolls until its blindness roll passes too; each roll plays a mod sound 3-5 blocks away. */
	void stinger(ServerLevel level, String procedure) {
		level.setRandom(new SteeredRandom(procedure));
		Console.clear();
		for (int i = 0; i < 300 && count("effect", "Dev minecraft:blindness") == 0; i++)
			host.tick(1);
		assertEquals(1, count("effect", "Dev minecraft:blindness"), procedure);
		Vec3 p = host.player.m_20182_();
		assertTrue(Console.texts("sound").stream().filter(t -> t.startsWith("from_the_caves:")).map(AT::matcher).filter(Matcher::find)
				.anyMatch(m -> Math.hypot(Double.parseDouble(m.group(1)) - p.f_82479_, Double.parseDouble(m.group(3)) - p.f_82481_) <= 5), procedure);
		level.setRandom(new SteeredRandom());
	}

	/** What can be seen of each prop: pose, item, position and motion, rotation, block state. */
	Map<String, String> props(ArmorStand stand, ItemEntity book, ItemEntity stick, ItemFrame frame) {
		Map<String, String> m = new TreeMap<>();
		m.put("stand", stand.m_31680_() + " " + stand.m_146908_());
		m.put("book", String.valueOf(book.m_32055_().m_41783_()));
		m.put("stick", stick.m_20182_() + " " + stick.m_20184_());
		m.put("frame", frame.m_31823_() + " " + frame.m_31822_());
		for (String block : PROPS)
			m.put(block, state(prop(block)).toString());
		return m;
	}

	static final List<String> PROPS = List.of("bookshelf", "lectern", "player_head", "skeleton_skull", "oak_sign", "campfire", "from_the_caves:nightmare_painting_1");

	/** Where each prop block stands; the skull lies out of the player head haunt's reach, so that each haunt has a head of its own. */
	static BlockPos prop(String block) {
		int i = PROPS.indexOf(block);
		return new BlockPos(i == 3 ? -14 : i - 3, 64, -4);
	}

	/** One roll of one haunt, with the event it picks. */
	void jumpscare(String procedure, int pick) {
		steer(procedure);
		random.pick = pick;
		roll(0, 1);
	}

	/** A mod sound near the player below and above Y 50, in the Nether and in the dark, each with its blindness roll. */
	@Test
	void soundStingers() {
		start();
		host.player.m_6021_(0.5, 30, 0.5);
		stinger(host.overworld(), "PhaseSoundProcedure");
		host.player.m_6021_(0.5, 64, 0.5);
		stinger(host.overworld(), "SoundsOutProcedure");
		host.player.m_8999_(host.level(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
		stinger(host.level(Level.f_46429_), "NetherPhaseSoundProcedure");
		host.player.m_8999_(host.overworld(), 0.5, 64, 0.5, 0, 0);
		set(0, 70, 0, "stone");
		stinger(host.overworld(), "DarkLightLevelSoundsProcedure");
	}

	/** Distant sounds, mining hits, footsteps, ceiling ambience and run particles with their follow-up. */
	@Test
	void distantPositionalSounds() {
		start("DistantRandomSoundProcedure", "DistantBreakSoundsProcedure", "RandomFootstepsProcedure", "CeilingAmbienceProcedure", "RunParticlesProcedure");
		random.pick = 2;
		BlockState stone = Blocks.f_50069_.m_49966_(), air = Blocks.f_50016_.m_49966_();
		host.overworld().setTerrain(p -> p.m_123342_() < 63 ? stone : air);
		set(-8, 64, -8, "stone"); // where the footsteps come from
		set(-4, 68, -4, "stone"); // a ceiling
		roll(0, 1);
		host.tick(200);
		assertEquals(1, count("sound", "minecraft:block.sculk_shrieker.shriek at 6.5 61 0.5"));
		assertEquals(9, count("sound", "minecraft:block.stone.hit at 8.5 60.5 0.5"));
		assertEquals(1, count("sound", "minecraft:block.stone.break at 8.5 60.5 0.5"));
		assertEquals(11, count("sound", "minecraft:block.stone.step at -"));
		assertEquals(1, count("sound", "minecraft:entity.player.big_fall at -3.5 69 -3.5"));
		assertEquals(8, count("particle", "minecraft:block at"));
		assertEquals(1, count("sound", "minecraft:ambient.soul_sand_valley.mood"));
	}

	/** The mineshaft sound block plays its two ambiences and clears hostile vanilla mobs around it; the attic sound
	 * block plays its creaks; a carcass plays its goop sound; flamingos play their sounds. */
	@Test
	void fixedEmitters() {
		start("FlamingoHauntedProcedure");
		set(3, 64, 3, "from_the_caves:mineshaft_sounds");
		set(-3, 64, 3, "from_the_caves:deadpig");
		set(3, 64, -3, "from_the_caves:mansion_attic_sounds");
		dueShaftSounds();
		host.player.getPersistentData().m_128405_("atticSoundDelay", 1);
		Entity zombie = spawn("zombie", 6, 64, 6);
		host.tick(131);
		assertTrue(zombie.m_213877_(), "the zombie near the block is gone");
		assertEquals(1, count("sound", "from_the_caves:mineshaftambience at 3.5 64.5 3.5"));
		assertEquals(1, count("sound", "from_the_caves:shaftambience at 3.5 64.5 3.5"));
		assertEquals(1, count("sound", "from_the_caves:goopambience2 at -2.5 64.5 3.5"));
		assertEquals(1, count("sound", "from_the_caves:mansionattic at 3.5 64.5 -2.5"));
		// Within earshot only: the procedure keeps playing at the first flamingo its own unseeded Random finds up to 16
		// blocks off, and one 15.8 blocks off or more is not heard.
		for (int x = -11; x <= 11; x++)
			for (int z = -11; z <= 11; z++)
				set(x, 66, z, "from_the_caves:flamingo");
		random.roll = 0;
		for (int i = 0; i < 100 && count("sound", "from_the_caves:flamingo") == 0; i++)
			host.tick(1);
		assertTrue(count("sound", "from_the_caves:flamingo") > 0);
	}

	/** Torch and lantern put out and lit again; lights flicker near a cemetery marker and near a dangerous mod mob;
	 * none of it in photosensitive mode. */
	@Test
	void lightHaunts() {
		start("LightEventsProcedure");
		BlockPos torch = new BlockPos(2, 64, 0), lantern = new BlockPos(-2, 64, 0);
		set(2, 64, 0, "torch");
		set(-2, 64, 0, "lantern");
		random.pick = 0; // put out
		roll(39, 1);
		host.tick(1);
		assertEquals("from_the_caves:ftcunlittorch from_the_caves:unlit_lantern", id(torch) + " " + id(lantern));
		host.tick(200);
		assertEquals("minecraft:torch minecraft:lantern", id(torch) + " " + id(lantern));
		host.overworld().allEntities().stream().filter(e -> e.m_6095_().toString().contains("from_the_caves")).toList().forEach(Entity::m_146870_);
		steer("CemeteryMarkerFlickerProcedure", "TorchFlickerNearMobProcedure");
		random.roll = 0; // a mod mob nearby always counts
		set(0, 64, 3, "from_the_caves:cemetery_marker");
		host.command("fromthecaves photosensitiveMode");
		assertFalse(flickers(torch, 120), "photosensitive mode");
		host.command("fromthecaves photosensitiveMode");
		assertTrue(flickers(torch, 120), "near the cemetery marker");
		set(0, 64, 3, "air");
		set(0, 64, -2, "torch"); // a torch the marker's flicker never held
		spawn("from_the_caves:fromthecavesshadow", 0, 64, 5);
		assertTrue(flickers(new BlockPos(0, 64, -2), 120), "near a mod mob");
	}

	/** Fault mended: with two players each near a cemetery marker, the lights flicker around both. */
	@Test
	void theMarkerFlickersAroundEachPlayer() {
		start();
		ServerPlayer second = Lifecycle.login(host.server, new GameProfile(UUID.randomUUID(), "Second"));
		Host.post(new PlayerEvent.PlayerLoggedInEvent(second));
		second.m_6021_(100.5, 64, 100.5);
		set(0, 64, 3, "from_the_caves:cemetery_marker");
		set(100, 64, 103, "from_the_caves:cemetery_marker");
		set(2, 64, 0, "torch");
		set(102, 64, 100, "torch");
		assertTrue(flickers(new BlockPos(2, 64, 0), 120), "near the first player");
		assertTrue(flickers(new BlockPos(102, 64, 100), 120), "near the second player");
	}

	@Test
	void lightPutOutComesBackWhenThePlayerLeaves() {
		start("LightEventsProcedure");
		BlockPos torch = new BlockPos(2, 64, 0);
		set(2, 64, 0, "torch");
		random.pick = 0; // put out
		roll(39, 1);
		host.tick(1);
		assertEquals("from_the_caves:ftcunlittorch", id(torch));
		Host.post(new PlayerEvent.PlayerLoggedOutEvent(host.player));
		assertEquals("minecraft:torch", id(torch));
	}

	/** Each functional block near the player gets its haunt (a sound or particles at the block). */
	@Test
	void functionalBlockHaunts() {
		String[] blocks = {"anvil", "beacon", "bell", "oak_button", "lever", "stone_pressure_plate", "piston", "note_block", "crafting_table", "furnace", "brewing_stand", "sculk_sensor", "sculk_shrieker", "water_cauldron"};
		start("AnvilEventsProcedure", "BeaconEventsProcedure", "BellEventsProcedure", "ButtonEventsProcedure", "LeverEventsProcedure", "PressurePlateEventsProcedure", "PistonEventsProcedure",
				"NoteBlockEventsProcedure", "CraftingTableEventsProcedure", "FurnaceEventsProcedure", "UtilityEventsProcedure", "SculkSensorEventsProcedure", "SculkShriekerEventsProcedure", "CauldronEventsProcedure");
		random.pick = 0;
		for (int i = 0; i < 13; i++)
			set(i % 7 - 3, 64, i < 7 ? 3 : -3, blocks[i]);
		roll(39, 1);
		roll(19, 1);
		set(3, 64, -3, blocks[13]); // after the brewing stand's scan, so that the cauldron is the cauldron haunt's alone
		roll(19, 1);
		host.tick(100);
		for (int i = 0; i < 14; i++)
			assertTrue(near(i % 7 - 3, 64, i < 7 ? 3 : -3), blocks[i]);
	}

	/** A nearby door opened (phase 1), or opened and closed again (phase 2); a lever switched on and back. */
	@Test
	void doorsAndSwitches() {
		start("DoorToggleProcedure", "ToggleButtonLeverProcedure");
		BlockPos door = new BlockPos(1, 64, 0), lever = new BlockPos(2, 66, 2);
		set(1, 64, 0, "oak_door");
		roll(0, 1);
		host.tick(30);
		assertTrue(state(door).m_61143_(DoorBlock.f_52727_), "phase 1 leaves it open");
		host.command("fromthecaves setphase 2");
		set(1, 64, 0, "oak_door");
		roll(0, 1);
		assertTrue(state(door).m_61143_(DoorBlock.f_52727_));
		host.tick(20);
		assertFalse(state(door).m_61143_(DoorBlock.f_52727_));
		set(2, 66, 2, "lever");
		random.pick = 12; // the search's first try lands at +2 +2 +2
		host.command("fromthecaves ToggleEvent");
		assertTrue(state(lever).m_61143_(LeverBlock.POWERED));
		host.tick(41);
		assertFalse(state(lever).m_61143_(LeverBlock.POWERED));
	}

	/** The door opened in phase 2 for a player who goes to the Nether meanwhile is closed again in its own level. */
	@Test
	void theDoorClosesAgainInItsOwnLevel() {
		start("DoorToggleProcedure");
		host.command("fromthecaves setphase 2");
		BlockPos door = new BlockPos(1, 64, 0);
		set(1, 64, 0, "oak_door");
		roll(0, 1);
		assertTrue(state(door).m_61143_(DoorBlock.f_52727_));
		host.player.teleportTo(host.level(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
		host.tick(20);
		assertFalse(state(door).m_61143_(DoorBlock.f_52727_));
	}

	/** Phantom footsteps up a stair stack and a ladder, and steps coming closer to the bed while the player sleeps. */
	@Test
	void phantomFootsteps() {
		start("StairsEventsProcedure", "StepsEventsProcedure", "LadderEventsProcedure", "BedEventsProcedure");
		random.pick = 0;
		for (int y = 64; y < 67; y++) {
			set(3, y, 0, "oak_stairs");
			set(-3, y, 0, "ladder");
		}
		roll(39, 1);
		host.tick(80);
		for (int y = 64; y < 67; y++)
			assertTrue(near(3, y, 0) && near(-3, y, 0), "step at y " + y);
		set(0, 64, 2, "red_bed");
		host.overworld().setDayTime(13000);
		Actions.sleep(host.player, new BlockPos(0, 64, 2));
		Console.clear();
		roll(0, 1);
		host.tick(80);
		assertEquals(8, Console.texts("sound").stream().filter(t -> t.contains(".step at ")).count());
	}

	/** The footsteps go up a staircase, each stair one higher and one farther on than the last. */
	@Test
	void phantomFootstepsUpAStaircase() {
		start("StairsEventsProcedure");
		random.pick = 0;
		for (int i = 0; i < 3; i++)
			set(3 + i, 64 + i, 0, "oak_stairs");
		roll(39, 1);
		host.tick(80);
		assertEquals(3, Console.texts("sound").stream().filter(t -> t.contains(".step at ")).count());
	}

	/** Each prop near the player (armor stand, books, item, frame, lectern, heads, sign, campfire, painting) moves or
	 * changes while its haunt runs; books fall from the shelf. */
	@Test
	void movingProps() {
		start("ArmorStandEventsProcedure", "BookEventsProcedure", "BookshelfEventsProcedure", "ItemEntityEventsProcedure", "ItemFrameEventsProcedure", "LecternEventsProcedure",
				"PlayerHeadEventsProcedure", "SkeletonSkullEventsProcedure", "SignEventsProcedure", "CampFireEventProcedure", "PaintingEventsProcedure");
		random.pick = 0;
		ServerLevel level = host.overworld();
		BlockState stone = Blocks.f_50069_.m_49966_(), air = Blocks.f_50016_.m_49966_();
		level.setTerrain(p -> p.m_123342_() < 63 ? stone : air);
		ArmorStand stand = spawn(new ArmorStand(EntityType.ARMOR_STAND, level), 2, 64, 2);
		ItemEntity book = spawn(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.f_42614_)), -2, 63, 2);
		ItemEntity stick = spawn(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.f_42398_)), -2, 63, -2);
		ItemFrame frame = spawn(new ItemFrame(level, new BlockPos(0, 65, 4), Direction.NORTH), 0, 65, 4);
		frame.m_31805_(new ItemStack(Items.f_42398_));
		for (String block : PROPS)
			host.overworld().m_46597_(prop(block), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block)).m_49966_());
		host.overworld().m_46597_(prop("player_head"), state(prop("player_head")).m_61124_(SkullBlock.f_56314_, 8)); // facing away from the player
		CompoundTag lectern = new CompoundTag(), pages = new CompoundTag();
		ListTag list = new ListTag();
		list.add(StringTag.m_129297_("a"));
		list.add(StringTag.m_129297_("b"));
		pages.m_128365_("pages", list);
		ItemStack written = new ItemStack(Items.f_42614_);
		written.m_41751_(pages);
		lectern.m_128365_("Book", written.m_41739_(new CompoundTag()));
		level.m_7702_(prop("lectern")).m_142466_(lectern);
		Map<String, String> before = props(stand, book, stick, frame);
		Set<String> changed = new TreeSet<>();
		roll(39, 1);
		for (int t = 0; t < 60; t++) {
			host.tick(1);
			props(stand, book, stick, frame).forEach((k, v) -> {
				if (!v.equals(before.get(k)))
					changed.add(k);
			});
		}
		assertEquals("[book, campfire, frame, from_the_caves:nightmare_painting_1, lectern, oak_sign, player_head, skeleton_skull, stand, stick]", changed.toString());
		assertTrue(book.m_32055_().m_41783_().m_128437_("pages", 8).size() > 0, "a message written in the book");
		assertFalse(level.m_6443_(ItemEntity.class, new AABB(-12, 50, -12, 12, 70, 12), e -> e.m_32055_().m_41720_() == Items.f_42517_).isEmpty(), "books fall from the shelf");
	}

	/** Fault mended: a frame whose chunk unloads while its item has vanished leaves with its item back. */
	@Test
	void frameUnloadedWhileItsItemHasVanishedKeepsIt() {
		start("ItemFrameEventsProcedure");
		random.pick = 2; // the item vanishes
		ItemFrame frame = spawn(new ItemFrame(host.overworld(), new BlockPos(0, 65, 4), Direction.NORTH), 0, 65, 4);
		frame.m_31805_(new ItemStack(Items.f_42398_));
		roll(39, 1);
		assertTrue(frame.m_31822_().m_41619_());
		frame.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
		assertSame(Items.f_42398_, frame.m_31822_().m_41720_());
	}

	/** The campfire of a player who goes to the Nether while it is put out is lit again in its own level. */
	@Test
	void theCampfireIsLitAgainInItsOwnLevel() {
		start("CampFireEventProcedure");
		random.pick = 0; // put out
		BlockPos campfire = new BlockPos(2, 64, 0);
		set(2, 64, 0, "campfire");
		roll(39, 1);
		assertFalse(state(campfire).m_61143_(CampfireBlock.f_51227_));
		host.player.teleportTo(host.level(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
		host.tick(1);
		assertTrue(state(campfire).m_61143_(CampfireBlock.f_51227_));
	}

	/** Fault mended: a head haunt whose player goes to the Nether turns no head standing there at its place. */
	@Test
	void aHeadHauntTurnsNoHeadInTheNether() {
		start("PlayerHeadEventsProcedure");
		random.pick = 0; // the head turns to the player
		BlockPos head = new BlockPos(3, 64, 0);
		set(3, 64, 0, "player_head");
		ServerLevel nether = host.level(Level.f_46429_);
		nether.m_46597_(head, state(head));
		roll(39, 1);
		host.player.teleportTo(nether, 0.5, 64, 0.5, 0, 0);
		host.tick(20);
		assertEquals(0, (int) nether.m_8055_(head).m_61143_(SkullBlock.f_56314_));
	}

	/** Fault mended: when its shimmer ends, the armor stand's head, turned to the player meanwhile, turns back. */
	@Test
	void armorStandHeadTurnsBackAfterItsShimmer() {
		start("ArmorStandEventsProcedure");
		random.pick = 1; // the shimmer
		ArmorStand stand = spawn(new ArmorStand(EntityType.ARMOR_STAND, host.overworld()), 2, 64, 2);
		Rotations pose = stand.m_31680_();
		roll(39, 1);
		host.tick(50);
		assertNotEquals(pose, stand.m_31680_());
		host.tick(50);
		assertEquals(pose, stand.m_31680_());
	}

	/** Fault mended: a block the player puts where a swapped painting was, once broken, stays. */
	@Test
	void paintingSwapKeepsABlockPutInItsPlace() {
		start("PaintingEventsProcedure");
		random.pick = 0;
		host.overworld().setTerrain(p -> p.m_123342_() < 63 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_());
		BlockPos painting = new BlockPos(2, 64, 0);
		set(2, 64, 0, "from_the_caves:nightmare_painting_1");
		roll(39, 1);
		host.tick(1);
		assertNotEquals("from_the_caves:nightmare_painting_1", ForgeRegistries.BLOCKS.getKey(state(painting).m_60734_()).toString());
		Actions.breakBlock(host.player, painting);
		Actions.place(host.player, Blocks.f_50069_, painting);
		host.tick(200);
		assertSame(Blocks.f_50069_, state(painting).m_60734_());
	}

	/** A locked chest refuses opening; a locked door spawns the door mob at the third try; a trapdoor knocks; a face
	 * in the window; a jukebox plays with a shadow beside it; the pot turns into the pot jumpscare and back; a minecart
	 * turns into the minecart mob. */
	@Test
	void containerAndDoorJumpscares() {
		start();
		BlockPos chest = new BlockPos(3, 64, 0), door = new BlockPos(6, 64, 3), pot = new BlockPos(0, 64, -3);
		set(3, 64, 0, "chest");
		set(6, 64, 3, "oak_door");
		set(-3, 64, 0, "oak_trapdoor");
		set(0, 64, 5, "glass");
		set(-5, 64, -3, "jukebox");
		set(0, 64, -3, "decorated_pot");
		spawn("minecart", 3, 64, -3);
		host.tick(120); // every haunt has found its block or cart
		jumpscare("ChestEventsProcedure", 3); // locked
		assertEquals(InteractionResult.PASS, Actions.useOn(host.player, chest));
		jumpscare("DoorSpawnProcedure", 7); // locked until the third try
		for (int i = 0; i < 3; i++)
			Actions.useOn(host.player, door);
		jumpscare("TrapdoorEventsProcedure", 0);
		jumpscare("WindowEventsProcedure", 0); // a face
		jumpscare("JukeboxEventsProcedure", 0);
		jumpscare("PotEventsProcedure", 0);
		jumpscare("MinecartEventsProcedure", 90); // replaced by the mob
		host.tick(40);
		assertEquals("minecraft:air", id(pot));
		assertEquals(1, count("entity", "added FROMTHECAVESDOOREntity"));
		assertEquals(2, count("entity", "added FROMTHECAVESSHADOWEntity"), "in the window and by the jukebox");
		assertEquals(1, count("entity", "added FROMTHECAVESMINECARTEntity"));
		assertTrue(near(-3, 64, 0) && near(-5, 64, -3), "knocks on the trapdoor, a disc in the jukebox");
		Entity jumpscare = host.overworld().allEntities().stream().filter(e -> e instanceof PotJumpscareEntity).findFirst().get();
		host.player.m_6021_(jumpscare.m_20185_(), jumpscare.m_20186_(), jumpscare.m_20189_());
		host.tick(20);
		assertEquals("minecraft:decorated_pot", id(pot));
	}

	/** Faults mended: a cart with a rider is not turned into the minecart mob; a named cart turned into it comes back
	 * with its name once the mob is gone. */
	@Test
	void minecartMobKeepsRiderAndCart() {
		start();
		Entity ridden = spawn("minecart", 3, 64, -3), pig = spawn("pig", 3, 64, -3);
		pig.m_20329_(ridden);
		host.tick(120);
		jumpscare("MinecartEventsProcedure", 90);
		assertFalse(ridden.m_213877_());
		assertSame(ridden, pig.m_20202_());
		Entity named = spawn("minecart", -3, 64, 3);
		named.m_6593_(Component.m_237113_("Ore cart"));
		host.tick(60); // the carts are looked for again
		jumpscare("MinecartEventsProcedure", 90);
		assertTrue(named.m_213877_());
		host.overworld().allEntities().stream().filter(e -> e instanceof FROMTHECAVESMINECARTEntity).toList().forEach(Entity::m_146870_);
		host.tick(1);
		assertTrue(host.overworld().allEntities().stream().anyMatch(e -> !e.m_213877_() && e.m_6095_() == EntityType.MINECART && "Ore cart".equals(e.m_7755_().getString())));
	}

	/** Fault mended: a window the haunt broke is put back when its player logs out before the glass returns. */
	@Test
	void brokenWindowIsPutBackAtLogout() {
		start();
		BlockPos glass = new BlockPos(0, 64, 5);
		set(0, 64, 5, "glass");
		host.tick(120);
		jumpscare("WindowEventsProcedure", 2); // broken glass
		assertEquals("minecraft:air", id(glass));
		Host.post(new PlayerEvent.PlayerLoggedOutEvent(host.player));
		assertEquals("minecraft:glass", id(glass));
	}

	@Test
	void doorLockedAtItsUpperHalfHoldsItsLowerHalf() {
		start();
		BlockPos door = new BlockPos(6, 64, 3);
		set(6, 64, 3, "oak_door");
		host.overworld().m_46597_(door.m_7494_(), state(door).m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
		jumpscare("DoorSpawnProcedure", 7); // the second half found, the upper one, locked
		for (int i = 0; i < 3; i++)
			assertEquals(InteractionResult.PASS, Actions.useOn(host.player, door));
		host.tick(1);
		assertEquals(1, count("entity", "added FROMTHECAVESDOOREntity"));
	}

	/** The pot of a player who goes to the Nether during its jumpscare comes back where it stood, once the jumpscare goes. */
	@Test
	void thePotComesBackInItsOwnLevel() {
		start();
		BlockPos pot = new BlockPos(-4, 64, -6);
		set(-4, 64, -6, "decorated_pot");
		host.tick(120);
		jumpscare("PotEventsProcedure", 0);
		Entity jumpscare = host.overworld().allEntities().stream().filter(e -> e instanceof PotJumpscareEntity).findFirst().get();
		host.player.teleportTo(host.level(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
		host.tick(20);
		assertTrue(host.level(Level.f_46429_).m_8055_(pot).m_60795_());
		host.player.teleportTo(host.overworld(), jumpscare.m_20185_(), jumpscare.m_20186_(), jumpscare.m_20189_(), 0, 0);
		host.tick(20);
		assertEquals("minecraft:decorated_pot", id(pot));
	}

	/** A skeleton stares and shoots, a creeper walks up, a zombie stares silently; fish in open water, a haunted
	 * fishing hook, and the player pulled down under water. */
	@Test
	void vanillaMobsAndWater() {
		start("HostileMobEventsProcedure", "WaterBlockEventsProcedure", "FishingEventsProcedure", "UnderwaterEventsProcedure");
		Entity skeleton = spawn("skeleton", 4, 64, 0), creeper = spawn("creeper", -4, 64, 0), zombie = spawn("zombie", 0, 64, 4);
		for (int x = 4; x < 7; x++)
			set(x, 62, 4, "water");
		for (int i = 0; i < 3; i++) {
			random.pick = i;
			roll(i == 0 ? 39 : 0, 1); // the water is found on the 40th tick
		}
		host.tick(30);
		assertEquals(1, count("sound", "minecraft:entity.skeleton.shoot at 4.5 64 0.5"));
		assertEquals(1, count("entity", "added Arrow"));
		assertTrue(creeper.m_20182_().m_82554_(new Vec3(-3.5, 64, 0.5)) > 0.5, "the creeper walks");
		assertTrue(zombie.m_20067_());
		assertTrue(near(4, 62, 4), "fish in the water");
		random.pick = 2;
		random.roll = 0;
		FishingHook hook = spawn(new FishingHook(host.player, host.overworld(), 0, 0), 0, 63, 2);
		random.roll = 0.99;
		host.tick(20);
		assertTrue(hook.getPersistentData().m_128471_("FTC_HauntedHook"));
		assertTrue(near(0, 63, 2), "bubbles at the hook");
		for (int y = 64; y < 67; y++)
			set(0, y, 0, "water");
		random.pick = 1;
		roll(0, 1);
		host.tick(1);
		assertTrue(host.player.m_20184_().f_82480_ < -0.1, "pulled down");
	}

	/** A villager near a mod mob turns to it; cats, parrots, bats and a tamed wolf react near the
	 * player; a tamed horse's death (as a wolf's, cat's, parrot's or llama's) brings ghost sounds near its owner. */
	@Test
	void animalReactions() {
		start("CatsEventsProcedure", "ParrotsEventsProcedure", "BatsEventsProcedure", "WolvesEventsProcedure");
		random.pick = 0;
		spawn("from_the_caves:fromthecavesoakplanks", -15, 64, 0);
		Entity villager = spawn("villager", -12, 64, 0), cat = spawn("cat", 6, 64, 2), parrot = spawn("parrot", 6, 64, -2), bat = spawn("bat", 6, 66, 0);
		TamableAnimal wolf = (TamableAnimal) spawn("wolf", 6, 64, 4);
		wolf.m_7105_(true);
		wolf.m_21816_(host.player.m_20148_());
		host.tick(110); // animals react once they are 60 ticks old, in chunks loaded 100 ticks ago
		assertEquals(1, count("sound", "minecraft:entity.villager.no at -11.5 64.5 0.5"));
		assertNotEquals(0, villager.m_146908_(), "the villager turns to the mod mob");
		Vec3 batAt = bat.m_20182_();
		float catYaw = cat.m_146908_();
		roll(9, 1);
		host.tick(1);
		assertNotEquals(catYaw, cat.m_146908_(), "the cat follows something unseen");
		host.tick(19);
		assertTrue(near(6, 64, -2), "the parrot imitates");
		assertTrue(bat.m_20182_().m_82554_(batAt) > 1, "the bat circles");
		assertEquals(-180, wolf.m_146908_(), "the wolf stares");
		host.command("fromthecaves singleplayerMultiplier 10");
		host.command("fromthecaves setTension 0.1");
		Entity horse = spawn("horse", 3, 64, -5);
		CompoundTag tamed = new CompoundTag();
		tamed.m_128379_("Tame", true);
		tamed.m_128362_("Owner", host.player.m_20148_());
		horse.m_20258_(tamed);
		Console.clear();
		((LivingEntity) horse).m_6469_(host.overworld().m_269111_().m_269264_(), 1000);
		for (int i = 0; i < 4000 && count("sound", "from_the_caves:it_21") == 0; i++)
			host.tick(1);
		assertEquals(3, count("sound", "minecraft:entity.horse."), "three ghost sounds, then the last one");
		assertEquals(1, count("sound", "from_the_caves:it_21"));
	}

	/** Fault mended: a tamed horse near a mod mob only neighs, without being turned to it. */
	@Test
	void aTamedHorseOnlyNeighs() {
		start();
		spawn("from_the_caves:fromthecavesoakplanks", -15, 64, 0);
		AbstractHorse horse = (AbstractHorse) spawn("horse", -12, 64, 0);
		horse.m_30651_(true);
		host.tick(110);
		assertEquals(1, count("sound", "minecraft:entity.horse.angry"));
		assertEquals(0, horse.m_146908_());
	}

	/** Fault mended: the cauldron blinds only a player who looks at it. */
	@Test
	void cauldronBlindsOnlyWhoLooksAtIt() {
		start("CauldronEventsProcedure");
		set(0, 64, 2, "water_cauldron"); // ahead of the player, who faces south
		set(2, 64, 0, "water_cauldron"); // beside the player
		random.pick = 2; // blindness; the first roll picks the cauldron beside, the next one the cauldron ahead
		roll(0, 2);
		host.tick(35);
		assertEquals(1, count("effect", "Dev minecraft:blindness"));
	}

	/** Faults mended: a new world played in the same game keeps nothing of the one before: no mineshaft
	 * sound from its blocks, and the marker flicker and the animals' fear check on time. */
	@Test
	void nothingCarriesIntoTheNextWorld() {
		start();
		set(3, 64, 3, "from_the_caves:mineshaft_sounds");
		host.overworld().setTimes(100000, 6000);
		host.tick(40);
		host.stop();
		start();
		dueShaftSounds();
		spawn("from_the_caves:fromthecavesoakplanks", -15, 64, 0);
		spawn("villager", -12, 64, 0);
		set(0, 64, 3, "from_the_caves:cemetery_marker");
		set(2, 64, 0, "torch");
		assertTrue(flickers(new BlockPos(2, 64, 0), 120), "the marker's flicker"); // its first check comes at tick 60
		host.tick(60); // the animals' first check after the chunks' 100 ticks of grace
		assertEquals(0, count("sound", "from_the_caves:mineshaftambience"));
		assertEquals(1, count("sound", "minecraft:entity.villager.no"));
	}

	/** Fault mended: animals fear the mod's mobs in the Nether too. */
	@Test
	void animalsFearInTheNether() {
		start();
		ServerLevel nether = host.level(Level.f_46429_);
		host.player.m_8999_(nether, 0.5, 64, 0.5, 0, 0);
		for (String id : List.of("from_the_caves:fromthecavesoakplanks", "villager")) {
			Entity mob = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(nether);
			mob.m_6034_(id.equals("villager") ? -11.5 : -14.5, 64, 0.5);
			nether.m_7967_(mob);
		}
		host.tick(110);
		assertEquals(1, count("sound", "minecraft:entity.villager.no"));
	}
}
