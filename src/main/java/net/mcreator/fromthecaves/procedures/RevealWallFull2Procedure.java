/*
 * Spawns a wall creature two blocks past a block a player breaks, then runs the creature's short
 * life from its tick events. onBlockBreak runs a chain of early exits: it needs the server level,
 * phase 1 or 2, player m_20186_ below 50, block light below 15, no active per-player cooldown and
 * a roll from ChunkTensionProcedure. If all pass, it clears two cells, places the entity and
 * stamps spawnTick and seenTick into the entity's persistent data. onMobTick reads those stamps on
 * every tick. It turns the entity toward the nearest player, records the first tick a player
 * passes m_142582_, blinds watchers 20 ticks later and removes the entity from 30 ticks on.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL2Entity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class RevealWallFull2Procedure {
    /**
     * BASE_PROB and MAX_PROB are handed to ChunkTensionProcedure.rollDynamicProbability, which
     * decides from them whether this break succeeds.
     */
    private static final double BASE_PROB = 0.0015;
    private static final double MAX_PROB = 0.0030;
    /**
     * Block light at the broken position must be below this value; at 15 or more the break is
     * ignored.
     */
    private static final int LIGHT_THRESHOLD = 15;
    private static final int REVEAL_DISTANCE = 2;
    /**
     * BLINDNESS_DELAY and DESPAWN_DELAY both count ticks from seenTick, so the blindness step
     * comes 10 ticks before removal.
     */
    private static final long BLINDNESS_DELAY = 20;
    /**
     * Duration in ticks handed to MobEffectInstance, with amplifier 0 and both flags false.
     */
    private static final int BLINDNESS_DURATION = 60;
    private static final long DESPAWN_DELAY = 30;
    /**
     * Key in the player's persistent data holding the level time before which this handler does
     * nothing for that player; RevealWallFull3 uses its own key, so the two cooldowns are
     * independent.
     */
    private static final String KEY_COOLDOWN = "revealWallFull2_cooldown";
    /**
     * Added to the current time on a successful roll: a roll at time 10000 blocks further attempts
     * by that player until 12400.
     */
    private static final long COOLDOWN_SUCCESS = 2400;

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent evt) {
        Player player = evt.getPlayer();
        LevelAccessor levelAccessor = evt.getLevel();
        // Returns early when m_5776_ is true, so the rest of the handler only runs when the level
        // is a ServerLevel.
        if (levelAccessor.m_5776_())
            return;
        if (levelAccessor instanceof ServerLevel serverLevel) {
            // Only phases 1 and 2 allow a spawn; phase 0 or anything above 2 exits.
            int phase = net.mcreator.fromthecaves.procedures.PhaseManagerProcedure.getCurrentPhase(serverLevel);
            if (phase < 1 || phase > 2) {
                return;
            }
            // Players whose m_20186_ is 50 or more never trigger a spawn.
            if (player.m_20186_() >= 50) {
                return;
            }
            BlockPos clickedPos = evt.getPos();
            if (serverLevel.m_45517_(LightLayer.BLOCK, clickedPos) >= LIGHT_THRESHOLD) {
                return;
            }
            CompoundTag playerData = player.getPersistentData();
            long currentTime = serverLevel.m_46467_();
            // The cooldown only applies once the key exists; a player without it goes straight to
            // the probability roll.
            if (playerData.m_128441_(KEY_COOLDOWN) && currentTime < playerData.m_128454_(KEY_COOLDOWN)) {
                return;
            }
            if (!net.mcreator.fromthecaves.procedures.ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB)) {
                return;
            }
            // The cooldown is written before the target block and entity are checked, so a
            // successful roll that then fails those checks still uses up the 2400-tick wait.
            playerData.m_128356_(KEY_COOLDOWN, currentTime + COOLDOWN_SUCCESS);
            // The target is REVEAL_DISTANCE (2) steps from the broken block along the direction
            // returned by the player's m_6350_.
            BlockPos rayTarget = clickedPos.m_5484_(player.m_6350_(), REVEAL_DISTANCE);
            BlockState bs = serverLevel.m_8055_(rayTarget);
            // Spawning goes ahead only when the target block is one of these 22 listed blocks; any
            // other block ends the handler with the cooldown already set.
            if (bs.m_60734_() != Blocks.f_50069_ && bs.m_60734_() != Blocks.f_152550_ && bs.m_60734_() != Blocks.f_50334_ && bs.m_60734_() != Blocks.f_50228_ && bs.m_60734_() != Blocks.f_50122_ && bs.m_60734_() != Blocks.f_152496_ && bs.m_60734_() != Blocks.f_49997_ && bs.m_60734_() != Blocks.f_49996_ && bs.m_60734_() != Blocks.f_152505_ && bs.m_60734_() != Blocks.f_49995_ && bs.m_60734_() != Blocks.f_50173_ && bs.m_60734_() != Blocks.f_50264_ && bs.m_60734_() != Blocks.f_50059_ && bs.m_60734_() != Blocks.f_50089_ && bs.m_60734_() != Blocks.f_152469_ && bs.m_60734_() != Blocks.f_152468_ && bs.m_60734_() != Blocks.f_152506_ && bs.m_60734_() != Blocks.f_152467_ && bs.m_60734_() != Blocks.f_152473_ && bs.m_60734_() != Blocks.f_152479_ && bs.m_60734_() != Blocks.f_152472_ && bs.m_60734_() != Blocks.f_152474_) {
                return;
            }
            int playerY = Mth.m_14107_(player.m_20186_());
            // The spawn column takes the target's x and z but the player's floored m_20186_, so
            // the entity starts level with the player rather than with the target block.
            BlockPos spawnBase = new BlockPos(rayTarget.m_123341_(), playerY, rayTarget.m_123343_());
            FROMTHECAVESWALLFULL2Entity mob = FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get().m_20615_(serverLevel);
            if (mob == null)
                return;
            // upper is spawnBase raised by Mth.m_14143_ of the new entity's m_20192_ value, and
            // both cells are overwritten with the default state of f_50016_ before the entity is
            // added.
            int eyeOffset = Mth.m_14143_(mob.m_20192_());
            BlockPos upper = spawnBase.m_6630_(eyeOffset);
            serverLevel.m_46597_(spawnBase, Blocks.f_50016_.m_49966_());
            serverLevel.m_46597_(upper, Blocks.f_50016_.m_49966_());
            // The entity is centred in the cell at +0.5 on x and z with both rotation arguments 0;
            // onMobTick sets its facing afterwards.
            mob.m_7678_(spawnBase.m_123341_() + 0.5, spawnBase.m_123342_(), spawnBase.m_123343_() + 0.5, 0, 0);
            serverLevel.m_7967_(mob);
            EventLogProcedure.logEvent(serverLevel, "Reveal Wall Full 2");
            CompoundTag nbt = mob.getPersistentData();
            // onMobTick ignores every tick up to and including spawnTick, and reads a seenTick of
            // 0 as no player having passed m_142582_ yet.
            long now = serverLevel.m_46467_();
            nbt.m_128356_("spawnTick", now);
            nbt.m_128356_("seenTick", 0);
            // The sound is played at the foot of the cleared column only when resolveSound yields
            // a SoundEvent.
            SoundEvent breakSound = resolveSound(SoundEvents.f_12442_);
            if (breakSound != null) {
                serverLevel.m_5594_(null, spawnBase, breakSound, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        }
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity e = ev.getEntity();
        // Entities carrying the isBehindWallMob flag skip this handler entirely; only unflagged
        // ones are turned, timed and removed here.
        if (e instanceof FROMTHECAVESWALLFULL2Entity mob && !mob.getPersistentData().m_128471_("isBehindWallMob")) {
            Level level = mob.m_9236_();
            if (level.m_5776_())
                return;
            if (!(level instanceof ServerLevel serverLevel))
                return;
            // Uses the same phase window as onBlockBreak: outside phases 1 to 2 the entity is
            // neither turned, timed nor removed.
            int phase = net.mcreator.fromthecaves.procedures.PhaseManagerProcedure.getCurrentPhase(level);
            if (phase < 1 || phase > 2) {
                return;
            }
            ServerPlayer closest = null;
            double minDistSq = Double.MAX_VALUE;
            // Linear scan for the smallest squared distance. On a tie the earlier player in the
            // list wins because the comparison is strict; with no players, closest stays null and
            // the facing is left unchanged.
            for (ServerPlayer p : serverLevel.m_6907_()) {
                double d2 = mob.m_20280_(p);
                if (d2 < minDistSq) {
                    minDistSq = d2;
                    closest = p;
                }
            }
            if (closest != null) {
                double dx = closest.m_20185_() - mob.m_20185_();
                double dz = closest.m_20189_() - mob.m_20189_();
                // atan2 gives the angle from the +x axis, and 90 is subtracted. A player along +z
                // (dx 0, dz 5) gives 90 - 90 = 0, and one along +x gives -90. The value goes into
                // all three rotation fields so they agree.
                float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
                mob.m_146922_(yaw);
                mob.f_20885_ = yaw;
                mob.f_20883_ = yaw;
            }
            CompoundTag nbt = mob.getPersistentData();
            long now = serverLevel.m_46467_();
            long spawnTick = nbt.m_128454_("spawnTick");
            long seenTick = nbt.m_128454_("seenTick");
            if (now <= spawnTick)
                return;
            // Until some player passes m_142582_, each tick only scans players and stores the
            // current time as seenTick on the first match; the countdown starts on the following
            // tick.
            if (seenTick == 0L) {
                for (ServerPlayer p : serverLevel.m_6907_()) {
                    if (p.m_142582_(mob)) {
                        nbt.m_128356_("seenTick", now);
                        break;
                    }
                }
                return;
            }
            long sinceSeen = now - seenTick;
            // Exact equality fires on one tick only. With a sighting at 1000, the blindness and
            // ambient sound come at 1020 and reach every player passing m_142582_ at that moment,
            // not just the first one to see the entity.
            if (sinceSeen == BLINDNESS_DELAY) {
                for (ServerPlayer p : serverLevel.m_6907_()) {
                    if (p.m_142582_(mob)) {
                        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_DURATION, 0, false, false));
                        // The ambient sound and its pitch come from ConfigScreenConfiguration; a
                        // null sound skips playback but not the blindness.
                        SoundEvent ambient = ConfigScreenConfiguration.getCaveAmbientSound();
                        if (ambient != null) {
                            serverLevel.m_5594_(null, p.m_20183_(), ambient, SoundSource.AMBIENT, 1.0F, ConfigScreenConfiguration.getCaveAmbientPitch());
                        }
                    }
                }
            }
            // From 30 ticks after the sighting (1030 for a sighting at 1000), the dig sound plays
            // at the entity's position and m_146870_ is called; this check repeats on any later
            // tick the handler still runs for the entity.
            if (sinceSeen >= DESPAWN_DELAY) {
                BlockPos pos = mob.m_20183_();
                SoundEvent dig = resolveSound(SoundEvents.f_12446_);
                if (dig != null) {
                    serverLevel.m_5594_(null, pos, dig, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
                mob.m_146870_();
            }
        }
    }

    // Unwraps a SoundEvent from a plain event, holder or supplier via reflection
    private static SoundEvent resolveSound(Object soundConst) {
        // A value that is already a SoundEvent is returned as is; otherwise value() and then get()
        // are tried through reflection, and any exception moves on to the next attempt.
        if (soundConst instanceof SoundEvent se) {
            return se;
        }
        try {
            java.lang.reflect.Method m = soundConst.getClass().getMethod("value");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent) {
                return (SoundEvent) res;
            }
        } catch (Exception ignored) {
        }
        try {
            java.lang.reflect.Method m = soundConst.getClass().getMethod("get");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent) {
                return (SoundEvent) res;
            }
        } catch (Exception ignored) {
        }
        try {
            java.lang.reflect.Method m = soundConst.getClass().getMethod("orElse", Object.class);
            m.invoke(soundConst, new Object[] { null });
        } catch (Exception ignored) {
        }
        // Reached when neither value() nor get() produced a SoundEvent; both handlers treat null
        // as no sound to play.
        return null;
    }
}
