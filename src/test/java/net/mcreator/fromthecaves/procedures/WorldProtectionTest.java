/*
 * Checks how the mod guards world blocks against its own mobs. Each test starts a host with
 * TestHost.start(false) and builds its blocks by hand in the overworld. A possessed spider spawned
 * on a cobweb breaks it, and the web is put back after a fixed delay. An explosion at the chest
 * beside the web clears the stone past it but leaves the chest and its items, and with the grief
 * setting off the web is not touched at all. Once the chest's mark has lapsed, a chest the player
 * breaks is not put back, and a mod mob's block-destroy event on a candle comes back cancelled.
 */
package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import host.Actions;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;

class WorldProtectionTest {
	@Test
	void aBrokenBlockComesBackAfter150TicksAndItsProtectedNeighbourSurvivesAnExplosion() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		// Each position is one step on from the last in the same direction, so the web, chest and
		// stone stand in one row and the explosion at the chest reaches the stone.
		BlockPos web = new BlockPos(10, 64, 10), chest = web.m_122029_(), stone = chest.m_122029_();
		level.m_7731_(web, Blocks.f_50033_.m_49966_(), 3);
		level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
		level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
		((Container) level.m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42416_, 5));
		// The spider stands on the web; it gets one tick to act and is then removed, so only the
		// restore changes the web after that.
		Mob spider = ModMobJobsTest.spawn(level, FromTheCavesModEntities.POSSESSED_SP.get(), 10.5, 64, 10.5);
		host.tick(1);
		spider.m_146870_();
		assertTrue(level.m_8055_(web).m_60795_());
		level.m_254849_(null, chest.m_123341_() + 0.5, 64.5, chest.m_123343_() + 0.5, 4, Level.ExplosionInteraction.BLOCK);
		assertTrue(level.m_8055_(stone).m_60795_());
		assertEquals(Blocks.f_50087_, level.m_8055_(chest).m_60734_());
		assertEquals(5, ((Container) level.m_7702_(chest)).m_8020_(0).m_41613_());
		// The web broke during the first tick, so after 149 more ticks it is still air and it
		// comes back on the 150th.
		host.tick(149);
		assertTrue(level.m_8055_(web).m_60795_());
		host.tick(1);
		assertEquals(Blocks.f_50033_, level.m_8055_(web).m_60734_());

		ConfigScreenConfiguration.ALLOW_GRIEF.set(false);
		ModMobJobsTest.spawn(level, FromTheCavesModEntities.POSSESSED_SP.get(), 10.5, 64, 10.5);
		host.tick(1);
		assertEquals(Blocks.f_50033_, level.m_8055_(web).m_60734_());
		// The setting is held statically, so it is set back to true to keep later tests from
		// starting with grief turned off.
		ConfigScreenConfiguration.ALLOW_GRIEF.set(true);
	}

	@Test
	void aProtectedChestThatThePlayerBreaksStaysBroken() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		BlockPos web = new BlockPos(40, 64, -40), chest = web.m_122029_();
		level.m_7731_(web, Blocks.f_50033_.m_49966_(), 3);
		level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
		((Container) level.m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42416_, 5));
		Mob spider = ModMobJobsTest.spawn(level, FromTheCavesModEntities.POSSESSED_SP.get(), 40.5, 64, -39.5);
		host.tick(1);
		spider.m_146870_();
		host.tick(1200); // the chest is no longer marked as a mod's break
		assertTrue(Actions.breakBlock(host.player, chest));
		// One more tick gives any restore the chance to run before the check.
		host.tick(1);
		assertTrue(level.m_8055_(chest).m_60795_());
	}

	/** Fault mended: a mod mob about to destroy a candle is stopped (the break event carries only players). */
	@Test
	void aModMobDoesNotDestroyACandle() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		BlockPos candle = new BlockPos(-40, 64, 40);
		level.m_7731_(candle, Blocks.f_152482_.m_49966_(), 3);
		Mob stone = ModMobJobsTest.spawn(level, FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), -39.5, 64, 40.5);
		LivingDestroyBlockEvent event = new LivingDestroyBlockEvent(stone, candle, level.m_8055_(candle));
		Host.post(event);
		assertTrue(event.isCanceled());
	}
}
