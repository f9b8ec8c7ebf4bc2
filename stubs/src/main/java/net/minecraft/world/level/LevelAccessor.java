// Stand-in for Minecraft's level accessor: what the mod calls through LevelAccessor, answered by Level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
	boolean m_5776_(); // isClientSide

	MinecraftServer m_7654_(); // getServer

	RandomSource m_213780_(); // getRandom

	boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock

	boolean m_7967_(Entity entity); // addFreshEntity
}
