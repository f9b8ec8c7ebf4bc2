// Stand-in for Minecraft's ClipContext: a ray from one point to another and which blocks and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
	private final Vec3 from, to;
	private final Block block;
	private final Fluid fluid;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
		this.from = from;
		this.to = to;
		this.block = block;
		this.fluid = fluid;
	}

	public Vec3 m_45702_() { // getFrom
		return from;
	}

	public Vec3 m_45693_() { // getTo
		return to;
	}

	/** Whether the ray stops in this block (seen as a full cube). */
	public boolean hits(BlockGetter level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_() && (block == Block.OUTLINE || state.hasCollision()))
			return true;
		return fluid == Fluid.ANY && !state.m_60819_().m_76178_();
	}

	/** The face that a ray going along (dx, dy, dz) backwards meets first. */
	static Direction facing(double dx, double dy, double dz) {
		double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
		if (ax >= ay && ax >= az)
			return dx > 0 ? Direction.EAST : Direction.WEST;
		if (ay >= az)
			return dy > 0 ? Direction.UP : Direction.DOWN;
		return dz > 0 ? Direction.SOUTH : Direction.NORTH;
	}

	public enum Block {
		COLLIDER, OUTLINE
	}

	public enum Fluid {
		NONE, ANY
	}
}
