// Stand-in for Minecraft's block reader: states, block entities, fluids, light emission and a ray through block states.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
	BlockState m_8055_(BlockPos pos); // getBlockState

	BlockEntity m_7702_(BlockPos pos); // getBlockEntity

	default BlockState getBlockState(BlockPos pos) {
		return m_8055_(pos);
	}

	default BlockEntity getBlockEntity(BlockPos pos) {
		return m_7702_(pos);
	}

	default FluidState m_6425_(BlockPos pos) { // getFluidState
		return m_8055_(pos).m_60819_();
	}

	default FluidState getFluidState(BlockPos pos) {
		return m_6425_(pos);
	}

	default int m_7146_(BlockPos pos) { // getLightEmission
		return m_8055_(pos).m_60791_();
	}

	/** Walks the ray block by block; a block that the context's block and fluid modes see counts as a full cube. */
	default BlockHitResult m_45547_(ClipContext ctx) { // clip
		Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
		if (from.equals(to))
			return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
		double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
		int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
		int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
		double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
		double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.f_82479_ - x) : from.f_82479_ - x);
		double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.f_82480_ - y) : from.f_82480_ - y);
		double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.f_82481_ - z) : from.f_82481_ - z);
		double t = 0;
		Direction face = null;
		while (t <= 1) {
			BlockPos pos = new BlockPos(x, y, z);
			if (ctx.hits(this, pos))
				return new BlockHitResult(from.m_82520_(dx * t, dy * t, dz * t), face == null ? ClipContext.facing(-dx, -dy, -dz) : face, pos, face == null);
			if (tx <= ty && tx <= tz) {
				t = tx;
				tx += tdx;
				x += sx;
				face = sx > 0 ? Direction.WEST : Direction.EAST;
			} else if (ty <= tz) {
				t = ty;
				ty += tdy;
				y += sy;
				face = sy > 0 ? Direction.DOWN : Direction.UP;
			} else {
				t = tz;
				tz += tdz;
				z += sz;
				face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
			}
		}
		return BlockHitResult.m_82426_(to, ClipContext.facing(-dx, -dy, -dz), BlockPos.m_274446_(to));
	}

	default BlockHitResult clip(ClipContext ctx) {
		return m_45547_(ctx);
	}
}
