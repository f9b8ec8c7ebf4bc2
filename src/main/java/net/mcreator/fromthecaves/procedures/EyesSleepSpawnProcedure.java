/*
 * Gives a sleeping player a chance, each tick at the END phase, to have an eyes mob appear near
 * their bed; the roll runs only in phase 0 at night and scales with chunk tension between the 10%
 * base and 30% cap. A successful roll stores a pending spawn position and time in the player's
 * persistent data, and the mob appears five ticks later if the player is still asleep. A shared
 * sleep_event_cooldown key spaces the rolls at 30 seconds after a miss and 2 minutes after a hit.
 * The second handler turns every eyes entity toward the nearest player within 32 blocks on each
 * living tick.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESEYESEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EyesSleepSpawnProcedure {

    /**
     * Base and cap probabilities handed to rollDynamicProbability, which adjusts the chance by
     * chunk tension.
     */
    private static final double BASE_PROB = 0.10;
    private static final double MAX_PROB = 0.30;
    /**
     * Blocks from the bed, in the direction opposite its facing, where the mob appears.
     */
    private static final int FORWARD_DIST = 2;
    /**
     * Gap between a successful roll and the spawn, which also lets the player wake and cancel it.
     */
    private static final int DELAY_TICKS = 5;

    /**
     * True while a spawn is pending for this player.
     */
    private static final String KEY_ENABLED = "eyesSleepSpawnEnabled";
    /**
     * Level time at or after which the pending spawn fires.
     */
    private static final String KEY_TICK = "eyesSleepSpawnTick";
    private static final String KEY_X = "eyesSleepSpawnX";
    private static final String KEY_Y = "eyesSleepSpawnY";
    private static final String KEY_Z = "eyesSleepSpawnZ";
    /**
     * Marks that this sleep session has already been evaluated, so the roll is not repeated every
     * tick.
     */
    private static final String KEY_CHECKED = "eyesSleepSpawnChecked";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;

        Player player = ev.player;
        Level level = player.m_9236_();
        // Rolls and spawns run only on a ServerLevel.
        if (!(level instanceof ServerLevel server))
            return;

        long currentTime = server.m_46467_();
        // All state is kept in the player's persistent data, so each player's sleep sessions are
        // tracked separately.
        var data = player.getPersistentData();

        // Allow a checked, still sleeping player to be checked again once the
        // sleep event cooldown has expired and no spawn is pending.
        if (player.m_5803_() && data.m_128471_(KEY_CHECKED) && !data.m_128471_(KEY_ENABLED)) {
            // A missing cooldown reads as 0, which reopens the check at once; after a miss at tick
            // 1000 (cooldown 1600), a player still asleep at 1600 gets another roll on the same
            // tick.
            if (currentTime >= data.m_128454_("sleep_event_cooldown")) {
                data.m_128379_(KEY_CHECKED, false);
            }
        }

        if (player.m_5803_() && !data.m_128471_(KEY_CHECKED)) {
            // First check sleep for this session
            if (PhaseManagerProcedure.getCurrentPhase(server) != 0)
                return;

            // Marked before the cooldown and night tests, so a session blocked by them is reopened
            // only through the cooldown check above.
            data.m_128379_(KEY_CHECKED, true);

            // Set wasSleeping immediately when starting to sleep
            data.m_128379_("wasSleeping", true);

            // Check sleep_event_cooldown
            if (data.m_128441_("sleep_event_cooldown") && currentTime < data.m_128454_("sleep_event_cooldown")) {
                return;
            }

            // Only check probability during night time
            long dayTime = server.m_46468_() % 24000;
            // Only day-time values from 12000 upward pass, which is the night half of the
            // 24000-tick day.
            if (dayTime < 12000 || dayTime > 23999) {
                return;
            }

            // Calculate probability using tension
            boolean shouldSpawnSleepMob = ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB,
                    MAX_PROB);

            if (!shouldSpawnSleepMob) {
                // Roll failed, set a short cooldown before retrying
                data.m_128356_("sleep_event_cooldown", currentTime + 600L); // 30 seconds
                return;
            }

            // Set 2-minute cooldown after successful roll
            data.m_128356_("sleep_event_cooldown", currentTime + 2400L); // 2 minutes

            // Without a recorded sleeping position, or if that block is no longer a bed, no spawn
            // is queued.
            BlockPos bedPos = player.m_21257_().orElse(null);
            if (bedPos == null)
                return;

            var state = server.m_8055_(bedPos);
            if (!(state.m_60734_() instanceof BedBlock))
                return;

            Direction facing = state.m_61143_(BedBlock.f_54117_);
            // For example, a bed at (10, 64, 10) facing north yields (10, 64, 12), two blocks
            // south.
            BlockPos spawnPos = bedPos.m_5484_(facing.m_122424_(), FORWARD_DIST);

            data.m_128379_(KEY_ENABLED, true);
            // The spawn fires no earlier than five ticks from now and only if the player is still
            // asleep then.
            data.m_128356_(KEY_TICK, server.m_46467_() + DELAY_TICKS);
            data.m_128405_(KEY_X, spawnPos.m_123341_());
            data.m_128405_(KEY_Y, spawnPos.m_123342_());
            data.m_128405_(KEY_Z, spawnPos.m_123343_());

        }

        // Waking resets both flags, so the next sleep starts a fresh session and any pending spawn
        // is cancelled.
        if (!player.m_5803_() && data.m_128471_(KEY_CHECKED)) {
            data.m_128379_(KEY_CHECKED, false);
            // Player woke up - clear spawning flag so system can retry
            data.m_128379_(KEY_ENABLED, false);
        }

        if (!data.m_128471_(KEY_ENABLED))
            return;

        if (!player.m_5803_()) {
            data.m_128379_(KEY_ENABLED, false);
            return;
        }

        // Holds the spawn until the stored tick is reached.
        if (server.m_46467_() < data.m_128454_(KEY_TICK))
            return;

        // One-shot
        data.m_128379_(KEY_ENABLED, false);

        // Coordinates come back from the values stored at roll time, so the spawn uses the bed
        // position from that moment.
        int x = data.m_128451_(KEY_X);
        int y = data.m_128451_(KEY_Y);
        int z = data.m_128451_(KEY_Z);

        // If the entity cannot be created, the handler stops; the pending flag is already cleared,
        // so no retry happens.
        FROMTHECAVESEYESEntity mob = FromTheCavesModEntities.FROMTHECAVESEYES.get().m_20615_(server);
        if (mob == null)
            return;

        // Calculate face player direction
        double dx = player.m_20185_() - (x + 0.5);
        double dz = player.m_20189_() - (z + 0.5);
        // A player at dx 0 and dz 1 from the block centre gives atan2 of 90 degrees, so the yaw is
        // 0.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;

        mob.m_146922_(yaw);
        mob.f_20885_ = yaw;
        mob.f_20883_ = yaw;

        // The spawn tick and the sleeping player's UUID are stored on the mob's persistent data.
        mob.getPersistentData().m_128356_("spawnTick", server.m_46467_());
        mob.getPersistentData().m_128362_("targetUUID", player.m_20148_());

        // Spawn mob with correct rotation so it doesn't look the wrong way
        mob.m_7678_(x + 0.5, y, z + 0.5, yaw, 0);

        server.m_7967_(mob);

        EventLogProcedure.logEvent(server, "Eyes Sleep Mob spawned");

        // Keeps the spawned mob's UUID on the player.
        player.getPersistentData().m_128362_("sleepMobUUID", mob.m_20148_());
    }

    @SubscribeEvent
    public static void onSleepMobTick(LivingEvent.LivingTickEvent ev) {
        Entity entity = ev.getEntity();
        if (entity.m_9236_().m_5776_())
            return;

        if (!(entity instanceof FROMTHECAVESEYESEntity mob))
            return;

        // The nearest player within 32 blocks is tracked; with none, the mob keeps its current
        // facing.
        Player nearest = mob.m_9236_().m_45930_(mob, 32.0);
        if (nearest == null)
            return;

        Vec3 dir = nearest.m_20182_().m_82546_(mob.m_20182_());
        // A near-zero squared length means the player stands on the mob's spot, so normalising is
        // skipped.
        if (dir.m_82556_() > 1.0E-6) {
            Vec3 norm = dir.m_82541_();
            // Uses the same atan2-minus-90 formula as the spawn, so facing stays consistent after
            // spawning.
            float yaw = (float) (Math.atan2(norm.f_82481_, norm.f_82479_) * 180.0 / Math.PI) - 90f;
            mob.m_146922_(yaw);
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
        }
    }
}
