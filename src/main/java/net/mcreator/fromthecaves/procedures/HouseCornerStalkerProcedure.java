/*
 * Spawns a staring mob in a dark, walled spot inside a house near a server-side player during
 * phases 1 and 2, then runs that mob as a small state machine every tick. onPlayerTick gates on
 * the phase, the house check and a dynamic probability roll, then picks an entity type, searches
 * for a corner and writes the starting hcs_ flags into the new mob's persistent data. onMobTick
 * acts only on mobs of the three listed types that carry the house-corner flag, and dispatches in
 * a fixed order: hiding, then frozen, then watching until a trigger sets running, then fleeing.
 * Every timer is a game-time tick kept in the mob's persistent data, so each state reads the start
 * tick written by the state before it.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class HouseCornerStalkerProcedure {

    /**
     * Lower and upper per-tick chances handed to ChunkTensionProcedure.rollDynamicProbability; how
     * they are blended is decided there.
     */
    private static final double BASE_PROB = 0.00005;
    private static final double MAX_PROB = 0.00009;

    /**
     * Bounds both the random ring radius and the final straight-line distance check in
     * findDarkCornerInHouse, so a corner is kept only between 5 and 30 blocks away.
     */
    private static final double MIN_DIST = 5.0; // minimum 5 blocks distance from player
    private static final double MAX_DIST = 30.0;
    /**
     * Search radius for the nearest player in onMobTick; with no player inside it the mob is
     * removed on that tick.
     */
    private static final double WATCH_DISTANCE = 60.0; // maximum distance to watch player

    /**
     * Compared with the mob-to-player distance while watching; at 4 blocks or less the mob skips
     * the stare checks and starts fleeing.
     */
    private static final double CHASE_TRIGGER_DIST = 4.0; // start running when close
    private static final int LOOK_TRIGGER_TICKS = 20; // player stare 1s
    private static final double RUN_SPEED = 0.75;
    /**
     * A fleeing mob is removed 240 ticks (12 seconds) after its run start, unless the cover
     * countdown removes it sooner.
     */
    private static final int RUN_DURATION_TICKS = 240;
    /**
     * Halved before use, so a mob in the air loses 0.21 of vertical speed each tick.
     */
    private static final double GRAVITY = 0.42;
    private static final int MAX_LIGHT_LEVEL = 5; // max brightness level to spawn corner stalker
    private static final int CORNER_SEARCH_RADIUS = 20;
    /**
     * Each attempt tests 7 heights, so one spawn roll checks at most 30 × 7 = 210 positions.
     */
    private static final int MAX_CORNER_ATTEMPTS = 30;
    private static final double NOCLIP_SPEED = 0.6; // fleeing speed

    // Despawn parameters
    private static final double DESPAWN_BEHIND_COVER_DIST = 25.0; // distance when hidden behind obstacles
    /**
     * Together with DESPAWN_DELAY_TICKS this means a fleeing mob hidden beyond 25 blocks from tick
     * t0 sets its despawn flag at t0 + 60 and is removed at t0 + 80, provided it stays hidden the
     * whole time.
     */
    private static final int DESPAWN_HIDDEN_TICKS = 60; // 3 seconds hidden = may despawn
    private static final int DESPAWN_DELAY_TICKS = 20; // extra delay before despawn

    /**
     * Ticks the player must keep the mob in the 100 degree cone before it hides.
     */
    private static final int HIDE_AFTER_LOOK_TICKS = 20;
    /**
     * Keys in the mob's persistent data; KEY_HOUSE_CORNER marks the mobs onMobTick manages, and
     * the others hold state flags or start ticks.
     */
    private static final String KEY_HOUSE_CORNER = "hcs_houseCorner";
    private static final String KEY_SPAWN_TIME = "hcs_spawnTime";
    private static final String KEY_LOOK_START = "hcs_lookStart";
    private static final String KEY_RUNNING = "hcs_running";
    private static final String KEY_RUN_START = "hcs_runStart";
    private static final String KEY_FROZEN = "hcs_frozen";
    private static final String KEY_FADE_START = "hcs_fadeStart";

    // Keys for despawn tracking
    private static final String KEY_HIDDEN_START = "hcs_hiddenStart";
    private static final String KEY_DESPAWN_STARTED = "hcs_despawnStarted";
    private static final String KEY_DESPAWN_DELAY = "hcs_despawnDelay";

    /**
     * KEY_HIDE_START first holds the start of the 100 degree look while watching, then startHiding
     * overwrites it with the tick hiding began.
     */
    private static final String KEY_HIDE_START = "hcs_hideStart";
    private static final String KEY_HIDING = "hcs_hiding";

    /**
     * Acts only in the END phase, so each player tick is considered once, and spawns at most one
     * mob per call.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 1 && phase != 2) return;
        if (!AngerSystemProcedure.isPlayerInHouse(level, player)) return;
        if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "HouseCornerStalker")) return;

        // The type is chosen before the corner search, and when no corner is found nothing spawns
        // on this tick.
        EntityType<?> chosenEntity = chooseRandomEntity(phase);
        BlockPos cornerPos = findDarkCornerInHouse(level, player);
        if (cornerPos == null) return;

        // The cast to Mob requires each of the three types to create a Mob.
        Mob mob = (Mob) chosenEntity.m_262496_(level, cornerPos, MobSpawnType.MOB_SUMMONED);
        if (mob == null) return;

        mob.m_20242_(false);
        mob.m_21557_(false);
        mob.m_21530_();
        // f_19794_ starts cleared here; only handleFleeingBehavior sets it to true.
        mob.f_19794_ = false;

        // Faces the player at once so the mob is already staring when first seen.
        makeEntityLookAtPlayer(mob, player);

        CompoundTag data = mob.getPersistentData();
        data.m_128379_(KEY_HOUSE_CORNER, true);
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        // With running, frozen, hiding and despawn flags false and both timers removed, the first
        // onMobTick call goes to the watching branch with fresh timers.
        data.m_128379_(KEY_RUNNING, false);
        data.m_128473_(KEY_LOOK_START); // remove any existing timer
        data.m_128473_(KEY_RUN_START); // remove any existing timer
        data.m_128379_(KEY_FROZEN, false);
        data.m_128379_(KEY_DESPAWN_STARTED, false);
        data.m_128379_(KEY_HIDING, false);
    }

    /**
     * Phase 2 splits the roll 40% WATCHEYES, 30% FROMTHECAVESSHADOWLARGE (0.4 to 0.7) and 30%
     * FROMTHECAVESSHADOWSPIDER. Any other phase gives 40% WATCHEYES and 60% spider, never the
     * large shadow. A roll of 0.55 gives the large shadow in phase 2 but the spider in phase 1.
     */
    private static EntityType<?> chooseRandomEntity(int phase) {
        double roll = Math.random();
        if (phase == 2) {
            if (roll < 0.4) return (EntityType<?>) FromTheCavesModEntities.WATCHEYES.get();
            else if (roll < 0.7) return (EntityType<?>) FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
            else return (EntityType<?>) FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        } else {
            if (roll < 0.4) return (EntityType<?>) FromTheCavesModEntities.WATCHEYES.get();
            else return (EntityType<?>) FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        }
    }

    /**
     * Each attempt picks a random direction and radius, rounds the offset to whole blocks, and
     * tests heights from 3 below to 3 above the player's block, lowest first. The first position
     * that passes every check is returned, and null comes back after all 30 attempts fail.
     */
    private static BlockPos findDarkCornerInHouse(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        for (int attempt = 0; attempt < MAX_CORNER_ATTEMPTS; attempt++) {
            // Random position in a ring around player
            double angle = Math.random() * Math.PI * 2;
            // Radius is uniform between 5 and 30 blocks.
            double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);

            int dx = (int) Math.round(Math.cos(angle) * dist);
            int dz = (int) Math.round(Math.sin(angle) * dist);

            // Try different heights
            for (int dy = -3; dy <= 3; dy++) {
                BlockPos testPos = playerPos.m_7918_(dx, dy, dz);

                if (!level.m_46749_(testPos)) continue;

                // Check if this is a good corner in a house
                if (isInDarkCorner(level, testPos)) {
                    // Verify we're still in a house
                    ChunkPos testChunk = new ChunkPos(testPos);
                    // The player was checked to be in a house, but the corner may fall in a
                    // neighbouring chunk, so its own chunk must also count as a house.
                    if (AngerSystemProcedure.isChunkHouse(level, testChunk)) {
                        // Check if spawn location is empty
                        BlockState stateAt = level.m_8055_(testPos);
                        if (stateAt.m_60795_()) {
                            // Check if there's room above
                            BlockPos above = testPos.m_7494_();
                            // Requires two empty blocks stacked, the spawn block and the one above
                            // it.
                            if (level.m_8055_(above).m_60795_()) {
                                double distance = Math.sqrt(testPos.m_203193_(player.m_20182_()));
                                // Rounding and the height offset shift the distance, so it is
                                // rechecked against the player's exact position. A 29.9 radius
                                // tested 3 blocks up gives about sqrt(29.9² + 3²) ≈ 30.05 and is
                                // rejected.
                                if (distance >= MIN_DIST && distance <= MAX_DIST) {
                                    return testPos;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rejects light above 5, then counts how many of the four horizontal neighbours at the same
     * height pass both block-state checks. Two opposite walls count the same as two adjacent ones,
     * so a one-block corridor also passes.
     */
    private static boolean isInDarkCorner(ServerLevel level, BlockPos pos) {
        // Check if it's dark enough
        int lightLevel = level.m_46803_(pos);
        if (lightLevel > MAX_LIGHT_LEVEL) return false;

        // Check if it's a corner (has solid blocks on multiple sides)
        int wallsNearby = 0;
        int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

        for (int[] dir : directions) {
            BlockPos wallCheck = pos.m_7918_(dir[0], 0, dir[1]);
            if (level.m_46749_(wallCheck)) {
                BlockState state = level.m_8055_(wallCheck);
                if (state.m_280296_() && state.m_60796_(level, wallCheck)) {
                    wallsNearby++;
                }
            }
        }

        // Needs walls on at least 2 sides to be considered a corner
        return wallsNearby >= 2;
    }

    /**
     * atan2(dz, dx) gives the angle from the +x axis, and subtracting 90 turns it into yaw. A
     * player straight along +z gives 90 − 90 = 0, and one along +x gives −90. The same yaw is
     * written through m_146922_ and into f_20883_ and f_20885_ so they agree.
     */
    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;

        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;

        double dy = player.m_20188_() - mob.m_20188_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // Pitch comes from the height difference over the horizontal distance. A player 3 up and 3
        // across gives -atan2(3, 3) = -45°, looking up.
        float pitch = (float) -(Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
        mob.m_146926_(pitch);
    }

    /**
     * Cheap type and flag checks run before the client-side skip. Once past them, every call ends
     * in exactly one state handler unless the mob is removed for having no player within
     * WATCH_DISTANCE.
     */
    @SubscribeEvent
    public static void onMobTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob)) return;

        EntityType<?> type = mob.m_6095_();
        if (!(type.equals(FromTheCavesModEntities.WATCHEYES.get()) ||
            type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get()) ||
            type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get()))) return;

        CompoundTag data = mob.getPersistentData();
        if (!data.m_128471_(KEY_HOUSE_CORNER)) return;
        if (mob.m_9236_().f_46443_) return;

        ServerLevel level = (ServerLevel) mob.m_9236_();
        long now = level.m_46467_();
        Player player = level.m_45930_(mob, WATCH_DISTANCE);

        if (player == null) {
            mob.m_146870_();
            return;
        }

        double dist = mob.m_20270_(player);
        boolean running = data.m_128471_(KEY_RUNNING);
        boolean frozen = data.m_128471_(KEY_FROZEN);
        boolean hiding = data.m_128471_(KEY_HIDING);

        // Handle hiding behavior (non-aggressive)
        if (hiding) {
            handleHidingBehavior(mob, data, level, player, now);
            return;
        }

        // Handle frozen/fading
        if (frozen) {
            handleFrozenBehavior(mob, data, level, player, now);
            return;
        }

        // Stationary watching until triggered, then fleeing
        if (!running) {
            handleWatchingBehavior(mob, data, level, player, now, dist);
        } else {
            handleFleeingBehavior(mob, data, level, player, now);
        }
    }

    /**
     * Each tick the mob faces the player and its horizontal velocity is zeroed, keeping the
     * vertical part. The triggers are then tried in order, and the first that fires returns:
     * player within 4 blocks, then the 100 degree look held 20 ticks, then the narrow look held 20
     * ticks, then the random vanish.
     */
    private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now, double dist) {
        // Make the mob look at player and remain silent

        makeEntityLookAtPlayer(mob, player);

        // Keep mob stationary
        mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);

        // Player came too close: start fleeing
        if (dist <= CHASE_TRIGGER_DIST) {
            startRunning(mob, data, now);
            return;
        }

        // If the player keeps the mob within a 100 degree view cone for 1 second, the mob hides
        boolean playerLookingAtMob = isPlayerLookingAtMob(player, mob, 100.0);

        if (playerLookingAtMob) {
            if (!data.m_128441_(KEY_HIDE_START)) {
                data.m_128356_(KEY_HIDE_START, now);
            } else {
                long hideStart = data.m_128454_(KEY_HIDE_START);
                if (now - hideStart >= HIDE_AFTER_LOOK_TICKS) { // 1 second
                    startHiding(mob, data, now);
                    return;
                }
            }
        } else {
            data.m_128473_(KEY_HIDE_START);
        }

        // Line-of-sight logic for running behavior
        boolean hasLOS = player.m_142582_(mob);
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(),
                mob.m_20186_() - player.m_20186_(),
                mob.m_20189_() - player.m_20189_());
        // A zero offset cannot be normalised, so the stare timer is reset and the rest of the tick
        // is skipped.
        if (toMob.m_82553_() == 0) {
            data.m_128473_(KEY_LOOK_START);
            return;
        }
        Vec3 toMobNorm = toMob.m_82541_();
        double dot = playerLook.f_82479_ * toMobNorm.f_82479_
                + playerLook.f_82480_ * toMobNorm.f_82480_
                + playerLook.f_82481_ * toMobNorm.f_82481_;

        // A dot product above 0.92 means within about 23 degrees of the view direction. Unlike
        // isPlayerLookingAtMob, the offset here is measured between the two entities' feet.
        boolean inSightCone = dot > 0.92 && hasLOS; // Narrower cone for trigger
        if (inSightCone) {
            if (!data.m_128441_(KEY_LOOK_START)) {
                data.m_128356_(KEY_LOOK_START, now);
            } else {
                long started = data.m_128454_(KEY_LOOK_START);
                if (now - started >= LOOK_TRIGGER_TICKS) {
                    // Player looked for too long! Choose behavior
                    double freezeRoll = Math.random();
                    // 20% of triggers set frozen, so handleFrozenBehavior takes over from the next
                    // tick; the other 80% start fleeing.
                    if (freezeRoll < 0.2) { // 20% chance to freeze/fade
                        data.m_128379_(KEY_FROZEN, true);
                        data.m_128356_(KEY_FADE_START, now);
                    } else {
                        startRunning(mob, data, now);
                    }
                    return;
                }
            }
        } else {
            data.m_128473_(KEY_LOOK_START);
        }

        // Small chance to disappear if the player has no line of sight
        long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
        // After 800 ticks the mob has a 3% chance on every tick without line of sight to be
        // removed.
        if (now - spawnTime > 800L) { // 40 seconds minimum existence
            double vanishRoll = Math.random();
            if (vanishRoll < 0.03 && !hasLOS) { // 3% chance
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * fov is the full cone angle, so the dot product is compared with cos(fov / 2). At 100 degrees
     * the threshold is cos 50° ≈ 0.643, and line of sight is still required.
     */
    private static boolean isPlayerLookingAtMob(Player player, Mob mob, double fov) {
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        Vec3 toMob = new Vec3(
                mob.m_20185_() - player.m_20185_(),
                mob.m_20186_() - player.m_20188_(),
                mob.m_20189_() - player.m_20189_()).m_82541_();

        double dot = playerLook.m_82526_(toMob);
        double fovRadians = Math.toRadians(fov / 2);

        return dot >= Math.cos(fovRadians) && player.m_142582_(mob);
    }

    /**
     * Writing now into KEY_HIDE_START makes handleHidingBehavior count its 40 ticks from this
     * tick. The puff is 8 particle calls of 3 particles, each offset up to ±0.4 horizontally and 0
     * to 1.5 upward.
     */
    private static void startHiding(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_HIDING, true);
        data.m_128356_(KEY_HIDE_START, now);

        mob.m_21557_(true); // Disable AI
        // Play extinguish sound + particles when mob decides to hide
        ServerLevel level = (ServerLevel) mob.m_9236_();
        SoundUtil.playExtinguishSound(level, mob.m_20183_(), SoundSource.HOSTILE, 0.7f, 0.8f);
        // small puff around mob
        for (int i = 0; i < 8; i++) {
            double offsetX = (Math.random() - 0.5) * 0.8;
            double offsetY = Math.random() * 1.5;
            double offsetZ = (Math.random() - 0.5) * 0.8;
            level.m_8767_(ParticleTypes.f_123762_,
                    mob.m_20185_() + offsetX,
                    mob.m_20186_() + offsetY,
                    mob.m_20189_() + offsetZ,
                    3, 0.1, 0.1, 0.1, 0.02);
        }
    }

    /**
     * All velocity is zeroed, including vertical, so the mob hangs in place until removed.
     */
    private static void handleHidingBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now) {
        // Keep mob completely still while hiding
        mob.m_20334_(0.0, 0.0, 0.0);
        mob.m_21557_(true); // Keep AI disabled

        long hideStart = data.m_128454_(KEY_HIDE_START);
        long hideDuration = 40L; // 2 seconds of hiding

        // Subtle particles while hiding
        if ((now - hideStart) % 5 == 0) { // Every 5 ticks
            level.m_8767_(ParticleTypes.f_123762_,
                    mob.m_20185_(),
                    mob.m_20186_() + 0.5,
                    mob.m_20189_(),
                    2, 0.2, 0.3, 0.2, 0.01);
        }

        if (now - hideStart >= hideDuration) {
            // Hiding period over, despawn
            mob.m_146870_();
            return;
        }
    }

    /**
     * Removal comes either 80 ticks after the freeze began or on the first tick the player has no
     * line of sight, whichever is first.
     */
    private static void handleFrozenBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now) {
        mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0); // Stop horizontal movement
        mob.m_21557_(true); // Disable AI

        // Despawn once the fade time is over
        long fadeStart = data.m_128454_(KEY_FADE_START);
        long fadeDuration = 80L; // 4 seconds

        if (now - fadeStart >= fadeDuration) {
            mob.m_146870_();
            return;
        }

        // Despawn as soon as the player loses line of sight
        boolean hasLOS = player.m_142582_(mob);
        if (!hasLOS) {
            mob.m_146870_();
            return;
        }
    }

    /**
     * Runs the cover countdown first, then moves the mob by hand directly away from the player
     * each tick. Any tick with line of sight or within 25 blocks resets the countdown.
     */
    private static void handleFleeingBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now) {
        boolean despawnStarted = data.m_128471_(KEY_DESPAWN_STARTED);
        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);
        if (!hasLOS && dist > DESPAWN_BEHIND_COVER_DIST) {
            if (!data.m_128441_(KEY_HIDDEN_START)) {
                data.m_128356_(KEY_HIDDEN_START, now);
            } else {
                long hiddenTime = now - data.m_128454_(KEY_HIDDEN_START);
                if (hiddenTime >= DESPAWN_HIDDEN_TICKS) {
                    if (!despawnStarted) {
                        data.m_128379_(KEY_DESPAWN_STARTED, true);
                        data.m_128356_(KEY_DESPAWN_DELAY, now);
                    } else {
                        long despawnTime = now - data.m_128454_(KEY_DESPAWN_DELAY);
                        if (despawnTime >= DESPAWN_DELAY_TICKS) {
                            mob.m_146870_();
                            return;
                        }
                    }
                }
            }
        } else {
            data.m_128473_(KEY_HIDDEN_START);
            data.m_128379_(KEY_DESPAWN_STARTED, false);
        }

        Vec3 fleeDir = new Vec3(mob.m_20185_() - player.m_20185_(),
                0.0,
                mob.m_20189_() - player.m_20189_());
        // When the mob stands at the player's x and z the offset is near zero, so it flees
        // opposite the player's horizontal look direction.
        if (fleeDir.m_82556_() < 1.0E-6) {
            Vec3 look = player.m_20252_(1.0F).m_82541_();
            fleeDir = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
        }
        Vec3 targetDir = new Vec3(fleeDir.f_82479_, 0.0, fleeDir.f_82481_).m_82541_();

        // These are set again on every fleeing tick because the movement below sets the position
        // directly rather than relying on the mob's own AI.
        mob.m_21557_(true);
        mob.m_20242_(false);
        mob.f_19794_ = true;

        double speedFactor = NOCLIP_SPEED;
        BlockPos belowPos = mob.m_20183_().m_7495_();
        // onGround stays true when the level check on the block below fails. Otherwise any
        // non-empty block below counts as ground.
        boolean onGround = true;
        if (level.m_46749_(belowPos)) {
            BlockState belowState = level.m_8055_(belowPos);
            onGround = !belowState.m_60795_();
        }
        double currentVelY = mob.m_20184_().f_82480_;
        // On ground the vertical speed is set to 0. In the air it drops by 0.21 per tick
        // (GRAVITY × 0.5).
        double newVelY = onGround ? 0.0 : currentVelY - GRAVITY * 0.5;
        Vec3 motion = new Vec3(targetDir.f_82479_ * speedFactor,
                newVelY,
                targetDir.f_82481_ * speedFactor);
        // The motion is stored and also added straight to the position, so the mob moves 0.6
        // blocks per tick horizontally (12 blocks per second). Over 240 ticks that is at most
        // about 144 blocks.
        mob.m_20256_(motion);
        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        mob.m_6021_(newX, newY, newZ);

        // startRunning normally sets the run start; the else branch covers a mob flagged running
        // without one, starting the 240-tick limit on its first fleeing tick.
        if (data.m_128441_(KEY_RUN_START)) {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        } else {
            data.m_128356_(KEY_RUN_START, now);
        }
    }

    /**
     * Also clears the despawn flag, so an earlier countdown cannot carry into the run.
     */
    private static void startRunning(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_RUNNING, true);
        data.m_128356_(KEY_RUN_START, now);
        mob.m_21557_(true);
        mob.m_20242_(false);
        data.m_128379_(KEY_DESPAWN_STARTED, false);
    }
}
