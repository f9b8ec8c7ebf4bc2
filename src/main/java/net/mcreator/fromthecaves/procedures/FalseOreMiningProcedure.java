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
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

 /**
  * This spawns a frozen mob behind a player who breaks an ore in phase 1 or 2. The mob turns and
  * vanishes once watched for 10 ticks, or after 3600 ticks.
  */
 @Mod.EventBusSubscriber
public class FalseOreMiningProcedure {

    // ---- Config ----
    private static final double BASE_PROB = 0.001;   // 0.1%
    private static final double MAX_PROB = 0.002;    // 0.2%
    private static final double SPAWN_DISTANCE = 1.0D;  // distance behind the player
    /**
     * The check uses < against elapsed level time, so a spawn exactly 1200 ticks later is allowed.
     */
    private static final long COOLDOWN_TICKS = 1200L; // 1 minute cooldown

    // Calculate cos(50°) once as a static constant
    private static final double LOOK_FOV_COS = Math.cos(Math.toRadians(50.0));

    // Last spawn tick per player
    private static final Map<UUID, Long> lastSpawnTickByPlayer = new HashMap<>();

    /**
     * Forge event: Block broken
     * Spawns Behind Two Mob with a probability based on ore mined and chunk tension.
     * Mob spawns DIRECTLY BEHIND the player so rotation animation is visible.
     * Per-player cooldown caps the rate: once spawned, that player cannot get another
     * mob for COOLDOWN_TICKS (1 minute) — even if they keep mining ores.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent ev) {
        LevelAccessor levelAccessor = ev.getLevel();

        // Server-side only
        if (levelAccessor.m_5776_()) {
            return;
        }

        if (!(levelAccessor instanceof ServerLevel server)) {
            return;
        }

        Player player = ev.getPlayer();
        if (player == null || player.m_7500_()) {
            return; // NO SPAWN IN CREATIVE MODE
        }

        // Phase gating: only PHASE 1 and PHASE 2
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 1 && phase != 2) {
            return;
        }

        // Feature toggle check
        if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) {
            return;
        }

        BlockPos pos = ev.getPos();

        // Block light check
        int lightLevel = server.m_45517_(LightLayer.BLOCK, pos);
        if (lightLevel >= 15) {
            return;
        }

        // Only ore blocks count
        Block brokenBlock = server.m_8055_(pos).m_60734_();
        // This reads the state at pos from the level, so it relies on the event firing before the
        // block is removed.
        if (!isOre(brokenBlock)) {
            return;
        }

        // === Per-player cooldown gate ===
        // Once used, this player cannot get another mob for COOLDOWN_TICKS ticks (1 minute).
        long now = server.m_46467_();
        // The map is static, shared across all levels and keyed by player UUID. Entries stay until
        // cleanupOldCooldowns removes them.
        Long lastSpawn = lastSpawnTickByPlayer.get(player.m_20148_());
        // The cooldown is checked before the roll, so no chance is spent while a player is on
        // cooldown. It is recorded after a passed roll whether or not spawnBehindMob actually
        // placed a mob.
        if (lastSpawn != null && (now - lastSpawn) < COOLDOWN_TICKS) {
            return; // still on cooldown — no spawn, no roll.
        }

        // Chunk-tension based dynamic probability.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "FalseOreMining")) {
            return; // Roll failed — no mob spawned for this block.
        }

        // Spawn mob directly behind the player
        spawnBehindMob(server, player);

        // Mark this player's cooldown so they cannot spawn again for COOLDOWN_TICKS.
        lastSpawnTickByPlayer.put(player.m_20148_(), now);
    }

    /**
     * Spawns Behind Two Mob DIRECTLY BEHIND the player (not to the side).
     */
    private static void spawnBehindMob(ServerLevel server, Player player) {
        // Get the player's look direction
        Vec3 lookDir = player.m_20154_();

        // Calculate position BEHIND the player
        Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_); // Horizontal opposite of look direction
        // The length is zero when the look has no horizontal part, and the method then returns
        // rather than normalizing a zero vector. Example: look (0.6, y, 0.8) gives behind (-0.6,
        // 0, -0.8), length 1.0, and a spawn 1.0 block back.
        double behindLength = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);
        if (behindLength < 0.000001) return;
        behindDir = behindDir.m_82541_();

        Vec3 playerPos = player.m_20182_();
        Vec3 spawnPos = playerPos.m_82549_(behindDir.m_82490_(SPAWN_DISTANCE));

        // Use the player's Y for the spawn height.
        int spawnX = (int) Math.floor(spawnPos.f_82479_);
        // The Y comes from the player, not from spawnPos, so the mob starts at the player's level.
        int spawnY = (int) Math.floor(playerPos.f_82480_);
        int spawnZ = (int) Math.floor(spawnPos.f_82481_);

        // Reject spawns outside the world's build height.
        if (spawnY < server.m_141937_() + 1 || spawnY > server.m_151558_() - 2) {
            return;
        }
        
        // Ensure the mob spawns BEHIND the player.
        // If dot > 0, mob is in FRONT of player.
        Vec3 toSpawnPos = spawnPos.m_82546_(playerPos);
        double dotPos = lookDir.m_82526_(toSpawnPos.m_82541_());
        if (dotPos > 0.0) {
            return;
        }
        
        // Check for obstruction at the feet and head blocks.
        // A block obstructs if it is neither air nor holding a fluid.
        BlockPos spawnPosBlock = new net.minecraft.core.BlockPos(spawnX, spawnY, spawnZ);
        
        net.minecraft.world.level.block.state.BlockState blockState = server.m_8055_(spawnPosBlock);
        net.minecraft.world.level.block.state.BlockState blockStateAbove = server.m_8055_(spawnPosBlock.m_7494_());
        
        // A block is obstructed if it is not air and its fluid state passes m_76178_. Both the
        // feet block and the head block are checked.
        boolean feetObstructed = !blockState.m_60795_() && blockState.m_60819_().m_76178_();
        boolean headObstructed = !blockStateAbove.m_60795_() && blockStateAbove.m_60819_().m_76178_();
        
        if (feetObstructed || headObstructed) {
            // Try 1 block down or up for a free spot
            for (int dy = -1; dy <= 1; dy++) {
                // One block down is tried first, then one up, and the first spot with both blocks
                // free is used.
                if (dy == 0) continue;
                net.minecraft.core.BlockPos tryPos = spawnPosBlock.m_7918_(0, dy, 0);
                net.minecraft.world.level.block.state.BlockState tryState = server.m_8055_(tryPos);
                net.minecraft.world.level.block.state.BlockState tryStateAbove = server.m_8055_(tryPos.m_7494_());
                
                boolean tryFeetObstructed = !tryState.m_60795_() && tryState.m_60819_().m_76178_();
                boolean tryHeadObstructed = !tryStateAbove.m_60795_() && tryStateAbove.m_60819_().m_76178_();
                
                if (!tryFeetObstructed && !tryHeadObstructed) {
                    spawnY += dy;
                    spawnPos = new net.minecraft.world.phys.Vec3(spawnPos.f_82479_, spawnY, spawnPos.f_82481_);
                    break;
                }
            }
            
            // If the feet block is still obstructed, bail out.
            net.minecraft.world.level.block.state.BlockState finalFeetState = server.m_8055_(new net.minecraft.core.BlockPos(spawnX, spawnY, spawnZ));
            // Only the feet are rechecked here, so a spot with free feet and a blocked head still
            // passes.
            if (!finalFeetState.m_60795_() && finalFeetState.m_60819_().m_76178_()) {
                return;
            }
        }

        // Create the mob
        Mob behind = FromTheCavesModEntities.FROMTHECAVESBEHINDTWO.get().m_20615_(server);
        if (behind == null) {
            return;
        }

        // Move to BEHIND spawn position
        behind.m_7678_(spawnPos.f_82479_, spawnY, spawnPos.f_82481_, 0f, 0f);

        // Yaw along the player's horizontal look direction.
        float yaw = (float)(Math.atan2(-behindDir.f_82481_, -behindDir.f_82479_) * 180.0 / Math.PI) - 90.0F;
        // Worked example: looking along +z gives behind (0, 0, -1), atan2(1, 0) = 90 degrees, and
        // minus 90 gives yaw 0. That is the player's own facing, so the mob starts turned away and
        // the tick handler turns it round.
        behind.m_146922_(yaw);
        behind.f_20883_ = yaw;
        behind.f_20885_ = yaw;

        // Keep the mob from despawning naturally and freeze its AI
        behind.m_21530_();
        // The tick handler sets this again every tick.
        behind.m_21557_(true);

        // Store logic data in persistent NBT
        CompoundTag nbt = behind.getPersistentData();
        // The tick handler finds these mobs only through isBehindTwoMob and removes any that lack
        // targetUUID, so these key names must match it.
        nbt.m_128362_("targetUUID", player.m_20148_());
        nbt.m_128356_("spawnTick", server.m_46467_());
        nbt.m_128379_("isBehindTwoMob", true);
        nbt.m_128405_("lookingAtTicks", 0); // track how long player looked at mob
        nbt.m_128379_("isRotating", false); // track rotation state
        nbt.m_128405_("rotationTicks", 0); // rotation progress

        // Spawn entity
        boolean added = server.m_7967_(behind);

        // The event is logged even when the add fails.
        EventLogProcedure.logEvent(server, "False Ore Mob spawned");

        if (!added || !behind.m_6084_()) {
            return;
        }
    }

    /**
     * Logic for mob behavior & despawn.
     */
    @SubscribeEvent
    public static void onBehindTwoMobTick(LivingEvent.LivingTickEvent ev) {
        LivingEntity entity = ev.getEntity();
        // This runs for every living entity each tick, and the side and flag checks turn the
        // others away early.
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof Mob mob)) return;
        CompoundTag nbt = mob.getPersistentData();
        if (!nbt.m_128471_("isBehindTwoMob")) return;
        if (!nbt.m_128403_("targetUUID")) {
            mob.m_146870_(); // cleanup invalid state
            return;
        }

        ServerLevel server = (ServerLevel) mob.m_9236_();
        UUID targetId = nbt.m_128342_("targetUUID");
        Player target = server.m_46003_(targetId);

        // The target is looked up only in the mob's own level, and if it is not found the mob is
        // removed at once.
        if (target == null) {
            mob.m_146870_(); // target player not in this level
            return;
        }

        // Freeze the mob in place, keeping only its vertical motion
        mob.m_21557_(true);
        // Only the second velocity component is kept, so the mob can fall but not drift sideways.
        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);

        // Check if player is directly looking at the mob
        Vec3 playerEyePos = target.m_20299_(1.0F);
        Vec3 playerLook = target.m_20154_().m_82541_();
        
        // Direction from the player's eyes to a point near the mob's eye height
        Vec3 toMob = mob.m_20182_().m_82520_(0, mob.m_20192_() * 0.9, 0).m_82546_(playerEyePos); 
        double distToMob = toMob.m_82553_();

        // Beyond 30 blocks a look is neither counted nor reset, so progress stays frozen until the
        // player comes back in range.
        boolean inRange = distToMob > 0.000001 && distToMob < 30.0;
        boolean isLookingAtMob = false;
        if (inRange) {
            Vec3 toMobNorm = toMob.m_82490_(1.0 / distToMob);
            double dot = playerLook.m_82526_(toMobNorm);
            // LOOK_FOV_COS is cos 50 degrees, about 0.643, so the mob counts as seen anywhere in a
            // 100-degree cone around the look direction.
            isLookingAtMob = dot > LOOK_FOV_COS;
        }

        // Player is looking at mob
        if (isLookingAtMob) {
            // This counts consecutive looking ticks. Looking away while in range resets it, along
            // with the rotation state.
            int lookingTicks = nbt.m_128451_("lookingAtTicks");
            lookingTicks += 1;
            nbt.m_128405_("lookingAtTicks", lookingTicks);

            if (!nbt.m_128471_("isRotating")) {
                nbt.m_128379_("isRotating", true);
                nbt.m_128405_("rotationTicks", 0);
            }

            // Turn the mob toward the player
            if (nbt.m_128471_("isRotating")) {
                int rotationTicks = nbt.m_128451_("rotationTicks");
                rotationTicks += 1;
                nbt.m_128405_("rotationTicks", rotationTicks);

                // Calculate target yaw to look at player
                Vec3 toPlayer = target.m_20182_().m_82546_(mob.m_20182_());
                float targetYaw = (float)(Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180.0 / Math.PI);
                targetYaw -= 90f;
                
                // Calculate starting yaw from the player's horizontal look direction
                Vec3 behindDir = new Vec3(-playerLook.f_82479_, 0, -playerLook.f_82481_).m_82541_();
                // The start yaw is rebuilt each tick from the player's current look, not taken
                // from the yaw set at spawn.
                float startYaw = (float)(Math.atan2(-behindDir.f_82481_, -behindDir.f_82479_) * 180.0 / Math.PI);
                startYaw -= 90f;

                // Smooth interpolation over ~5 ticks (fast but smooth turn)
                float progress = Math.min((float)rotationTicks / 5.0F, 1.0F);
                // progress is 0.2 on the first tick and reaches 1.0 on the fifth, so the turn ends
                // halfway to the 10-tick despawn.
                float currentYaw = startYaw + (targetYaw - startYaw) * progress;

                mob.m_146922_(currentYaw);
                mob.f_20883_ = currentYaw;
                mob.f_20885_ = currentYaw;
            }

            // After 10 ticks of looking (0.5 seconds), mob despawns
            if (lookingTicks >= 10) {
                // Ten looking ticks is half a second at 20 ticks per second.
                server.m_6263_(
                        null,
                        mob.m_20185_(),
                        mob.m_20186_(),
                        mob.m_20189_(),
                        ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(),
                        SoundSource.HOSTILE,
                        1.0F,
                        ConfigScreenConfiguration.getCaveAmbientPitch()
                );
                mob.m_146870_();
                return;
            }
        } else if (inRange) {
            // Player looked away: reset
            if (nbt.m_128451_("lookingAtTicks") > 0) {
                nbt.m_128405_("lookingAtTicks", 0);
                nbt.m_128379_("isRotating", false);
                nbt.m_128405_("rotationTicks", 0);
            }
        }

        // Despawn after 3 minutes (3600 ticks)
        long spawnTick = nbt.m_128454_("spawnTick");
        long now = server.m_46467_();
        // The limit is strictly more than 3600 ticks. This check runs after the look logic, so it
        // also ends mobs that are never looked at.
        if (now - spawnTick > 3600L) {
            mob.m_146870_();
            return;
        }
    }

    /**
     * Check if block is an ore block.
     */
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

    /**
     * Utility: clean old cooldown entries.
     */
    public static void cleanupOldCooldowns(long currentTick) {
        // A 2400-tick age limit keeps every entry that is still inside its 1200-tick cooldown.
        // currentTick must come from the same level-time clock the spawn ticks were stored with.
        lastSpawnTickByPlayer.entrySet().removeIf(entry -> {
            long lastSpawn = entry.getValue();
            // Remove entries older than 2 minutes (2400 ticks)
            return (currentTick - lastSpawn) > (COOLDOWN_TICKS * 2);
        });
    }
}
