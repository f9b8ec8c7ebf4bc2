// Stand-in for Minecraft's CandleBlock: 1 to 4 candles, lit or not, giving 3 light per lit candle.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Placement falls back to the default state, one dry candle; Minecraft's adds to existing candles
 * and waterlogs.
 */
public class CandleBlock extends AbstractCandleBlock {
	public static final IntegerProperty f_152790_ = BlockStateProperties.CANDLES; // CANDLES
	public static final BooleanProperty f_152791_ = AbstractCandleBlock.LIT; // LIT
	public static final BooleanProperty f_152792_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED

	public CandleBlock(Properties properties) {
		super(properties.m_60953_(s -> s.m_61143_(f_152791_) ? 3 * s.m_61143_(f_152790_) : 0));
		m_49959_(m_49966_().m_61124_(f_152790_, 1).m_61124_(f_152791_, false).m_61124_(f_152792_, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_152790_, f_152791_, f_152792_);
	}
}
