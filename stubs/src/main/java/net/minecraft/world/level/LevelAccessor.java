// Stand-in for Minecraft's level accessor: what the mod calls through LevelAccessor, answered by Level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

public interface LevelAccessor extends LevelReader {
	MinecraftServer m_7654_(); // getServer

	default MinecraftServer getServer() {
		return m_7654_();
	}

	RandomSource m_213780_(); // getRandom

	default RandomSource getRandom() {
		return m_213780_();
	}

	LevelData m_6106_(); // getLevelData

	/** A sound at the block's centre for every player near enough, other than {@code except}. */
	void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch); // playSound

	default void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_5594_(except, pos, sound, source, volume, pitch);
	}

	void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz); // addParticle

	boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock

	default boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return m_7731_(pos, state, flags);
	}

	boolean m_7471_(BlockPos pos, boolean moving); // removeBlock

	/** Breaks the block (its break sound plays); with {@code drop}, its drops fall as ItemEntities. */
	boolean m_46961_(BlockPos pos, boolean drop); // destroyBlock

	boolean m_7967_(Entity entity); // addFreshEntity

	default boolean addFreshEntity(Entity entity) {
		return m_7967_(entity);
	}
}
