/*
 * Schedules and spawns a FROMTHECAVES2BEDEntity near a player's bed during server-side player
 * ticks. All state lives in the player's persistent data. A checked flag allows one roll per
 * cycle, and sleep_event_cooldown spaces rolls apart. The enabled flag plus the tick and x/y/z
 * keys carry a pending spawn to a later tick. Each tick runs four steps in order: the cooldown
 * reset, the roll, the wake reset, then the delayed spawn.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2BEDEntity;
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
public class BedSleepSpawnProcedure {

    /**
     * These are the bounds passed to ChunkTensionProcedure.rollDynamicProbability for the spawn
     * roll.
     */
    private static final double BASE_PROB = 0.10;
    private static final double MAX_PROB = 0.30;

    /**
     * The spawn point lies 3 blocks from the bed, and the spawn waits 5 game ticks after a
     * successful roll.
     */
    private static final int FORWARD_DIST = 3;
    private static final int DELAY_TICKS = 5;

    private static final String KEY_ENABLED = "bedSleepSpawnEnabled";
    private static final String KEY_TICK = "bedSleepSpawnTick";
    private static final String KEY_X = "bedSleepSpawnX";
    private static final String KEY_Y = "bedSleepSpawnY";
    private static final String KEY_Z = "bedSleepSpawnZ";
    private static final String KEY_CHECKED = "bedSleepSpawnChecked";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Handling only the END phase makes the logic run once per player tick.
        if (ev.phase != TickEvent.Phase.END) return;

        Player player = ev.player;

        Level level = player.m_9236_();
        // Client levels are skipped, so every state change happens on the server.
        if (!(level instanceof ServerLevel server)) return;

        long currentTime = server.m_46467_();
        CompoundTag data = player.getPersistentData();

        // ===== RESET FOR NEW SLEEP CYCLE =====
        if (player.m_5803_() && data.m_128471_(KEY_CHECKED) && !data.m_128471_(KEY_ENABLED)) {

            long cooldownUntil = data.m_128454_("sleep_event_cooldown");

            // Clearing the checked flag once the cooldown passes lets a player who stays in the
            // m_5803_ state roll again, for example 600 ticks after a failed roll.
            if (currentTime >= cooldownUntil) {
                data.m_128379_(KEY_CHECKED, false);
            }
        }

        // ===== MAIN LOGIC =====
        if (player.m_5803_() && !data.m_128471_(KEY_CHECKED)) {

            // This returns before the checked flag is set, so the phase is rechecked on every tick
            // until it equals 2.
            if (PhaseManagerProcedure.getCurrentPhase(server) != 2) return;

            // The flag is set before the cooldown and time checks, so those early returns still
            // count as this cycle's one attempt.
            data.m_128379_(KEY_CHECKED, true);
            data.m_128379_("wasSleeping", true);

            // ===== GLOBAL COOLDOWN CHECK =====
            if (data.m_128441_("sleep_event_cooldown")) {
                long cooldownUntil = data.m_128454_("sleep_event_cooldown");
                if (currentTime < cooldownUntil) return;
            }

            // Only the second half of the 24000-tick day passes. A time of 30000 gives 6000 and is
            // rejected, while 37000 gives 13000 and goes on.
            long timeOfDay = server.m_46468_() % 24000;
            if (timeOfDay < 12000 || timeOfDay > 23999) return;

            boolean success = ChunkTensionProcedure.rollDynamicProbability(
                    server, player, BASE_PROB, MAX_PROB);

            if (!success) {
                // short cooldown fail
                data.m_128356_("sleep_event_cooldown", currentTime + 600);
                return;
            }

            // success → long cooldown
            data.m_128356_("sleep_event_cooldown", currentTime + 2400);

            // The cooldown is already set at this point, so a missing bed or a non-bed block still
            // uses up the 2400-tick wait without any spawn.
            BlockPos bedPos = player.m_21257_().orElse(null);
            if (bedPos == null) return;

            BlockState bedState = server.m_8055_(bedPos);
            if (!(bedState.m_60734_() instanceof BedBlock)) return;

            Direction facing = bedState.m_61143_(BedBlock.f_54117_);
            // For example, a bed at (10,64,10) whose facing maps through m_122424_ to east gives
            // (13,64,10).
            BlockPos spawnPos = bedPos.m_5484_(facing.m_122424_(), FORWARD_DIST);

            data.m_128379_(KEY_ENABLED, true);
            // The spawn becomes due 5 ticks later. The position is stored so that later tick can
            // rebuild it.
            data.m_128356_(KEY_TICK, server.m_46467_() + DELAY_TICKS);

            data.m_128405_(KEY_X, spawnPos.m_123341_());
            data.m_128405_(KEY_Y, spawnPos.m_123342_());
            data.m_128405_(KEY_Z, spawnPos.m_123343_());
        }

        // ===== RESET WHEN WAKE =====
        if (!player.m_5803_() && data.m_128471_(KEY_CHECKED)) {
            data.m_128379_(KEY_CHECKED, false);
            data.m_128379_(KEY_ENABLED, false);
        }

        // ===== SPAWN EXECUTION =====
        if (!data.m_128471_(KEY_ENABLED)) return;

        if (!player.m_5803_()) {
            data.m_128379_(KEY_ENABLED, false);
            return;
        }

        if (server.m_46467_() < data.m_128454_(KEY_TICK)) return;

        // The flag is cleared before the mob is created, so each scheduled spawn runs at most
        // once, even when creation returns null.
        data.m_128379_(KEY_ENABLED, false);

        int x = data.m_128451_(KEY_X);
        int y = data.m_128451_(KEY_Y);
        int z = data.m_128451_(KEY_Z);

        FROMTHECAVES2BEDEntity mob = FromTheCavesModEntities.FROMTHECAVES_2_BED.get().m_20615_(server);
        if (mob == null) return;

        double dx = player.m_20185_() - (x + 0.5);
        double dz = player.m_20189_() - (z + 0.5);
        // The yaw aims from the spawn point toward the player. A player 3 blocks along +z from the
        // block centre gives dx 0 and dz 3, so atan2 gives 90 degrees and the yaw is 0.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;

        mob.m_146922_(yaw);
        mob.f_20885_ = yaw;
        mob.f_20883_ = yaw;

        // The spawn game time and the player's UUID are stored in the mob's persistent data.
        mob.getPersistentData().m_128356_("spawnTick", server.m_46467_());
        mob.getPersistentData().m_128362_("targetUUID", player.m_20148_());

        // The mob is centred on the stored block in x and z.
        mob.m_7678_(x + 0.5, y, z + 0.5, yaw, 0.0F);

        server.m_7967_(mob);

        // ✅ LOG MOB SPAWN
        EventLogProcedure.logEvent(server, "Bed Sleep Mob spawned");

        // Remember the spawned mob on the player under its own key
        player.getPersistentData().m_128362_("sleepMobUUID", mob.m_20148_());
    }
}
