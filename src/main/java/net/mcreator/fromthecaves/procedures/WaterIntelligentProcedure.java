/*
 * Gives matched mobs water abilities on each server-side living tick: pathing through water at no
 * cost, periodic swim boosts, pushes toward a nearby player, and temporary blocks placed over
 * water beneath them. Timers and placed blocks live in the mob's persistent data as two next-tick
 * longs and a string of "x:y:z:expireTick;" entries. processFrozenBlocks runs first on each tick
 * to restore expired entries. isPosAlreadyFrozen and addFrozenBlock keep one entry per position,
 * and the freezing step at the end appends new entries.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class WaterIntelligentProcedure {

    private static final int DOLPHIN_GRACE_INTERVAL = 60;
    private static final int DOLPHIN_GRACE_DURATION = 60;
    private static final int WATER_PUSH_INTERVAL = 20;
    private static final double WATER_PUSH_STRENGTH = 0.3;
    private static final String FROZEN_KEY = "frozenWaterBlocks_AI";
    
    /**
     * Compared against both the id's path and the full id, lower-cased, so either form selects the
     * same entity type.
     */
    private static final Set<String> AFFECTED_ENTITIES;
    static {
        Set<String> aff = new HashSet<>(Arrays.asList(
            "fromthecaveseyeless", 
            "from_the_caves:fromthecaveseyeless"
        ));
        AFFECTED_ENTITIES = Collections.unmodifiableSet(aff);
    }

    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof PathfinderMob mob)) return;
        // Client-side ticks stop here, and the ServerLevel check below binds level for the
        // server-only calls.
        if (mob.m_9236_().m_5776_()) return;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;

        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // Entity types without a registry key are left untouched.
        if (id == null) return;
    
        String simpleId = id.m_135815_().toLowerCase();
        String fullId = id.toString().toLowerCase();
    
        if (!AFFECTED_ENTITIES.contains(simpleId) && !AFFECTED_ENTITIES.contains(fullId)) return;

        // 1. Manage Frozen Blocks
        processFrozenBlocks(level, mob);

        // 2. Set Pathing to WATER with no penalty
        mob.m_21441_(BlockPathTypes.WATER, 0.0f); 

        // 3. Swimming Logic
        if (isInOrTouchingWater(mob)) {
            long currentTime = level.m_46467_();
            CompoundTag data = mob.getPersistentData();

            // Dolphin's Grace (Swimming Speed)
            long dolphinsStartTime = data.m_128454_("nextDolphinGraceTick");
            // The effect lasts 60 ticks and the next grant is due 60 ticks later, so staying near
            // water renews it as it runs out: granted at 1000, due again at 1060.
            if (currentTime >= dolphinsStartTime) {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19593_, DOLPHIN_GRACE_DURATION, 0, false, true));
                data.m_128356_("nextDolphinGraceTick", currentTime + DOLPHIN_GRACE_INTERVAL);
            }

            // Push toward the nearest player within 10 blocks
            long pushStartTime = data.m_128454_("nextWaterPushTick");
            // The timer moves on even when no player is in range, so the next search waits another
            // 20 ticks.
            if (currentTime >= pushStartTime) {
                Player nearbyPlayer = level.m_45930_(mob, 10.0);
                if (nearbyPlayer != null) {
                    // The direction from the mob toward the player, scaled by WATER_PUSH_STRENGTH,
                    // is added to the current motion rather than replacing it, so repeated pushes
                    // build on the mob's own swimming.
                    Vec3 pushDirection = nearbyPlayer.m_146892_().m_82546_(mob.m_20182_()).m_82541_();
                    mob.m_20256_(mob.m_20184_().m_82549_(pushDirection.m_82490_(WATER_PUSH_STRENGTH)));
                }
                data.m_128356_("nextWaterPushTick", currentTime + WATER_PUSH_INTERVAL);
            }
        } 
        
        // 4. Block Freezing Logic
        // Ensure it only happens within 42 blocks
        Player target = level.m_45930_(mob, 42.0);
        // Block Y must match exactly; a player one block higher or lower causes no placement,
        // whatever the horizontal distance within 42.
        if (target != null && target.m_20183_().m_123342_() == mob.m_20183_().m_123342_()) {
            BlockPos below = mob.m_20183_().m_7495_();
            FluidState fluid = level.m_6425_(below);
            
            // The list check stops a position that is already waiting to expire from being
            // replaced again and getting a fresh expiry.
            if (fluid.m_76152_() == Fluids.f_76193_ && !isPosAlreadyFrozen(mob, below)) {
                level.m_46597_(below, Blocks.f_50449_.m_49966_());
                // Kept for 20 ticks: placed at 5000, it is restored on the first tick this mob
                // runs at or after 5020.
                long expireTime = level.m_46467_() + 20;
                addFrozenBlock(mob, below, expireTime);
            }
        }
    }

    private static void processFrozenBlocks(ServerLevel level, PathfinderMob mob) {
        String listStr = mob.getPersistentData().m_128461_(FROZEN_KEY);
        // An empty or absent list means nothing is waiting to expire.
        if (listStr == null || listStr.isEmpty()) return;

        String[] entries = listStr.split(";");
        StringBuilder validEntries = new StringBuilder();
        long gameTime = level.m_46467_();

        for (String entry : entries) {
            if (entry == null || entry.isEmpty()) continue;
            try {
                String[] parts = entry.split(":");
                // Entries that are too short or fail to parse are dropped, since only kept entries
                // are written back.
                if (parts.length < 4) continue;

                int x = Integer.parseInt(parts[0]);
                int y = Integer.parseInt(parts[1]);
                int z = Integer.parseInt(parts[2]);
                long expireTime = Long.parseLong(parts[3]);

                BlockPos pos = new BlockPos(x, y, z);

                if (gameTime >= expireTime) {
                    Block currentBlock = level.m_8055_(pos).m_60734_();
                    // Only the two listed blocks are restored; if something else now stands there,
                    // it is kept and the entry is simply dropped.
                    if (currentBlock == Blocks.f_50449_ || currentBlock == Blocks.f_50126_) {
                        level.m_46597_(pos, Blocks.f_49990_.m_49966_());
                    }
                } else {
                    validEntries.append(entry).append(";");
                }
            } catch (Exception ignored) {}
        }
        // The list is rewritten on every call, even when unchanged, so it holds only unexpired,
        // well-formed entries, each ending in ';'.
        mob.getPersistentData().m_128359_(FROZEN_KEY, validEntries.toString());
    }

    private static boolean isPosAlreadyFrozen(PathfinderMob mob, BlockPos pos) {
        String listStr = mob.getPersistentData().m_128461_(FROZEN_KEY);
        if (listStr == null || listStr.isEmpty()) return false;
        String coordPrefix = pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_() + ":";
        // The leading ';' keeps a short coordinate from matching the end of a longer one: checking
        // 1:63:5 against "11:63:5:900;" looks for ";1:63:5:" and finds nothing.
        return (";" + listStr).contains(";" + coordPrefix);
    }

    private static void addFrozenBlock(PathfinderMob mob, BlockPos pos, long expireTime) {
        String listStr = mob.getPersistentData().m_128461_(FROZEN_KEY);
        String coordPrefix = pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_() + ":";
        // Same test as isPosAlreadyFrozen, so a position is never listed twice.
        if (listStr != null && (";" + listStr).contains(";" + coordPrefix)) return;

        String newEntry = coordPrefix + expireTime + ";";
        // Each entry already ends in ';', so appending keeps the list splittable by
        // processFrozenBlocks.
        mob.getPersistentData().m_128359_(FROZEN_KEY, (listStr == null ? "" : listStr) + newEntry);
    }

    // Checks if it's swimming OR just touching water (for Dolphin's Grace)
    private static boolean isInOrTouchingWater(PathfinderMob mob) {
        if (mob.m_20069_()) return true;
        Level level = mob.m_9236_();
        BlockPos currentPos = mob.m_20183_();
        // Checks the eight blocks around the mob at its own Y; its own block is skipped, and
        // blocks above or below are not checked.
        for (int x = -1; x <= 1; ++x) {
            for (int z = -1; z <= 1; ++z) {
                if (x == 0 && z == 0) continue;
                if (level.m_8055_(currentPos.m_7918_(x, 0, z)).m_60734_() == Blocks.f_49990_) {
                    return true;
                }
            }
        }
        return false;
    }
}
