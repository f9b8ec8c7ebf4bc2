// Stand-in for Minecraft's RedstoneWallTorchBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Unlike Minecraft, FACING here is not taken from the clicked wall.
 */
public class RedstoneWallTorchBlock extends RedstoneTorchBlock {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public RedstoneWallTorchBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, LIT);
	}
}
