/*
 * Gives players below Y 50 in phases 1 or 2 a rare chance, on each server tick, to have a silent,
 * persistent stalker mob spawned 15 to 25 blocks away. A static map keyed by player UUID enforces
 * a cooldown between spawns. At spawn, the mob's persistent data records its target player, spawn
 * tick, stalking event and heartbeat timing. On every later living tick, any mob carrying the
 * stalker tag reads those values back. It then plays an occasional heartbeat, stands still facing
 * its target, and is discarded when the target is gone, farther than 50 blocks, within 7 blocks,
 * or 6000 ticks old.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class SpawnFarMobProcedure {

    /**
     * Per-tick chance bounds handed to ChunkTensionProcedure.rollDynamicProbability, which makes
     * the actual roll.
     */
    private static final double BASE_PROB = 0.000035;
    private static final double MAX_PROB = 0.00004;
    
    /**
     * Horizontal ring around the player; each spawn attempt picks a distance uniformly in [15,
     * 25).
     */
    private static final double MIN_SPAWN_DIST = 15.0;
    private static final double MAX_SPAWN_DIST = 25.0;
    /**
     * Half-height of the vertical search, so candidate feet positions lie within 8 blocks above or
     * below the player.
     */
    private static final int MAX_Y_DIFFERENCE = 8;
    /**
     * Checked every tick, so a stalker more than 50 blocks from its target is removed at once.
     */
    private static final double MAX_DISTANCE_DESPAWN = 50.0;
    
    /**
     * Stored by name in NBT and parsed back with valueOf, so the saved tag must hold the name of
     * one of these constants.
     */
    private enum StalkingEvent {
        SILENT_DISAPPEAR,
        SHADOW_STALKING
    }
    
    /**
     * Game tick of each player's last spawn, held in memory only and shared by every level this
     * class sees.
     */
    private static final Map<UUID, Long> lastSpawnTickByPlayer = new HashMap<>();
    /**
     * At 20 ticks per second, 1800 ticks is 90 seconds.
     */
    private static final long COOLDOWN_TICKS = 1800; // 90 seconds



    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Handling only the END phase makes the body run once per player tick instead of twice.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (player.level().isClientSide()) return;
        
        ServerLevel server = (ServerLevel) player.level();
        
        // Only spawn in phases 1 or 2
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 1 && phase != 2) return;
        
        if (player.getY() >= 50) return;
        
        long now = server.getGameTime();
        
        // Check cooldown
        Long lastSpawn = lastSpawnTickByPlayer.get(player.getUUID());
        // Example: a spawn at tick 1000 blocks ticks up to 2799 (2799 minus 1000 is 1799, below
        // 1800); tick 2800 passes.
        if (lastSpawn != null && now - lastSpawn < COOLDOWN_TICKS) {
            return;
        }
        
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "SpawnFarMob")) {
            return;
        }
        
        BlockPos spawnPos = findValidSpawnPosition(server, player);
        if (spawnPos == null) return;
        
        // Picks one of the two events with equal chance.
        StalkingEvent event = StalkingEvent.values()[server.random.nextInt(StalkingEvent.values().length)];
        EntityType<?> mobType = chooseMobType(event);
        
        // The cast requires both possible entity types to create Mob instances; a null from create
        // ends the attempt without starting the cooldown.
        Mob stalker = (Mob) mobType.create(server);
        if (stalker == null) return;
        
        // Adding 0.5 centres the mob in the block column; yaw and pitch of 0 are replaced by
        // lookAtPlayer on its next tick.
        stalker.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, 0, 0);
        // Persistence keeps natural despawning away, so removal happens only through the discard
        // checks in handleStalkerBehavior.
        stalker.setPersistenceRequired();
        stalker.setNoAi(false);
        stalker.setSilent(true);
        
        CompoundTag nbt = stalker.getPersistentData();
        nbt.putUUID("targetUUID", player.getUUID());
        nbt.putLong("spawnTick", now);
        nbt.putBoolean("isStalkerMob", true);
        nbt.putString("stalkingEvent", event.name());
        nbt.putLong("lastHeartbeat", now);
        // The first heartbeat is due 20 to 30 ticks after spawning; playHeartbeatSound draws a new
        // interval from the same range each time one is due.
        nbt.putInt("heartbeatInterval", 20 + server.random.nextInt(11));
        
        server.addFreshEntity(stalker);
        EventLogProcedure.logEvent(server, "Far Mob spawned (" + event.name() + ")");
        // The cooldown starts only after a spawn reaches addFreshEntity; every earlier return
        // leaves the previous value in place.
        lastSpawnTickByPlayer.put(player.getUUID(), now);
    }
    
    private static EntityType<?> chooseMobType(StalkingEvent event) {
        // Map stalking events to specific mob types
        return (event == StalkingEvent.SHADOW_STALKING)
            ? FromTheCavesModEntities.FROMTHECAVESSHADOW.get()
            : FromTheCavesModEntities.FROMTHECAVESFAR.get();
    }
    
    /**
     * Fires for every living entity on every tick, so the cheap tag check on isStalkerMob filters
     * out everything else before any further work.
     */
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity entity = ev.getEntity();
        if (entity.level().isClientSide()) return;
        
        if (!(entity instanceof Mob mob)) return;
        
        CompoundTag nbt = mob.getPersistentData();
        if (!nbt.getBoolean("isStalkerMob")) return;
        
        if (entity.level() instanceof ServerLevel server) {
            handleStalkerBehavior(mob, server);
        }
    }
    
    private static void handleStalkerBehavior(Mob stalker, ServerLevel server) {
        CompoundTag nbt = stalker.getPersistentData();
        
        if (!nbt.contains("targetUUID")) {
            stalker.discard();
            return;
        }
        
        UUID targetId = nbt.getUUID("targetUUID");
        // getPlayerByUUID looks only among this level's players, so a target who changed dimension
        // or logged out counts as absent and the stalker is discarded.
        Player target = server.getPlayerByUUID(targetId);
        
        if (target == null) {
            stalker.discard();
            return;
        }
        
        double distToPlayer = stalker.distanceTo(target);
        
        if (distToPlayer > MAX_DISTANCE_DESPAWN) {
            stalker.discard();
            return;
        }
        
        long now = server.getGameTime();
        // Lifetime cap of 6000 ticks (five minutes), measured from the spawnTick stored at
        // creation.
        if (now - nbt.getLong("spawnTick") > 6000) {
            stalker.discard();
            return;
        }
        
        // The heartbeat runs before the event handler, so a sound can still play on the tick the
        // mob is discarded for being within 7 blocks.
        playHeartbeatSound(stalker, target, nbt, server);
        
        StalkingEvent event = StalkingEvent.valueOf(nbt.getString("stalkingEvent"));
        
        switch (event) {
            case SILENT_DISAPPEAR -> handleSilentDisappear(stalker, target, distToPlayer);
            case SHADOW_STALKING -> handleShadowStalking(stalker, target, distToPlayer);
        }
    }
    
    /**
     * Does nothing until the stored interval has elapsed since the last heartbeat. Example:
     * lastHeartbeat 100 and interval 25 means tick 125 makes a 30% roll for the sound, then stores
     * 125 and a fresh interval of 20 to 30, whether or not the sound played.
     */
    private static void playHeartbeatSound(Mob stalker, Player target, CompoundTag nbt, ServerLevel server) {
        long now = server.getGameTime();
        long lastHeartbeat = nbt.getLong("lastHeartbeat");
        int interval = nbt.getInt("heartbeatInterval");
        
        if (now - lastHeartbeat >= interval) {
            // 30% chance to play the special heartbeat sound
            if (server.random.nextDouble() < 0.3) {
                // Looked up by registry name on each attempt; when it isn't registered nothing
                // plays, but the timer below still resets.
                SoundEvent heartSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "one_heart"));
                if (heartSound != null) {
                    // A null player sends the sound to everyone nearby; volume 0.4, pitch drawn
                    // from 0.8 to 1.2.
                    server.playSound(null, stalker.blockPosition(), heartSound, SoundSource.HOSTILE, 
                        0.4f, 0.8f + server.random.nextFloat() * 0.4f);
                }
            }
            
            nbt.putLong("lastHeartbeat", now);
            nbt.putInt("heartbeatInterval", 20 + server.random.nextInt(11));
        }
    }
    
    /**
     * Clears horizontal motion but keeps the vertical part so gravity still acts, and stops any
     * path each tick so the mob holds its spot. It vanishes once the target comes within 7 blocks.
     */
    private static void handleSilentDisappear(Mob stalker, Player target, double distToPlayer) {
        lookAtPlayer(stalker, target);
        stalker.setDeltaMovement(0, stalker.getDeltaMovement().y, 0);
        stalker.getNavigation().stop();
        
        if (distToPlayer <= 7.0) {
            stalker.discard();
        }
    }
    
    /**
     * Same steps as handleSilentDisappear; the two events differ only in which mob type
     * chooseMobType spawns.
     */
    private static void handleShadowStalking(Mob stalker, Player target, double distToPlayer) {
        lookAtPlayer(stalker, target);
        stalker.setDeltaMovement(0, stalker.getDeltaMovement().y, 0);
        stalker.getNavigation().stop();
        
        if (distToPlayer <= 7.0) {
            stalker.discard();
        }
    }
    
    /**
     * Makes up to 20 attempts, each at a random angle and distance on the 15 to 25 block ring.
     * Each attempt scans heights nearest the player's Y first and returns the first position that
     * passes isValidSpawnLocation; if every attempt fails, it returns null and no spawn happens.
     */
    private static BlockPos findValidSpawnPosition(ServerLevel level, Player player) {
        Vec3 playerPos = player.position();
        int playerY = (int) playerPos.y;
        
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = Math.random() * Math.PI * 2;
            double distance = MIN_SPAWN_DIST + Math.random() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
            
            double offsetX = Math.cos(angle) * distance;
            double offsetZ = Math.sin(angle) * distance;
            
            int spawnX = (int) Math.floor(playerPos.x + offsetX);
            int spawnZ = (int) Math.floor(playerPos.z + offsetZ);
            
            // Clamped so the block below (minY minus 1) and the block above (maxY plus 1) stay
            // inside the build limits.
            int minY = Math.max(level.getMinBuildHeight() + 1, playerY - MAX_Y_DIFFERENCE);
            int maxY = Math.min(level.getMaxBuildHeight() - 2, playerY + MAX_Y_DIFFERENCE);
            
            for (int yOffset = 0; yOffset <= MAX_Y_DIFFERENCE * 2; yOffset++) {
                // Alternates around the player's Y: yOffset 0,1,2,3,4 gives offsets 0,-1,+1,-2,+2,
                // ending at -8 (yOffset 15) and +8 (yOffset 16).
                int checkY = playerY + (yOffset % 2 == 0 ? yOffset / 2 : -(yOffset + 1) / 2);
                
                if (checkY < minY || checkY > maxY) continue;
                
                BlockPos pos = new BlockPos(spawnX, checkY, spawnZ);
                
                if (isValidSpawnLocation(level, pos)) {
                    return pos;
                }
            }
        }
        
        return null;
    }
    
    /**
     * pos is the mob's feet block: it needs an occluding block beneath, plus room for feet and
     * head.
     */
    private static boolean isValidSpawnLocation(ServerLevel level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        BlockState at = level.getBlockState(pos);
        BlockState above = level.getBlockState(pos.above());
        
        return isSolidGround(below) &&
               isPassable(at) &&
               isPassable(above);
    }
    
    private static boolean isPassable(BlockState state) {
        // Non-occluding states such as torches or grass count as passable alongside air.
        return state.isAir() || !state.canOcclude();
    }
    
private static boolean isSolidGround(BlockState state) {
        return !state.isAir() && state.canOcclude();
    }
    
    /**
     * Sets body, head and entity yaw together so the mob visibly faces the player. The zero-length
     * check avoids normalising a zero vector. Example: a target due south (+z) gives atan2(1, 0) =
     * 90 degrees, minus 90 = 0, which is south in the game's yaw convention.
     */
    private static void lookAtPlayer(Mob mob, Player target) {
        Vec3 toPlayer = target.position().subtract(mob.position());
        if (toPlayer.lengthSqr() > 1.0E-6) {
            Vec3 toPlayerNorm = toPlayer.normalize();
            float yaw = (float)(Math.atan2(toPlayerNorm.z, toPlayerNorm.x) * 180.0 / Math.PI) - 90.0f;
            mob.setYRot(yaw);
            mob.yHeadRot = yaw;
            mob.yBodyRot = yaw;
        }
    }
    
    /**
     * Entries older than 1800 ticks no longer block spawning, so dropping those older than 3600
     * only trims the map and never changes which spawns are allowed.
     */
    public static void cleanupOldCooldowns(long currentTick) {
        lastSpawnTickByPlayer.entrySet().removeIf(entry -> 
            (currentTick - entry.getValue()) > 3600 // 3 minutes
        );
    }

}
