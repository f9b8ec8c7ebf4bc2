/*
 * Each time a player finishes a tick, this rolls a small chance to spawn one flying mob above that
 * player. It only does so on the server, while PhaseManagerProcedure reports phase 2, after the
 * day-time check and at y 55 or higher. A spawned mob gets a random horizontal push and stores its
 * spawn tick and X/Z origin in its persistent data.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2FLYINGEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnPhase2FlyingProcedure {

    /**
     * Lower and upper bounds that ChunkTensionProcedure uses when it computes the per-tick spawn
     * chance.
     */
    private static final double BASE_PROB = 6.5e-05D;
    private static final double MAX_PROB = 9e-05D;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both the START and END phases, so filtering to END runs the roll
        // only once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        execute(event.player.m_9236_(), event.player.m_20185_(), event.player.m_20186_(), event.player.m_20189_(), event.player);
    }

    public static void execute(LevelAccessor worldAcc, double x, double y, double z, Entity entity) {
        if (!(entity instanceof Player player)) return;

        // Player ticks also arrive for the client world, and those return here.
        if (!(worldAcc instanceof ServerLevel level)) return;

        int currentPhase = PhaseManagerProcedure.getCurrentPhase(worldAcc);
        if (currentPhase != 2) return;

        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);

        // Only spawns at night and at or above y=55
        long dayTime = level.m_6106_().m_6792_() % 24000L;
        // Day time is wrapped into 0..23999, so 30500 becomes 6500; that is at or below 12000, so
        // the method returns.
        if (dayTime <= 12000L || y < 55.0) return;

        // Passes in roughly that fraction of calls, for example about 9 in 100000 at MAX_PROB.
        if (Math.random() >= dynamicProb) return;

        // A draw of 0.4 gives 15 + 0.4 * 5 = 17 blocks above the player, while X and Z stay at the
        // player's position.
        double heightOffset = 15.0D + level.f_46441_.m_188500_() * 5.0D;
        double spawnX = x;
        double spawnY = y + heightOffset;
        double spawnZ = z;

        Entity spawned = FromTheCavesModEntities.FROMTHECAVES_2_FLYING.get()
                .m_262496_(level, BlockPos.m_274561_(spawnX, spawnY, spawnZ), MobSpawnType.MOB_SUMMONED);

        if (spawned instanceof FROMTHECAVES2FLYINGEntity fly) {
            fly.m_21557_(false);
            fly.m_21530_();

            double initialAngle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // An angle of 0 gives a velocity of (0.2, 0, 0); the direction varies, but the
            // horizontal speed is always 0.2.
            double vx0 = Math.cos(initialAngle) * 0.2D;
            double vz0 = Math.sin(initialAngle) * 0.2D;
            fly.m_20334_(vx0, 0.0D, vz0);

            long now = level.m_46467_();
            // Only X and Z are recorded as the origin, not Y.
            fly.getPersistentData().m_128356_("spawnTick", now);
            fly.getPersistentData().m_128347_("originX", spawnX);
            fly.getPersistentData().m_128347_("originZ", spawnZ);
        }
    }
}
