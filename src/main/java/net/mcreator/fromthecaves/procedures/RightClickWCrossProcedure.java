/*
 * Plays a short burst of particles and two layered ambient sounds at the given server-level
 * position and tags a WoodenCrossItem stack with a geckoAnim animation name, unless the same level
 * already did so fewer than 50 ticks earlier. The last play time per level is kept in a static map
 * keyed by a UUID derived from the level. The map is emptied on server stop, so entries do not
 * carry from one server run to the next.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.fromthecaves.item.WoodenCrossItem;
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
public class RightClickWCrossProcedure {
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
        // Non-server levels return before the cooldown map is read or written.
        if (!(world instanceof ServerLevel)) return;

        ServerLevel serverLevel = (ServerLevel) world;

        // Generate world ID
        java.util.UUID worldId = getWorldId(serverLevel);
        long currentTime = serverLevel.m_46467_();

        // Check cooldown
        Long lastTime = lastSoundTime.get(worldId);
        // Example: a call at tick 140 after one at 100 gives 40 < 50 and returns without
        // particles, sound or tag; at tick 150 the difference is 50 and everything plays. A level
        // with no entry always passes.
        if (lastTime != null && currentTime - lastTime < SOUND_COOLDOWN_TICKS) {
            return; // Skip sound if still on cooldown
        }

        // Particle effects
        serverLevel.m_8767_(
            ParticleTypes.f_123783_,
            x, y, z,
            (int) Mth.m_216263_(RandomSource.m_216327_(), 250, 350),
            2.0,
            3.0,
            2.0,
            1.0  // Speed
        );

        // Sound effects with pitch variations
        serverLevel.m_5594_(
            null,
            BlockPos.m_274561_(x, y, z),
            ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("from_the_caves:it_11")),
            SoundSource.AMBIENT,
            0.150f,
            0.5f + (0.2f * serverLevel.m_213780_().m_188501_())  // Slight pitch variation
        );

        // Add another subtle sound layer
        serverLevel.m_5594_(
            null,
            BlockPos.m_274561_(x, y, z),
            SoundEvents.f_12499_,
            SoundSource.AMBIENT,
            0.4f,
            0.5f + (0.3f * serverLevel.m_213780_().m_188501_())
        );

        // Update last sound time
        lastSoundTime.put(worldId, currentTime);

        // Set animation
        if (itemstack.m_41720_() instanceof WoodenCrossItem) {
            // The tag is written only for WoodenCrossItem stacks and only on calls past the
            // cooldown; other stacks still get particles and sounds.
            itemstack.m_41784_().m_128359_("geckoAnim", "animation.cross.use");
        }
    }

    /**
     * Generates a unique world ID for tracking sound cooldowns.
     */
    private static java.util.UUID getWorldId(ServerLevel level) {
        // A name-based UUID of the m_46472_ location string joined with the server-side string
        // gives the same key for the same level on every call; if building that string throws, a
        // random UUID is returned.
        try {
            return java.util.UUID.nameUUIDFromBytes(
                (level.m_46472_().m_135782_().toString() + 
                 level.m_7654_().m_129910_().m_246337_().m_245499_()).getBytes());
        } catch (Exception e) {
            return java.util.UUID.randomUUID();
        }
    }
}
