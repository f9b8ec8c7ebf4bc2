/*
 * On the server, at the end of each player tick while the phase is 1 or 2, this rolls a small
 * per-tick chance. On success it plays one sound, picked at random from a fixed list, at a random
 * point 6 to 18 blocks away horizontally and within 3 blocks vertically, then logs the event.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DistantRandomSoundProcedure {
    /**
     * Per-tick chances handed to ChunkTensionProcedure.rollDynamicProbability as its base and max;
     * phase 2 uses the slightly higher pair.
     */
    private static final double BASE_PROB_PHASE1 = 0.000040;
    private static final double MAX_PROB_PHASE1 = 0.000045;
    private static final double BASE_PROB_PHASE2 = 0.000050;
    private static final double MAX_PROB_PHASE2 = 0.000055;

    private static final double MIN_DISTANCE = 6.0;
    private static final double MAX_DISTANCE = 18.0;

    private static class SoundEntry {
        final ResourceLocation location;
        final float volume;
        final float pitch;
        private SoundEvent cachedSound;

        SoundEntry(String namespace, String path, float volume, float pitch) {
            this.location = new ResourceLocation(namespace, path);
            this.volume = volume;
            this.pitch = pitch;
        }

        SoundEntry(String path, float volume, float pitch) {
            this("minecraft", path, volume, pitch);
        }

        // Resolved lazily so the registry is populated before the first lookup
        SoundEvent getSound() {
            // A null lookup result is not cached, so an unresolved entry is looked up again on
            // each later call.
            if (cachedSound == null) {
                cachedSound = BuiltInRegistries.SOUND_EVENT.get(location);
            }
            return cachedSound;
        }
    }

    private static final SoundEntry[] SOUND_ENTRIES = {
        new SoundEntry("from_the_caves", "it_9", 1.5f, 1.0f),
        new SoundEntry("ambient.soul_sand_valley.additions", 1.0f, 0.7f),
        new SoundEntry("block.sculk_shrieker.shriek", 0.8f, 0.5f),
        new SoundEntry("entity.warden.nearby_closer", 1.0f, 0.5f),
        new SoundEntry("ambient.cave", 0.5f, 0.58f),
        new SoundEntry("block.campfire.crackle", 0.8f, 0.5f),
        new SoundEntry("entity.minecart.riding", 0.5f, 0.5f),
        new SoundEntry("block.conduit.ambient", 1.2f, 0.5f)
    };

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // PlayerTickEvent fires at both START and END, so this filter keeps the roll to one per
        // tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.level(); 

        if (level.isClientSide() || !(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Any phase outside 1–2 produces no sounds at all.
        if (phase < 1 || phase > 2) return;

        double baseProb = BASE_PROB_PHASE1;
        double maxProb = MAX_PROB_PHASE1;

        if (phase == 2) {
            baseProb = BASE_PROB_PHASE2;
            maxProb = MAX_PROB_PHASE2;
        }

        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "DistantRandomSound")) {
            return;
        }

        RandomSource rand = server.getRandom();
        double angle = rand.nextDouble() * Math.PI * 2;
        // Uniform in [6, 18); for example, nextDouble 0.5 gives 6 + 0.5 × 12 = 12 blocks.
        double dist = MIN_DISTANCE + rand.nextDouble() * (MAX_DISTANCE - MIN_DISTANCE);

        // For example, angle 0 and dist 12 put the sound 12 blocks along +X with Z unchanged.
        double x = player.getX() + Math.cos(angle) * dist;
        // Vertical offset is uniform in [-3, 3) around the player's feet.
        double y = player.getY() + (rand.nextDouble() * 6.0 - 3.0);
        double z = player.getZ() + Math.sin(angle) * dist;

        // Every one of the eight entries is equally likely.
        SoundEntry selected = SOUND_ENTRIES[rand.nextInt(SOUND_ENTRIES.length)];
        SoundEvent sound = selected.getSound();

        if (sound != null) {
            // With no excluded player, the sound is sent to everyone in range, including this
            // player.
            server.playSound(null, x, y, z, sound, SoundSource.AMBIENT, selected.volume, selected.pitch);
        }

        // The event is logged whether or not a sound was actually played.
        EventLogProcedure.logEvent(server, "Distant Sound Event");
    }
}
