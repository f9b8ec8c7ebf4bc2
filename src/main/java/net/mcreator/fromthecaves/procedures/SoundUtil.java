/*
 * Plays an extinguish-style sound at a block, choosing on a coin flip between the mod's blowlight
 * sound and a vanilla fallback. The Level overload forwards only server levels and does nothing on
 * clients.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundUtil {

    private static final Random RANDOM = new Random();

    private SoundUtil() {}

    /**
     * On heads the mod sound plays at fixed volume and pitch 1.0, ignoring the arguments; on
     * tails, or when that sound is unregistered, the vanilla sound uses the given volume and
     * pitch.
     */
    public static void playExtinguishSound(ServerLevel level, BlockPos pos, SoundSource source, float volume, float pitch) {
        if (RANDOM.nextBoolean()) {
            // modded blowlight
            SoundEvent blowlight = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "blowlight"));
            if (blowlight != null) {
                level.m_5594_(null, pos, blowlight, source, 1.0F, 1.0F);
                return;
            }
        }
        // fallback: vanilla extinguish sound
        level.m_5594_(null, pos, SoundEvents.f_11937_, source, volume, pitch);
    }

    // Generic Level; only plays on the server side
    public static void playExtinguishSound(Level level, BlockPos pos, SoundSource source, float volume, float pitch) {
        if (level instanceof ServerLevel) {
            playExtinguishSound((ServerLevel) level, pos, source, volume, pitch);
        }
    }
}
