/*
 * Spawns FROMTHECAVES0BEDEntity beside a player's bed during phase 1 while m_5803_ is true, using
 * the player's persistent NBT as a per-player state machine. While m_5803_ holds, one evaluation
 * per stretch checks a cooldown, a day-time window and
 * ChunkTensionProcedure.rollDynamicProbability. If all pass, it records a spawn block and a due
 * tick. A later tick with m_5803_ still true clears the pending flag and places the mob facing the
 * player. A tick with m_5803_ false resets the flags.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES0BEDEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Phase0SleepProcedure {

    /**
     * Base and max handed to ChunkTensionProcedure.rollDynamicProbability, once per evaluation.
     */
    private static final double BASE_PROB = 0.1;
    private static final double MAX_PROB = 0.3;

    private static final int FORWARD_DIST = 2;
    private static final int DELAY_TICKS = 5;

    /**
     * NBT keys on the player's persistent data: KEY_CHECKED marks that the current stretch was
     * evaluated, KEY_ENABLED that a spawn is pending, KEY_TICK and KEY_X/Y/Z its due time and
     * block.
     */
    private static final String KEY_ENABLED = "phase0SleepSpawnEnabled";
    private static final String KEY_TICK = "phase0SleepSpawnTick";
    private static final String KEY_X = "phase0SleepSpawnX";
    private static final String KEY_Y = "phase0SleepSpawnY";
    private static final String KEY_Z = "phase0SleepSpawnZ";
    private static final String KEY_CHECKED = "phase0SleepSpawnChecked";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        final Level levelRaw = player.m_9236_();
        if (!(levelRaw instanceof ServerLevel server)) return;

        long currentTime = server.m_46467_();
        CompoundTag data = player.getPersistentData();

        // Without this, a failed or blocked evaluation would last the whole stretch; once the
        // cooldown passes, KEY_CHECKED is cleared so the same stretch is evaluated again.
        if (player.m_5803_() && data.m_128471_(KEY_CHECKED) && !data.m_128471_(KEY_ENABLED)) {
            if (currentTime >= data.m_128454_("sleep_event_cooldown")) {
                data.m_128379_(KEY_CHECKED, false);
            }
        }

        if (player.m_5803_() && !data.m_128471_(KEY_CHECKED)) {

            // Outside phase 1 the whole handler returns here before KEY_CHECKED is set, so this
            // check repeats every tick.
            if (PhaseManagerProcedure.getCurrentPhase(server) != 1) return;

            // Set before the cooldown, time and probability checks, so any return below also uses
            // up this evaluation.
            data.m_128379_(KEY_CHECKED, true);
            data.m_128379_("wasSleeping", true);

            if (data.m_128441_("sleep_event_cooldown")) {
                if (currentTime < data.m_128454_("sleep_event_cooldown")) return;
            }

            // Only dayTime from 12000 through 23999 continues; e.g. m_46468_ of 30000 gives 6000
            // and returns.
            long dayTime = server.m_46468_() % 24000L;
            if (dayTime < 12000L || dayTime > 23999L) return;

            if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB)) {
                // A failed roll waits 600 ticks before the next evaluation; a success waits 2400.
                data.m_128356_("sleep_event_cooldown", currentTime + 600L);
                return;
            }
            data.m_128356_("sleep_event_cooldown", currentTime + 2400L);

            BlockPos bedPos = player.m_21257_().orElse(null);
            if (bedPos == null) return;

            BlockState state = server.m_8055_(bedPos);
            if (!(state.m_60734_() instanceof BedBlock)) return;

            Direction facing = state.m_61143_(BedBlock.f_54117_);
            // Moves FORWARD_DIST = 2 blocks from bedPos in the direction facing.m_122424_().
            BlockPos spawnPos = bedPos.m_5484_(facing.m_122424_(), FORWARD_DIST);

            data.m_128379_(KEY_ENABLED, true);
            // Spawn is due DELAY_TICKS = 5 later and happens only if m_5803_ stays true until
            // then.
            data.m_128356_(KEY_TICK, server.m_46467_() + DELAY_TICKS);
            data.m_128405_(KEY_X, spawnPos.m_123341_());
            data.m_128405_(KEY_Y, spawnPos.m_123342_());
            data.m_128405_(KEY_Z, spawnPos.m_123343_());
        }

        // When m_5803_ turns false both flags reset, cancelling a pending spawn and allowing a
        // fresh evaluation next time.
        if (!player.m_5803_() && data.m_128471_(KEY_CHECKED)) {
            data.m_128379_(KEY_CHECKED, false);
            data.m_128379_(KEY_ENABLED, false);
        }

        if (!data.m_128471_(KEY_ENABLED)) return;

        if (!player.m_5803_()) {
            data.m_128379_(KEY_ENABLED, false);
            return;
        }

        if (server.m_46467_() < data.m_128454_(KEY_TICK)) return;

        // Cleared before creating the mob, so the spawn is tried once even if m_20615_ returns
        // null.
        data.m_128379_(KEY_ENABLED, false);

        int x = data.m_128451_(KEY_X);
        int y = data.m_128451_(KEY_Y);
        int z = data.m_128451_(KEY_Z);

        FROMTHECAVES0BEDEntity mob = FromTheCavesModEntities.FROMTHECAVES_0_BED.get().m_20615_(server);
        if (mob == null) return;

        // Yaw from the block centre toward the player; e.g. a player due +X gives atan2 = 0 and
        // yaw -90.
        double dx = player.m_20185_() - (x + 0.5);
        double dz = player.m_20189_() - (z + 0.5);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;

        mob.m_146922_(yaw);
        mob.f_20885_ = yaw;
        mob.f_20883_ = yaw;

        // The mob stores its spawn time and the player's UUID, and the player stores the mob's
        // UUID.
        mob.getPersistentData().m_128356_("spawnTick", server.m_46467_());
        mob.getPersistentData().m_128362_("targetUUID", player.m_20148_());

        mob.m_7678_(x + 0.5, y, z + 0.5, yaw, 0f);

        server.m_7967_(mob);
        player.getPersistentData().m_128362_("sleepMobUUID", mob.m_20148_());
    }
}
