/*
 * Defines a block that does nothing but occupy its space. Its sound set, fluid hooks, replacement
 * check, harvest rules and two shape methods all give fixed answers. The only thing that varies is
 * the player check in m_5880_ and canHarvestBlock, which both depend on player.m_7500_(). No
 * entity may destroy it.
 */
package net.mcreator.fromthecaves.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.ForgeSoundType;
import net.minecraftforge.registries.ForgeRegistries;

// An empty, unbreakable block whose only audible sound is a wood sound when placed
public class MineshaftSoundsBlock extends Block implements LiquidBlockContainer {
	public MineshaftSoundsBlock() {
		// ForgeSoundType takes volume and pitch, then suppliers for break, step, place, hit and
		// fall sounds in that order, so singlewood fills only the place slot. Each supplier looks
		// up its registry entry only when asked for the sound, so the entries need not exist yet
		// when this constructor runs.
		super(BlockBehaviour.Properties.m_284310_()
					.m_60918_(new ForgeSoundType(1.0F, 1.0F,() -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:nothing")), () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:nothing")), () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:singlewood")), () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:nothing")), () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:nothing"))))
					.m_60913_(-1, 3600000)
					.m_278166_(PushReaction.BLOCK)
					.m_60910_()
					.m_60955_()
					.m_60924_((bs, br, bp) -> false));
	}

	/**
	 * This and m_7361_ below are the two LiquidBlockContainer hooks. Both answer false for every
	 * position, state and fluid, so no fluid is ever accepted into the block.
	 */
	@Override
	public boolean m_6044_(BlockGetter world, BlockPos pos, BlockState state, Fluid fluid) {
		return false;
	}

	@Override
	public boolean m_7361_(LevelAccessor world, BlockPos pos, BlockState state, FluidState fluid) {
		return false;
	}

	/**
	 * Returns false without looking at the state or fluid, in line with the other fluid hooks.
	 */
	@Override
	public boolean m_5946_(BlockState state, Fluid fluid) {
		return false;
	}

	@Override
	public boolean m_6864_(BlockState state, BlockPlaceContext context) {
		return false;
	}

	@Override
	public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		// Gives 1 only when player.m_7500_() is true and 0 for every other player. canHarvestBlock
		// below uses the same check, so the two must be changed together.
		if (player.m_7500_() == true) {
			return 1f;
		} else
			return 0f;
	}

	@Override
    public boolean canHarvestBlock(BlockState state, BlockGetter world, BlockPos pos, Player player) {
        return player.m_7500_();
    }

	/**
	 * This Forge hook refuses every entity, whatever the state or position.
	 */
	@Override
    public boolean canEntityDestroy(BlockState state, BlockGetter world, BlockPos pos, Entity entity) {
        return false;
    }

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

    /**
     * m_5909_ above returns the same fixed Shapes value for every state. This box spans 0 to 16 on
     * both horizontal axes but only 0 to 0.1 upward, a thin sheet at the floor of the cell.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Block.m_49796_(0, 0, 0, 16, 0.1, 16);
    }
}
