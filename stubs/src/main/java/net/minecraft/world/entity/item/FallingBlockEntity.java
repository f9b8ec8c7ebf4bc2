// Stand-in for Minecraft's falling block: the block leaves its place, falls and is set down where it lands.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
	private BlockState blockState = Blocks.f_49992_.m_49966_();
	public int f_31942_; // time
	private boolean hurtEntities;
	private float fallDamagePerDistance;
	private int fallDamageMax = 40;

	public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
		super(type, level);
	}

	/** fall: the block at pos turns into a falling block entity there (the place becomes air). */
	public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) { // fall
		FallingBlockEntity e = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
		e.blockState = state;
		e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		// Always air here; Minecraft leaves the block's fluid, such as water, in its place.
		level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
		level.m_7967_(e);
		return e;
	}

	public BlockState m_31980_() { // getBlockState
		return blockState;
	}

	/**
	 * These values are only stored; landing in this stub hurts no entity, unlike Minecraft.
	 */
	public void m_149656_(float perDistance, int max) { // setHurtsEntities
		hurtEntities = true;
		fallDamagePerDistance = perDistance;
		fallDamageMax = max;
	}

	@Override
	public void m_8119_() { // tick
		m_6075_();
		f_31942_++;
		if (fallAndLand(0.04, 0.98)) {
			BlockPos at = m_20183_();
			if (m_9236_().m_8055_(at).m_60795_())
				m_9236_().m_7731_(at, blockState, 3);
			m_146870_();
		} else if (f_31942_ > 600)
			m_146870_();
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		// The falling block state is not saved, unlike Minecraft, which writes it under
		// BlockState.
		tag.m_128405_("Time", f_31942_);
		tag.m_128379_("HurtEntities", hurtEntities);
		tag.m_128350_("FallHurtAmount", fallDamagePerDistance);
		tag.m_128405_("FallHurtMax", fallDamageMax);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		f_31942_ = tag.m_128451_("Time");
		hurtEntities = tag.m_128471_("HurtEntities");
		fallDamagePerDistance = tag.m_128457_("FallHurtAmount");
		fallDamageMax = tag.m_128451_("FallHurtMax");
	}
}
