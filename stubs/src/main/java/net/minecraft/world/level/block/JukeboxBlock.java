// Stand-in for Minecraft's JukeboxBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Unlike Minecraft's, no block entity holds the record here.
 */
public class JukeboxBlock extends Block {
	public static final BooleanProperty HAS_RECORD = BlockStateProperties.HAS_RECORD;

	public JukeboxBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(HAS_RECORD, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(HAS_RECORD);
	}
}
