package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2FLOOREntity;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Both handlers are static and keep per-mob state only in the entity's persistent data, so they
 * share nothing else.
 */
@Mod.EventBusSubscriber
public class RevealFloorMobProcedure {

    // ===== Knobs =====
    private static final double CHANCE = 0.0004;          // rare proc chance
    private static final int REVEAL_DEPTH = 2;         // reveal the block 2 below the clicked one
    private static final long BLINDNESS_DELAY = 20L;        // ticks after first sight before blindness
    private static final int BLINDNESS_DURATION = 60;        // blindness length
    private static final long DESPAWN_DELAY = 30L;        // ticks after first sight before burrowing

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock evt) {
        Entity sourceEntity = evt.getEntity();
        Level level = evt.getLevel();
        if (level.m_5776_()) return;
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        // Only phases 1 and 2 reveal mobs; the tick handler uses the same gate.
        if (phase < 1 || phase > 2) return;

        // roll chance
        if (Math.random() >= CHANCE) return;

        BlockPos clicked = evt.getPos();
        BlockPos target = clicked.m_6625_(REVEAL_DEPTH);
        BlockState bs = level.m_8055_(target);

        // require stone/deepslate at target
        if (bs.m_60734_() != Blocks.f_50069_ && bs.m_60734_() != Blocks.f_152550_) return;

        // reveal effect: replace with air
        server.m_46597_(target, Blocks.f_50016_.m_49966_());

        // spawn mob at the revealed spot
        FROMTHECAVES2FLOOREntity ent = FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get().m_20615_(server);
        if (ent == null) return;

        // Centres the mob in the emptied block, e.g. block (3, 8, -2) gives (3.5, 8.5, -1.5).
        ent.m_7678_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5, 0f, 0f);
        server.m_7967_(ent);

        // store lifecycle state
        CompoundTag nbt = ent.getPersistentData();
        long now = server.m_46467_();
        nbt.m_128356_("spawnTick", now);
        // A seenTick of 0 means nobody has seen the mob yet.
        nbt.m_128356_("seenTick", 0L);

        // reveal sound at the revealed spot
        SoundEvent reveal = resolveSound(SoundEvents.f_12442_);
        if (reveal != null) {
            server.m_5594_(null, target, reveal, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity e = ev.getEntity();
        if (!(e instanceof FROMTHECAVES2FLOOREntity mob)) return;

        Level level = mob.m_9236_();
        if (level.m_5776_()) return;
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        // Outside phases 1 and 2 the mob is left alone entirely, so it neither turns, gets seen
        // nor burrows until the phase returns.
        if (phase < 1 || phase > 2) {
            // outside phases: do nothing
            return;
        }

        // find nearest player and look at them
        ServerPlayer nearest = null;
        // Squared distances are compared directly, since only the order matters.
        double best = Double.MAX_VALUE;
        for (ServerPlayer sp : server.m_6907_()) {
            double d2 = mob.m_20280_(sp);
            if (d2 < best) {
                best = d2;
                nearest = sp;
            }
        }
        if (nearest != null) {
            double dx = nearest.m_20185_() - mob.m_20185_();
            double dz = nearest.m_20189_() - mob.m_20189_();
            // atan2 measures from +X; subtracting 90 gives yaw where 0 faces +Z. Example: player
            // straight at +Z (dx 0, dz 1) gives 90 - 90 = 0.
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            mob.m_146922_(yaw);
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
        }

        CompoundTag nbt = mob.getPersistentData();
        long now = server.m_46467_();
        long spawnTick = nbt.m_128454_("spawnTick");
        long seenTick  = nbt.m_128454_("seenTick");

        // don't handle on spawn tick
        if (now <= spawnTick) return;

        // before anyone has seen it, check if it became visible
        if (seenTick == 0L) {
            for (ServerPlayer sp : server.m_6907_()) {
                if (sp.m_142582_(mob)) {
                    // Here now exceeds spawnTick, so it is at least 1 and never collides with the
                    // unseen marker 0.
                    nbt.m_128356_("seenTick", now);
                    break;
                }
            }
            // Returning here means sinceSeen is at least 1 on every later tick.
            return;
        }

        long sinceSeen = now - seenTick;

        // once the delay since first sight has passed -> apply blindness to anyone who still sees it
        if (sinceSeen == BLINDNESS_DELAY) {
            for (ServerPlayer sp : server.m_6907_()) {
                if (sp.m_142582_(mob)) {
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_DURATION, 0, false, true));
                    // subtle cue at player's feet
                    SoundEvent cue = resolveSound(SoundEvents.f_11689_);
                    if (cue != null) {
                        server.m_5594_(null, sp.m_20183_(), cue, SoundSource.AMBIENT, 1.0f, 0.75f);
                    }
                }
            }
        }

        // despawn delay since first sight reached -> "burrow" (despawn)
        if (sinceSeen >= DESPAWN_DELAY) {
            // sound at current position
            BlockPos pos = mob.m_20183_();
            SoundEvent dig = resolveSound(SoundEvents.f_12446_);

            if (dig != null) server.m_5594_(null, pos, dig, SoundSource.BLOCKS, 1.0f, 1.0f);

            // Uses >= so the mob still burrows even if the exact tick was skipped.
            mob.m_146870_();
        }
    }

    // Supports both direct SoundEvent and holder-like objects (uses reflection as fallback)
    private static SoundEvent resolveSound(Object soundConst) {
        // Returns null if neither form yields a SoundEvent, including null input; callers then
        // play nothing.
        if (soundConst instanceof SoundEvent se) return se;
        try { // some mappings use value()
            Method m = soundConst.getClass().getMethod("value");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent se2) return se2;
        } catch (Exception ignored) {}
        try { // some use get()
            Method m = soundConst.getClass().getMethod("get");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent se3) return se3;
        } catch (Exception ignored) {}
        return null;
    }
}
