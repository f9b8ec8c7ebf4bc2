/*
 * Plays the suddenambiencesound event near a server-side player standing in darkness. Each tick
 * passes through ChunkTensionProcedure.rollDynamicProbability under the key "DarkLightLevelSounds"
 * with a 0.0001 to 0.0003 range, and a firing is followed by a 5% chance of a short effect. The
 * darkness test depends on the level: when m_46472_() equals Level.f_46429_ only a light value of
 * 0 passes, and elsewhere any value below 3 passes.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DarkLightLevelSoundsProcedure {

    private static final double BASE_PROB = 0.0001;
    private static final double MAX_PROB = 0.0003;
    private static final double BLINDNESS_CHANCE = 0.05;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Ignoring the START phase makes the body run once per tick rather than twice.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        // The ServerLevel cast on the next line relies on this return when m_5776_() is true.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel world = (ServerLevel) player.m_9236_();

        BlockPos pos = player.m_20183_();
        int lightLevel = world.m_46803_(pos);
        // Example: a light value of 2 passes in other levels but returns here when the level key
        // matches f_46429_.
        if (world.m_46472_() == Level.f_46429_) {
            if (lightLevel > 0) return;
        } else {
            if (lightLevel >= 3) return;
        }

        if (!ChunkTensionProcedure.rollDynamicProbability(
            world, player, BASE_PROB, MAX_PROB, "DarkLightLevelSounds")) {
            return;
        }

        ResourceLocation loc = new ResourceLocation("from_the_caves", "suddenambiencesound");
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(loc);
        // If the registry lookup gives null the sound is skipped, but the effect roll below still
        // runs.
        if (sound != null) {
            double[] nearPos = nearPlayPos(player);
            world.m_6263_(null,
                nearPos[0], nearPos[1], nearPos[2],
                sound,
                SoundSource.AMBIENT,
                1.0f,
                1.0f
            );
        }

        // An independent 5% draw, made only on ticks that passed the roll above. The effect gets
        // 20 ticks at amplifier 0, not ambient and not visible.
        if (Math.random() < BLINDNESS_CHANCE && player instanceof ServerPlayer sp) {
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20, 0, false, false));
        }
    }

    private static double[] nearPlayPos(Player player) {
        // Uses a random angle and a distance in [3, 5) around the player, plus a y offset in [-1,
        // 1). For example, angle π/2 and dist 3 give x + 0 and z + 3.
        double angle = Math.random() * Math.PI * 2;
        double dist = 3 + Math.random() * 2;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double y = player.m_20186_() + (Math.random() * 2 - 1);
        double z = player.m_20189_() + Math.sin(angle) * dist;
        return new double[]{x, y, z};
    }
}
