package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import host.Console;

import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;

/** Carcasses and upside-down crosses, the village crosses and the priest's workbench, hazards. */
class WorldDressingJobsTest extends MobJobsBase {
	/** In phase 2 each carcass spawner places its block 9 blocks from the player (steered there), the
	 * drowned villager at the bottom of deep water. */
	@Test
	void carcassesNearThePlayer() {
		start(2);
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		BlockPos spot = new BlockPos(9, 64, 0);
		for (String id : new String[] { "deadchicken", "deadpig", "deadsheep", "deadvillager", "deadvillager2" }) {
			alignTo(2);
			steeredBy(Character.toUpperCase(id.charAt(0)) + id.substring(1) + "SpawnProcedure", () -> host.tick(1));
			assertSame(block("from_the_caves:" + id.replace("2", "_2")).m_60734_(), level.m_8055_(spot).m_60734_(), id);
			level.m_7731_(spot, AIR, 3);
		}
		BlockState water = block("water");
		level.setTerrain(p -> p.getY() < 60 ? STONE : p.getY() < 64 ? water : AIR);
		alignTo(2);
		steeredBy("Deadvillager3WaterSpawnProcedure", () -> host.tick(1));
		assertSame(block("from_the_caves:deadvillager_3").m_60734_(), level.m_8055_(new BlockPos(9, 60, 0)).m_60734_());
	}

	/** With the config on, an upside-down cross goes on the floor of a covered cave, a crimson one in the
	 * Nether; with it off, none. */
	@Test
	void upsideDownCrossesUndergroundAndInTheNether() {
		start(1, "SpawnUpsideDownCrossProcedure");
		BlockPos spot = new BlockPos(8, 40, 0);
		cave(40, block("cobblestone"));
		ConfigScreenConfiguration.UPSIDE_DOWN_CROSS_SPAWN_ENABLED.set(false);
		fire();
		assertTrue(level.m_8055_(spot).m_60795_());
		ConfigScreenConfiguration.UPSIDE_DOWN_CROSS_SPAWN_ENABLED.set(true);
		fire();
		assertSame(FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get(), level.m_8055_(spot).m_60734_());
		nether(40);
		cave(40, block("blackstone"));
		fire();
		assertSame(FromTheCavesModBlocks.CRIMSON_UPSIDE_DOWN_CROSS.get(), level.m_8055_(spot).m_60734_());
	}

	/** In phase 1 the player's check at a village builds the cross tower with its chest (or, in the legacy
	 * mode, a chest with a sealed sign), in five villages and no more; the priest's workbench goes near each. */
	@Test
	void villageCrossTowersAndPriestWorkbenches() {
		start(1);
		level.setTerrain(p -> p.getY() < 64 ? block("grass_block") : AIR);
		for (int i = 0; i < 6; i++) {
			BlockPos village = new BlockPos(i * 300, 64, 0);
			level.addStructure(new ResourceLocation("minecraft:village_plains"), village);
			ConfigScreenConfiguration.VILLAGE_CROSS_STRUCTURE_MODE.set(i != 1);
			host.player.teleportTo(village.getX() + 0.5, 64, 20.5);
			host.player.f_19797_ = 199;
			host.tick(1);
			assertSame(FromTheCavesModBlocks.CROSS_WORKBENCH.get(), level.m_8055_(village.m_7918_(-16, 0, -16)).m_60734_(), "village " + i);
			BlockPos chest = village.m_7918_(i == 1 ? 2 : 0, 0, i == 1 ? 0 : -1);
			assertEquals(i < 5, level.m_7702_(chest) instanceof ChestBlockEntity c && c.m_8020_(5).m_41720_() == FromTheCavesModItems.CROSS_WORKBENCH.get(), "village " + i);
			if (i == 0)
				assertTrue(level.m_8055_(village.m_6630_(8)).m_60734_() == Blocks.f_50652_ || level.m_8055_(village.m_6630_(8)).m_60734_() == Blocks.f_50079_);
			if (i == 1)
				assertTrue(signText((SignBlockEntity) level.m_7702_(chest.m_7494_())).endsWith("is sealed"));
		}
	}

	/** A player near a village gets one floor cross placed beside its centre (on a 100-tick count, at most
	 * every 600 ticks), and only once: taken away, it is not placed again. */
	@Test
	void oneFloorCrossPerVillage() {
		start(1);
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		level.addStructure(new ResourceLocation("minecraft:village_plains"), new BlockPos(40, 64, 40));
		BlockPos cross = new BlockPos(43, 64, 40);
		for (int i = 0; i < 1500 && level.m_8055_(cross).m_60795_(); i++)
			host.tick(1);
		assertSame(FromTheCavesModBlocks.CROSS_FLOOR.get(), level.m_8055_(cross).m_60734_());
		level.m_7731_(cross, AIR, 3);
		host.tick(700);
		assertTrue(level.m_8055_(cross).m_60795_());
	}

	/** In phase 2, on cave stone, a dripstone block 3 blocks off drops a pointed dripstone; below Y 50 an
	 * arrow (or its snow variant) is shot at the player from 6 to 16 blocks above, and hits. Where it
	 * starts comes from the procedure's own unseeded Random, and a far, slow shot lands short (it is aimed without its
	 * fall): the shot is repeated until one hits, ten times at most. */
	@Test
	void fallingStalactitesAndShotsFromAbove() {
		start(2, "FallingStalactiteProcedure");
		cave(40, block("deepslate"));
		set(3, 43, 0, "dripstone_block");
		random.pick = 0;
		fire();
		List<Entity> falling = level.allEntities().stream().filter(e -> e instanceof FallingBlockEntity).toList();
		assertEquals(1, falling.size());
		assertSame(Blocks.f_152588_, ((FallingBlockEntity) falling.get(0)).m_31980_().m_60734_());
		assertEquals(new BlockPos(3, 42, 0), falling.get(0).m_20183_());
		level.setTerrain(p -> p.getY() < 40 ? STONE : AIR);
		steeredBy("PhaseProjectileAttackProcedure", () -> host.tick(1));
		Arrow arrow = (Arrow) level.allEntities().stream().filter(e -> e instanceof Arrow).findFirst().orElseThrow();
		assertTrue(List.of("fromthecaves_arrow_variant", "fromthecaves_snow_variant").contains(arrow.m_7755_().getString()));
		assertTrue(arrow.getY() >= 46 && arrow.getY() <= 56, arrow.toString());
		boolean hit = false;
		for (int i = 0; i < 10 && !hit; i++) {
			if (i > 0)
				steeredBy("PhaseProjectileAttackProcedure", () -> host.tick(1));
			Console.clear();
			host.tick(20);
			hit = Console.texts("hurt").stream().anyMatch(h -> h.startsWith("ServerPlayer['Dev'") && h.contains(" arrow "));
		}
		assertTrue(hit);
	}

	@Test
	void hangingStalactiteFalls() {
		start(2, "FallingStalactiteProcedure");
		cave(40, block("deepslate"));
		set(3, 42, 0, "pointed_dripstone");
		random.pick = 0;
		fire();
		assertTrue(level.getBlockState(new BlockPos(3, 42, 0)).isAir());
		assertEquals(1, level.allEntities().stream().filter(e -> e instanceof FallingBlockEntity).count());
	}

	/** Faults mended: a redstone, a candle and a miner tunnel carved near the player are filled in when the server
	 * stops before their restore time. */
	@Test
	void tunnelsAreFilledInWhenTheServerStops() {
		List<Consumer<TickEvent.PlayerTickEvent>> spawners = List.of(SpawnRedstoneTunnelProcedure::onPlayerTick, SpawnCandleTunnelsProcedure::onPlayerTick, SpawnMinerTunnelsProcedure::onPlayerTick);
		for (Consumer<TickEvent.PlayerTickEvent> spawner : spawners) {
			start(1);
			cave(40);
			while (level.getGameTime() % 10 != 0)
				host.tick(1);
			TickEvent.PlayerTickEvent tick = new TickEvent.PlayerTickEvent(TickEvent.Phase.END, host.player);
			for (int i = 0; i < 1000 && carved() == 0; i++)
				for (int j = 0; j < 2000; j++)
					spawner.accept(tick);
			assertTrue(carved() > 0);
			host.stop();
			assertEquals(0, carved());
		}
		host = TestHost.start(false);
	}

	/** How many blocks around the player differ from the cave at y 40. */
	long carved() {
		return BlockPos.m_121990_(new BlockPos(-60, 25, -60), new BlockPos(60, 55, 60)).filter(p -> level.m_8055_(p) != (p.getY() >= 40 && p.getY() < 43 ? AIR : STONE)).count();
	}

	/** Fault mended: a hanging, waterlogged lantern the torch mob puts out comes back hanging and waterlogged. */
	@Test
	void lanternPutOutByTheTorchMobComesBackAsItHung() {
		start(1);
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		BlockPos at = new BlockPos(-10, 66, 0);
		BlockState lantern = block("lantern").m_61124_(LanternBlock.HANGING, true).m_61124_(LanternBlock.WATERLOGGED, true);
		level.m_7731_(at, lantern, 3);
		Entity torch = FromTheCavesModEntities.FROMTHECAVESTORCH.get().m_20615_(level);
		torch.m_6034_(0.5, 64, 0.5);
		level.m_7967_(torch);
		host.tick(1);
		assertSame(block("from_the_caves:unlit_lantern"), level.m_8055_(at));
		for (int i = 0; i < 300 && level.m_8055_(at).m_60734_() != Blocks.f_50681_; i++)
			host.tick(1);
		assertEquals(lantern, level.m_8055_(at));
	}

	/** Each check after a 5-block move places one more priest's workbench by the village, 32 blocks or more
	 * from the others, four at most. */
	@Test
	void fourPriestWorkbenchesAVillageAtMost() {
		start(2);
		level.setTerrain(p -> p.getY() < 64 ? block("grass_block") : AIR);
		level.addStructure(new ResourceLocation("minecraft:village_plains"), new BlockPos(0, 64, 0));
		for (int i = 0; i < 5; i++) {
			host.player.teleportTo(0.5 + 6 * i, 64, 0.5);
			host.player.f_19797_ = 199;
			host.tick(1);
		}
		List<BlockPos> benches = BlockPos.m_121990_(new BlockPos(-90, 64, -90), new BlockPos(90, 64, 90)).filter(p -> level.m_8055_(p).m_60734_() == FromTheCavesModBlocks.CROSS_WORKBENCH.get()).map(BlockPos::m_7949_).toList();
		assertEquals(4, benches.size());
		for (BlockPos a : benches)
			for (BlockPos b : benches)
				assertTrue(a == b || a.m_123331_(b) >= 1024, benches.toString());
	}
}
