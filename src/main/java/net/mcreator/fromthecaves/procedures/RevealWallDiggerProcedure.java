/*
 * Spawns a hidden digging mob near a player who breaks certain blocks in dim, shallow-phase
 * conditions, then drives that mob each tick to tunnel toward and chase its target. onBlockBreak
 * gates the spawn on phase, height, block light, block type, a per-player cooldown and a
 * probability roll, then clears a two-block gap, spawns the mob and seeds its persistent data.
 * onMobTick reads that data back (isDigger, targetUUID, freezeUntil, nextBreakInterval) to decide
 * whether to strike, freeze, dig or move. Block breaking goes through
 * RestoreBrokenBlocksManagerProcedure.destroyAndRecord, and VALID_BLOCKS is shared by the spawn
 * trigger and the digging filter.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULLEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class RevealWallDiggerProcedure {

    // --- Spawn probability & placement constants ---
    private static final double BASE_PROB = 0.0015;
    /**
     * Upper bound handed to ChunkTensionProcedure.rollDynamicProbability alongside BASE_PROB.
     */
    private static final double MAX_PROB = 0.003;
    /**
     * Block light at the broken block must be below this value for a spawn, so any block light
     * level of 15 blocks it.
     */
    private static final int LIGHT_THRESHOLD = 15;
    /**
     * Spawn ring radius bounds in blocks; the radius is drawn as MIN_DIST plus a value from 0 to
     * 2, giving 6 to 8.
     */
    private static final int MIN_DIST = 6;
    private static final int MAX_DIST = 8;

    // --- Timers (in ticks) ---
    private static final int MIN_BREAK_INTERVAL = 5;
    /**
     * A new break interval is drawn as 5 plus a value from 0 to 15, so each interval is 5 to 20
     * ticks.
     */
    private static final int MAX_BREAK_INTERVAL = 20;
    /**
     * Mob effect length, in ticks, applied when the mob reaches its target.
     */
    private static final int SIGHT_DELAY = 20;
    /**
     * Ticks a freeze lasts; a freeze rolled at tick 1000 stores freezeUntil 1040.
     */
    private static final int BLIND_TICKS = 100;
    /**
     * Movement speed used to scale the normalized direction vector toward the target.
     */
    private static final int FREEZE_DURATION = 40; // 2 SECONDS FREEZE

    // --- Behavior & detection defaults ---
    private static final double FOLLOW_SPEED = 0.5;
    /**
     * Distance at or under which the mob strikes its target and the tick handler stops for that
     * mob.
     */
    private static final double HIT_DISTANCE = 0.8;
    /**
     * Players farther than this from the mob are skipped in the visibility check.
     */
    private static final double VISIBILITY_CHECK_RANGE = 32.0;

    /**
     * Chance per even tick of playing the from_the_caves:it_10 sound.
     */
    private static final double SOUND_CHANCE = 0.007;
    /**
     * Forward offsets sampled when digging, stepped by 0.7, so only 0.3 and 1.0 fall in range.
     */
    private static final float SOUND_PITCH = 0.3F;

    // --- Breaking Logic ---
    private static final double MIN_BREAK_DISTANCE = 0.3;
    /**
     * Key in the player's persistent data holding the tick before which no new spawn can occur.
     */
    private static final double MAX_BREAK_DISTANCE = 1.0;

    // --- Cooldown ---
    private static final String KEY_COOLDOWN = "revealWallDigger_cooldown";
    /**
     * Cooldown added to the current game time after a successful probability roll.
     */
    private static final long COOLDOWN_SUCCESS = 2400L;

    /**
     * Blocks that both trigger a spawn when broken and that the mob is allowed to dig through.
     */
    private static final Set<Block> VALID_BLOCKS = Set.of(

            Blocks.f_50069_, Blocks.f_152550_, Blocks.f_50334_, Blocks.f_50228_,
            Blocks.f_50122_, Blocks.f_152496_, Blocks.f_49997_, Blocks.f_49996_,
            Blocks.f_152505_, Blocks.f_49995_, Blocks.f_50173_, Blocks.f_50264_,
            Blocks.f_50059_, Blocks.f_50089_, Blocks.f_152469_, Blocks.f_152468_,
            Blocks.f_152506_, Blocks.f_152467_, Blocks.f_152473_, Blocks.f_152479_,
            Blocks.f_152472_, Blocks.f_152474_
    );

    /**
     * Every check returns early without side effects except the cooldown, which is written as soon
     * as the probability roll succeeds.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent evt) {
        Player player = evt.getPlayer();
        LevelAccessor levelAccessor = evt.getLevel();
        // Only server-side ServerLevel instances continue.
        if (levelAccessor.m_5776_()) return;
        if (!(levelAccessor instanceof ServerLevel serverLevel)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);

        // Only phases 1 and 2 allow a spawn.
        if (phase < 1 || phase > 2) {
            return;
        }
        // Spawns happen only while the value from m_20186_ on the player is below 50.
        if (player.m_20186_() >= 50) return;

        BlockPos clickedPos = evt.getPos();


        // Block light is read at the broken block's position, not at the player.
        if (serverLevel.m_45517_(LightLayer.BLOCK, clickedPos) >= LIGHT_THRESHOLD) return;

        Block clickedBlock = serverLevel.m_8055_(clickedPos).m_60734_();
        if (!VALID_BLOCKS.contains(clickedBlock)) return;

        // --- Verification ---
        CompoundTag playerDataCd = player.getPersistentData();
        long currentTimeCd = serverLevel.m_46467_();
        // A stored cooldown blocks the spawn while the current game time is still below it; a
        // player without the key passes.
        if (playerDataCd.m_128441_(KEY_COOLDOWN) && currentTimeCd < playerDataCd.m_128454_(KEY_COOLDOWN)) {
            return;
        }
        // The cooldown is set after this roll succeeds, so later aborts (protected block or null
        // mob) still consume it.
        if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB)) {
            return;
        }
        playerDataCd.m_128356_(KEY_COOLDOWN, currentTimeCd + COOLDOWN_SUCCESS);

        // --- Calcular posição ---
        RandomSource rand = serverLevel.m_213780_();
        // A random angle and a radius of 6 to 8 pick a point on a ring; for angle 0 and distance
        // 7, dx is 7 and dz is 0.
        double angle = rand.m_188500_() * Math.PI * 2;
        int distance = MIN_DIST + rand.m_188503_(MAX_DIST - MIN_DIST + 1);

        int dx = (int) Math.round(Math.cos(angle) * distance);
        int dz = (int) Math.round(Math.sin(angle) * distance);

        int px = Mth.m_14107_(player.m_20185_());
        int pz = Mth.m_14107_(player.m_20189_());
        int playerY = Mth.m_14107_(player.m_20186_());
        // The spawn point keeps the player's floored Y, so it is on the player's level.
        BlockPos spawnBase = new BlockPos(px + dx, playerY, pz + dz);

        // --- Criar entidade ---
        FROMTHECAVESWALLFULLEntity mob = FromTheCavesModEntities.FROMTHECAVESWALLFULL.get().m_20615_(serverLevel);
        // The entity is built first so its eye height can size the gap to clear.
        if (mob == null) return;

        int eyeOffset = Mth.m_14143_(mob.m_20192_());
        // The upper cell sits above spawnBase by the floored value of m_20192_.
        BlockPos upper = spawnBase.m_6630_(eyeOffset);

        // --- Limpar blocos e registrar ---
        BlockState feetSt = serverLevel.m_8055_(spawnBase);
        // The feet cell is checked and destroyed before the upper cell is checked, so a protected
        // upper block returns after the feet cell is already gone.
        if (ProtectedBlocksProcedure.isProtected(feetSt)) return;
        RestoreBrokenBlocksManagerProcedure.destroyAndRecord(serverLevel, spawnBase, true);

        BlockState headSt = serverLevel.m_8055_(upper);
        if (ProtectedBlocksProcedure.isProtected(headSt)) return;
        RestoreBrokenBlocksManagerProcedure.destroyAndRecord(serverLevel, upper, false);

        // --- Configurar e Spawnar ---
        mob.m_7678_(spawnBase.m_123341_() + 0.5, spawnBase.m_123342_(),
                spawnBase.m_123343_() + 0.5, 0.0F, 0.0F);
        // The mob is added to the level before its persistent data is filled, which happens later
        // in this same call.
        serverLevel.m_7967_(mob);

        EventLogProcedure.logEvent(serverLevel, "Reveal Wall Digger");

        CompoundTag nbt = mob.getPersistentData();
        long now = serverLevel.m_46467_();
        // These keys are what onMobTick reads; isDigger marks the mob as one this handler
        // controls.
        nbt.m_128356_("spawnTick", now);
        nbt.m_128379_("isDigger", true);
        nbt.m_128362_("targetUUID", player.m_20148_());
        nbt.m_128356_("sightedTick", 0L);
        nbt.m_128356_("freezeUntil", 0L);
        // Initial break interval, 5 to 20 ticks, drawn the same way as every later one.
        nbt.m_128405_("nextBreakInterval",
                MIN_BREAK_INTERVAL + serverLevel.f_46441_.m_188503_(MAX_BREAK_INTERVAL - MIN_BREAK_INTERVAL + 1));

        // The sound constant may be a SoundEvent or a wrapper, so resolveSound unwraps it.
        SoundEvent breakSound = resolveSound(SoundEvents.f_12442_);
        if (breakSound != null) {
            serverLevel.m_5594_(null, spawnBase, breakSound, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }



    /**
     * Per-tick order: strike check, ambient sound, first-sight stamp, interval repair, freeze
     * skip, timed digging with a possible freeze roll, then movement toward the target.
     */
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {

        Entity e = ev.getEntity();

        if (!(e instanceof FROMTHECAVESWALLFULLEntity mob)) return;
        Level level = mob.m_9236_();
        if (level.m_5776_()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);

        if (phase < 1 || phase > 2) {
            return;
        }

        CompoundTag nbt = mob.getPersistentData();
        // Entities of this type without the isDigger flag are left alone.
        if (!nbt.m_128471_("isDigger")) return;

        UUID targetId;
        // A read that throws is treated like a missing target, falling back to the nearest player.
        try { targetId = nbt.m_128342_("targetUUID"); } catch (Exception ex) { targetId = null; }
        if (targetId == null) {
            ServerPlayer closest = null;
            double minDistSq = Double.MAX_VALUE;
            // Nearest player by squared distance; with no players the tick is skipped and nothing
            // is stored.
            for (ServerPlayer p : serverLevel.m_6907_()) {
                double d2 = mob.m_20280_(p);
                if (d2 < minDistSq) { minDistSq = d2; closest = p; }
            }
            if (closest == null) return;
            targetId = closest.m_20148_();
            nbt.m_128362_("targetUUID", targetId);
        }

        Player pMaybe = serverLevel.m_46003_(targetId);
        // If the stored target is not a ServerPlayer in this level, the mob does nothing this
        // tick.
        if (!(pMaybe instanceof ServerPlayer target)) return;
        long now = serverLevel.m_46467_();

        double distToPlayer = mob.m_20270_(target);
        // Within 0.8 blocks the target gets the effect for 100 ticks, the configured cave sound
        // plays if set, m_146870_ is called on the mob, and the tick ends.
        if (distToPlayer <= HIT_DISTANCE) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0, false, false));
            SoundEvent cave = ConfigScreenConfiguration.getCaveAmbientSound();
            if (cave != null) {
                serverLevel.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), cave, SoundSource.AMBIENT, 1.0F, ConfigScreenConfiguration.getCaveAmbientPitch());
            }
            mob.m_146870_();
            return;
        }


        // Restricting the roll to even values of f_19797_ halves the effective per-tick chance.
        if (mob.f_19797_ % 2 == 0 && serverLevel.f_46441_.m_188501_() < SOUND_CHANCE) {
            SoundEvent scarySound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_10"));
            if (scarySound != null) {
                serverLevel.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), scarySound, SoundSource.AMBIENT, 1.0F, SOUND_PITCH);
            }
        }

        long firstSight = nbt.m_128454_("sightedTick");
        // sightedTick is stamped only once, the first tick m_142582_ on the target reports the mob
        // while the stored value is still 0.
        if (firstSight == 0L && target.m_142582_(mob)) {
            nbt.m_128356_("sightedTick", now);
        }

        // Restores a missing interval so the modulo below always has a stored divisor.
        if (!nbt.m_128441_("nextBreakInterval")) {
            nbt.m_128405_("nextBreakInterval",
                    MIN_BREAK_INTERVAL + serverLevel.f_46441_.m_188503_(MAX_BREAK_INTERVAL - MIN_BREAK_INTERVAL + 1));
        }


        long freezeUntil = nbt.m_128454_("freezeUntil");
        // While frozen the motion is zeroed and both digging and following are skipped.
        if (now < freezeUntil) {
            mob.m_20256_(Vec3.f_82478_); // Parado
            return; // Retorna. Pula a lógica de quebrar blocos e de seguir o player.
        }

        // Break blocks logic
        int breakInterval = nbt.m_128451_("nextBreakInterval");
        // Digging fires when the mob's f_19797_ counter is a multiple of the current interval, and
        // a fresh interval is drawn each time it fires.
        if (mob.f_19797_ % breakInterval == 0) {
            breakBlocksInFront(serverLevel, mob, target);
            nbt.m_128405_("nextBreakInterval",
                    MIN_BREAK_INTERVAL + serverLevel.f_46441_.m_188503_(MAX_BREAK_INTERVAL - MIN_BREAK_INTERVAL + 1));

            // --- ROLAGEM DE CHANCE DE CONGELAMENTO ---
            // Se ninguém está vendo (para não congelar na cara do player)
            // E tiver 30% de chance...
            if (!isVisibleToAnyPlayer(serverLevel, mob)) {
                // A 30% freeze chance is rolled only on dig ticks and only when no player can
                // currently see the mob.
                if (serverLevel.f_46441_.m_188501_() < 0.3F) {
                    nbt.m_128356_("freezeUntil", now + FREEZE_DURATION);
                    return; // Para de se mover neste tick
                }
            }
        }

        // Move towards player
        Vec3 diff = target.m_20182_().m_82546_(mob.m_20182_());
        // Yaw is atan2 of two components of diff in degrees, shifted by 90; the same value is
        // written to all three rotation fields so they agree.
        float yaw = (float) Math.toDegrees(Math.atan2(diff.f_82481_, diff.f_82479_)) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20885_ = yaw;
        mob.f_20883_ = yaw;

        Vec3 vel = diff.m_82541_().m_82490_(FOLLOW_SPEED);
        // The middle component of the current motion is kept, so only the other two are replaced
        // by the scaled direction.
        mob.m_20334_(vel.f_82479_, mob.m_20184_().f_82480_, vel.f_82481_);
        mob.m_6478_(MoverType.SELF, mob.m_20184_());
    }

    /**
     * Collects cells ahead of the mob along m_20154_, then destroys each one that passes
     * isBreakableBlock and plays a break sound with pitch 0.9 to 1.1.
     */
    private static void breakBlocksInFront(ServerLevel server, FROMTHECAVESWALLFULLEntity mob, Player player) {
        Vec3 lookVec = mob.m_20154_();
        BlockPos minerPos = mob.m_20183_();
        double minerY = mob.m_20186_();
        double playerY = player.m_20186_();
        List<BlockPos> positionsToBreak = new ArrayList<>();
        // The lower cells are added only when the mob stands at least one block above the player,
        // letting it dig downward.
        boolean canBreakDown = (minerY - playerY) >= 1.0;

        for (double distance = MIN_BREAK_DISTANCE; distance <= MAX_BREAK_DISTANCE; distance += 0.7) {
            // Offsets are rounded; facing along one axis, 0.3 rounds to 0 (the mob's own column,
            // one block up) and 1.0 to 1, while a diagonal of about 0.707 rounds to 1 on both
            // axes.
            int forwardX = (int) Math.round(lookVec.f_82479_ * distance);
            int forwardZ = (int) Math.round(lookVec.f_82481_ * distance);
            positionsToBreak.add(minerPos.m_7918_(forwardX, 1, forwardZ));
            if (canBreakDown) {
                positionsToBreak.add(minerPos.m_7918_(forwardX, 0, forwardZ));
                positionsToBreak.add(minerPos.m_7918_(forwardX, -1, forwardZ));
            }
        }

        // The cell directly ahead at foot level and the one above it are always added, so a
        // two-high opening is attempted each dig even when not descending.
        BlockPos directFront = minerPos.m_7918_((int) Math.round(lookVec.f_82479_), 0, (int) Math.round(lookVec.f_82481_));
        positionsToBreak.add(directFront);
        positionsToBreak.add(directFront.m_7494_());

        // The list can hold duplicate positions; a cell already destroyed in an earlier pass then
        // fails the VALID_BLOCKS test.
        for (BlockPos pos : positionsToBreak) {
            if (isBreakableBlock(server, pos)) {
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, pos, false);
                SoundEvent breakSound = resolveSound(SoundEvents.f_12442_);
                if (breakSound != null) {
                    server.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), breakSound, SoundSource.BLOCKS, 0.8F, 0.9F + server.f_46441_.m_188501_() * 0.2F);
                }
            }
        }
    }

    /**
     * Diggable only if the block is in VALID_BLOCKS and ProtectedBlocksProcedure does not mark the
     * state as protected.
     */
    private static boolean isBreakableBlock(ServerLevel server, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        return VALID_BLOCKS.contains(state.m_60734_()) && !ProtectedBlocksProcedure.isProtected(state);
    }

    /**
     * True as soon as one player within 32 blocks is facing the mob and has an unobstructed ray to
     * it.
     */
    private static boolean isVisibleToAnyPlayer(ServerLevel server, FROMTHECAVESWALLFULLEntity mob) {
        Vec3 minerEye = mob.m_146892_();
        for (Player player : server.m_6907_()) {
            if (player.m_20270_(mob) > VISIBILITY_CHECK_RANGE) continue;
            Vec3 playerEye = player.m_146892_();
            Vec3 toMiner = minerEye.m_82546_(playerEye).m_82541_();
            // For unit vectors a dot product above 0.5 means the mob lies within 60 degrees of the
            // player's view vector.
            if (player.m_20154_().m_82526_(toMiner) <= 0.5) continue;
            net.minecraft.world.level.ClipContext context = new net.minecraft.world.level.ClipContext(
                    playerEye, minerEye, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, player);
            // The ray uses block colliders and ignores fluids, so only solid geometry hides the
            // mob.
            if (server.m_45547_(context).m_6662_() == HitResult.Type.MISS) return true;
        }
        return false;
    }

    /**
     * Returns the constant if it already is a SoundEvent, otherwise tries value() and then get()
     * by reflection, and gives null when neither yields a SoundEvent.
     */
    private static SoundEvent resolveSound(Object soundConst) {
        if (soundConst instanceof SoundEvent se) return se;
        try {
            java.lang.reflect.Method m = soundConst.getClass().getMethod("value");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent se) return se;
        } catch (Exception ignored) {}
        try {
            java.lang.reflect.Method m = soundConst.getClass().getMethod("get");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent se) return se;
        } catch (Exception ignored) {}
        return null;
    }
}
