/*
 * Gives server-side mobs whose entity type is registered under the from_the_caves namespace timed
 * effects, a velocity push toward the nearest player and a player-freezing attack, and swaps
 * liquid blocks under them for solid blocks that are put back later. Every living tick passes
 * through onEntityTick, which checks global toggles and the mob type before calling the subsystems
 * in a fixed order. All timers and the list of swapped blocks live in the mob's persistent data
 * tag, so state is per mob and read back on later ticks. Expired entries are restored before new
 * ones are added, and every remaining entry is restored when the mob leaves the level.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Sistema avanzado de habilidades de agua para mobs de from_the_caves
 *
 * Características:
 * - Empuje adaptativo según si el mob está sprinteando o caminando
 * - Congelamiento de bloques de agua y lava en círculo alrededor del mob
 * - Sistema de congelamiento de jugadores con efectos de slowness
 * - Los bloques congelados se derriten después de un tiempo determinado
 * - Prevención de sobrescritura de bloques congelados existentes
 */
@Mod.EventBusSubscriber
public class MobWaterAbilitiesProcedure {

    // === CONSTANTES DE CONFIGURACIÓN ===

    // Efectos de agua
    private static final int DOLPHIN_GRACE_INTERVAL = 30;
    /**
     * Each effect duration is longer than its reapply interval (100 against 30 ticks here), so the
     * effect is refreshed before it runs out and stays on while the mob remains in liquid.
     */
    private static final int DOLPHIN_GRACE_DURATION = 100;
    private static final int SPEED_INTERVAL = 25;
    private static final int SPEED_DURATION = 80;
    /**
     * With strength 1.0 and sprint boost 1.0, a push adds a velocity of length 1.0 when walking
     * and 2.0 when sprinting, at most once every 9 ticks.
     */
    private static final int WATER_PUSH_INTERVAL = 9;
    private static final double WATER_PUSH_STRENGTH = 1.0;
    private static final double WATER_SPRINT_BOOST = 1.0;

    // Bloques congelados
    private static final String FROZEN_KEY = "frozenWaterBlocks";
    /**
     * Ticks a swapped block stays before processFrozenBlocks restores the liquid.
     */
    private static final int ICE_DURATION = 100;
    /**
     * The block-swapping check looks for a player this far away, while FREEZE_RANGE and
     * WATER_PUSH_RANGE use much shorter distances.
     */
    private static final double PLAYER_DETECTION_RANGE = 128.0;
    private static final double WATER_PUSH_RANGE = 30.0;

    // Regeneración y resistencia
    private static final int REGEN_INTERVAL = 40;
    private static final int REGEN_DURATION = 60;
    private static final int RESISTANCE_INTERVAL = 60;
    private static final int RESISTANCE_DURATION = 100;

    // Congelamiento de jugadores
    private static final int ICE_PATH_RANGE = 3;
    private static final int FREEZE_PLAYER_INTERVAL = 100;
    private static final double FREEZE_RANGE = 8.0;
    /**
     * Used as a strict upper bound on mob Y minus player Y: a mob 1 block above the player, level
     * with them or below them passes, but a mob 2 or more blocks above does not.
     */
    private static final int MIN_HEIGHT_DIFF_TO_FREEZE = 2;

    /**
     * The cheap toggle and type checks come first, and the client-side and ServerLevel checks come
     * last, so the rest of the tick runs only on the server with a ServerLevel to change blocks
     * in.
     */
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent ev) {
        if (!FromTheCavesToggleManagerProcedure.isMobsSuperInteligentesEnabled())
            return;

        Entity ent = ev.getEntity();
        if (!(ent instanceof PathfinderMob))
            return;

        PathfinderMob mob = (PathfinderMob) ent;

        // Verifica toggles y mobs excluidos
        if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled())
            return;
        if (NoAfectarProcedure.shouldSkip(mob))
            return;

        // Solo mobs de from_the_caves
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // A null key or any other namespace ends the tick here, so mobs from other namespaces
        // never get these abilities.
        if (key == null || !key.m_135827_().equals("from_the_caves"))
            return;
        if (mob.m_9236_().m_5776_())
            return;
        if (!(mob.m_9236_() instanceof ServerLevel))
            return;

        // processFrozenBlocks runs before handleAdvancedIcePathCreation, so expired entries are
        // restored and removed before isPosAlreadyFrozen checks the list for new positions.
        ServerLevel server = (ServerLevel) mob.m_9236_();

        // Procesa bloques congelados (siempre)
        processFrozenBlocks(server, mob);

        // Configura pathfinding en agua (siempre)
        configureWaterPathfinding(mob);

        // === SISTEMA DE HABILIDADES DE AGUA ===
        if (isInOrTouchingWater(mob)) {
            // Habilidades específicas de agua
            handleWaterAbilities(server, mob);

            // Beneficios pasivos cuando está en agua (regeneración y resistencia)
            handleWaterBuffs(server, mob);
        }

        // === SISTEMA DE CONGELAMIENTO DE BLOQUES ===
        // Funciona en todos los mobs (agua y tierra)
        handleAdvancedIcePathCreation(server, mob);

        // === SISTEMA DE CONGELAMIENTO DE JUGADORES ===
        handlePlayerFreezing(server, mob);
    }

    /**
     * This handler is not gated by the toggles or the namespace check, so it clears the list for
     * any PathfinderMob that has one, whatever its expiry times.
     */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent ev) {
        if (!(ev.getLevel() instanceof ServerLevel) || !(ev.getEntity() instanceof PathfinderMob))
            return;
        meltAllFrozenBlocks((ServerLevel) ev.getLevel(), (PathfinderMob) ev.getEntity());
    }

    /**
     * Restores every listed block whether or not it has expired, then stores an empty list so
     * nothing is restored twice.
     */
    private static void meltAllFrozenBlocks(ServerLevel server, PathfinderMob mob) {
        CompoundTag data = mob.getPersistentData();
        // Tag type 9 is the NBT list id, and 10 asks for compound elements; if there is no list
        // under the key, the method does nothing.
        if (!data.m_128425_(FROZEN_KEY, 9))
            return;
        ListTag frozenList = data.m_128437_(FROZEN_KEY, 10);
        for (int i = 0; i < frozenList.size(); i++) {
            meltFrozenBlock(server, frozenList.m_128728_(i));
        }
        data.m_128365_(FROZEN_KEY, new ListTag());
    }

    /**
     * The value -1 is set for both WATER and WATER_BORDER path types on every tick, not just once.
     */
    private static void configureWaterPathfinding(PathfinderMob mob) {
        mob.m_21441_(BlockPathTypes.WATER, -1);
        mob.m_21441_(BlockPathTypes.WATER_BORDER, -1);
    }

    private static void handleWaterAbilities(ServerLevel server, PathfinderMob mob) {
        // All three abilities get the same game time, so they compare against their own next-tick
        // keys in the shared data tag.
        long tick = server.m_46467_();
        CompoundTag data = mob.getPersistentData();

        applyDolphinGrace(server, mob, data, tick);
        applySpeedBoost(server, mob, data, tick);
        applyWaterPush(server, mob, data, tick);
    }

    private static void applyDolphinGrace(ServerLevel server, PathfinderMob mob, CompoundTag data, long tick) {
        // A key that is not there reads as 0, so the first call on a fresh mob always applies the
        // effect at once.
        long nextDolphinGrace = data.m_128454_("nextDolphinGraceTick");
        if (tick < nextDolphinGrace)
            return;

        mob.m_7292_(new MobEffectInstance(MobEffects.f_19593_, DOLPHIN_GRACE_DURATION, 2, false, false));
        // The next allowed tick is counted from now: applied at tick 1000, it can fire again at
        // 1030.
        data.m_128356_("nextDolphinGraceTick", tick + DOLPHIN_GRACE_INTERVAL);
    }

    private static void applySpeedBoost(ServerLevel server, PathfinderMob mob, CompoundTag data, long tick) {
        long nextSpeed = data.m_128454_("nextSpeedTick");
        if (tick < nextSpeed)
            return;

        mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, SPEED_DURATION, 1, false, false));
        data.m_128356_("nextSpeedTick", tick + SPEED_INTERVAL);
    }

    private static void applyWaterPush(ServerLevel server, PathfinderMob mob, CompoundTag data, long tick) {
        // The timer advances only after a push happens, so when no player is within 30 blocks the
        // check runs again on the next tick.
        long nextWaterPush = data.m_128454_("nextWaterPushTick");
        if (tick < nextWaterPush)
            return;

        Player nearPlayer = server.m_45930_(mob, WATER_PUSH_RANGE);
        if (nearPlayer == null)
            return;

        // The unit vector points from the mob's position to the player's eye position, so its
        // length does not depend on distance.
        Vec3 direction = nearPlayer.m_146892_().m_82546_(mob.m_20182_()).m_82541_();
        double boost = mob.m_20142_() ? WATER_SPRINT_BOOST : 0.0;
        Vec3 finalDirection = direction.m_82490_(WATER_PUSH_STRENGTH + boost);

        // The push is added to the current velocity rather than replacing it, so repeated pushes
        // stack with the mob's own motion.
        mob.m_20256_(mob.m_20184_().m_82549_(finalDirection));
        mob.f_19812_ = true;
        // Example: a push at tick 500 blocks the next push until tick 509.
        data.m_128356_("nextWaterPushTick", tick + WATER_PUSH_INTERVAL);
    }

    private static void handleWaterBuffs(ServerLevel server, PathfinderMob mob) {
        long tick = server.m_46467_();
        CompoundTag data = mob.getPersistentData();

        applyRegeneration(mob, data, tick);
        applyResistance(mob, data, tick);
    }

    /**
     * Same timer pattern as the water abilities: amplifier 0, lasting 60 ticks and reapplied every
     * 40 ticks while the mob is in liquid.
     */
    private static void applyRegeneration(PathfinderMob mob, CompoundTag data, long tick) {
        long nextRegen = data.m_128454_("nextRegenTick");
        if (tick < nextRegen)
            return;

        mob.m_7292_(new MobEffectInstance(MobEffects.f_19605_, REGEN_DURATION, 0, false, false));
        data.m_128356_("nextRegenTick", tick + REGEN_INTERVAL);
    }

    private static void applyResistance(PathfinderMob mob, CompoundTag data, long tick) {
        long nextResistance = data.m_128454_("nextResistanceTick");
        if (tick < nextResistance)
            return;

        // Resistance-timed effect lasting 100 ticks, refreshed every 60 ticks, so it stays on
        // without gaps.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, RESISTANCE_DURATION, 0, false, false));
        data.m_128356_("nextResistanceTick", tick + RESISTANCE_INTERVAL);
    }

    // === SISTEMA DE CONGELAMIENTO AVANZADO DE BLOQUES ===

    private static void handleAdvancedIcePathCreation(ServerLevel server, PathfinderMob mob) {
        // Not limited by a timer: while a qualifying player is within 128 blocks, the ring is
        // checked again on every tick, whether the mob is in liquid or on land.
        Player player = server.m_45930_(mob, PLAYER_DETECTION_RANGE);
        if (player == null)
            return;

        if (!shouldFreezeForPlayer(mob, player))
            return;

        createIcePathAroundMob(server, mob);
    }

    /**
     * Example: mob at Y 64 and player at Y 63 gives a difference of 1, so blocks are swapped; with
     * the player at Y 62 the difference is 2 and nothing happens.
     */
    private static boolean shouldFreezeForPlayer(PathfinderMob mob, Player player) {
        int mobY = mob.m_20183_().m_123342_();
        int playerY = player.m_20183_().m_123342_();
        int heightDiff = mobY - playerY;

        return heightDiff < MIN_HEIGHT_DIFF_TO_FREEZE;
    }

    /**
     * Scans the layer one block below the mob's feet inside a square of ±3, keeping only cells in
     * the circle, which is 28 cells once the centre is skipped.
     */
    private static void createIcePathAroundMob(ServerLevel server, PathfinderMob mob) {
        BlockPos mobPos = mob.m_20183_();

        // Crea círculo de hielo alrededor del mob
        for (int dx = -ICE_PATH_RANGE; dx <= ICE_PATH_RANGE; dx++) {
            for (int dz = -ICE_PATH_RANGE; dz <= ICE_PATH_RANGE; dz++) {
                // The cell straight under the mob is skipped, so the mob is never standing on a
                // swapped block.
                if (dx == 0 && dz == 0)
                    continue; // Evita el mob
                // Example: (2,2) is at distance 2.83 and is kept, while (3,1) is at 3.16 and is
                // skipped.
                if (!isWithinCircularRange(dx, dz, ICE_PATH_RANGE))
                    continue;

                BlockPos targetPos = mobPos.m_7918_(dx, -1, dz);
                if (canFreezePosition(server, mob, targetPos)) {
                    freezeWaterBlock(server, mob, targetPos);
                }
            }
        }
    }

    /**
     * Uses exact Euclidean distance with an inclusive bound, so axis points at exactly the range,
     * such as (3,0), are kept.
     */
    private static boolean isWithinCircularRange(int dx, int dz, int range) {
        double dist = Math.sqrt(dx * dx + dz * dz);
        return dist <= range;
    }

    private static boolean canFreezePosition(ServerLevel server, PathfinderMob mob, BlockPos pos) {
        // Both still and flowing forms of water and lava qualify; any other fluid, including none,
        // is rejected.
        FluidState fluid = server.m_6425_(pos);

        // Puede congelar agua y lava
        boolean isWater = fluid.m_76152_() == Fluids.f_76193_ || fluid.m_76152_() == Fluids.f_76192_;
        boolean isLava = fluid.m_76152_() == Fluids.f_76195_ || fluid.m_76152_() == Fluids.f_76194_;

        if (!isWater && !isLava)
            return false;
        // The block itself must be a LiquidBlock, so a block that only holds fluid in its state is
        // left alone.
        if (!(server.m_8055_(pos).m_60734_() instanceof LiquidBlock))
            return false;

        // Verifica que no esté ya congelada por este mob
        if (isPosAlreadyFrozen(mob, pos))
            return false;

        return true;
    }

    /**
     * Records how to undo the swap: the liquid kind, whether it was still or flowing, and for
     * flowing liquid the block's level property, so meltFrozenBlock can rebuild the same state.
     */
    private static void freezeWaterBlock(ServerLevel server, PathfinderMob mob, BlockPos pos) {
        FluidState fluid = server.m_6425_(pos);
        String originalType;
        int level = 0;

        // Agua de origen
        if (fluid.m_76152_() == Fluids.f_76193_) {
            originalType = "water_still";
            // Stills siempre tienen nivel 0
            server.m_46597_(pos, Blocks.f_50449_.m_49966_());
        }
        // Agua fluyendo: se guarda su nivel para restaurarla
        else if (fluid.m_76152_() == Fluids.f_76192_) {
            originalType = "water_flowing";
            // The level is read from the block before it is replaced, because once setBlock runs
            // it is gone.
            level = server.m_8055_(pos).m_61143_(LiquidBlock.f_54688_);
            server.m_46597_(pos, Blocks.f_50449_.m_49966_());
            // The flowing branches record and return early, while the still branches fall through
            // to the shared recording below; both end with an entry that expires after
            // ICE_DURATION ticks.
            addFrozenBlock(mob, pos, server.m_46467_() + ICE_DURATION, originalType, level);
            return;
        }
        // Lava de origen
        else if (fluid.m_76152_() == Fluids.f_76195_) {
            originalType = "lava_still";
            server.m_46597_(pos, Blocks.f_50134_.m_49966_());
        }
        // Lava fluyendo: se guarda su nivel para restaurarla
        else if (fluid.m_76152_() == Fluids.f_76194_) {
            originalType = "lava_flowing";
            level = server.m_8055_(pos).m_61143_(LiquidBlock.f_54688_);
            server.m_46597_(pos, Blocks.f_50134_.m_49966_());
            addFrozenBlock(mob, pos, server.m_46467_() + ICE_DURATION, originalType, level);
            return;
        } else {
            return;
        }

        // Example: swapped at tick 2000, the entry expires at tick 2100.
        long expireTime = server.m_46467_() + ICE_DURATION;
        addFrozenBlock(mob, pos, expireTime, originalType, level);
    }

    // === SISTEMA DE CONGELAMIENTO DE JUGADORES ===

    private static void handlePlayerFreezing(ServerLevel server, PathfinderMob mob) {
        long tick = server.m_46467_();
        CompoundTag data = mob.getPersistentData();

        // The freeze timer is stored only after effects are applied, so when no player qualifies
        // the check repeats on every tick.
        long nextFreeze = data.m_128454_("nextFreezeTick");
        if (tick < nextFreeze)
            return;

        Player target = server.m_45930_(mob, FREEZE_RANGE);
        if (target == null)
            return;

        if (!canFreezePlayer(mob, target))
            return;

        applyFreezeEffects(mob, target, data, tick);
    }

    /**
     * The mob must be in or next to liquid and the target must pass its own flag check; after
     * that, the same height rule as block swapping applies.
     */
    private static boolean canFreezePlayer(PathfinderMob mob, Player target) {
        if (!isInOrTouchingWater(mob))
            return false;
        if (!target.m_20069_())
            return false;

        int mobY = mob.m_20183_().m_123342_();
        int playerY = target.m_20183_().m_123342_();
        int heightDiff = mobY - playerY;

        return heightDiff < MIN_HEIGHT_DIFF_TO_FREEZE;
    }

    private static void applyFreezeEffects(PathfinderMob mob, Player target, CompoundTag data, long tick) {
        // Both effects last 60 ticks, less than the 100-tick interval, so between freezes the
        // target gets at least 40 ticks without them.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 60, 1, false, false));
        target.m_6469_(mob.m_269291_().m_269109_(), 2.0f);

        // Example: frozen at tick 3000, the same mob can freeze again from tick 3100.
        data.m_128356_("nextFreezeTick", tick + FREEZE_PLAYER_INTERVAL);
    }

    // === SISTEMA DE PROCESAMIENTO DE BLOQUES CONGELADOS ===

    private static void processFrozenBlocks(ServerLevel server, PathfinderMob mob) {
        // Rebuilds the list each tick: entries that are not yet due are copied to a new list, due
        // ones are restored and dropped, and the new list replaces the old one.
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128425_(FROZEN_KEY, 9))
            return;

        ListTag frozenList = data.m_128437_(FROZEN_KEY, 10);
        ListTag updatedList = new ListTag();
        long currentTick = server.m_46467_();

        for (int i = 0; i < frozenList.size(); i++) {
            CompoundTag blockData = frozenList.m_128728_(i);

            // Entries are kept in their original order, and an entry with no expire value reads as
            // 0, so it is treated as due right away.
            if (!shouldMeltBlock(server, blockData, currentTick)) {
                updatedList.add(blockData);
                continue;
            }

            meltFrozenBlock(server, blockData);
        }

        data.m_128365_(FROZEN_KEY, updatedList);
    }

    /**
     * Uses an inclusive check: an entry with expire 2100 melts on tick 2100 itself.
     */
    private static boolean shouldMeltBlock(ServerLevel server, CompoundTag blockData, long currentTick) {
        long expireTime = blockData.m_128454_("expire");
        return currentTick >= expireTime;
    }

    /**
     * The liquid is restored only if the block at the position is still a replacement block, so a
     * block changed meanwhile by anything else is left as it is.
     */
    private static void meltFrozenBlock(ServerLevel server, CompoundTag blockData) {
        BlockPos pos = new BlockPos(
                blockData.m_128451_("x"),
                blockData.m_128451_("y"),
                blockData.m_128451_("z"));

        // The replacement block is read before the switch, so each case can compare it with the
        // blocks its liquid kind could have been swapped to.
        Block currentBlock = server.m_8055_(pos).m_60734_();
        String type = blockData.m_128461_("type");
        int level = blockData.m_128451_("level");

        // Water cases accept two replacement blocks, while lava cases accept one.
        switch (type) {
            case "water_still":
                // Solo restaura agua de origen, no fluyendo
                if (currentBlock == Blocks.f_50449_ || currentBlock == Blocks.f_50126_) {
                    server.m_46597_(pos, Blocks.f_49990_.m_49966_());
                }
                break;
            case "water_flowing":
                // Restaura agua fluyendo con su nivel específico
                if (currentBlock == Blocks.f_50449_ || currentBlock == Blocks.f_50126_) {
                    BlockState flowingWater = Blocks.f_49990_.m_49966_().m_61124_(LiquidBlock.f_54688_, level);
                    server.m_46597_(pos, flowingWater);
                }
                break;
            case "lava_still":
                // Solo restaura lava de origen, no fluyendo
                if (currentBlock == Blocks.f_50134_) {
                    server.m_46597_(pos, Blocks.f_49991_.m_49966_());
                }
                break;
            case "lava_flowing":
                // Restaura lava fluyendo con su nivel específico
                if (currentBlock == Blocks.f_50134_) {
                    BlockState flowingLava = Blocks.f_49991_.m_49966_().m_61124_(LiquidBlock.f_54688_, level);
                    server.m_46597_(pos, flowingLava);
                }
                break;
            // Tipo desconocido: se trata como agua de origen
            default:
                // An unknown or missing type string is restored as a still block of the same block
                // used for water, and only over the water replacement blocks.
                if (currentBlock == Blocks.f_50449_ || currentBlock == Blocks.f_50126_) {
                    server.m_46597_(pos, Blocks.f_49990_.m_49966_());
                }
                break;
        }
    }

    // === UTILIDADES ===

    private static boolean isPosAlreadyFrozen(PathfinderMob mob, BlockPos pos) {
        // Only this mob's own list is searched, with a linear scan of every entry.
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128425_(FROZEN_KEY, 9))
            return false;

        ListTag frozenList = data.m_128437_(FROZEN_KEY, 10);
        for (int i = 0; i < frozenList.size(); i++) {
            CompoundTag blockData = frozenList.m_128728_(i);
            if (isSamePosition(blockData, pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares integer coordinates; a missing key reads as 0, so a damaged entry can match a
     * position at coordinate 0.
     */
    private static boolean isSamePosition(CompoundTag blockData, BlockPos pos) {
        return blockData.m_128451_("x") == pos.m_123341_() &&
                blockData.m_128451_("y") == pos.m_123342_() &&
                blockData.m_128451_("z") == pos.m_123343_();
    }

    /**
     * Reads the existing list or starts an empty one, appends one entry and writes the list back
     * under the key; duplicates are kept out only by the check in canFreezePosition.
     */
    private static void addFrozenBlock(PathfinderMob mob, BlockPos pos, long expireTick, String type, int level) {
        CompoundTag data = mob.getPersistentData();

        ListTag frozenList = data.m_128425_(FROZEN_KEY, 9)
                ? data.m_128437_(FROZEN_KEY, 10)
                : new ListTag();

        CompoundTag blockData = createFrozenBlockData(pos, expireTick, type, level);
        frozenList.add(blockData);

        data.m_128365_(FROZEN_KEY, frozenList);
    }

    /**
     * Each entry has the keys x, y, z, expire, type and level, which are the same keys
     * meltFrozenBlock and isSamePosition read back.
     */
    private static CompoundTag createFrozenBlockData(BlockPos pos, long expireTick, String type, int level) {
        CompoundTag blockData = new CompoundTag();
        blockData.m_128405_("x", pos.m_123341_());
        blockData.m_128405_("y", pos.m_123342_());
        blockData.m_128405_("z", pos.m_123343_());
        blockData.m_128356_("expire", expireTick);
        blockData.m_128359_("type", type);
        blockData.m_128405_("level", level);
        return blockData;
    }

    private static boolean isInOrTouchingWater(PathfinderMob mob) {
        // Despite the name, lava counts too: the two entity flags are checked first, then the
        // eight horizontal neighbours at the mob's feet level.
        if (mob.m_20069_())
            return true;
        if (mob.m_20077_())
            return true;

        Level world = mob.m_9236_();
        BlockPos origin = mob.m_20183_();

        // Verifica si el mob está tocando agua o lava en los bloques adyacentes
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0)
                    continue;

                BlockPos checkPos = origin.m_7918_(dx, 0, dz);
                Block block = world.m_8055_(checkPos).m_60734_();

                // Only the two liquid blocks themselves count, so a neighbouring block that merely
                // holds fluid in its state does not.
                if (block == Blocks.f_49990_ || block == Blocks.f_49991_) {
                    return true;
                }
            }
        }

        // Nothing in the eight neighbours matched, and the block directly above or below is never
        // checked here.
        return false;
    }
}
