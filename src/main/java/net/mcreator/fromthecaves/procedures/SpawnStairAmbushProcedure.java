package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnStairAmbushProcedure {

    // tuning
    private static final double BASE_PROB = 0.00006; // per-phase-gated
    private static final double MAX_PROB = 0.000075;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in two phases. Keeping only END rolls the chance once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return; // server-side only

        if (!(event.player instanceof ServerPlayer player)) return;
        ServerLevel world = (ServerLevel) player.m_9236_();
        UUID uid = player.m_20148_();

        // cheap guards
        if (StairAmbushManagerProcedure.spawned.containsKey(uid)) return;
        if (StairAmbushManagerProcedure.alerted.contains(uid)) return;

        // phase gate
        int phase = PhaseManagerProcedure.getCurrentPhase(world);
        if (!(phase == 1 || phase == 2)) return;

        // dynamic probability
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(world, player, BASE_PROB, MAX_PROB);

        // quick random check
        if (Math.random() >= dynamicProb) return;

        // find stair top within radius using manager helper
        BlockPos top = StairAmbushManagerProcedure.detectStairTop(player, world);
        if (top == null) return;

        // measure length of the staircase (number of stair blocks before player)
        int length = StairAmbushManagerProcedure.measureStairLength(top, player.m_20183_(), world);
        if (length < StairAmbushManagerProcedure.MIN_STAIR_LENGTH) return; // require staircase length >= threshold

        // Spawn the mob atop the stair (1.25 blocks above the top)
        EntityType<? extends PathfinderMob> type = net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESSTAIRS.get();
        PathfinderMob mob = type.m_20615_(world);
        if (mob == null) return;
        // Centres the mob on the top stair's block and places it 1.25 above.
        mob.m_6034_(top.m_123341_() + 0.5, top.m_123342_() + 1.25, top.m_123343_() + 0.5);
        world.m_7967_(mob);

        // Make the mob look at the player immediately and set soft-lock data
        mob.m_21563_().m_24960_(player, 45.0F, 45.0F);
        // The data is written after the mob is added. The behaviour handler ignores the mob until
        // "FTC_Target" exists.
        CompoundTag data = mob.getPersistentData();
        data.m_128362_("FTC_Target", uid);
        data.m_128379_("FTC_Chasing", false);

        // register spawn
        StairAmbushManagerProcedure.registerSpawn(uid, mob);
    }
}
