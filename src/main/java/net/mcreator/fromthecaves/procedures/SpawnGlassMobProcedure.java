/*
 * With chance 0.000055 per end-of-tick check for each player, while getCurrentPhase reports 2,
 * this picks a random block near the player. If that block is one of the 35 listed, it spawns a
 * FROMTHECAVES2WINDOWEntity on the horizontal side of that block facing the player. The new mob is
 * tagged with glassSpawn, glassTriggered false and glassSpawnTime; GlassMobTriggerProcedure
 * filters on the first key and updates the second. A failed roll or a non-matching block ends the
 * attempt for that tick, with no retry.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2WINDOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnGlassMobProcedure {
    /**
     * 1 / 0.000055 is about 18,182 player ticks per passing roll, roughly 15 minutes at 20 ticks
     * per second, before the block check rejects further tries.
     */
    private static final double PROBABILITY = 0.000055D;
    private static final int    RADIUS       = 10;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_()) return;
        if (PhaseManagerProcedure.getCurrentPhase(player.m_9236_()) != 2) return;
        if (Math.random() >= PROBABILITY) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos ppos = player.m_20183_();
        // The bound RADIUS * 2 + 1 = 21, minus RADIUS, centres the offset on the player: draws 0
        // to 20 map to -10 to +10. dy uses bound 3 minus 1 in the same way, giving -1 to +1.
        int dx = level.f_46441_.m_188503_(RADIUS * 2 + 1) - RADIUS;
        int dy = level.f_46441_.m_188503_(   3     ) - 1;
        int dz = level.f_46441_.m_188503_(RADIUS * 2 + 1) - RADIUS;
        BlockPos candidate = ppos.m_7918_(dx, dy, dz);
        var st = level.m_8055_(candidate);
        // Only spawn next to one of these blocks
        if (st.m_60734_() != Blocks.f_50058_
                && st.m_60734_() != Blocks.f_152498_
                && st.m_60734_() != Blocks.f_50147_
                && st.m_60734_() != Blocks.f_50148_
                && st.m_60734_() != Blocks.f_50202_
                && st.m_60734_() != Blocks.f_50203_
                && st.m_60734_() != Blocks.f_50204_
                && st.m_60734_() != Blocks.f_50205_
                && st.m_60734_() != Blocks.f_50206_
                && st.m_60734_() != Blocks.f_50207_
                && st.m_60734_() != Blocks.f_50208_
                && st.m_60734_() != Blocks.f_50209_
                && st.m_60734_() != Blocks.f_50210_
                && st.m_60734_() != Blocks.f_50211_
                && st.m_60734_() != Blocks.f_50212_
                && st.m_60734_() != Blocks.f_50213_
                && st.m_60734_() != Blocks.f_50214_
                && st.m_60734_() != Blocks.f_50215_
                && st.m_60734_() != Blocks.f_50185_
                && st.m_60734_() != Blocks.f_50303_
                && st.m_60734_() != Blocks.f_50304_
                && st.m_60734_() != Blocks.f_50305_
                && st.m_60734_() != Blocks.f_50306_
                && st.m_60734_() != Blocks.f_50307_
                && st.m_60734_() != Blocks.f_50361_
                && st.m_60734_() != Blocks.f_50362_
                && st.m_60734_() != Blocks.f_50363_
                && st.m_60734_() != Blocks.f_50364_
                && st.m_60734_() != Blocks.f_50365_
                && st.m_60734_() != Blocks.f_50366_
                && st.m_60734_() != Blocks.f_50367_
                && st.m_60734_() != Blocks.f_50368_
                && st.m_60734_() != Blocks.f_50369_
                && st.m_60734_() != Blocks.f_50370_
                && st.m_60734_() != Blocks.f_50371_) {
            return;
        }

        // Spawn on the side of the block that faces the player
        Vec3 center = Vec3.m_82512_(candidate);
        Vec3 toGlass = center.m_82492_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        // Only x and z are compared, so the mob always goes on a horizontal side, and a tie falls
        // to the z branch. Example: a block centre 5.5 east and 2 south of the eye gives |5.5| >
        // |2| with x > 0, so WEST is chosen, the side back toward the player.
        Direction dir;
        if (Math.abs(toGlass.f_82479_) > Math.abs(toGlass.f_82481_)) {
            dir = (toGlass.f_82479_ > 0 ? Direction.WEST : Direction.EAST);
        } else {
            dir = (toGlass.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH);
        }

        BlockPos spawnPos = candidate.m_121945_(dir);

        FROMTHECAVES2WINDOWEntity mob = FromTheCavesModEntities.FROMTHECAVES_2_WINDOW.get().m_20615_(level);
        if (mob == null) return;
        // The mob is placed at the centre of the spawn block in x and z, at the block's bottom y,
        // with both rotation angles 0.
        mob.m_7678_(spawnPos.m_123341_() + 0.5,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5,
                0f, 0f);
        level.m_7967_(mob);
        mob.m_21557_(true);

        CompoundTag nbt = mob.getPersistentData();
        // glassSpawn must be true for GlassMobTriggerProcedure to scan the mob. glassTriggered
        // starts false so that the first sighting fires.
        nbt.m_128379_("glassSpawn", true);
        nbt.m_128379_("glassTriggered", false);
        nbt.m_128356_("glassSpawnTime", level.m_46467_());
    }
}
