package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.mcreator.fromthecaves.network.MicrophoneLevelMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;

/** Mobs that come for the player, from their spawner to the end of their behaviour. */
class HuntingMobJobsTest extends MobJobsBase {
	Mob put(EntityType<? extends Mob> type, double x, double y, double z) {
		return type.m_262496_(level, BlockPos.m_274561_(x, y, z), MobSpawnType.MOB_SUMMONED);
	}

	void tickUntil(int max, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++)
			host.tick(1);
		assertTrue(done.getAsBoolean());
	}

	/** At night above Y 60 the torch mob comes above the player (both spawners roll Math.random: they are run
	 * until it comes); it puts out the lantern and the torches around, which come back from ftc_torch_restore, or
	 * breaks a light at random; one of its turns (Math.random 10%) blinds and darkens the player. */
	@Test
	void torchMob() {
		start(1, "TorchMobBreakLightProcedure");
		level.setDayTime(18000);
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		set(-4, 64, 0, "lantern");
		set(3, 68, 3, "torch");
		for (int x = 5; x < 15; x++)
			set(x, 64, 6, "torch");
		Mob torch = rolled(SpawnTorchMobProcedure::onPlayerTick, FromTheCavesModEntities.FROMTHECAVESTORCH.get());
		assertEquals(65, torch.getY());
		random.pick = 10;
		steered(() -> host.tick(16));
		assertSame(block("from_the_caves:unlit_lantern"), level.getBlockState(new BlockPos(-4, 64, 0)));
		assertTrue(level.getBlockState(new BlockPos(3, 68, 3)).isAir());
		host.player.teleportTo(-9.5, 64, 0.5);
		host.tick(5);
		assertSame(block("from_the_caves:ftcunlittorch"), level.getBlockState(new BlockPos(5, 64, 6)));
		tickUntil(300, () -> level.getBlockState(new BlockPos(-4, 64, 0)) == block("lantern"));
		tickUntil(300, () -> level.getBlockState(new BlockPos(5, 64, 6)) == block("torch"));
		assertTrue(torch.isRemoved());
		for (int z = -6; z <= 6; z++)
			set(-12, 64, z, "torch");
		for (int i = 0; i < 20 && !host.player.m_21023_(MobEffects.DARKNESS); i++) {
			rolled(SpawnTorchMobAbovePlayerProcedure::onPlayerTick, FromTheCavesModEntities.FROMTHECAVESTORCH.get());
			host.tick(121);
		}
		assertTrue(host.player.m_21023_(MobEffects.DARKNESS) && host.player.m_21023_(MobEffects.BLINDNESS));
	}

	/** Below Y 45 in the dark the dragger comes, and once near grabs the player and drags them down, breaking
	 * the blocks below, to Y 0; the two phase-2 ambushes bring a shadow each 8-20 blocks off: the stare one waits
	 * while not looked at, the other comes and, reaching the player, holds them (one hit, or a drag down). */
	@Test
	void shadowAmbushesAndDeepDarknessDrag() {
		start(2, "DeepDarknessDragProcedure");
		cave(40);
		fire();
		Mob dragger = one("deepdark_role");
		host.player.teleportTo(dragger.getX() + 1, 40, dragger.getZ());
		tickUntil(200, dragger::isRemoved);
		assertTrue(host.player.getY() <= 0);
		assertTrue(level.getBlockState(new BlockPos(dragger.getBlockX(), 20, dragger.getBlockZ())).isAir());
		random = new SteeredRandom("PhaseTwoShadowAmbushProcedure", "PhaseTwoShadowStareAmbushProcedure");
		random.pick = 0;
		cave(40);
		host.player.setXRot(-90);
		fire();
		java.util.List<Mob> shadows = mobs(m -> m.getPersistentData().contains("fromtc_role"));
		assertEquals(2, shadows.size());
		boolean firstStares = shadows.get(0).getPersistentData().getString("fromtc_role").equals("stare_ambush");
		Mob stare = shadows.get(firstStares ? 0 : 1), ambush = shadows.get(firstStares ? 1 : 0);
		for (Mob m : new Mob[] { stare, ambush })
			assertTrue(m.distanceTo(host.player) >= 7.5 && m.distanceTo(host.player) <= 20.5);
		host.tick(1);
		assertTrue(stare.m_21525_() && !ambush.m_21525_());
		lookAt(stare);
		host.tick(1);
		assertFalse(stare.m_21525_());
		assertEquals(1, stare.getPersistentData().getInt("fromtc_ambushState"));
		host.player.setXRot(-90);
		Mob grabbing = ambush;
		tickUntil(400, () -> grabbing.getPersistentData().getBoolean("fromtc_grabbing"));
		Console.clear();
		tickUntil(200, grabbing::isRemoved);
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("minecraft:ambient.soul_sand_valley.mood")) || host.player.getY() <= 32);
	}

	/** The ambush shadow freezes the water under it while the player is level with it; when it goes, the ice goes. */
	@Test
	void theShadowsIceTurnsBackIntoWaterWhenTheShadowGoes() {
		start(2);
		cave(40);
		set(5, 39, 0, "water");
		Mob shadow = put(FromTheCavesModEntities.FROMTHECAVESSHADOW.get(), 5.5, 40, 0.5);
		shadow.getPersistentData().putString("fromtc_role", "ambush");
		shadow.getPersistentData().putLong("fromtc_spawnTime", level.getGameTime() - 10);
		lookAt(shadow);
		host.tick(1);
		assertSame(Blocks.f_50449_, level.getBlockState(new BlockPos(5, 39, 0)).getBlock());
		tickUntil(2100, shadow::isRemoved);
		assertSame(Blocks.f_49990_, level.getBlockState(new BlockPos(5, 39, 0)).getBlock());
	}

	/** Below Y 45 the thief comes 8 blocks off (its spawner rolls Math.random), comes to the player, takes one
	 * wooden cross, leaves a taunting sign and vanishes; 2400 ticks on the cross lies on the bed last slept in; an
	 * iron cross it cannot take: the cross and the thief are hurt and it goes; in a low tunnel the thief crawls. */
	@Test
	void thief() {
		start(1, "ThiefBehaviorProcedure");
		cave(40);
		BlockPos bed = new BlockPos(-2, 40, 0);
		level.setBlock(bed, block("red_bed"), 3);
		Actions.sleep(host.player, bed);
		host.player.getInventory().add(new ItemStack(FromTheCavesModItems.WOODEN_CROSS.get(), 2));
		Mob thief = rolled(SpawnThiefProcedure::onPlayerTick, FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get());
		assertEquals(8, Math.hypot(thief.getX() - 0.5, thief.getZ() - 0.5), 0.8);
		random.pick = 3;
		for (int i = 0; i < 200 && !thief.getPersistentData().getBoolean("stolen"); i++)
			steered(() -> host.tick(1));
		assertEquals(1, host.player.getInventory().getItem(0).m_41613_());
		assertSame(FromTheCavesModItems.WOODEN_CROSS.get(), thief.getMainHandItem().getItem());
		assertEquals("The cross burns me.", signText((SignBlockEntity) level.getBlockEntity(thief.blockPosition())));
		tickUntil(100, thief::isRemoved);
		host.overworld().setTimes(level.getGameTime() + 2400, level.getDayTime());
		host.tick(1);
		assertTrue(level.allEntities().stream().anyMatch(e -> e instanceof ItemEntity item && item.m_32055_().getItem() == FromTheCavesModItems.WOODEN_CROSS.get()
				&& item.distanceToSqr(-1.5, 41, 0.5) < 1));
		host.player.getInventory().setItem(0, new ItemStack(FromTheCavesModItems.IRON_CROSS.get()));
		Mob second = put(FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get(), 1.5, 40, 0.5);
		for (int i = 0; i < 40 && !second.isRemoved(); i++)
			steered(() -> host.tick(1));
		assertTrue(second.isRemoved());
		assertEquals(5, host.player.getInventory().getItem(0).m_41773_());
		assertEquals("I fear the iron cross.", signText((SignBlockEntity) level.getBlockEntity(host.player.blockPosition())));
		for (int x = 15; x < 26; x++) {
			set(x, 41, 0, "stone");
			set(x, 40, -1, "stone");
			set(x, 40, 1, "stone");
		}
		Mob crawler = put(FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get(), 20.5, 40, 0.5);
		host.tick(2);
		assertTrue(crawler.getPersistentData().getBoolean("FTC_isCrawling"));
	}

	/** In phase 3 the bite mob comes, holds the player (slowed, 5 damage) and, gone without letting go, the
	 * player's stats come back 400 ticks on; in phase 2 the stab mob comes once the player's 1000th cross use is made
	 * (an iron cross banishing a mob), holds them (slowed, 3 damage) and lets go after 5 hits, their speed back; the
	 * throw mob (5e-22 a tick, steered) holds them, throws them into the cave's roof for 10 damage and goes. */
	@Test
	void phase3Grabbers() throws IOException {
		start(1);
		restartWithSavedPhase(3);
		random = new SteeredRandom("SpawnPhase3BiteProcedure");
		cave(40);
		double speed = host.player.m_21133_(Attributes.f_22279_);
		fire();
		Mob bite = ofType(FromTheCavesModEntities.FROMTHECAVES_3_BITE.get());
		tickUntil(300, () -> bite.getPersistentData().getInt("stabPhase") == 1);
		host.tick(1);
		assertEquals(15, host.player.m_21223_(), 0.01);
		bite.discard();
		host.tick(398);
		assertEquals(1.0E-7, host.player.m_21133_(Attributes.f_22279_), 1e-9);
		host.tick(2);
		assertEquals(speed, host.player.m_21133_(Attributes.f_22279_));

		host.command("fromthecaves setphase 2");
		random = new SteeredRandom("SpawnPhase3StabProcedure");
		cave(40);
		host.player.m_21153_(20);
		host.player.getPersistentData().putInt("fromthecaves_cross_uses", 999);
		fire();
		assertTrue(mobs(m -> m.getType() == FromTheCavesModEntities.FROMTHECAVES_3_STAB.get()).isEmpty());
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(FromTheCavesModItems.IRON_CROSS.get()));
		Actions.interact(host.player, put(FromTheCavesModEntities.FROMTHECAVESSIGN.get(), 1.5, 40, 0.5));
		fire();
		host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		Mob stab = ofType(FromTheCavesModEntities.FROMTHECAVES_3_STAB.get());
		assertEquals(8, stab.distanceTo(host.player), 0.1);
		tickUntil(300, () -> stab.getPersistentData().getInt("stabPhase") == 1);
		host.tick(2);
		assertEquals(1.0E-7, host.player.m_21133_(Attributes.f_22279_), 1e-9);
		assertEquals(17, host.player.m_21223_(), 0.01);
		for (int i = 0; i < 5; i++) {
			Actions.attack(host.player, stab);
			host.tick(10);
		}
		assertTrue(stab.isRemoved());
		assertEquals(speed, host.player.m_21133_(Attributes.f_22279_));

		random = new SteeredRandom("SpawnPhaseThrowProcedure");
		host.player.teleportTo(0.5, 40, 0.5);
		host.player.m_21153_(20);
		fire();
		Mob thrower = ofType(FromTheCavesModEntities.FROMTHECAVESTHROW.get());
		tickUntil(300, () -> thrower.getPersistentData().getBoolean("throw.started"));
		assertEquals(0, host.player.m_21133_(Attributes.f_22279_));
		tickUntil(60, () -> host.player.m_21223_() <= 10);
		assertEquals(speed, host.player.m_21133_(Attributes.f_22279_));
		// The stand-in has no collision: the thrown player flies on through the rock, so is put back by the thrower.
		host.player.teleportTo(thrower.getX(), 40, thrower.getZ() + 1);
		tickUntil(30, thrower::isRemoved);
	}

	/** The stab mob still comes to a player whose cross uses went past 1000 before phase 2. */
	@Test
	void stabPastTheThousandthCrossUse() {
		start(2, "SpawnPhase3StabProcedure");
		cave(40);
		host.player.getPersistentData().putInt("fromthecaves_cross_uses", 1001);
		fire();
		ofType(FromTheCavesModEntities.FROMTHECAVES_3_STAB.get());
	}

	int built() {
		int n = 0;
		for (BlockPos p : BlockPos.betweenClosed(-2, 63, -2, 12, 72, 2))
			n += level.getBlockState(p).getBlock() == Blocks.OAK_PLANKS || level.getBlockState(p).getBlock() == Blocks.OAK_STAIRS ? 1 : 0;
		return n;
	}

	/** In phase 3 above Y 45 the builder comes 10 blocks off, builds oak planks and stairs on its way to the
	 * player, hits them for 6 with blindness and goes; 200 ticks after each block was placed the block is gone. */
	@Test
	void phase3Builder() throws IOException {
		start(1);
		restartWithSavedPhase(3);
		random = new SteeredRandom("Phase3BuildSpawnProcedure");
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		host.player.teleportTo(0.5, 64, 0.5);
		fire();
		Mob builder = ofType(FromTheCavesModEntities.FROMTHECAVES_3_BUILD.get());
		assertEquals(10.5, builder.getX());
		for (int y = 64; y < 70; y++)
			set(0, y, 0, "stone");
		host.player.teleportTo(0.5, 70, 0.5);
		float health = host.player.m_21223_();
		tickUntil(200, builder::isRemoved);
		assertTrue(built() > 0);
		assertEquals(health - 6, host.player.m_21223_(), 0.01);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		host.tick(200);
		assertEquals(0, built());
	}

	/** On a phase-2 night above Y 55 the flyer comes 15-20 blocks above the player (Math.random, run until it
	 * comes); around a sky mob (nothing in the tree spawns it, so it is put) a thunderstorm starts and every 15 s
	 * lightning strikes; touched, the sky mob crouches 20 ticks later. */
	@Test
	void flyerAndSkyMob() {
		start(2);
		level.setDayTime(18000);
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		Mob flyer = rolled(SpawnPhase2FlyingProcedure::onPlayerTick, FromTheCavesModEntities.FROMTHECAVES_2_FLYING.get());
		assertTrue(flyer.getY() >= 79 && flyer.getY() <= 84);
		Mob sky = put(FromTheCavesModEntities.FROMTHECAVESSKY.get(), 0.5, 64, 30.5);
		alignTo(300);
		host.tick(1);
		assertTrue(level.m_46470_());
		assertTrue(host.player.getPersistentData().getBoolean("skyMobStormActive"));
		assertTrue(level.allEntities().stream().filter(e -> e.getType() == EntityType.f_20465_).count() >= 2);
		host.player.teleportTo(0.5, 64, 29.5);
		host.tick(1);
		assertFalse(sky.getPersistentData().getBoolean("FTC_skyCrouch"));
		host.tick(20);
		assertTrue(sky.getPersistentData().getBoolean("FTC_skyCrouch"));
	}

	/** Below Y 60 the sound mimic comes 8 blocks off, unseen, and plays one sound; 20 ticks on it flies at
	 * the player, breaking the stone in its way, hits them for 1 with blindness and goes. */
	@Test
	void soundMimic() {
		start(1, "SoundMimicSpawnProcedure");
		cave(40);
		Console.clear();
		fire();
		Mob mimic = ofType(FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get());
		assertTrue(mimic.m_20145_());
		assertEquals(1, Console.texts("sound").size());
		BlockPos wall = BlockPos.m_274561_((mimic.getX() + 0.5) / 2, 41, (mimic.getZ() + 0.5) / 2);
		Iterable<BlockPos> stones = BlockPos.betweenClosed(wall.getX() - 1, 41, wall.getZ() - 1, wall.getX() + 1, 41, wall.getZ() + 1);
		for (BlockPos p : stones)
			level.setBlock(p, STONE, 3);
		float health = host.player.m_21223_();
		host.tick(20);
		assertFalse(mimic.m_20145_());
		tickUntil(40, mimic::isRemoved);
		assertTrue(java.util.stream.StreamSupport.stream(stones.spliterator(), false).anyMatch(p -> level.getBlockState(p).isAir()));
		assertEquals(health - 1, host.player.m_21223_(), 0.01);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
	}

	/** The eyeless mob (from its spawn egg, its only spawn) hears a block broken and heads there; it hears
	 * the player's microphone level; near, it darkens the player and, within 1.5 blocks, takes them as its target. */
	@Test
	void eyelessHuntsBySound() {
		start(2);
		cave(40);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(FromTheCavesModItems.FROMTHECAVESEYELESS_SPAWN_EGG.get()));
		Actions.useOn(host.player, new BlockPos(20, 39, 0));
		Mob eyeless = ofType(FromTheCavesModEntities.FROMTHECAVESEYELESS.get());
		set(10, 40, 0, "stone");
		Actions.breakBlock(host.player, new BlockPos(10, 40, 0));
		assertTrue(eyeless.getPersistentData().getDouble("eyeless_rage") > 0);
		host.tick(20);
		assertTrue(eyeless.getX() < 20);
		eyeless.getPersistentData().putDouble("eyeless_rage", 0);
		FromTheCavesMod.PACKET_HANDLER.sendToServer(new MicrophoneLevelMessage(host.player.m_20148_(), -25.0));
		host.tick(5);
		assertTrue(eyeless.getPersistentData().getDouble("eyeless_rage") > 0);
		host.player.teleportTo(eyeless.getX() + 1, 40, eyeless.getZ());
		host.tick(10);
		assertSame(host.player, eyeless.getTarget());
		assertTrue(host.player.m_21023_(MobEffects.DARKNESS));
	}

	/** A player in deep water in phase 1 gets the boat guy 15-30 blocks off in the water (as a stalker), in a
	 * boat of its own, or is dragged down; the stalking boat guy comes for the player and within 8 blocks goes, boat
	 * and all, with the cave sound. */
	@Test
	void boatGuy() {
		start(1, "BoatGuyEventPlayerTickProcedure");
		level.setTerrain(p -> p.getY() < 55 ? STONE : p.getY() < 63 ? block("water") : AIR);
		host.player.teleportTo(0.5, 62, 0.5);
		random.pick = 0;
		fire();
		Mob guy = ofType(FromTheCavesModEntities.BOAT_GUY.get());
		assertEquals("Stalker", guy.getPersistentData().getString("behaviorMode"));
		assertTrue(level.getBlockState(guy.blockPosition()).m_60713_(Blocks.f_49990_));
		Boat boat = (Boat) guy.m_20202_();
		Console.clear();
		tickUntil(200, guy::isRemoved);
		assertTrue(boat.isRemoved());
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith(ConfigScreenConfiguration.getCaveAmbientLocation().toString())));
		host.player.teleportTo(100.5, 62, 100.5);
		random.pick = 1;
		fire();
		assertEquals(60, host.player.getPersistentData().getInt("boatGuyDragTimer"));
		host.tick(3);
		assertTrue(host.player.getY() < 61);
	}

	/** In phase 2 the cross demon comes high above the player (within the 25 blocks it keeps to, when the
	 * player looks down); looked at, it stares, then charges with the wither's cry and, reaching the player, hits
	 * them for 1 and goes; the phase-3 demons (here in phase 2, where they come) are a demon and crossed Jane 20
	 * blocks up on either side, who also stare, charge and hit. */
	@Test
	void crossDemons() {
		start(2, "CrossDemonSpawnProcedure");
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		host.player.teleportTo(0.5, 64, 0.5);
		host.player.setXRot(90);
		fire();
		Mob demon = ofType(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get());
		assertTrue(demon.getY() > 76 && demon.distanceTo(host.player) < 25);
		host.tick(5);
		assertEquals("waiting", demon.getPersistentData().getString("behaviorState"));
		host.player.setXRot(-90);
		float health = host.player.m_21223_();
		Console.clear();
		host.tick(80);
		assertEquals("staring", demon.getPersistentData().getString("behaviorState"));
		tickUntil(20, () -> demon.getPersistentData().getString("behaviorState").equals("charging"));
		tickUntil(100, demon::isRemoved);
		assertEquals(health - 1, host.player.m_21223_(), 0.01);
		random = new SteeredRandom("CrossDemonPhase3Procedure");
		host.player.setXRot(0);
		host.player.setYRot(0);
		fire();
		Mob jane = ofType(FromTheCavesModEntities.CROSSED_JANE.get());
		Mob second = ofType(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get());
		assertEquals(84, jane.getY(), 0.01);
		assertEquals(24, Math.abs(jane.getX() - second.getX()), 0.01);
		lookAt(jane);
		health = host.player.m_21223_();
		tickUntil(300, () -> jane.isRemoved() && second.isRemoved());
		assertTrue(host.player.m_21223_() < health);
	}

	@Test
	void crossDemonWaitsForAPlayerLookingAhead() {
		start(2, "CrossDemonSpawnProcedure");
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		host.player.teleportTo(0.5, 64, 0.5);
		fire();
		Mob demon = ofType(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get());
		host.tick(5);
		assertFalse(demon.isRemoved());
		assertEquals("waiting", demon.getPersistentData().getString("behaviorState"));
	}
}
