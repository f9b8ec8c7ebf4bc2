// Stand-in for Minecraft's CandleCakeBlock: a cake with one candle (3 light when lit).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class CandleCakeBlock extends AbstractCandleBlock {
	public CandleCakeBlock(Properties properties) {
		super(properties.m_60953_(s -> s.m_61143_(LIT) ? 3 : 0));
		m_49959_(m_49966_().m_61124_(LIT, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(LIT);
	}
}
