/*
 * On the server, after each player tick, a rare random roll runs only while the level's phase from
 * PhaseManagerProcedure is 1 to 3. On success it finds the nearest matching stone block in a box
 * around the player. It then takes the first neighbour of that block that passes the empty-block
 * check and spawns the mod's stone entity there, turned to face the block. No state is kept
 * between ticks.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseStoneSpawnProcedure {

    /**
     * Odds per player per tick, so a player averages one success every 1 / 0.0001 = 10,000 ticks.
     */
    private static final double CHANCE_PER_TICK = 0.0001;
    /**
     * Horizontal half-width; the vertical half-height is 10/2 = 5, so a scan covers 21 x 11 x 21 =
     * 4,851 blocks.
     */
    private static final int SCAN_RADIUS = 10;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Handling only the END phase runs this once per tick instead of twice.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        // Client levels are skipped, which lets the ServerLevel cast below succeed.
        if (player.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase < 1 || phase > 3) return;

        // The roll sits after the cheap checks, so the box scan runs only on a rare success.
        if (Math.random() >= CHANCE_PER_TICK) return;

        // Find the stone block closest to the player within the scan box
        BlockPos ppos = player.m_20183_();
        BlockPos nearestStone = null;
        double minDistSq = Double.MAX_VALUE;
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS/2; dy <= SCAN_RADIUS/2; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos pos = ppos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(pos).m_60734_() == Blocks.f_50069_) {
                        double d2 = pos.m_123331_(ppos);
                        // Strict less-than keeps the first block met at a tied distance, in dx,
                        // dy, dz loop order.
                        if (d2 < minDistSq) {
                            minDistSq = d2;
                            nearestStone = pos;
                        }
                    }
                }
            }
        }
        if (nearestStone == null) return;

        BlockPos spawnPos = null;
        // Direction order picks the side when several neighbours qualify; if all six fail, nothing
        // spawns.
        for (Direction dir : Direction.values()) {
            BlockPos cand = nearestStone.m_121945_(dir);
            if (level.m_8055_(cand).m_60795_()) {
                spawnPos = cand;
                break;
            }
        }
        if (spawnPos == null) return;

        Entity e = ((EntityType) FromTheCavesModEntities.FROMTHECAVESSTONE.get())
            .m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (e instanceof Mob mob) {
            // Turn the spawned mob to face the stone block it came out of
            Vec3 dir = Vec3.m_82512_(nearestStone).m_82546_(mob.m_20182_()).m_82541_();
            // For example, a direction along +z gives atan2(1, 0) = 90 degrees, minus 90, for a
            // yaw of 0.
            float yaw = (float)(Math.atan2(dir.f_82481_, dir.f_82479_) * 180.0D / Math.PI) - 90.0F;
            // A block below the mob gives negative y and so a positive pitch.
            float pitch = (float)(-Math.asin(dir.f_82480_) * 180.0D / Math.PI);
            mob.m_146922_(yaw);
            mob.m_146926_(pitch);
            mob.m_5616_(yaw);
            mob.m_21557_(true);
            mob.m_20049_("phaseStone");
        }
    }
}
