/*
 * Spawns and retires the possessed watcher on the server side. During phase 2 only, each player
 * tick rolls against a probability supplied by ChunkTensionProcedure. On success it searches for a
 * standable spot 23 to 40 blocks from the player and spawns the mob there with its look timer
 * cleared. Each tick of that mob then checks the nearby player returned by m_45930_. Coming within
 * 4 blocks, or holding it in a narrow view cone with line of sight for 25 unbroken ticks, replaces
 * it with the mob from revertToCow at the same place and facing. The look timer lives in the mob's
 * persistent data under KEY_LOOK_START.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PossessedWatcherSpawnProcedure {

    private static final double BASE_PROB = 0.00001;
    private static final double MAX_PROB = 0.00002;
    private static final double MIN_DIST = 23.0;
    private static final double MAX_DIST = 40.0;
    private static final double TRIGGER_DISTANCE = 4.0;
    private static final int LOOK_TRIGGER_TICKS = 25;
    /**
     * Holds the game time at which an unbroken look began; when the key is absent, no look is in
     * progress.
     */
    private static final String KEY_LOOK_START = "pw_lookStart";
    private static final int MAX_SPAWN_ATTEMPTS = 10;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Returns early ahead of the ServerLevel cast, so that cast only runs on the levels it is
        // expected to hold for.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 2) return;
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
        // Rolled once per player per tick. At 0.00001 this averages one spawn per 100,000 ticks,
        // about 83 minutes at 20 ticks a second.
        if (Math.random() >= dynamicProb) return;
        BlockPos spawnPos = findGroundPosition(level, player, MIN_DIST, MAX_DIST);
        if (spawnPos == null) return;
        Mob mob = (Mob) FromTheCavesModEntities.POSSESSED_WATCHER.get().m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (mob == null) return;
        mob.m_20242_(false);
        mob.m_21557_(false);
        mob.m_21530_();
        CompoundTag data = mob.getPersistentData();
        // Clears any look timer so a new mob starts counting from zero.
        data.m_128473_(KEY_LOOK_START);
    }

    private static BlockPos findGroundPosition(ServerLevel level, Player player, double minDist, double maxDist) {
        // Tries up to 10 random columns in a ring 23 to 40 blocks out. Each column is scanned from
        // 4 above the player's height down to the bound from m_141937_, and the first spot that
        // qualifies, the highest one, is returned. After 10 failed columns it returns null and
        // nothing spawns.
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            double angle = Math.random() * Math.PI * 2;
            double dist = minDist + Math.random() * (maxDist - minDist);

            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            int sy = (int) player.m_20186_();
            BlockPos testPos = new BlockPos((int) sx, sy, (int) sz);

            // Scan downward from slightly above the player's height for a standable spot
            for (int y = sy + 4; y >= level.m_141937_(); y--) {
                testPos = new BlockPos((int) sx, y, (int) sz);
                BlockPos belowPos = testPos.m_7495_();

                // Both cells must pass m_46749_ before their states are read. Otherwise the scan
                // simply moves one block lower.
                if (level.m_46749_(testPos) && level.m_46749_(belowPos)) {
                    BlockState state = level.m_8055_(testPos);
                    BlockState belowState = level.m_8055_(belowPos);
                    FluidState fluidState = belowState.m_60819_();

                    boolean isEmptyAtFeet = state.m_60795_();
                    boolean isGroundBelow = !belowState.m_60795_();
                    boolean passesFluidCheck = !fluidState.m_76170_();
                    boolean isNotExcludedBlock = belowState.m_60734_() != Blocks.f_50752_;

                    if (isEmptyAtFeet && isGroundBelow && passesFluidCheck && isNotExcludedBlock) {
                        return testPos;
                    }
                }
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob mob)) return;
        if (!mob.m_6095_().equals(FromTheCavesModEntities.POSSESSED_WATCHER.get())) return;
        if (mob.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();
        long now = level.m_46467_();
        // With no player found within 64, the tick ends and any stored look time is kept.
        Player player = level.m_45930_(mob, 64.0);
        if (player == null) return;
        double dist = mob.m_20270_(player);

        // Coming within 4 blocks reverts the mob at once, wherever the player is looking.
        if (dist <= TRIGGER_DISTANCE) {
            revertToCow(mob, level);
            return;
        }

        boolean hasLOS = player.m_142582_(mob);
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20188_(), mob.m_20189_() - player.m_20189_());
        // A zero-length vector cannot be normalized, so the timer is cleared and the tick ends.
        if (toMob.m_82556_() == 0) {
            data.m_128473_(KEY_LOOK_START);
            return;
        }
        Vec3 toMobNorm = toMob.m_82541_();
        // The player counts as looking at the mob when the view direction is within a narrow cone
        double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
        // 0.95 is the cosine of about 18.2 degrees, so the view direction must lie within that
        // angle of the mob, and line of sight must also hold.
        boolean inSightCone = dot > 0.95 && hasLOS;

        if (inSightCone) {
            // The first looking tick stores the time, and later looking ticks revert the mob once
            // 25 ticks have passed: a look starting at 1000 reverts at 1025. Any tick spent
            // looking away clears the key, so the 25 ticks must be unbroken.
            if (!data.m_128441_(KEY_LOOK_START)) {
                data.m_128356_(KEY_LOOK_START, now);
            } else {
                long started = data.m_128454_(KEY_LOOK_START);
                if (now - started >= LOOK_TRIGGER_TICKS) {
                    revertToCow(mob, level);
                    return;
                }
            }
        } else {
            data.m_128473_(KEY_LOOK_START);
        }
    }

    private static void revertToCow(Mob possessed, ServerLevel level) {
        BlockPos pos = possessed.m_20183_();
        float yaw = possessed.m_146908_();
        float pitch = possessed.m_146909_();
        // Position and rotation are read before the mob is discarded. The discard happens before
        // the replacement is created, so if creation returns null the mob simply disappears.
        possessed.m_146870_();
        Mob cow = EntityType.f_20557_.m_20615_(level);
        if (cow != null) {
            // Centres the replacement on the block, 0.1 above its floor, with the same yaw and
            // pitch.
            cow.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5, yaw, pitch);
            cow.m_21557_(false);
            cow.m_21530_();
            level.m_7967_(cow);
        }
    }
}
