// Stand-in for Minecraft's hanging entity (item frames, paintings): the block it hangs on and the way it faces.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends Entity {
	protected BlockPos pos = new BlockPos(0, 0, 0);
	protected Direction direction = Direction.SOUTH;

	protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
		super(type, level);
	}

	protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) {
		this(type, level);
		this.pos = pos;
		m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
	}

	public BlockPos m_31748_() { // getPos
		return pos;
	}

	protected void m_6022_(Direction d) { // setDirection
		direction = d;
		m_146922_((float) Math.toDegrees(Math.atan2(-d.m_122429_(), d.m_122431_())));
	}

	@Override
	public Direction m_6350_() { // getDirection
		return direction;
	}

	@Override
	public void m_6034_(double x, double y, double z) { // setPos
		super.m_6034_(x, y, z);
		pos = BlockPos.m_274561_(x, y, z);
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		tag.m_128405_("TileX", pos.m_123341_());
		tag.m_128405_("TileY", pos.m_123342_());
		tag.m_128405_("TileZ", pos.m_123343_());
		// Facing is saved here as a direction-name string; Minecraft's item frames and paintings
		// save it as a byte.
		tag.m_128359_("Facing", direction.m_122433_());
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		pos = new BlockPos(tag.m_128451_("TileX"), tag.m_128451_("TileY"), tag.m_128451_("TileZ"));
		Direction d = Direction.m_122402_(tag.m_128461_("Facing"));
		m_6022_(d != null ? d : Direction.SOUTH);
	}
}
