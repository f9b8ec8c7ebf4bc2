package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

/** What comes to a player asleep in a bed at night: the bed-sleep mobs, the watcher under the bed, the nightmare. */
class SleepJobsTest extends MobJobsBase {
	static final BlockPos BED = new BlockPos(0, 64, 2);

	{
		client = true;
	}

	int count(net.minecraft.world.item.Item item) {
		int n = 0;
		for (int i = 0; i < host.player.getInventory().getContainerSize(); i++)
			n += host.player.getInventory().getItem(i).getItem() == item ? host.player.getInventory().getItem(i).m_41613_() : 0;
		return n;
	}

	/** At night, on stone below y 64, the player lies down in a red bed (its foot at BED, facing north). */
	void sleep() {
		level.setDayTime(18000);
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		set(0, 64, 2, "red_bed");
		host.player.teleportTo(0.5, 64, 1.5);
		assertTrue(Actions.sleep(host.player, BED).isEmpty());
	}

	/** In phase 1 the phase-1 bed mob comes two blocks before the bed's foot and stays; in phase 2 the phase-2
	 * one comes three blocks before it and goes, with blindness, when the player wakes. */
	@Test
	void bedSleepMobs() {
		start(1, "Phase0SleepProcedure", "BedSleepSpawnProcedure");
		sleep();
		fire();
		host.tick(5);
		Mob zero = ofType(FromTheCavesModEntities.FROMTHECAVES_0_BED.get());
		assertEquals(4.5, zero.getZ());
		Actions.wake(host.player);
		assertFalse(zero.isRemoved());
		host.command("fromthecaves setphase 2");
		mobs(m -> true).forEach(Mob::discard);
		level.setTimes(level.getGameTime() + 2400, 18000);
		assertTrue(Actions.sleep(host.player, BED).isEmpty());
		fire();
		host.tick(5);
		Mob two = ofType(FromTheCavesModEntities.FROMTHECAVES_2_BED.get());
		assertEquals(5.5, two.getZ());
		Actions.wake(host.player);
		assertTrue(two.isRemoved());
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
	}

	/** "I feel something under the bed...", then the player wakes, the blocks under the bed go and the watcher
	 * lies there; left unseen (it sinks away here: the stand-in has no collision) it goes and the blocks come back,
	 * as they were (fault mended: the stairs under the bed's foot came back in their default state, facing north). */
	@Test
	void watcherUnderTheBed() {
		start(2, "BedWatchingProcedure");
		sleep();
		BlockState stairs = Blocks.f_50157_.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST);
		level.setBlock(new BlockPos(0, 63, 2), stairs, 3);
		fire();
		host.tick(10);
		assertTrue(Console.texts("chat").contains("§7I feel something under the bed..."));
		host.tick(20);
		assertFalse(host.player.m_5803_());
		Mob watcher = one("bed_scare");
		for (BlockPos p : BlockPos.betweenClosed(0, 62, 1, 0, 63, 2))
			assertTrue(level.getBlockState(p).isAir());
		host.tick(401);
		assertTrue(watcher.isRemoved());
		for (BlockPos p : BlockPos.betweenClosed(0, 62, 1, 0, 63, 2))
			assertSame(p.equals(new BlockPos(0, 63, 2)) ? stairs : STONE, level.getBlockState(p));
	}

	/** Fault mended: a player taken to the Nether ends the scare in the overworld: the watcher goes and the
	 * blocks under the bed come back there. */
	@Test
	void watcherUnderTheBedEndsWhenThePlayerChangesDimension() {
		start(2, "BedWatchingProcedure");
		sleep();
		level.setTimes(level.getGameTime() + 2400, 18000); // past the scare's cooldown, which outlives the server
		fire();
		host.tick(30);
		Mob watcher = one("bed_scare");
		ServerLevel overworld = level;
		nether(64);
		host.tick(1);
		assertTrue(watcher.isRemoved());
		for (BlockPos p : BlockPos.betweenClosed(0, 62, 1, 0, 63, 2))
			assertSame(STONE, overworld.getBlockState(p));
	}

	/** The nightmare roll (Math.random at 4e-8 a sleep) cannot be steered, so what it leads to (the saved bed
	 * and the teleport due 20 ticks on) is put in place; then the player's things are kept while they are in
	 * from_the_caves:nightmare with only the nightmare pickaxe, breaking below their feet is refused, and pressing the
	 * wakeup key brings them back to the bed with their things. */
	@Test
	void nightmare() {
		start(1);
		host.player.getInventory().add(new ItemStack(Items.ARROW, 5));
		sleep();
		CompoundTag data = host.player.getPersistentData();
		data.putInt("nightmareSpawnX", 0);
		data.putInt("nightmareSpawnY", 64);
		data.putInt("nightmareSpawnZ", 2);
		data.putString("nightmareSpawnDim", "minecraft:overworld");
		data.putBoolean("nightmareTeleportScheduled", true);
		data.putLong("nightmareTeleportTick", level.getGameTime() + 20);
		host.tick(22);
		Level nightmare = host.player.level();
		assertEquals(Host.NIGHTMARE, nightmare.dimension());
		assertEquals(200, host.player.getY());
		ItemStack held = host.player.getMainHandItem();
		assertTrue(held.m_41783_().getBoolean("nightmarePickaxe"));
		assertEquals(1, count(held.getItem()));
		assertEquals(0, count(Items.ARROW));
		assertTrue(Console.texts("actionbar").contains("Press the 'wakeup' button to wake up."));
		nightmare.setBlock(new BlockPos(0, 199, 2), STONE, 3);
		nightmare.setBlock(new BlockPos(1, 200, 2), STONE, 3);
		assertFalse(Actions.breakBlock(host.player, new BlockPos(0, 199, 2)));
		assertTrue(Actions.breakBlock(host.player, new BlockPos(1, 200, 2)));
		assertTrue(Actions.key("wakeup"));
		host.tick(1);
		assertEquals(Level.f_46428_, host.player.level().dimension());
		assertTrue(host.player.distanceToSqr(0.5, 64, 2.5) < 9);
		assertEquals(5, count(Items.ARROW));
		assertEquals(0, count(held.getItem()));
	}

	/** Fault mended: a player who dies in the nightmare gets their things back on respawning. */
	@Test
	void deathInTheNightmareKeepsTheThings() {
		start(1);
		host.player.getInventory().add(new ItemStack(Items.ARROW, 5));
		host.player.getPersistentData().putBoolean("nightmareTeleportScheduled", true);
		host.tick(1);
		assertEquals(Host.NIGHTMARE, host.player.level().dimension());
		host.player.m_6469_(host.player.m_269291_().m_269425_(), 1000);
		host.respawn();
		host.tick(1);
		assertEquals(5, count(Items.ARROW));
	}

	/** Outside the nightmare the wakeup key does nothing: the player stays with their things. */
	@Test
	void wakeupOutsideTheNightmare() {
		start(1);
		host.player.getInventory().add(new ItemStack(Items.ARROW, 5));
		assertTrue(Actions.key("wakeup"));
		host.tick(1);
		assertTrue(Console.texts("packet").contains("from_the_caves:from_the_caves to server: WakeupMessage"));
		assertEquals(Level.f_46428_, host.player.level().dimension());
		assertEquals(64, host.player.getY());
		assertEquals(5, count(Items.ARROW));
	}
}
