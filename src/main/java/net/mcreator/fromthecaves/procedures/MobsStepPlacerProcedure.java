/*
 * Makes mobs of the from_the_caves namespace leave step blocks behind them now and then. On each
 * server-side living tick, a grounded mob of that namespace whose tick count is a multiple of
 * INTERVAL gets a roll against CHANCE. On success, a STEP block goes into the block behind the
 * mob. That happens only if the spot is air and the block below is neither protected by
 * ProtectedBlocksProcedure nor a StairBlock.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class MobsStepPlacerProcedure {

    private static final double CHANCE = 0.05;
    /**
     * With CHANCE 0.05 and one roll every 20 ticks, a mob places a step about once every 400 ticks
     * on average, when the spot allows it.
     */
    private static final int INTERVAL = 20;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();

        if (entity.m_9236_().m_5776_()) return;

        if (!(entity instanceof Mob mob)) return;

        ResourceLocation registryName = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        if (registryName == null) return;
        // Only entity types registered under the from_the_caves namespace go on.
        if (!registryName.m_135827_().equals("from_the_caves")) return;

        if (!mob.m_20096_()) return;

        if (mob.f_19797_ % INTERVAL != 0) return;

        Level world = entity.m_9236_();

        // Goes on only when the roll is at most CHANCE, about one roll in twenty.
        if (world.f_46441_.m_188500_() > CHANCE) return;

        Direction facing = mob.m_6350_();

        // Place a step in the block behind the mob
        BlockPos behindPos = entity.m_20183_().m_121945_(facing.m_122424_());

        BlockState currentState = world.m_8055_(behindPos);

        BlockPos belowPos = behindPos.m_7495_();
        BlockState belowState = world.m_8055_(belowPos);

        // Placing only into air means existing blocks are never replaced.
        if (currentState.m_60795_() && !ProtectedBlocksProcedure.isProtected(belowState) && !(belowState.m_60734_() instanceof StairBlock)) {
            BlockState stepState = FromTheCavesModBlocks.STEP.get().m_49966_();
            // Flag 3 both notifies neighbours and sends the change to clients.
            world.m_7731_(behindPos, stepState, 3);
        }
    }
}
