/*
 * On each server-side player tick end where the light value read at the player's block position is
 * below 3, ChunkTensionProcedure.rollDynamicProbability is called under the key
 * "DarkLightLevelSoundsAdditions" to decide whether to fire. On success the handler plays the it_5
 * sound at a point nearPlayPos picks a few blocks from the player. It then gives a ServerPlayer a
 * short effect 5% of the time, whether or not the sound was found.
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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DarkLightLevelSoundsAdditionsProcedure {

    private static final double BASE_PROB = 0.0001;
    private static final double MAX_PROB = 0.0002;
    private static final double BLINDNESS_CHANCE = 0.05;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Forge posts player ticks in both the START and END phases, so filtering to END runs the
        // body once per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        // Returns when m_5776_() is true, and the cast to ServerLevel on the next line depends on
        // this early return.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel world = (ServerLevel) player.m_9236_();

        BlockPos pos = player.m_20183_();
        int lightLevel = world.m_46803_(pos);
        // Only light values 0, 1 and 2 go on.
        if (lightLevel >= 3) return;

        if (!ChunkTensionProcedure.rollDynamicProbability(
            world, player, BASE_PROB, MAX_PROB, "DarkLightLevelSoundsAdditions")) {
            return;
        }

        ResourceLocation loc = new ResourceLocation("from_the_caves", "it_5");
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(loc);
        if (sound != null) {
            double[] nearPos = nearPlayPos(player);
            world.m_6263_(null,
                nearPos[0], nearPos[1], nearPos[2],
                sound,
                SoundSource.AMBIENT,
                0.8f,
                1.0f
            );
        }

        // This is a separate Math.random() draw, so the 5% applies only to ticks that passed the
        // roll above, whether or not a sound played. The effect lasts 20 ticks at amplifier 0,
        // with ambient and visible both false.
        if (Math.random() < BLINDNESS_CHANCE && player instanceof ServerPlayer sp) {
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20, 0, false, false));
        }
    }

    private static double[] nearPlayPos(Player player) {
        // Picks a point on a horizontal ring from 3 to just under 5 blocks from the player, at a
        // random angle, with a vertical jitter in [-1, 1). For example, angle 0 and dist 4 give x
        // + 4 and z + 0.
        double angle = Math.random() * Math.PI * 2;
        double dist = 3 + Math.random() * 2;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double y = player.m_20186_() + (Math.random() * 2 - 1);
        double z = player.m_20189_() + Math.sin(angle) * dist;
        return new double[]{x, y, z};
    }
}
