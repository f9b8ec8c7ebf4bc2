// Stand-in for Minecraft's RedStoneOreBlock: redstone ore, lit for a while when touched (as set here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedStoneOreBlock extends Block {
	public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

	public RedStoneOreBlock(Properties properties) {
		super(properties.m_60953_(s -> s.m_61143_(LIT) ? 9 : 0));
		m_49959_(m_49966_().m_61124_(LIT, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(LIT);
	}
}
