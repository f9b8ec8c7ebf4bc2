/*
 * Exercises the mod's blocks on one server-side host started once for the class. The tests cover
 * chests and barrels opening menus and keeping items, unlit torches and lanterns being relit, the
 * painting holding its chunk forced, a block that breaks only in creative, the workbench's
 * action-bar text, and every registered block placed and read back. All tests share one level and
 * one player, so each works at its own block positions. A game mode or held item changed by one
 * test carries into later ones unless that test resets it.
 */
package net.mcreator.fromthecaves.block;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.block.entity.CrimsonBarrelBlockEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

class BlockJobsTest {
	static Host host;
	static ServerLevel level;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		// The client flag is false, so these tests drive only the server level and the host's
		// player.
		host = TestHost.start(false);
		level = host.overworld();
		player = host.player;
	}

	/**
	 * Returns the very stack it was given, so a caller can keep it and read its damage or count
	 * after uses have changed it.
	 */
	static ItemStack hold(ItemStack stack) {
		player.m_21008_(InteractionHand.MAIN_HAND, stack);
		return stack;
	}

	@Test
	void crimsonChestOpensAndKeepsItems() {
		BlockPos pos = new BlockPos(3, 64, 0);
		Actions.place(player, FromTheCavesModBlocks.CRIMSON_CHEST.get(), pos);
		// With an empty hand, the use acts on the block alone.
		hold(ItemStack.f_41583_);
		Actions.useOn(player, pos);
		ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
		assertSame(level.m_7702_(pos), menu.m_39261_());
		menu.m_38853_(4).m_5852_(new ItemStack(Items.f_42613_, 5));
		player.m_6915_();
		assertEquals(5, ((Container) level.m_7702_(pos)).m_8020_(4).m_41613_());
		// Reopening must show the same item again in slot 4, so the contents outlive the closed
		// menu.
		Actions.useOn(player, pos);
		assertEquals(Items.f_42613_, player.f_36096_.m_38853_(4).m_7993_().m_41720_());
		player.m_6915_();
	}

	@Test
	void crimsonBarrelIs27SlotsAndKeepsItemsThroughSaveAndLoad() {
		BlockPos pos = new BlockPos(6, 64, 0);
		Actions.place(player, FromTheCavesModBlocks.CRIMSON_BARREL.get(), pos);
		hold(ItemStack.f_41583_);
		Actions.useOn(player, pos);
		CrimsonBarrelBlockEntity barrel = (CrimsonBarrelBlockEntity) level.m_7702_(pos);
		ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
		assertSame(barrel, menu.m_39261_());
		assertEquals(27, barrel.m_6643_());
		assertTrue(level.m_8055_(pos).m_61143_(CrimsonBarrelBlock.OPEN));
		menu.m_38853_(26).m_5852_(new ItemStack(Items.f_42409_));
		player.m_6915_();
		assertFalse(level.m_8055_(pos).m_61143_(CrimsonBarrelBlock.OPEN));
		// A second entity is built from the first one's saved tag, standing in for a save and
		// reload. Slot 26 must come back, and slot 0 must stay empty.
		CrimsonBarrelBlockEntity loaded = new CrimsonBarrelBlockEntity(pos, level.m_8055_(pos));
		loaded.m_142466_(barrel.m_187480_());
		assertEquals(Items.f_42409_, loaded.m_8020_(26).m_41720_());
		assertTrue(loaded.m_8020_(0).m_41619_());
	}

	@Test
	void aBrokenCrimsonBarrelDropsItsItems() {
		BlockPos pos = new BlockPos(8, 64, 0);
		Actions.place(player, FromTheCavesModBlocks.CRIMSON_BARREL.get(), pos);
		Container barrel = (Container) level.m_7702_(pos);
		for (int i = 0; i < 27; i++)
			barrel.m_6836_(i, new ItemStack(Items.f_42613_, 2));
		assertTrue(Actions.breakBlock(player, pos));
		assertEquals(54, level.allEntities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == Items.f_42613_).mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum());
	}

	@Test
	void unlitTorchesAndLanternRelight() {
		BlockPos torch = new BlockPos(0, 64, 4), wall = new BlockPos(2, 64, 4), lantern = new BlockPos(4, 64, 4), lantern2 = new BlockPos(6, 64, 4);
		Actions.place(player, FromTheCavesModBlocks.FTCUNLITTORCH.get(), torch);
		level.m_7731_(wall, FromTheCavesModBlocks.FTCUNLITTORCHWALL.get().m_49966_().m_61124_(FtcunlittorchwallBlock.FACING, Direction.EAST), 3);
		Actions.place(player, FromTheCavesModBlocks.UNLIT_LANTERN.get(), lantern);
		Actions.place(player, FromTheCavesModBlocks.UNLIT_LANTERN.get(), lantern2);
		ItemStack flint = hold(new ItemStack(Items.f_42409_));
		Actions.useOn(player, torch);
		Actions.useOn(player, wall);
		Actions.useOn(player, lantern);
		assertSame(Blocks.f_50081_, level.m_8055_(torch).m_60734_());
		BlockState wallState = level.m_8055_(wall);
		assertSame(Blocks.f_50082_, wallState.m_60734_());
		assertEquals(Direction.EAST, wallState.m_61143_(WallTorchBlock.f_58119_));
		assertSame(Blocks.f_50681_, level.m_8055_(lantern).m_60734_());
		assertEquals(3, flint.m_41773_());
		// A stack of 2 relights the second lantern and drops to a count of 1, so this item is used
		// up by count instead.
		ItemStack charges = hold(new ItemStack(Items.f_42613_, 2));
		Actions.useOn(player, lantern2);
		assertSame(Blocks.f_50681_, level.m_8055_(lantern2).m_60734_());
		assertEquals(1, charges.m_41613_());
	}

	@Test
	void paintingAmos4KeepsItsChunkForced() {
		// The painting is placed far from the other tests' positions. Its chunk is new
		// ChunkPos(pos), here (200 >> 4, -40 >> 4) = (12, -3).
		BlockPos pos = new BlockPos(200, 64, -40);
		ChunkPos chunk = new ChunkPos(pos);
		Actions.place(player, FromTheCavesModBlocks.PAINTING_AMOS_4.get(), pos);
		assertTrue(level.m_7726_().forcedChunks().contains(chunk));
		level.m_7731_(pos, FromTheCavesModBlocks.PAINTING_AMOS_4.get().m_49966_().m_61124_(PaintingAmos4Block.FACING, Direction.EAST), 3);
		assertTrue(level.m_7726_().forcedChunks().contains(chunk));
		Actions.breakBlock(player, pos);
		assertFalse(level.m_7726_().forcedChunks().contains(chunk));
	}

	@Test
	void paintingAmos4ChunkStaysForcedUntilTheLastOneGoes() {
		// Both paintings fall in one chunk: 232 >> 4 and 236 >> 4 are both 14, and -40 >> 4 and
		// -36 >> 4 are both -3. The chunk must stay forced while either painting remains.
		BlockPos pos = new BlockPos(232, 64, -40), other = new BlockPos(236, 70, -36);
		ChunkPos chunk = new ChunkPos(pos);
		Actions.place(player, FromTheCavesModBlocks.PAINTING_AMOS_4.get(), pos);
		Actions.place(player, FromTheCavesModBlocks.PAINTING_AMOS_4.get(), other);
		Actions.breakBlock(player, pos);
		assertTrue(level.m_7726_().forcedChunks().contains(chunk));
		Actions.breakBlock(player, other);
		assertFalse(level.m_7726_().forcedChunks().contains(chunk));
	}

	@Test
	void mineshaftSoundsBreaksOnlyInCreative() {
		BlockPos pos = new BlockPos(0, 64, 8);
		Block block = FromTheCavesModBlocks.MINESHAFT_SOUNDS.get();
		Actions.place(player, block, pos);
		// In survival the break fails and the block stays, while creative clears it to air.
		// Survival is set again at the end because the player is shared.
		player.m_143403_(GameType.SURVIVAL);
		assertFalse(Actions.breakBlock(player, pos));
		assertSame(block, level.m_8055_(pos).m_60734_());
		player.m_143403_(GameType.CREATIVE);
		assertTrue(Actions.breakBlock(player, pos));
		assertTrue(level.m_8055_(pos).m_60795_());
		player.m_143403_(GameType.SURVIVAL);
	}

	@Test
	void crossWorkbenchSpeaksOnRightClick() {
		BlockPos pos = new BlockPos(0, 64, 10);
		Actions.place(player, FromTheCavesModBlocks.CROSS_WORKBENCH.get(), pos);
		// Clearing the console first leaves only this click's messages in the action-bar list.
		Console.clear();
		hold(ItemStack.f_41583_);
		Actions.useOn(player, pos);
		assertEquals(java.util.List.of("A strange workstation. Maybe a villager could use this?"), Console.texts("actionbar"));
	}

	@Test
	void everyBlockPlacesAndReadsBack() {
		int x = 0;
		for (var entry : FromTheCavesModBlocks.REGISTRY.getEntries()) {
			Block block = entry.get();
			BlockPos pos = new BlockPos(x += 2, 100, 20);
			assertTrue(Actions.place(player, block, pos), entry.getId().toString());
			assertSame(block, level.m_8055_(pos).m_60734_(), entry.getId().toString());
			BlockEntity be = level.m_7702_(pos);
			// A block entity must exist exactly when the block is an EntityBlock. Where one
			// exists, its type must be registered under the block's own id.
			assertEquals(block instanceof EntityBlock, be != null, entry.getId().toString());
			if (be != null)
				assertEquals(entry.getId(), ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.m_58903_()));
		}
		assertEquals(57, x / 2);
	}
}
