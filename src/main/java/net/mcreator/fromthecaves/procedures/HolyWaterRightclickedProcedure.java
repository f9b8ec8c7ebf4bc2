package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.item.HolyWaterItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Plays the Holy Water use effects with a per-player cooldown of COOLDOWN_TICKS game ticks.
 */
public class HolyWaterRightclickedProcedure {
	private static final int COOLDOWN_TICKS = 20; // 1 second cooldown (20 ticks)
	/**
	 * Keyed by player UUID and shared by all levels. Entries are kept in memory only and never
	 * removed.
	 */
	private static final Map<UUID, Long> lastUseTime = new HashMap<>();

	public static void execute(LevelAccessor world, double x, double y, double z, ItemStack itemstack) {
		if (world instanceof ServerLevel serverLevel) {
			// Find the player that used this item
			Player player = null;
			// Takes the player within 5 blocks of the use point who is holding this item stack.
			for (Player p : serverLevel.players()) {
				// The player must be nearby (within 5 blocks) and hold this exact stack in either hand
				if (p.position().distanceTo(new Vec3(x, y, z)) < 5
						&& (p.getMainHandItem() == itemstack || p.getOffhandItem() == itemstack)) {
					player = p;
					break;
				}
			}
			// If we found a player, check cooldown
			if (player != null) {
				UUID playerId = player.getUUID();
				long currentTime = serverLevel.getGameTime();
				Long lastTime = lastUseTime.get(playerId);
				// Check if player is on cooldown
				if (lastTime != null && currentTime - lastTime < COOLDOWN_TICKS) {
					return; // Still on cooldown
				}
				// Update last use time
				lastUseTime.put(playerId, currentTime);
			}
			serverLevel.sendParticles(ParticleTypes.FALLING_WATER, x, y, z, 50, 1, 1, 1, 5);
			// Number of bubble sound iterations
			for (int i = 0; i < 7; i++) {
				// Use the FromTheCavesMod's queueServerWork method
				int delay = 10 + (i * 2) + serverLevel.getRandom().nextInt(3);
				FromTheCavesMod.queueServerWork(delay, () -> {
					if (world instanceof Level soundLevel) {
						// The pitch of each pop is in the range 0.8–1.2.
						float pitch = 0.8f + soundLevel.getRandom().nextFloat() * 0.4f;
						if (!soundLevel.isClientSide()) {
							soundLevel.playSound(null, BlockPos.containing(x, y, z),
									BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.bubble_column.bubble_pop"))
									, SoundSource.AMBIENT, 1.0F, pitch);
						} else {
							soundLevel.playLocalSound(x, y, z,
									BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.bubble_column.bubble_pop"))
									, SoundSource.AMBIENT, 1.0F, pitch, false);
						}
					}
				});
			}
			// Trigger the throw animation for the Holy Water item
			if (itemstack.getItem() instanceof HolyWaterItem) {
				// Writes the animation key into the stack's custom data on every use that passes
				// the cooldown.
				itemstack.getOrCreateTag().putString("geckoAnim", "animation.bottle.throw");
			}
			// Play the holy water sound with a random pitch
			float randomPitch = 0.7f + serverLevel.getRandom().nextFloat() * 0.7f;
			if (world instanceof Level soundLevel) {
				if (!soundLevel.isClientSide()) {
					soundLevel.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("from_the_caves:holywater")),
							SoundSource.AMBIENT, 0.4f, randomPitch);
				} else {
					soundLevel.playLocalSound(x, y, z,
							BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("from_the_caves:holywater")),
							SoundSource.AMBIENT, 0.4f, randomPitch, false);
				}
			}
		}
	}
}
