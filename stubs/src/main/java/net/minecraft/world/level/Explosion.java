// Stand-in for Minecraft's Explosion, plain: the blocks within reach whose resistance the blast overcomes are
// destroyed (without drops), entities within twice the power are hurt, and the explosion sound plays.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Explosion {
	private final Level level;
	private final Entity source;
	private final double x, y, z;
	private final float radius;
	private final boolean breaksBlocks;
	private final List<BlockPos> toBlow = new ArrayList<>();

	public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
		this.level = level;
		this.source = source;
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.breaksBlocks = breaksBlocks;
	}

	/** The blocks that this explosion will destroy; listeners may take some out. */
	public List<BlockPos> m_46081_() { // getToBlow
		return toBlow;
	}

	/** Finds the blocks to destroy and answers the entities in reach. */
	List<Entity> collect() {
		if (breaksBlocks) {
			int r = (int) Math.ceil(radius);
			BlockPos c = BlockPos.m_274561_(x, y, z);
			net.minecraft.world.phys.Vec3 centre = new net.minecraft.world.phys.Vec3(x, y, z);
			for (int dx = -r; dx <= r; dx++)
				for (int dy = -r; dy <= r; dy++)
					for (int dz = -r; dz <= r; dz++) {
						BlockPos p = c.m_7918_(dx, dy, dz);
						BlockState s = level.m_8055_(p);
						double d = Math.sqrt(p.m_203193_(centre));
						if (!s.m_60795_() && d <= radius && (s.m_60734_().properties().explosionResistance + 0.3) * 0.3 <= radius - d * 0.75)
							toBlow.add(p);
					}
		}
		double reach = radius * 2;
		return level.m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> e.m_20275_(x, y, z) <= reach * reach);
	}

	/** Destroys the blocks left in the list and hurts the entities. */
	void finish(List<Entity> entities) {
		level.soundById("minecraft:entity.generic.explode", null, x, y, z, 4.0F);
		for (BlockPos p : toBlow)
			level.m_7731_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
		double reach = radius * 2;
		for (Entity e : entities) {
			double impact = 1 - Math.sqrt(e.m_20275_(x, y, z)) / reach;
			if (impact > 0)
				e.m_6469_(level.m_269111_().explosion(source, source), (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
		}
	}
}
