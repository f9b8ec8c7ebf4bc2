/*
 * Spawns a hidden mimic entity near players underground and then drives it at them. onPlayerTick
 * runs on the server at the end of each player tick, only in phases 1 or 2 and below height 60.
 * After a dynamic probability roll it summons the mimic eight blocks away at a random angle, hides
 * it, plays one random vanilla sound there and stamps the game time in the mob's persistent data.
 * onMobTick reads those flags and, twenty ticks after the sound, switches the mob into a
 * gravity-free, AI-free chase that steers straight at the nearest player and breaks blocks in its
 * path. Contact hands off to performArrivalAttackAndDespawn, which damages and blinds the player
 * and removes the mob.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class SoundMimicSpawnProcedure {

    /**
     * Lower and upper per-tick chances passed to ChunkTensionProcedure.rollDynamicProbability
     * under the SoundMimicSpawn key.
     */
    private static final double BASE_PROB = 0.000035D;

	private static final double MAX_PROB  = 0.000045D;

    /**
     * Spawn radius around the player: a random angle of 0 places the mimic 8 blocks along +X, at
     * the player's own height.
     */
    private static final double FIXED_DIST = 8.0D;
    /**
     * Game ticks between the mimic's sound and the start of its chase, compared against
     * KEY_SOUND_TIME in onMobTick.
     */
    private static final long SOUND_TO_CHASE_DELAY = 20L;
    private static final double CHASE_SPEED = 0.75D;

    private static final int BLINDNESS_TICKS = 100;
    /**
     * Blocks by which the player's box is grown for the reveal test.
     */
    private static final double OPAQUE_DISTANCE = 2.0D;
    /**
     * Blocks by which the player's box is grown for the contact test that triggers the arrival
     * attack.
     */
    private static final double DESPAWN_DISTANCE = 1.0D;

    /**
     * Persistent-data keys that carry each mob's state from onPlayerTick to onMobTick across
     * ticks.
     */
    private static final String KEY_SPAWN_TIME = "sm_spawnTime";
    private static final String KEY_SOUND_TIME = "sm_soundTime";
    private static final String KEY_SOUND_PLAYED = "sm_soundPlayed";
    private static final String KEY_CHASING = "sm_chasing";
	

    /**
     * Sound paths in the minecraft namespace, one of which is picked at random for each spawn.
     */
    private static final String[] SOUND_LIST = {
        "block.sculk_shrieker.shriek",

        "block.sculk_sensor.clicking",
        "block.portal.ambient",
        "entity.drowned.ambient",
        "entity.pig.ambient", 
        "entity.sheep.ambient",
        "entity.chicken.ambient",
        "entity.ravager.ambient",
        "entity.strider.ambient",
        "entity.zombie.ambient",
        "block.grass.step"
    };

    /**
     * Pursuit tuning for the chase branch of onMobTick; RANDOM_DRIFT_FACTOR is the length of the
     * sideways nudge added to the heading before it is renormalised.
     */
    private static final double BASE_PURSUIT_SPEED = 0.7D;
    private static final double MAX_PURSUIT_SPEED = 0.7D;
    private static final double MIN_PURSUIT_SPEED = 0.7D;
    private static final double VERTICAL_SPEED_MULTIPLIER = 1.2D;
    /**
     * The block probe runs at half and at all of BLOCK_BREAK_DISTANCE (0.75 and 1.5 blocks) ahead
     * of the mob's eye.
     */
    private static final double BLOCK_BREAK_DISTANCE = 1.5D;
    private static final double BLOCK_BREAK_HARDNESS_LIMIT = 50.0D;
    private static final int BLOCK_BREAK_RADIUS = 1;
    private static final double RANDOM_DRIFT_FACTOR = 0.05D;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Only the END phase proceeds, so the handler acts once per player tick rather than twice.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        // Client copies of the level return here, which makes the ServerLevel cast below valid.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 1 && phase != 2) return;

        // Only players below height 60 can trigger a spawn; the phase and height checks run before
        // the probability roll.
        if (player.m_20186_() >= 60.0) return;
        if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "SoundMimicSpawn")) return;

        double angle = Math.random() * Math.PI * 2;
        double sx = player.m_20185_() + Math.cos(angle) * FIXED_DIST;
        double sz = player.m_20189_() + Math.sin(angle) * FIXED_DIST;
        double sy = player.m_20186_();

        Mob mob = null;
        try {
            // Spawning is wrapped so any failure only prints a trace and leaves mob null, which
            // ends the attempt.
            mob = (Mob) ((EntityType) FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get())
                    .m_262496_(level, BlockPos.m_274561_(sx, sy, sz), MobSpawnType.MOB_SUMMONED);
        } catch (Throwable t) { t.printStackTrace(); }
        if (mob == null) return;

        BlockPos mPos = mob.m_20183_();
        // The summoned mob is removed if its block position is not air, so it never starts inside
        // terrain.
        if (!level.m_8055_(mPos).m_60795_()) { 
            mob.m_146870_(); 
            return; 
        }

        // init data
        CompoundTag data = mob.getPersistentData();
        // KEY_SOUND_PLAYED starts false and the sound time is cleared, so onMobTick leaves the mob
        // inert until the sound below succeeds.
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_SOUND_PLAYED, false);
        data.m_128473_(KEY_SOUND_TIME);
        data.m_128379_(KEY_CHASING, false);

        // Invisible at spawn
        mob.m_6842_(true);

        // random sound
        int idx = level.f_46441_.m_188503_(SOUND_LIST.length);
        // If the chosen id is not registered, the configured cave ambient sound is used instead;
        // if that is null too, no sound plays and the flags stay false.
        ResourceLocation soundLoc = new ResourceLocation("minecraft", SOUND_LIST[idx]);
        SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(soundLoc);
        if (se == null) {
            se = ForgeRegistries.SOUND_EVENTS.getValue(ConfigScreenConfiguration.getCaveAmbientLocation());
        }

        if (se != null) {
            // The sound plays at the mob's block position on the hostile channel, and the game
            // time written next starts the 20-tick countdown to the chase.
            level.m_5594_(null, mob.m_20183_(), se, SoundSource.HOSTILE, 1.0f, ConfigScreenConfiguration.getCaveAmbientPitch());
            // mark sound time (for SOUND_TO_CHASE_DELAY)
            data.m_128356_(KEY_SOUND_TIME, level.m_46467_());
            data.m_128379_(KEY_SOUND_PLAYED, true);
        }
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        // This handler fires for every living entity, so the type filter and the server-side check
        // come before any work.
        if (!(ent instanceof Mob)) return;
        Mob mob = (Mob) ent;
        if (!mob.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get())) return;
        if (mob.m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();
        long now = level.m_46467_();

        // Mimics whose sound never played return here on every tick and are neither moved nor
        // removed by this handler.
        if (!data.m_128471_(KEY_SOUND_PLAYED)) return;

        // The nearest player within 32 blocks is the target; with none in range the mimic is
        // removed at once.
        Player player = level.m_45930_(mob, 32.0);
        if (player == null) { 
            mob.m_146870_(); 
            return; 
        }

        // look at the player
        mob.m_21391_(player, 360.0f, 360.0f);
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();
        double dy = player.m_20188_() - (mob.m_20186_() + mob.m_20192_());

        // Yaw is the atan2 heading in degrees minus 90: a player straight along +Z (dx 0, dz 1)
        // gives 90 - 90 = 0. Pitch is negative when the player's eye is above the mob's eye.
        float yaw = (float)(Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0f;
        float pitch = (float)(-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0D / Math.PI));

        // Body and head yaw are set to the same value so the whole model turns toward the player
        // together.
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
        mob.m_146926_(pitch);
        

        // Reveal if player very close
        AABB playerBoxInflated = player.m_20191_().m_82400_(OPAQUE_DISTANCE);
        // The mob becomes visible once its box touches the player's box grown by 2 blocks, which
        // can happen before the chase starts.
        if (mob.m_20191_().m_82381_(playerBoxInflated) && mob.m_20145_()) {
            mob.m_6842_(false);
        }

        if (data.m_128471_(KEY_CHASING)) {
            // Gravity and AI are switched off on every chase tick so only the motion computed
            // below moves the mob.
            mob.m_20242_(true);
            mob.m_21557_(true);

            // Immediate arrival attack if already intersecting
            if (mob.m_20191_().m_82381_(player.m_20191_().m_82400_(DESPAWN_DISTANCE))) {
                // Contact is tested before moving, after moving and after the snap, each time
                // against the player's box grown by 1 block; a hit ends the tick in
                // performArrivalAttackAndDespawn, which removes the mob.
                performArrivalAttackAndDespawn(mob, player, level);
                return;
            }

            // Calculate direction to player
            Vec3 fromMobEye = mob.m_20182_().m_82520_(0.0D, mob.m_20192_(), 0.0D);
            Vec3 toPlayerEye = player.m_20182_().m_82520_(0.0D, player.m_20192_(), 0.0D);
            // Unit vector from eye to eye; the vertical gain, the drift and the block probe below
            // all start from it.
            Vec3 dir = toPlayerEye.m_82546_(fromMobEye).m_82541_();

// Dynamic speed based on distance
double distanceToPlayer = fromMobEye.m_82554_(toPlayerEye);
// With a 10-block gap speedFactor is 0.5, but it is multiplied by MAX minus MIN, both 0.7, so
// pursuitSpeed stays 0.7 at any distance.
double speedFactor = Math.min(1.0D, distanceToPlayer / 20.0D); // Normalized 0-1 based on 20 block range
double pursuitSpeed = BASE_PURSUIT_SPEED + (speedFactor * (MAX_PURSUIT_SPEED - MIN_PURSUIT_SPEED));

// Apply vertical movement bonus for better chase
double verticalAdjustment = 1.0D;
// Either sign of the vertical component gets the 1.2 gain, so only a perfectly level heading keeps
// 1.0. Renormalising afterwards tilts the heading toward vertical without changing the speed.
if (dir.f_82480_ > 0) verticalAdjustment = VERTICAL_SPEED_MULTIPLIER;
else if (dir.f_82480_ < 0) verticalAdjustment = VERTICAL_SPEED_MULTIPLIER;

Vec3 adjustedDir = new Vec3(
    dir.f_82479_, 
    dir.f_82480_ * verticalAdjustment, 
    dir.f_82481_
).m_82541_();

// Add slight randomization for more organic movement
double randomAngle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
// A random horizontal vector of length 0.05 is added and the sum renormalised, bending the heading
// slightly on each tick.
double driftX = Math.cos(randomAngle) * RANDOM_DRIFT_FACTOR;
double driftZ = Math.sin(randomAngle) * RANDOM_DRIFT_FACTOR;
Vec3 drift = new Vec3(driftX, 0, driftZ);

adjustedDir = adjustedDir.m_82549_(drift).m_82541_();

Vec3 motion = adjustedDir.m_82490_(pursuitSpeed);

// The motion is stored as the mob's velocity and also applied at once with a self move that
// collides with blocks. Exceptions from the move are ignored so the rest of the tick still runs.
mob.m_20256_(motion);
try {
    mob.m_6478_(MoverType.SELF, motion);
} catch (Throwable e) {
}
            
            // Check for arrival after movement
            if (mob.m_20191_().m_82381_(player.m_20191_().m_82400_(DESPAWN_DISTANCE))) {
                performArrivalAttackAndDespawn(mob, player, level);
                return;
            }

            // Snap next to the player when horizontally close

            Vec3 toPlayerXZ = new Vec3(player.m_20185_() - mob.m_20185_(), 0.0, player.m_20189_() - mob.m_20189_());
            // Within 1.2 blocks horizontally (squared length at most 1.44), the mob is teleported
            // to half a block from the player, back along the approach direction, at its own
            // height. Contact is then tested again.
            double horizSq = toPlayerXZ.m_82556_();
            if (horizSq <= (1.2 * 1.2)) {
                // position slightly in front of player, on the mob's side
                double tx = player.m_20185_() - dir.f_82479_ * 0.5D;
                double tz = player.m_20189_() - dir.f_82481_ * 0.5D;
                mob.m_6021_(tx, mob.m_20186_(), tz);          // keeps mob rotation / yaw intact
                if (mob.m_20191_().m_82381_(player.m_20191_().m_82400_(DESPAWN_DISTANCE))) {
                    performArrivalAttackAndDespawn(mob, player, level);
                    return;
                }
            }


            // Block breaking logic
            for (int i = 1; i <= 2; i++) {
                // Two ray probes from the mob's eye along the adjusted heading, 0.75 and 1.5
                // blocks long, that hit collision shapes and ignore fluids.
                double checkDistance = (i * BLOCK_BREAK_DISTANCE) / 2.0D;
                Vec3 start = fromMobEye;
                Vec3 end = start.m_82549_(adjustedDir.m_82490_(checkDistance));
                ClipContext clipContext = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob);
                BlockHitResult hit = level.m_45547_(clipContext);
                
                if (hit.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos breakPos = hit.m_82425_();
                    BlockState state = level.m_8055_(breakPos);
                    float hardness = state.m_60800_(level, breakPos);
                    
                    // Only non-air blocks with hardness from 0 to 50 are broken; negative hardness
                    // is excluded.
                    if (hardness >= 0f && hardness <= BLOCK_BREAK_HARDNESS_LIMIT && !state.m_60795_()) {
                        // Check if block is protected
                        if (ProtectedBlocksProcedure.isProtected(state)) {
                            // A protected block ends the whole tick handler, skipping the second
                            // probe and any neighbour breaking.
                            return;
                        }

                        // Use RestoreBrokenBlocksManager to destroy and record the block
                        RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, breakPos, false);
                        
                        // Add particles and sound effects
                        level.m_8767_(ParticleTypes.f_123813_, 
                            breakPos.m_123341_() + 0.5D, 
                            breakPos.m_123342_() + 0.5D, 
                            breakPos.m_123343_() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                        
                        // After destroyAndRecord breaks the block, a single particle at the block
                        // centre and a sound on the block channel mark the spot.
                        level.m_5594_(null, breakPos, SoundEvents.f_12442_, 
                            SoundSource.BLOCKS, 1.0F, 1.0F);
                        
                        // Adjacent block breaking
                        for (Direction dirAdj : Direction.values()) {
                            BlockPos adjPos = breakPos.m_121945_(dirAdj);
                            BlockState adjState = level.m_8055_(adjPos);
                            float adjHardness = adjState.m_60800_(level, adjPos);
                            
                            // Each of the six neighbours goes on a coin flip when its hardness is
                            // from 0 to 25 and it is not protected, so about half of the
                            // qualifying neighbours break.
                            if (adjHardness >= 0f && adjHardness <= 25F && 
                                level.f_46441_.m_188499_() && !ProtectedBlocksProcedure.isProtected(adjState)) {
                                
                                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, adjPos, false);
                                level.m_8767_(ParticleTypes.f_123762_, 
                                    adjPos.m_123341_() + 0.5D, 
                                    adjPos.m_123342_() + 0.5D, 
                                    adjPos.m_123343_() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                            }
                        }
                    }
                }
            }
            // The chase branch always returns here, so the chase-start check below runs only while
            // the mob is not yet chasing.
            return;
        }

        // Check if should start chasing after SOUND_TO_CHASE_DELAY
        if (!data.m_128441_(KEY_SOUND_TIME)) return;
        long soundTime = data.m_128454_(KEY_SOUND_TIME);
        // Example: a sound stamped at game time 1000 starts the chase at 1020 or later, and
        // KEY_SPAWN_TIME is overwritten with that start time.
        if (now - soundTime >= SOUND_TO_CHASE_DELAY) {
            // Start chasing
            data.m_128379_(KEY_CHASING, true);
            mob.m_6842_(false);
            mob.m_20242_(true); // no gravity
            data.m_128356_(KEY_SPAWN_TIME, now); // reset chase timer

            // Check for immediate attack
            if (mob.m_20191_().m_82381_(player.m_20191_().m_82400_(DESPAWN_DISTANCE))) {
                // Contact is also checked on the starting tick, since the mob does not move until
                // the chase branch on the next tick.
                performArrivalAttackAndDespawn(mob, player, level);
                return;
            }
        }
    }

    /**
     * Ends an encounter: 1 point of damage attributed to the mob, the mod's appear sound if it is
     * registered, 100 ticks of blindness without particles, then removal of the mob.
     */
    private static void performArrivalAttackAndDespawn(Mob mob, Player player, ServerLevel level) {
        try {
            player.m_6469_(level.m_269111_().m_269333_(mob), 1.0f);
        } catch (Throwable ignored) {
            // If the mob-attack damage throws, a generic damage source of the same amount is used
            // instead.
            player.m_6469_(level.m_269111_().m_269264_(), 1.0f);
        }

        ResourceLocation appearLoc = new ResourceLocation("from_the_caves", "appear_1");
        SoundEvent appearSe = ForgeRegistries.SOUND_EVENTS.getValue(appearLoc);
        if (appearSe != null) {
            level.m_5594_(null, mob.m_20183_(), appearSe, SoundSource.AMBIENT, 0.7f, 0.98f);
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_,BLINDNESS_TICKS, 0, false, false));

        mob.m_146870_();
    }
}
