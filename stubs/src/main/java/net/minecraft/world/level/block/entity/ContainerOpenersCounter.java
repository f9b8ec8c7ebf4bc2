// Stand-in for Minecraft's ContainerOpenersCounter: counts the players who have a container open and calls the
// owner's hooks when the first opens it, the last closes it and the count changes.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class ContainerOpenersCounter {
	private int openCount;

	protected abstract void m_142292_(Level level, BlockPos pos, BlockState state); // onOpen

	protected abstract void m_142289_(Level level, BlockPos pos, BlockState state); // onClose

	protected abstract void m_142148_(Level level, BlockPos pos, BlockState state, int oldCount, int newCount); // openerCountChanged

	protected abstract boolean m_142718_(Player player); // isOwnContainer

	public void m_155452_(Player player, Level level, BlockPos pos, BlockState state) { // incrementOpeners
		int old = openCount++;
		if (old == 0)
			m_142292_(level, pos, state);
		m_142148_(level, pos, state, old, openCount);
	}

	public void m_155468_(Player player, Level level, BlockPos pos, BlockState state) { // decrementOpeners
		if (openCount == 0)
			return;
		int old = openCount--;
		if (openCount == 0)
			m_142289_(level, pos, state);
		m_142148_(level, pos, state, old, openCount);
	}

	/** Counts again the players near the container whose open menu is this container's. */
	public void m_155476_(Level level, BlockPos pos, BlockState state) { // recheckOpeners
		AABB box = new AABB(pos).m_82400_(5);
		int count = (int) level.m_45976_(Player.class, box).stream().filter(this::m_142718_).count();
		int old = openCount;
		if (old != count) {
			openCount = count;
			if (count > 0 && old == 0)
				m_142292_(level, pos, state);
			else if (count == 0)
				m_142289_(level, pos, state);
			m_142148_(level, pos, state, old, count);
		}
	}

	public int m_155450_() { // getOpenerCount
		return openCount;
	}
}
