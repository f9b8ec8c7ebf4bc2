package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class OrePhase3Procedure {
	
	// Base probability
	private static final double BASE_PROB = 0.001;
	private static final double MAX_PROB = 0.002;
	
	// Spawn distance behind player
	private static final double SPAWN_DISTANCE = 1.0;
	
	// Cooldown to prevent spam
	private static final long COOLDOWN_TICKS = 1200L; // 60 seconds
	
	// Visibility detection parameters
	private static final double LOOK_FOV_COS = Math.cos(Math.toRadians(50.0)); // Detection cone half-angle: 50 degrees
	/**
	 * Keyed by the same m_20148_ value used at login-out removal and in the cooldown check;
	 * entries are only added after a passed roll.
	 */
	private static final Map<UUID, Long> lastSpawnTickByPlayer = new HashMap<>();
	
	// Cleanup cooldown when player leaves server
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		lastSpawnTickByPlayer.remove(event.getEntity().m_20148_());
	}
	
	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent ev) {
		LevelAccessor levelAccessor = ev.getLevel();
		if (levelAccessor.m_5776_()) return;
		
		if (levelAccessor instanceof ServerLevel server) {
			Player player = ev.getPlayer();
			if (player == null || player.m_7500_()) return;
			
			// Only trigger in Phase 2
			int phase = PhaseManagerProcedure.getCurrentPhase(server);
			if (phase != 2) return;
			
			BlockPos pos = ev.getPos();
			
			// Check block light level and whether it's ore
			if (server.m_45517_(LightLayer.BLOCK, pos) >= 15) return;
			// BreakEvent fires before the block is removed, so the state at pos is still the
			// broken block.
			if (!isOre(server.m_8055_(pos).m_60734_())) return;
			
			// Check cooldown
			long now = server.m_46467_();
			Long lastSpawn = lastSpawnTickByPlayer.get(player.m_20148_());
			// A player with no entry has never triggered a spawn and passes; otherwise at least
			// 1200 ticks must separate spawns for the same player.
			if (lastSpawn != null && (now - lastSpawn) < COOLDOWN_TICKS) {
				return;
			}
			
			// Roll dynamic probability
			if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "OrePhase3")) {
				return;
			}
			
			// Attempt to spawn
			spawnBehindMob(server, player);
			// The stamp is written whenever the roll passes, even if spawnBehindMob returned early
			// without placing a mob, so a failed placement still starts the cooldown.
			lastSpawnTickByPlayer.put(player.m_20148_(), now);
		}
	}
	
	private static void spawnBehindMob(ServerLevel server, Player player) {
		// Get opposite direction of player's look vector
		Vec3 lookDir = player.m_20154_();
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_);
		
		// Handle edge case: looking straight up or down
		double len = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);
		// With no horizontal component the vector cannot be normalized; returning here avoids
		// dividing by a near-zero length.
		if (len < 1.0E-6) {
			return; // Cannot determine horizontal direction
		}
		
		behindDir = behindDir.m_82541_(); // Normalize
		
		// Calculate spawn position: player position + opposite direction * distance
		Vec3 playerPos = player.m_20182_();
		Vec3 spawnPos = playerPos.m_82549_(behindDir.m_82490_(SPAWN_DISTANCE));
		
		// Get spawn coordinates
		int spawnX = (int) Math.floor(spawnPos.f_82479_);
		int spawnY = (int) Math.floor(playerPos.f_82480_);
		int spawnZ = (int) Math.floor(spawnPos.f_82481_);
		
		// Check spawn height is within world bounds
		if (spawnY < server.m_141937_() + 1 || spawnY > server.m_151558_() - 2) {
			return;
		}
		
		// Check if player is facing away (looking away from spawn position)
		Vec3 toSpawnPos = spawnPos.m_82546_(playerPos);
		double dotProduct = lookDir.m_82526_(toSpawnPos.m_82541_());
		
		if (dotProduct > 0) {
			return; // Player is facing the spawn position
		}
		
		// Check if spawn position is valid (not inside blocks)
		BlockPos spawnPosBlock = new BlockPos(spawnX, spawnY, spawnZ);
		BlockState blockState = server.m_8055_(spawnPosBlock);
		BlockState blockStateAbove = server.m_8055_(spawnPosBlock.m_7494_());
		
		boolean feetObstructed = !blockState.m_60795_() && blockState.m_60819_().m_76178_();
		boolean headObstructed = !blockStateAbove.m_60795_() && blockStateAbove.m_60819_().m_76178_();
		
		if (feetObstructed || headObstructed) {
			// Try to find a nearby spot that isn't obstructed
			for (int dy = -1; dy <= 1; dy++) {
				if (dy == 0) continue;
				BlockPos tryPos = spawnPosBlock.m_7918_(0, dy, 0);
				BlockState tryState = server.m_8055_(tryPos);
				BlockState tryStateAbove = server.m_8055_(tryPos.m_7494_());
				boolean tryFeetObstructed = !tryState.m_60795_() && tryState.m_60819_().m_76178_();
				boolean tryHeadObstructed = !tryStateAbove.m_60795_() && tryStateAbove.m_60819_().m_76178_();
				if (!tryFeetObstructed && !tryHeadObstructed) {
					spawnY += dy;
					spawnPos = new Vec3(spawnPos.f_82479_, spawnY, spawnPos.f_82481_);
					break;
				}
			}
			// Re-check after adjustment
			BlockState finalFeetState = server.m_8055_(new BlockPos(spawnX, spawnY, spawnZ));
			if (!finalFeetState.m_60795_() && finalFeetState.m_60819_().m_76178_()) {
				return; // Still obstructed, skip spawn
			}
		}
		
		// Create entity
		Mob behind = (Mob) FromTheCavesModEntities.BEHIND_PHASE_3_TWO.get().m_20615_(server);
		if (behind == null) return;
		
		// Set position and rotation
		behind.m_7678_(spawnPos.f_82479_, spawnY, spawnPos.f_82481_, 0.0F, 0.0F);
		
		// Set initial rotation to look at player (same yaw as the player's look, from behind)
		float oppositeYaw = (float) (Math.atan2(-behindDir.f_82481_, -behindDir.f_82479_) * 180.0 / Math.PI) - 90.0F;
		behind.m_146922_(oppositeYaw);
		behind.f_20885_ = oppositeYaw; // Rotate head
		behind.f_20883_ = oppositeYaw; // Rotate body
		
		behind.m_21530_(); // Prevent despawning
		behind.m_21557_(true); // Disable AI
		
		// Set NBT data
		CompoundTag nbt = behind.getPersistentData();
		// These keys are read back by onBehindTwoMobTick, which ignores any mob without
		// isBehindTwoMob.
		nbt.m_128362_("targetUUID", player.m_20148_());
		nbt.m_128356_("spawnTick", server.m_46467_());
		nbt.m_128379_("isBehindTwoMob", true);
		nbt.m_128405_("lookingAtTicks", 0);
		nbt.m_128379_("isRotating", false);
		nbt.m_128405_("rotationTicks", 0);
		
		// Spawn entity
		boolean added = server.m_7967_(behind);
		EventLogProcedure.logEvent(server, "Ore Phase 3 Mob spawned");
		if (!added || !behind.m_6084_()) return;
	}
	
	@SubscribeEvent
	public static void onBehindTwoMobTick(LivingEvent.LivingTickEvent ev) {
		LivingEntity entity = ev.getEntity();
		if (entity.m_9236_().m_5776_()) return;
		
		if (entity instanceof Mob mob) {
			CompoundTag nbt = mob.getPersistentData();
			if (!nbt.m_128471_("isBehindTwoMob")) return;
			
			// Check that the target is stored
			if (!nbt.m_128403_("targetUUID")) {
				mob.m_146870_(); // Remove entity if NBT data is missing
				return;
			}
			
			ServerLevel server = (ServerLevel) mob.m_9236_();
			
			// Get target player
			UUID targetId = nbt.m_128342_("targetUUID");
			Player target = server.m_46003_(targetId);
			// When no player is found for the stored id the mob is removed rather than left
			// waiting.
			if (target == null) {
				mob.m_146870_();
				return;
			}
			
			// Keep AI disabled and stop horizontal movement
			mob.m_21557_(true); // Disable AI
			mob.m_20334_(0, mob.m_20184_().f_82480_, 0); // Reset horizontal velocity while preserving vertical velocity
			
			// Check if player is looking at this mob
			Vec3 playerEyePos = target.m_20299_(1.0F);
			Vec3 playerLook = target.m_20154_().m_82541_();
			// The aim point sits at 0.9 times m_20192_ above the mob's position, compared against
			// the player's eye position.
			Vec3 toMob = mob.m_20182_().m_82520_(0, mob.m_20192_() * 0.9, 0).m_82546_(playerEyePos);
			double distToMob = toMob.m_82553_();
			
			// Beyond 30 blocks the counters are left as they are, but the lifetime check below
			// still runs.
			if (distToMob > 1.0E-6 && distToMob < 30.0) {
				Vec3 toMobNorm = toMob.m_82490_(1.0 / distToMob);
				double dot = playerLook.m_82526_(toMobNorm);
				
				// LOOK_FOV_COS is about 0.643, so the mob counts as seen only within 50 degrees of
				// the player's look direction.
				if (dot > LOOK_FOV_COS) {
					// Player is looking at the mob
					int lookingTicks = nbt.m_128451_("lookingAtTicks");
					lookingTicks++;
					nbt.m_128405_("lookingAtTicks", lookingTicks);
					
					// Start rotation if not already rotating
					if (!nbt.m_128471_("isRotating")) {
						nbt.m_128379_("isRotating", true);
						nbt.m_128405_("rotationTicks", 0);
					}
					
					// Rotate to face the player
					if (nbt.m_128471_("isRotating")) {
						int rotationTicks = nbt.m_128451_("rotationTicks");
						rotationTicks++;
						nbt.m_128405_("rotationTicks", rotationTicks);
						
						// Calculate direction to player
						Vec3 toPlayer = target.m_20182_().m_82546_(mob.m_20182_());
						float targetYaw = (float) (Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180.0 / Math.PI) - 90.0F;
						
						// Current looking direction (the direction it should initially face)
						Vec3 behindDir = new Vec3(-playerLook.f_82479_, 0, -playerLook.f_82481_).m_82541_();
						float startYaw = (float) (Math.atan2(-behindDir.f_82481_, -behindDir.f_82479_) * 180.0 / Math.PI) - 90.0F;
						
						// Progress is 0.2 after one tick and reaches 1.0 at tick 5; with startYaw
						// 0 and targetYaw 90, tick 2 gives 36.
						float progress = Math.min(rotationTicks / 5.0F, 1.0F); // Interpolate over 5 ticks
						float currentYaw = startYaw + (targetYaw - startYaw) * progress;
						
						mob.m_146922_(currentYaw);
						mob.f_20885_ = currentYaw;
						mob.f_20883_ = currentYaw;
					}
					
					// Check if 10 ticks (0.5 seconds) have passed
					if (lookingTicks >= 10) {
						// Play sound and remove entity
						server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
								ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.HOSTILE, 1,
								ConfigScreenConfiguration.getCaveAmbientPitch());
						mob.m_146870_();
						return;
					}
				} else {
					// Player is not looking at the mob, reset counter and rotation
					if (nbt.m_128451_("lookingAtTicks") > 0) {
						nbt.m_128405_("lookingAtTicks", 0);
						nbt.m_128379_("isRotating", false);
						nbt.m_128405_("rotationTicks", 0);
					}
				}
			}
			
			// Check lifetime (3 minutes = 3600 ticks)
			long spawnTick = nbt.m_128454_("spawnTick");
			long now = server.m_46467_();
			// At 20 ticks per second, 3600 ticks is 180 seconds.
			if (now - spawnTick > 3600L) {
				mob.m_146870_();
				return;
			}
		}
	}
	
	private static boolean isOre(Block block) {
		return block == Blocks.f_49997_ 
				|| block == Blocks.f_49996_ 
				|| block == Blocks.f_49995_ 
				|| block == Blocks.f_50089_ 
				|| block == Blocks.f_50264_ 
				|| block == Blocks.f_50059_ 
				|| block == Blocks.f_50173_ 
				|| block == Blocks.f_152505_ 
				|| block == Blocks.f_152469_ 
				|| block == Blocks.f_152468_ 
				|| block == Blocks.f_152467_ 
				|| block == Blocks.f_152474_ 
				|| block == Blocks.f_152479_ 
				|| block == Blocks.f_152472_ 
				|| block == Blocks.f_152473_ 
				|| block == Blocks.f_152506_;
	}
	
	// Periodic cleanup of old cooldowns
	public static void cleanupOldCooldowns(long currentTick) {
		// Drops entries older than 2400 ticks; anything past 1200 already no longer blocks a
		// spawn, so removal only frees memory.
		lastSpawnTickByPlayer.entrySet().removeIf(entry -> 
			(currentTick - entry.getValue()) > COOLDOWN_TICKS * 2);
	}
}
