// Stand-in for Minecraft's BlockStateProperties: the shared property objects that block classes use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
	public static final DirectionProperty f_61372_ = DirectionProperty.create("facing"); // FACING
	public static final DirectionProperty f_61374_ = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST); // HORIZONTAL_FACING
	/**
	 * HORIZONTAL_FACING is the same object as f_61374_, so both names match one property in a
	 * state's map, where Minecraft has only the one field.
	 */
	public static final DirectionProperty HORIZONTAL_FACING = f_61374_;
	public static final BooleanProperty f_61442_ = BooleanProperty.create("in_wall"); // IN_WALL
	public static final BooleanProperty f_61443_ = BooleanProperty.create("lit"); // LIT
	public static final BooleanProperty f_61448_ = BooleanProperty.create("powered"); // POWERED
	public static final BooleanProperty OPEN = BooleanProperty.create("open");
	public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
	public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
	public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");
	public static final BooleanProperty HAS_BOOK = BooleanProperty.create("has_book");
	public static final BooleanProperty HAS_RECORD = BooleanProperty.create("has_record");
	public static final BooleanProperty SIGNAL_FIRE = BooleanProperty.create("signal_fire");
	public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
	public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.class);
	public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.create("type", ChestType.class);
	public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
	public static final EnumProperty<NoteBlockInstrument> NOTEBLOCK_INSTRUMENT = EnumProperty.create("instrument", NoteBlockInstrument.class);
	public static final IntegerProperty ROTATION_16 = IntegerProperty.m_61631_("rotation", 0, 15);
	public static final IntegerProperty CANDLES = IntegerProperty.m_61631_("candles", 1, 4);
	public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 15);
	public static final IntegerProperty NOTE = IntegerProperty.m_61631_("note", 0, 24);
	public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
}
