/*
 * Plays layered particle bursts and three ambient sounds at the given server-level position and
 * tags an IronCrossItem stack with a geckoAnim animation name, at most once per 50 ticks per
 * level. The last play time per level sits in a static map keyed by a level-derived UUID and is
 * cleared on server stop. This map belongs to this class alone, so cooldowns here do not block or
 * get blocked by calls to RightClickWCrossProcedure.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.fromthecaves.item.IronCrossItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RightClickWICrossProcedure {
    // Configuration
	private static final int SOUND_COOLDOWN_TICKS = 50;

	// Track last sound time for each world (using world ID as key)
	private static final Map<java.util.UUID, Long> lastSoundTime = new HashMap<>();

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Clear map when server stops to free memory
		lastSoundTime.clear();
	}

	public static void execute(LevelAccessor world, double x, double y, double z, ItemStack itemstack) {
		if (!(world instanceof ServerLevel))
			return;

		// Non-server levels returned above, so this cast cannot fail.
		ServerLevel serverLevel = (ServerLevel) world;

		// Generate world ID
		java.util.UUID worldId = getWorldId(serverLevel);
		long currentTime = serverLevel.m_46467_();

		// Check cooldown
		Long lastTime = lastSoundTime.get(worldId);

		// Example: a call at tick 140 after one at 100 gives 40 < 50 and skips all effects and the
		// tag; at 150 the difference is 50 and they play. A level with no entry always passes.
		if (lastTime != null && currentTime - lastTime < SOUND_COOLDOWN_TICKS) {
			return; // Skip sound if still on cooldown
		}

		// Particle effects
		serverLevel.m_8767_(
            ParticleTypes.f_123783_,
            x, y, z,
            (int) Mth.m_216263_(RandomSource.m_216327_(), 350, 400),
            2.0,
            3.0,
            2.0,
            1.0  // Speed
        );


		// A second burst of ParticleTypes.f_235898_ is layered over the first with the same spread
		// and speed values but a different count range.
		serverLevel.m_8767_(
            ParticleTypes.f_235898_,
            x, y, z,
            (int) Mth.m_216263_(RandomSource.m_216327_(), 200, 300),
            2.0,
            3.0,
            2.0,
            1.0  // Speed
        );


		// Sound effects with pitch variations
		serverLevel.m_5594_(null, BlockPos.m_274561_(x, y, z),
				ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:it_11")),
				SoundSource.AMBIENT, 0.350f,
				0.4f + (0.5f * serverLevel.m_213780_().m_188501_())); // Slight pitch variation


		// The energy sound is looked up in the Forge sound registry by id and uses a louder volume
		// and a different pitch range than the it_11 layer.
		serverLevel.m_5594_(null, BlockPos.m_274561_(x, y, z),
				ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:energy")),
				SoundSource.AMBIENT, 0.500f,
				0.6f + (0.4f * serverLevel.m_213780_().m_188501_())); // Slight pitch variation


		// Add another subtle sound layer
		serverLevel.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12499_, SoundSource.AMBIENT, 0.500f,
				0.4f + (0.5f * serverLevel.m_213780_().m_188501_()));

		// Update last sound time
		lastSoundTime.put(worldId, currentTime);

		// Set animation
		if (itemstack.m_41720_() instanceof IronCrossItem) {
			// The tag is set only for IronCrossItem stacks and only on calls that passed the
			// cooldown.
			itemstack.m_41784_().m_128359_("geckoAnim", "animation.cross.use");
		}
	}

	/**
	 * Generates a unique world ID for tracking sound cooldowns.
	 */
	private static java.util.UUID getWorldId(ServerLevel level) {
        // Same key derivation as the other cross handler: a name-based UUID of the level's
        // location and server strings, or a random UUID if building them throws.
        try {
            return java.util.UUID.nameUUIDFromBytes(
                (level.m_46472_().m_135782_().toString() + 
                 level.m_7654_().m_129910_().m_246337_().m_245499_()).getBytes());
        } catch (Exception e) {
            return java.util.UUID.randomUUID();
        }
    }
}
