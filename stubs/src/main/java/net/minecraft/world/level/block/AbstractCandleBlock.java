// Stand-in for Minecraft's AbstractCandleBlock: a block with candles that may be lit.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class AbstractCandleBlock extends Block {
	public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

	protected AbstractCandleBlock(Properties properties) {
		super(properties);
	}
}
