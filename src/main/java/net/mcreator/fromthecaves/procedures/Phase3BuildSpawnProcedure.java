/*
 * Each server-side player tick at END, during phase 3 and above Y 45, rolls a chance of spawning a
 * builder mob near the player. The chance comes from ChunkTensionProcedure, bounded by BASE_PROB
 * and MAX_PROB. On success the mob is placed 10 to 64 blocks away at the player's feet height. It
 * is tagged with isBuild and the player's UUID, which Phase3BuildAIProcedure reads to pick its
 * target.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3BUILDEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

@Mod.EventBusSubscriber
public class Phase3BuildSpawnProcedure {
    private static final double BASE_PROB  = 0.00001; // 0.001% per tick
    private static final double MAX_PROB   = 0.000025; // plafond
    private static final int    MIN_DIST   = 10;
    private static final int    MAX_DIST   = 64;
    private static final double MIN_Y_THRESH = 45.0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (!(player.level() instanceof ServerLevel server))            return;
        if (PhaseManagerProcedure.getCurrentPhase(server) != 3)         return;
        if (player.getY() <= MIN_Y_THRESH)                              return;

        RandomSource rnd = server.getRandom();
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, BASE_PROB, MAX_PROB);

        // A spawn happens only when nextDouble() falls below the probability. At 0.00001 that is
        // about one spawn per 100,000 player ticks, roughly 83 minutes at 20 ticks per second.
        if (rnd.nextDouble() >= dynamicProb) return;

        double angle = rnd.nextDouble() * Math.PI * 2;
        // The radius is uniform in [10, 64), so for example an angle of 0 with a distance of 10
        // gives dx=10, dz=0. Uniform radius makes nearer points denser per unit area.
        double dist  = MIN_DIST + rnd.nextDouble() * (MAX_DIST - MIN_DIST);
        double dx    = Math.cos(angle) * dist;
        double dz    = Math.sin(angle) * dist;

        int sx = (int) Math.floor(player.getX() + dx);
        // No ground search is done, so the mob starts at the player's floored Y, and an occupied
        // block there is broken by the AI tick.
        int sy = (int) Math.floor(player.getY());
        int sz = (int) Math.floor(player.getZ() + dz);

        FROMTHECAVES3BUILDEntity mob = (FROMTHECAVES3BUILDEntity) ((EntityType<?>) FromTheCavesModEntities.FROMTHECAVES_3_BUILD.get()).create(server);
        if (mob == null) return;

        mob.getPersistentData().putBoolean("isBuild", true);
        mob.getPersistentData().putUUID("targetUUID", player.getUUID());

        // The +0.5 offsets centre the mob in its block column.
        mob.moveTo(sx + 0.5, sy, sz + 0.5, 0f, 0f);
        server.addFreshEntity(mob);

        if (mob instanceof Mob)
            ((Mob) mob).setNoAi(false);
    }
}
