/*
 * Handles a player breaking a block in phase 2 within the level matching Level.f_46429_. On a
 * successful dynamic roll it sets Blocks.f_50016_ at a nearby target and spawns a
 * WallNether1Entity there. On each tick of such a mob it turns the mob toward the closest player
 * and waits for any player to pass the m_142582_ check. It then applies the MobEffects.f_19610_
 * effect to onlookers 20 ticks later and removes the mob from 30 ticks on. The two handlers share
 * state only through the mob's persistent data: spawnTick, and seenTick, where 0 means no sighting
 * yet. A cooldown in the player's persistent data limits successful rolls to one per 2400 ticks.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.WallNether1Entity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class RevealWallNetherMobProcedure {

    /**
     * These are the bounds passed to ChunkTensionProcedure.rollDynamicProbability; how the chance
     * moves between them is decided there.
     */
    private static final double BASE_PROB = 0.002;
    private static final double MAX_PROB = 0.0035;
    private static final int REVEAL_DISTANCE = 2;
    /**
     * All three tick values count from seenTick, not from spawn: the effect is applied on the tick
     * exactly 20 after the sighting and lasts 60 ticks, and despawn happens on any tick at least
     * 30 after it.
     */
    private static final long BLINDNESS_DELAY = 20L;
    private static final int BLINDNESS_DURATION = 60;
    private static final long DESPAWN_DELAY = 30L;

    /**
     * Holds the game time at which this player may next trigger a reveal; it is written only after
     * a successful roll, as current time plus COOLDOWN_SUCCESS.
     */
    private static final String KEY_COOLDOWN = "revealWallNetherMob_cooldown";
    private static final long COOLDOWN_SUCCESS = 2400L;

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent evt) {
        Player player = evt.getPlayer();
        LevelAccessor levelAccessor = evt.getLevel();
        if (levelAccessor.m_5776_()) return;
        if (levelAccessor instanceof ServerLevel server) {
            int phase = PhaseManagerProcedure.getCurrentPhase(server);
            if (phase != 2) return;
            if (server.m_46472_() != Level.f_46429_) return;

            CompoundTag playerData = player.getPersistentData();
            long currentTime = server.m_46467_();

            // Example: with 12400 stored, breaks at game time 12399 or earlier return here, and
            // from 12400 on the roll runs again; a player without the key is never blocked.
            if (playerData.m_128441_(KEY_COOLDOWN) && currentTime < playerData.m_128454_(KEY_COOLDOWN)) {
                return;
            }

            if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB)) return;

            // The cooldown is written before the target block is checked, so a successful roll
            // that lands on an unlisted block still starts the 2400-tick wait.
            playerData.m_128356_(KEY_COOLDOWN, currentTime + COOLDOWN_SUCCESS);

            BlockPos pos = evt.getPos();
            // The target is derived from the broken position, the player's m_6350_() and
            // REVEAL_DISTANCE, so where the mob appears depends on the player as well as on the
            // broken block.
            BlockPos target = pos.m_5484_(player.m_6350_(), REVEAL_DISTANCE);
            BlockState bs = server.m_8055_(target);
            // The reveal continues only when the target is one of the ten listed blocks; any other
            // block ends the attempt with the cooldown already set.
            if (bs.m_60734_() != Blocks.f_50134_ && bs.m_60734_() != Blocks.f_50137_ &&
                    bs.m_60734_() != Blocks.f_50730_ && bs.m_60734_() != Blocks.f_50699_ &&
                    bs.m_60734_() != Blocks.f_50690_ && bs.m_60734_() != Blocks.f_50331_ &&
                    bs.m_60734_() != Blocks.f_49998_ && bs.m_60734_() != Blocks.f_50135_ &&
                    bs.m_60734_() != Blocks.f_50136_ && bs.m_60734_() != Blocks.f_50450_) {
                return;
            }

            // The block is changed before the mob is created, so if m_20615_ returns null the
            // change stays and no mob appears.
            server.m_46597_(target, Blocks.f_50016_.m_49966_());

            WallNether1Entity mob = FromTheCavesModEntities.WALL_NETHER_1.get().m_20615_(server);
            if (mob == null) return;

            mob.m_7678_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0f, 0f);
            server.m_7967_(mob);

            EventLogProcedure.logEvent(server, "Reveal Wall Nether Mob");

            CompoundTag nbt = mob.getPersistentData();
            long now = server.m_46467_();
            // spawnTick lets onMobTick skip the spawning tick itself, and a seenTick of 0 marks
            // the mob as not yet seen.
            nbt.m_128356_("spawnTick", now);
            nbt.m_128356_("seenTick", 0L);

            SoundEvent breakSound = resolveSound(SoundEvents.f_12442_);
            if (breakSound != null)
                server.m_5594_(null, target, breakSound, SoundSource.BLOCKS, 1f, 1f);
        }
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity e = ev.getEntity();
        // Every living tick reaches this handler, but it acts only for WallNether1Entity on the
        // server side and only in phase 2.
        if (!(e instanceof WallNether1Entity mob)) return;
        Level level = mob.m_9236_();
        if (level.m_5776_()) return;
        if (level instanceof ServerLevel server) {
            int phase = PhaseManagerProcedure.getCurrentPhase(level);
            if (phase != 2) return;
            ServerPlayer closest = null;
            double minDistSq = Double.MAX_VALUE;
            // Linear scan for the smallest m_20280_ value; with no players, closest stays null and
            // rotation is skipped, but the timing below still runs.
            for (ServerPlayer p : server.m_6907_()) {
                double d2 = mob.m_20280_(p);
                if (d2 < minDistSq) {
                    minDistSq = d2;
                    closest = p;
                }
            }
            if (closest != null) {
                double dx = closest.m_20185_() - mob.m_20185_();
                double dz = closest.m_20189_() - mob.m_20189_();
                // The yaw is atan2(dz, dx) in degrees minus 90: a player along +dz (dx 0, dz 5)
                // gives 90 - 90 = 0, and one along +dx gives -90. The same value goes to all three
                // rotation fields so they agree.
                float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
                mob.m_146922_(yaw);
                mob.f_20885_ = yaw;
                mob.f_20883_ = yaw;
            }
            CompoundTag nbt = mob.getPersistentData();
            long now = server.m_46467_();
            long spawnTick = nbt.m_128454_("spawnTick");
            long seenTick = nbt.m_128454_("seenTick");

            if (now <= spawnTick) return;

            // Until the first sighting, every player is checked each tick; the first match stores
            // the current time and returns, so the effect and despawn timing start on the next
            // tick.
            if (seenTick == 0L) {
                for (ServerPlayer p : server.m_6907_()) {
                    if (p.m_142582_(mob)) {
                        nbt.m_128356_("seenTick", now);
                        break;
                    }
                }
                return;
            }

            long sinceSeen = now - seenTick;
            // Exact equality means this block runs on a single tick: with seenTick 1000 it fires
            // at 1020, and only for players passing m_142582_ at that moment.
            if (sinceSeen == BLINDNESS_DELAY) {
                for (ServerPlayer p : server.m_6907_()) {
                    if (p.m_142582_(mob)) {
                        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_DURATION, 0, false, false));
                        // A null configured sound skips only the sound, not the effect.
                        SoundEvent ambient = ConfigScreenConfiguration.getCaveAmbientSound();
                        if (ambient != null) {
                            server.m_5594_(null, p.m_20183_(), ambient, SoundSource.AMBIENT, 1f, ConfigScreenConfiguration.getCaveAmbientPitch());
                        }
                    }
                }
            }
            // With seenTick 1000 this holds from 1030 on; the dig sound plays at the mob's
            // position before m_146870_ is called.
            if (sinceSeen >= DESPAWN_DELAY) {
                BlockPos pos = mob.m_20183_();
                SoundEvent dig = resolveSound(SoundEvents.f_12446_);
                if (dig != null) server.m_5594_(null, pos, dig, SoundSource.BLOCKS, 1f, 1f);
                mob.m_146870_();
            }
        }
    }

    /**
     * Returns soundConst as is when it is already a SoundEvent; otherwise it tries public
     * no-argument value() and then get() through reflection, keeping a result only if it is a
     * SoundEvent. Reflective failures are swallowed so the next attempt still runs, and the result
     * is null when none succeeds.
     */
    private static SoundEvent resolveSound(Object soundConst) {
        if (soundConst instanceof SoundEvent se) return se;
        try {
            Method m = soundConst.getClass().getMethod("value");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent) return (SoundEvent) res;
        } catch (Exception ignored) {}
        try {
            Method m = soundConst.getClass().getMethod("get");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent) return (SoundEvent) res;
        } catch (Exception ignored) {}
        try {
            Method m = soundConst.getClass().getMethod("orElse", Object.class);
            m.invoke(soundConst, (Object) null);
        } catch (Exception ignored) {}
        return null;
    }
}
