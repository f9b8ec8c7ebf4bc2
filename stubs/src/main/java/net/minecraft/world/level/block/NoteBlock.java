// Stand-in for Minecraft's NoteBlock (instrument, note and powered as set).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/**
 * Unlike Minecraft, this class takes no instrument from the block below on placement and does not
 * tune when used.
 */
public class NoteBlock extends Block {
	public static final EnumProperty<NoteBlockInstrument> f_55011_ = BlockStateProperties.NOTEBLOCK_INSTRUMENT; // INSTRUMENT
	public static final IntegerProperty NOTE = BlockStateProperties.NOTE;
	public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

	public NoteBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_55011_, NoteBlockInstrument.HARP).m_61124_(NOTE, 0).m_61124_(POWERED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_55011_, NOTE, POWERED);
	}
}
