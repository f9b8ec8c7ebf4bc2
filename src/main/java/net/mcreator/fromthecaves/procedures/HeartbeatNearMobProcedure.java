/*
 * Plays a heartbeat sound to server-side players when an eligible mob from the from_the_caves
 * namespace is within 25 blocks, beating faster the closer that mob is. onPlayerTick counts down a
 * per-player cooldown and, when it reaches zero, scans nearby entities through isFromTheCavesMob.
 * Each eligible mob gets a single 5% roll to become a heartbeat source, and the result is stored
 * by entity id. cleanupProcessedEntities then forgets ids whose entity has gone or has no player
 * within 50 blocks. Both maps are static, so all players and levels share them.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HeartbeatNearMobProcedure {
    /**
     * Used both to inflate the search box and as the exact distance cutoff, so mobs in the box's
     * corners beyond 25 blocks are dropped.
     */
    private static final double MOB_DETECTION_RADIUS = 25.0;

    /**
     * Cooldown bounds in ticks: 10 for a mob at distance 0, 60 for one at the full radius.
     */
    private static final int MIN_HEARTBEAT_TICKS = 10;
    private static final int MAX_HEARTBEAT_TICKS = 60;

    /**
     * Chance that a newly seen mob becomes a heartbeat source.
     */
    private static final double HEARTBEAT_CHANCE_PER_ENTITY = 0.05;

    /**
     * Ticks each player still waits before the next scan; an absent entry counts as 0.
     */
    private static final Map<UUID, Integer> playerHeartbeatCooldowns = new HashMap<>();
    // Entity id -> whether that entity was rolled to trigger heartbeats
    private static final Map<Integer, Boolean> processedEntities = new HashMap<>();

    /**
     * Returns true only for types in the from_the_caves namespace that are neither on the
     * block-disguise list nor matched by the path filters below.
     */
    private static boolean isFromTheCavesMob(Entity entity) {
        if (entity == null)
            return false;
        EntityType<?> entityType = entity.m_6095_();

        // Block-disguised mobs and the haunted armor stand never trigger a heartbeat
        if (entityType == FromTheCavesModEntities.FROMTHECAVESSTONE.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESAMETHYST.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESOAKPLANKS.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESSPRUCEPLANKS.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESSPRUCELOGS.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESBIRCHPLANKS.get()
                || entityType == FromTheCavesModEntities.GLOWSTONE_ENTITY.get()
                || entityType == FromTheCavesModEntities.DEEPSLATE_ENTITY.get()
                || entityType == FromTheCavesModEntities.SAND_ENTITY.get()
                || entityType == FromTheCavesModEntities.HAUNTED_ARMOR_STAND.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESBIRCHLOGS.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESJUNGLELOGS.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESDARKOAKLOGS.get()
                || entityType == FromTheCavesModEntities.FROMTHECAVESDIRT.get()) {
            return false;
        }

        ResourceLocation registryName = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
        // A type with no registry key counts as not belonging to the mod.
        boolean isFromTheCavesMod = registryName != null && "from_the_caves".equals(registryName.m_135827_());

        if (isFromTheCavesMod) {
            String path = registryName.m_135815_();
            // The prefix checks are case-sensitive, which is why capitalised and lowercase forms
            // are both listed; "dog" is matched anywhere in the path.
            if (path.startsWith("Watcher") || path.startsWith("watcher") || path.contains("dog") || path.startsWith("amos") ||
                    path.startsWith("deidad") || path.startsWith("Test") || path.startsWith("test") || path.startsWith("Deidad") ||
                    path.startsWith("lucius") || path.startsWith("zak") || path.startsWith("fungus") ||
                    path.startsWith("Fungus") || path.startsWith("Zak") || path.startsWith("Amos")) {
                return false;
            }
        }

        return isFromTheCavesMod;
    }

    private static void cleanupProcessedEntities(ServerLevel level) {
        Iterator<Integer> iterator = processedEntities.keySet().iterator();
        List<Integer> toRemove = new ArrayList<>();

        while (iterator.hasNext()) {
            Integer entityId = iterator.next();
            // Ids are looked up in every level, so an id that is not found in any of them is
            // dropped.
            Entity entity = null;
            // Each id is searched for in every server level until one returns an entity.
            for (ServerLevel searchLevel : level.m_7654_().m_129785_()) {
                entity = searchLevel.m_6815_(entityId);
                if (entity != null)
                    break;
            }
            if (entity == null || entity.m_213877_()) {
                toRemove.add(entityId);
            } else {
                boolean nearAnyPlayer = false;
                for (Player player : entity.m_9236_().m_6907_()) {
                    // The 50-block cutoff is twice the detection radius. A mob just outside the
                    // radius keeps its earlier roll, while one that moves farther from all players
                    // is rolled again when it comes back.
                    if (player.m_20270_(entity) <= 50.0) {
                        nearAnyPlayer = true;
                        break;
                    }
                }
                if (!nearAnyPlayer) {
                    toRemove.add(entityId);
                }
            }
        }

        // Removals are collected first and applied afterwards, so the map is not changed while its
        // key set is being iterated.
        for (Integer entityId : toRemove) {
            processedEntities.remove(entityId);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the logic runs once per player per tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!ConfigScreenConfiguration.HEARTBEAT_NEAR_MOB_ENABLED.get())
            return;

        Player player = event.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel serverLevel))
            return;

        UUID playerId = player.m_20148_();

        int cooldown = playerHeartbeatCooldowns.getOrDefault(playerId, 0);
        // While the cooldown is positive it is decremented and nothing else happens, so a cooldown
        // of n delays the next scan by n ticks.
        if (cooldown > 0) {
            playerHeartbeatCooldowns.put(playerId, cooldown - 1);
            return;
        }

        AABB searchBox = player.m_20191_().m_82400_(MOB_DETECTION_RADIUS);
        List<Entity> entities = serverLevel.m_45933_(player, searchBox);
        double closestDistance = -1.0;

        for (Entity entity : entities) {
            if (!isFromTheCavesMob(entity))
                continue;
            double distance = player.m_20270_(entity);
            if (distance > MOB_DETECTION_RADIUS)
                continue;

            int entityId = entity.m_19879_();

            // Each entity is rolled only once while it stays tracked
            if (!processedEntities.containsKey(entityId)) {
                // The roll happens once per id, so a mob that loses stays silent until cleanup
                // forgets it.
                boolean shouldTriggerSound = serverLevel.f_46441_.m_188500_() < HEARTBEAT_CHANCE_PER_ENTITY;
                processedEntities.put(entityId, shouldTriggerSound);
            }

            // Only mobs that won their roll count; -1.0 marks that none has been found yet.
            if (processedEntities.getOrDefault(entityId, false)) {
                if (closestDistance == -1.0 || distance < closestDistance) {
                    closestDistance = distance;
                }
            }
        }

        // Cleanup runs on every scan, whether or not a source was found.
        cleanupProcessedEntities(serverLevel);

        if (closestDistance == -1.0) {
            // With no source, the player is scanned again after 20 ticks.
            playerHeartbeatCooldowns.put(playerId, 20);
            return;
        }

        SoundEvent heartbeatSound = ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("from_the_caves", "singleheartbeat"));

        if (heartbeatSound != null) {
            // Pitch falls between 0.85 and 1.15.
            float pitchVariation = 0.85f + level.f_46441_.m_188501_() * 0.3f;

            serverLevel.m_5594_(null, player.m_20183_(), heartbeatSound, SoundSource.PLAYERS,
                    0.5f, pitchVariation);
        }

        // Closer mobs make the heartbeat faster
        double distanceFraction = closestDistance / MOB_DETECTION_RADIUS;
        // For example, a mob at 12.5 blocks gives a fraction of 0.5 and a cooldown of 10 + 50 ×
        // 0.5 = 35 ticks; the cast truncates any fraction of a tick.
        int nextCooldown = (int) (MIN_HEARTBEAT_TICKS + (MAX_HEARTBEAT_TICKS - MIN_HEARTBEAT_TICKS) * distanceFraction);

        playerHeartbeatCooldowns.put(playerId, nextCooldown);
    }
}
