// Stand-in for Minecraft's RedstoneTorchBlock (lit unless the block it stands on is powered; here: as set).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedstoneTorchBlock extends TorchBlock {
	public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

	public RedstoneTorchBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(LIT, true));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(LIT);
	}
}
