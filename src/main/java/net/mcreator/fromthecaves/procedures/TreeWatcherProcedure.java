package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tree Watcher Procedure
 * 
 * Entity that stands near a log and, when looked at, runs to hide behind a pillar and vanishes.
 * Spawns only if there's a valid log with free space and solid ground next to it.
 */
@Mod.EventBusSubscriber
public class TreeWatcherProcedure {
   // Dynamic probability constants
   private static final double BASE_PROB = 0.00006;
   /**
    * Lower and upper chance bounds passed to ChunkTensionProcedure.rollDynamicProbability under
    * the "TreeWatcher" key. The roll runs once per player tick, so these are per-player, per-tick
    * values.
    */
   private static final double MAX_PROB = 0.00008;
   
   // Detection settings
   private static final int SCAN_RADIUS = 32;
   private static final int MIN_SPAWN_DISTANCE = 12;
   /**
    * Both bounds are compared as squares, so a candidate must be 144 to 1024 squared blocks away.
    * The Y offset counts toward that distance too.
    */
   private static final int MAX_SPAWN_DISTANCE = 32;
   private static final double LOG_PROXIMITY_RANGE = 8.0;
   /**
    * Half-angle in degrees between the player's look vector and the direction to the mob, so 50
    * gives a 100° cone.
    */
   private static final double PLAYER_FOV = 50.0;
   private static final double RUN_SPEED = 0.8;
   
   // Log block types
   private static final Set<Block> LOG_BLOCKS = initLogBlocks();
   
   /**
    * Shared by spawning, the per-tick despawn check and isPillar. It is wrapped unmodifiable so
    * none of them can change what counts as a log.
    */
   private static Set<Block> initLogBlocks() {
      Set<Block> blocks = new HashSet<>();
      blocks.add(Blocks.f_49999_);
      blocks.add(Blocks.f_50000_);
      blocks.add(Blocks.f_50001_);
      blocks.add(Blocks.f_50002_);
      blocks.add(Blocks.f_50003_);
      blocks.add(Blocks.f_50004_);
      blocks.add(Blocks.f_220832_);
      blocks.add(Blocks.f_271170_);
      return Collections.unmodifiableSet(blocks);
   }
   
   /**
    * Attempt to spawn Tree Watcher near player
    */
   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
      // Player ticks fire in START and END phases; handling only END keeps this to one roll per
      // tick.
      if (ev.phase != TickEvent.Phase.END) return;
      
      Player player = ev.player;
      Level level = player.m_9236_();
      
      if (level.m_5776_() || !(level instanceof ServerLevel server)) return;
      
      // Phase check: Tree Watchers start in Phase 1
      int phase = PhaseManagerProcedure.getCurrentPhase(server);
      if (phase != 1 && phase != 2) return; // Only in Phase 1 or 2
      
      // Lightweight server-side probability roll with tension multiplier
      if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "TreeWatcher")) return;
      
      // Find valid log with adjacent space
      BlockPos logPos = findValidLogForSpawn(server, player);
      if (logPos == null) return;
      
      // Find adjacent spawn position
      BlockPos spawnPos = findAdjacentSpawnPosition(server, logPos);
      if (spawnPos == null) return;
      
      // Spawn entity
      Mob watcher = FromTheCavesModEntities.FROMTHECAVESFAR.get().m_20615_(server);
      // Entity creation can return null; nothing is spawned in that case.
      if (watcher == null) return;
      
      // Position next to the log, facing the player's opposite direction
      watcher.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 
         player.m_146908_() + 180, 0.0f);
      watcher.m_21530_();
      
      // Silent, with AI enabled
      watcher.m_20225_(true);
      watcher.m_21557_(false);
      
      // Tag for tree watcher tracking
      CompoundTag nbt = watcher.getPersistentData();
      // runningToLog is the flag for fleeing to the hide target, which need not be the log. The
      // log coordinates are reread every tick to check that the log still stands.
      nbt.m_128379_("treeWatcher", true);
      nbt.m_128379_("runningToLog", false);
      nbt.m_128379_("hiding", false);
      nbt.m_128405_("logX", logPos.m_123341_());
      nbt.m_128405_("logY", logPos.m_123342_());
      nbt.m_128405_("logZ", logPos.m_123343_());
      // Start of the 12000-tick lifetime checked in handleTreeWatcherBehavior.
      nbt.m_128356_("spawnTick", server.m_46467_());
      nbt.m_128356_("hideStartTick", 0); // Track when started hiding
      // onMobTick filters on this same string before it reads any NBT.
      watcher.m_20049_("treeWatcher");
      
      // Add to world
      server.m_7967_(watcher);
      
      // Log spawn
      EventLogProcedure.logEvent(server, "Tree Watcher spawned");
   }
   
   /**
    * Find valid log with at least one adjacent free air block above solid ground
    */
   private static BlockPos findValidLogForSpawn(ServerLevel world, Player player) {
      BlockPos playerPos = player.m_20183_();
      List<BlockPos> candidates = new ArrayList<>();
      
      // Distance bounds: 12-32 blocks from player
      int minDistSq = MIN_SPAWN_DISTANCE * MIN_SPAWN_DISTANCE;
      int maxDistSq = MAX_SPAWN_DISTANCE * MAX_SPAWN_DISTANCE;
      
      // Scan area around player
      for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x += 2) {
         for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z += 2) {
            for (int y = -5; y <= 5; y++) { // Limited vertical scan
               BlockPos pos = playerPos.m_7918_(x, y, z);
               
               // Check distance bounds
               double distSq = pos.m_123331_(playerPos);
               if (distSq < minDistSq || distSq > maxDistSq) continue;
               
               BlockState state = world.m_8055_(pos);
               
               // Must be log block
               if (!LOG_BLOCKS.contains(state.m_60734_())) continue;
               
               // Must have adjacent valid space AND solid ground
               if (hasValidSpawnSpace(world, pos)) {
                  candidates.add(pos);
               }
            }
         }
      }
      
      // Return random candidate
      if (candidates.isEmpty()) return null;
      // Picks uniformly among sampled blocks, so a trunk with more qualifying log blocks is more
      // likely to be chosen.
      return candidates.get(world.f_46441_.m_188503_(candidates.size()));
   }
   
   /**
    * Check if log has adjacent AIR + solid ground
    */
   private static boolean hasValidSpawnSpace(ServerLevel world, BlockPos logPos) {
      // Check 4 horizontal adjacent positions
      Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
      
      // This is the same test as findAdjacentSpawnPosition. A log accepted here therefore always
      // yields a spawn position there, as long as the blocks haven't changed in between.
      for (Direction dir : dirs) {
         BlockPos checkPos = logPos.m_121945_(dir);
         BlockPos abovePos = checkPos.m_7494_();
         
         // Check: AIR at feet & head level
         if (world.m_46859_(checkPos) && world.m_46859_(abovePos)) {
            // Check: solid ground below
            BlockPos belowPos = checkPos.m_7495_();
            BlockState belowState = world.m_8055_(belowPos);
            if (isSolidGround(belowState)) {
               return true;
            }
         }
      }
      
      return false;
   }
   
   /**
    * Find adjacent position suitable for spawning (strict: AIR above solid ground)
    */
   private static BlockPos findAdjacentSpawnPosition(ServerLevel world, BlockPos logPos) {
      // Try 4 horizontal adjacent positions (N, S, E, W)
      Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
      List<Direction> dirList = new ArrayList<>(Arrays.asList(dirs));
      // Shuffling stops the watcher from always spawning on the north side when several sides
      // qualify.
      Collections.shuffle(dirList);
      
      for (Direction dir : dirList) {
         BlockPos spawnPos = logPos.m_121945_(dir);
         BlockPos abovePos = spawnPos.m_7494_();
         
         // STRICT: AIR at feet and head, solid ground below
         if (world.m_46859_(spawnPos) && world.m_46859_(abovePos)) {
            BlockPos belowPos = spawnPos.m_7495_();
            BlockState belowState = world.m_8055_(belowPos);
            if (isSolidGround(belowState)) {
               return spawnPos;
            }
         }
      }
      
      return null;
   }
   
   /**
    * Handle Tree Watcher behavior:
    * - When not looked at: stays near its log, wandering slightly around it, and faces the player
    * - When looked at: runs to a hiding spot behind a nearby pillar (or to its log) and vanishes once hidden
    * - Despawns after 12000 ticks, when its log is gone, or when the player is too far away
    */
   @SubscribeEvent
   public static void onMobTick(LivingEvent.LivingTickEvent ev) {
      Entity entity = ev.getEntity();
      if (entity.m_9236_().m_5776_()) return;
      
      if (!(entity instanceof Mob mob)) return;
      // The cheap string filter runs first, so ordinary mobs never reach the NBT lookup.
      if (!mob.m_19880_().contains("treeWatcher")) return;
      
      CompoundTag nbt = mob.getPersistentData();
      if (!nbt.m_128471_("treeWatcher")) return;
      
      if (!(entity.m_9236_() instanceof ServerLevel server)) return;
      
      handleTreeWatcherBehavior(mob, server);
   }
   
   private static void handleTreeWatcherBehavior(Mob watcher, ServerLevel server) {
      // Find nearest player
      Player nearestPlayer = server.m_45930_(watcher, 100.0);
      if (nearestPlayer == null) {
         watcher.m_146870_(); // No players nearby
         return;
      }
      
      long now = server.m_46467_();
      
      // Check lifetime (12000 ticks = 10 minutes)
      CompoundTag nbt = watcher.getPersistentData();
      // 12000 ticks is 10 minutes at 20 ticks per second.
      if (now - nbt.m_128454_("spawnTick") > 12000) {
         watcher.m_146870_();
         return;
      }
      
      // Get log position
      BlockPos logPos = new BlockPos(
         nbt.m_128451_("logX"),
         nbt.m_128451_("logY"),
         nbt.m_128451_("logZ")
      );
      
      // Check if log still exists
      BlockState logState = server.m_8055_(logPos);
      // Checked every tick, so breaking the log or replacing it with a block not in LOG_BLOCKS
      // removes the watcher.
      if (!LOG_BLOCKS.contains(logState.m_60734_())) {
         watcher.m_146870_(); // Log destroyed
         return;
      }
      
      // Calculate distance
      double distToPlayer = watcher.m_20270_(nearestPlayer);
      // Between 80 and 100 blocks a nearest player is still found, but the watcher is removed
      // here.
      if (distToPlayer > 80.0) {
         watcher.m_146870_(); // Too far away
         return;
      }
      
      // Only the view cone counts here, so a watcher behind a wall but inside the cone still
      // starts running.
      boolean playerLooking = isPlayerLookingAt(nearestPlayer, watcher, PLAYER_FOV);
      
      if (!playerLooking) {
         // Not visible - first stand at its log, then gradually roam around it
         nbt.m_128379_("runningToLog", false);
         nbt.m_128379_("hiding", false);
         nbt.m_128356_("hideStartTick", 0);
         
         // Restore collision with blocks
         watcher.f_19794_ = false;
         watcher.m_20242_(false);
         
         // Don't rush: only move when necessary and keep movement small/slow
         double distToLogSq = watcher.m_20275_(logPos.m_123341_(), logPos.m_123342_(), logPos.m_123343_());
         // Squared distance to the log block's corner, compared against 64, i.e. 8 blocks.
         if (distToLogSq > (LOG_PROXIMITY_RANGE * LOG_PROXIMITY_RANGE)) {
            // Too far: slowly approach the log
            watcher.m_21573_().m_26519_(logPos.m_123341_() + 0.5, logPos.m_123342_(), logPos.m_123343_() + 0.5, 0.3);
         } else {
            // Near log: gradually wander around it (very slow and infrequent)
            if (server.m_46467_() % 40 == 0) { // roughly 2 seconds
               if (watcher.m_21573_().m_26571_()) {
                  double angle = Math.random() * Math.PI * 2;
                  // Example: angle 0 with dist 4 targets (logX + 4.5, logY, logZ + 0.5).
                  double dist = 2 + Math.random() * 4; // 2-6 blocks
                  double nx = logPos.m_123341_() + 0.5 + Math.cos(angle) * dist;
                  double nz = logPos.m_123343_() + 0.5 + Math.sin(angle) * dist;
                  double ny = logPos.m_123342_();
                  watcher.m_21573_().m_26519_(nx, ny, nz, 0.2);
               }
            }
         }
         
         // Also look at player to be "tense"
         lookAtPlayer(watcher, nearestPlayer);
         
         return;
      }
      
      // Player is looking at it - start running to hiding spot if not already
      if (!nbt.m_128471_("runningToLog")) {
         // The flag is set once per look, so the pillar search below runs only on the first tick
         // the player looks.
         nbt.m_128379_("runningToLog", true);
         nbt.m_128356_("runStartTick", now);
         
         // First stop any current navigation so we can control precisely
         watcher.m_21573_().m_26573_();
         // Pass through blocks while relocating
         watcher.f_19794_ = true;
         watcher.m_20242_(true);
         watcher.m_20256_(Vec3.f_82478_);

         // Search for a nearby pillar to hide behind (scan close radius)
         BlockPos hidePos = findBestHidingSpot(server, watcher.m_20183_(), nearestPlayer);
         if (hidePos != null) {
            nbt.m_128405_("hideX", hidePos.m_123341_());
            nbt.m_128405_("hideY", hidePos.m_123342_());
            nbt.m_128405_("hideZ", hidePos.m_123343_());
         } else {
            // Fallback to moving directly to log if no pillar found
            nbt.m_128405_("hideX", logPos.m_123341_());
            nbt.m_128405_("hideY", logPos.m_123342_());
            nbt.m_128405_("hideZ", logPos.m_123343_());
         }
      }
      
      // Player is looking = runs to hiding spot
      if (nbt.m_128471_("runningToLog")) {
          // Face player while relocating
          lookAtPlayer(watcher, nearestPlayer);

          // Move toward hiding target gently (short, direct movements)
          BlockPos hideTarget = new BlockPos(
             nbt.m_128451_("hideX"),
             nbt.m_128451_("hideY"),
             nbt.m_128451_("hideZ")
          );
          
          // Use direct movement vector for control instead of pathfinding navigation
          Vec3 targetPos = Vec3.m_82512_(hideTarget);
          Vec3 currentPos = watcher.m_20182_();
          Vec3 direction = targetPos.m_82546_(currentPos);
          
          // Measured across only, as the watcher moves: a spot above or below its feet is reached too.
          double distance = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
          // Once within 0.5 blocks, movement stops and only the visibility test runs.
          if (distance > 0.5) {
             // Normalize and apply scaled movement based on distance
             // The closer, the slower it goes (approaches gradually)
             direction = direction.m_82541_();
             // Example: 10 blocks away moves 0.5 per tick, 1 block away moves 0.3, and 0.6 away
             // moves 0.18.
             double speed = Math.min(0.5, distance * 0.3); // Max 0.5 blocks/tick, scales down with distance
             
             // Move directly toward target
             watcher.m_6034_(
                currentPos.f_82479_ + direction.f_82479_ * speed,
                currentPos.f_82480_, // Keep same Y
                currentPos.f_82481_ + direction.f_82481_ * speed
             );
          } else {
             // At hiding spot - check visibility and vanish if not visible
             if (!isVisibleToPlayer(nearestPlayer, watcher, server, hideTarget)) {
                // Invisible (behind pillar) - vanish
                ResourceLocation soundRL = ConfigScreenConfiguration.getCaveAmbientLocation();
                // If the configured sound isn't registered, no sound plays but the watcher is
                // still removed.
                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundRL);
                if (sound != null) {
                   server.m_5594_(null, watcher.m_20183_(), sound, 
                      SoundSource.HOSTILE, 0.5f, ConfigScreenConfiguration.getCaveAmbientPitch());
                }
                watcher.m_146870_();
                return;
             }
             // Visible - keep waiting
          }
      }
   }
   
   /**
    * Find best hiding spot around a pillar near the mob position.
    * Searches a box around the mob (-16..16 x,z, -3..3 y) and returns a candidate
    * adjacent position (air available) that is on the far side of the pillar from the player.
    */
   private static BlockPos findBestHidingSpot(ServerLevel server, BlockPos mobPos, Player player) {
      // Player view direction vector
      Vec3 playerEye = player.m_146892_();
      Vec3 playerLook = player.m_20154_().m_82541_();

      // find pillars in a radius around mobPos (search +/-16)
      List<BlockPos> pillars = new ArrayList<>();
      for (int x = -16; x <= 16; x++) {
         for (int z = -16; z <= 16; z++) {
            for (int y = -3; y <= 3; y++) {
               BlockPos checkPos = mobPos.m_7918_(x, y, z);
               if (isPillar(server, checkPos)) {
                  pillars.add(checkPos);
               }
            }
         }
      }

      if (pillars.isEmpty()) return null;

      BlockPos bestSpot = null;
      // Any real score beats this, so the first aligned spot always becomes the initial best.
      double bestScore = -1000000;

      for (BlockPos pillar : pillars) {
         // vector from player to pillar
         Vec3 pillarCenter = Vec3.m_82512_(pillar);
         Vec3 playerToPillar = pillarCenter.m_82546_(playerEye).m_82541_();

         // candidate adjacent spaces (4 horizontal)
         Direction[] dirs = Direction.Plane.HORIZONTAL.m_122557_().toArray(Direction[]::new);
         for (Direction dir : dirs) {
            BlockPos hidePos = pillar.m_121945_(dir);
            // Requires two air blocks stacked; unlike spawning, no solid floor is checked.
            if (!server.m_46859_(hidePos) || !server.m_46859_(hidePos.m_7494_())) continue;

            // Score: prefer positions on the opposite side of the player's view
            Vec3 hideCenter = Vec3.m_82512_(hidePos);
            Vec3 pillarToHide = hideCenter.m_82546_(pillarCenter).m_82541_();

            // dot(playerToPillar, pillarToHide) -> higher means pillar between player and hide pos
            double alignment = pillarToHide.m_82526_(playerToPillar);
            
            // Above 0.5 means under 60° between player-to-pillar and pillar-to-hide. With the
            // player due west, the east side scores about 1, north and south about 0, and west
            // about -1.
            if (alignment > 0.5) { // Only consider if reasonably aligned
               // Prefer spots closer to current mob position
               double distToMobSq = hidePos.m_123331_(mobPos);
               // Alignment dominates: with alignment 0.9 at 9 blocks the score is 90 - 9 = 81, and
               // 0.1 of alignment outweighs 10 blocks of distance.
               double score = (alignment * 100) - Math.sqrt(distToMobSq);
               if (score > bestScore) {
                  bestScore = score;
                  bestSpot = hidePos;
               }
            }
         }
      }

      // Null when no pillar has an aligned free side; the caller then falls back to the log.
      return bestSpot;
   }

   /**
    * Simple check for pillar-like block: a log, or a solid block with a solid block above or below
    * (cheap heuristic)
    */
   private static boolean isPillar(ServerLevel server, BlockPos pos) {
      BlockState state = server.m_8055_(pos);
      if (state.m_60795_()) return false;
      // If it's a log type, treat as pillar
      if (LOG_BLOCKS.contains(state.m_60734_())) return true;
      // Otherwise check for a solid neighbor above or below
      if (state.m_60815_()) {
         BlockState above = server.m_8055_(pos.m_7494_());
         BlockState below = server.m_8055_(pos.m_7495_());
         if (above.m_60815_() || below.m_60815_()) return true;
      }
      return false;
   }

   /**
    * Check if player can see mob (no solid blocks in line of sight)
    * Also checks if mob is hidden behind a pillar/structure
    */
   private static boolean isVisibleToPlayer(Player player, Mob mob, ServerLevel level, BlockPos hidePos) {
      if (!isPlayerLookingAt(player, mob, PLAYER_FOV)) return false;
      
      // Line of sight check
      Vec3 playerEye = player.m_146892_();
      // The aim point is raised by half the value added to the feet position.
      Vec3 mobCenter = mob.m_20182_().m_82520_(0, mob.m_20192_() / 2, 0);
      Vec3 direction = mobCenter.m_82546_(playerEye);
      double distance = direction.m_82553_();
      
      // Under 0.1 blocks apart counts as visible.
      if (distance < 0.1) return true;
      
      // Check each block along line of sight
      Vec3 step = direction.m_82541_().m_82490_(0.3);
      // Samples every 0.3 blocks starting at the eye itself. For example, 6 blocks gives 20
      // samples, the last one short of the mob.
      int steps = (int)(distance / 0.3);
      
      for (int i = 0; i < steps; i++) {
         Vec3 checkPos = playerEye.m_82549_(step.m_82490_(i));
         BlockPos pos = BlockPos.m_274446_(checkPos);
         BlockState state = level.m_8055_(pos);
         
         // Check if this is a pillar/structure near hiding spot
         if (isPillar(level, pos)) {
            double distToHideSq = pos.m_123331_(hidePos);
            // Squared distance, so 4.0 means within 2 blocks.
            if (distToHideSq <= 4.0) { // Within 2 blocks of hiding spot
               return false; // Blocked by pillar, player can't see mob
            }
         }
         
         // Regular solid block blocks vision
         if (state.m_60815_() && !state.m_60795_()) {
            return false; // Blocked by solid block, not visible
         }
      }
      
      return true; // Clear line of sight
   }
   
   
   /**
    * Check if player is looking at entity (within FOV)
    */
   private static boolean isPlayerLookingAt(Player player, Mob mob, double fov) {
      Vec3 playerLook = player.m_20154_().m_82541_();
      Vec3 playerEye = player.m_146892_();
      Vec3 toMob = mob.m_20182_().m_82546_(playerEye).m_82541_();
      
      // Calculate angle between look direction and direction to mob
      double dotProduct = playerLook.m_82526_(toMob);
      // Clamping keeps rounding from pushing the dot outside [-1, 1]. Outside that range acos
      // would return NaN, and NaN <= fov is false.
      double angleInDegrees = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct))));
      
      return angleInDegrees <= fov;
   }
   
   /**
    * Turn mob to face the player
    */
   private static void lookAtPlayer(Mob mob, Player target) {
      Vec3 toPlayer = target.m_20182_().m_82546_(mob.m_20182_());
      // Skips normalising a near-zero vector when mob and player share a position.
      if (toPlayer.m_82556_() > 0.000001) {
         Vec3 toPlayerNorm = toPlayer.m_82541_();
         // Shifts atan2 so that yaw 0 faces +Z. For example, a player due +Z gives atan2(1, 0) =
         // 90°, and 90 - 90 = 0.
         float yaw = (float) (Math.atan2(toPlayerNorm.f_82481_, toPlayerNorm.f_82479_) * 180.0 / Math.PI) - 90.0F;
         
         mob.m_146922_(yaw);
         mob.f_20885_ = yaw;
         mob.f_20883_ = yaw;
      }
   }
   
   /**
    * Check if block provides solid ground
    */
   private static boolean isSolidGround(BlockState state) {
      return !state.m_60795_() && state.m_60815_();
   }
}
