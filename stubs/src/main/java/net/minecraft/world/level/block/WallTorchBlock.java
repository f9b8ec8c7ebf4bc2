// Stand-in for Minecraft's WallTorchBlock: a torch on the side of a block, facing away from it.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallTorchBlock extends TorchBlock {
	public static final DirectionProperty f_58119_ = HorizontalDirectionalBlock.f_54117_; // FACING
	public static final DirectionProperty FACING = f_58119_;

	/**
	 * Takes no particle, unlike Minecraft's constructor, which also takes the particle the torch
	 * gives off.
	 */
	public WallTorchBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_58119_, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_58119_);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rotation) {
		return state.m_61124_(f_58119_, rotation.m_55954_(state.m_61143_(f_58119_)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirror) {
		return state.m_60717_(mirror.m_54846_(state.m_61143_(f_58119_)));
	}
}
