/*
 * On each server-side living tick, from_the_caves mobs whose id path contains "possessed_sp" clear
 * four blocks: their feet, their head, and the feet and head positions one step in the facing
 * direction. Each of those blocks that equals Blocks.f_50033_ and is not protected by
 * ProtectedBlocksProcedure gets a break sound and particles. It is then removed through
 * RestoreBrokenBlocksManagerProcedure.destroyAndRecord.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CobwebBreakProcedure {
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Only PathfinderMob subclasses are checked; other living entities are ignored.
        if (event.getEntity() instanceof PathfinderMob mob) {
            Level world = mob.m_9236_();
            if (world.m_5776_() || !(world instanceof ServerLevel server)) return;
            ResourceLocation mobId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
            // A missing id or another namespace stops here. Within the namespace, any path
            // containing the substring matches.
            if (mobId == null || !mobId.m_135827_().equals("from_the_caves")) return;
            if (!mobId.m_135815_().contains("possessed_sp")) return;

            net.minecraft.core.Direction facing = mob.m_6350_();
            net.minecraft.core.BlockPos feetPos = mob.m_20183_();
            net.minecraft.core.BlockPos headPos = feetPos.m_7494_();
            // The front positions are one step along the direction from m_6350_, at feet and head
            // height.
            net.minecraft.core.BlockPos frontFeetPos = feetPos.m_121945_(facing);
            net.minecraft.core.BlockPos frontHeadPos = frontFeetPos.m_7494_();
            breakIfCobweb(server, feetPos);
            breakIfCobweb(server, headPos);
            breakIfCobweb(server, frontFeetPos);
            breakIfCobweb(server, frontHeadPos);
        }
    }

    private static void breakIfCobweb(ServerLevel server, net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = server.m_8055_(pos);
        if (state.m_60734_() == Blocks.f_50033_) {
            // Protected blocks are left untouched, with no sound or particles.
            if (!ProtectedBlocksProcedure.isProtected(state)) {
                server.m_5594_(null, pos, state.m_60827_().m_56775_(),
                        net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
                BlockParticleOption particles = new net.minecraft.core.particles.BlockParticleOption(
                        net.minecraft.core.particles.ParticleTypes.f_123794_, state);
                // Spawns 10 particles centred in the block, spread 0.5 on each axis.
                server.m_8767_(particles, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 10, 0.5, 0.5, 0.5, 0.1);
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, pos, false);
            }
        }
    }
}
