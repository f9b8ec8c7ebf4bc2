/*
 * Spawns watcher mobs near players and drives each one through a staring, stalking, retreating and
 * fading sequence. onPlayerTick, once per player tick on the server and only when
 * PhaseManagerProcedure reports phase 2 and ChunkTensionProcedure's roll passes, picks one of
 * three entity types, searches for a position with one of several placement strategies, spawns the
 * mob and seeds its persistent NBT. onMobTick then filters living entities down to those three
 * types carrying the watcher flag and dispatches on the NBT flags in the order phasing,
 * retreating, staring, stalking. State passes between handlers only through those NBT keys, and
 * the static lastSpawnType carries the chosen placement type from findOptimalStalkerSpawn back to
 * onPlayerTick within one call.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * AGGRESSIVE STALKING SYSTEM
 * <p>
 * Entities spawn around the player in the Nether and stare at them
 * Once triggered they move steadily toward the player
 * Retreat when seen up close, phase out when close and out of line of sight
 * Spawn behind walls, in corners, near stairs or under ceilings
 */
@Mod.EventBusSubscriber
public class NetherShadowWatchersProcedure {
    // === SPAWN SETTINGS ===
    private static final double BASE_PROB = 0.0001;
    /**
     * BASE_PROB and MAX_PROB are handed to ChunkTensionProcedure.rollDynamicProbability, which
     * decides where between them the per-tick chance lands.
     */
    private static final double MAX_PROB = 0.0006;
    /**
     * MIN_DIST and MAX_DIST bound the player distance that isPositionValid accepts; the normal
     * ring search also draws its radius from this range, so a sample there lies between 10 and 50
     * blocks out.
     */
    private static final double MIN_DIST = 10.0;
    private static final double MAX_DIST = 50.0;
    /**
     * Radius passed to m_45930_ in onMobTick; when that returns null the watcher is removed on the
     * spot.
     */
    private static final double DETECTION_RANGE = 70.0;

    // === BEHAVIOR SETTINGS ===
    private static final double APPROACH_TRIGGER_DIST = 6.0;
    /**
     * Ticks the player must keep the mob inside the sight cone, counted from KEY_STARE_START,
     * before stalking begins; at 20 ticks per second this is one second.
     */
    private static final int STARE_DURATION_TICKS = 20;

    // === STALKING SETTINGS ===
    private static final double STALK_SPEED = 0.25; // AGGRESSIVE movement
    /**
     * Applied each tick both as motion and as a direct position offset, so 0.55 covers about 11
     * blocks per second; after RETREAT_DURATION_TICKS (8 seconds) a retreating mob is removed.
     */
    private static final double RETREAT_SPEED = 0.55;
    private static final int RETREAT_DURATION_TICKS = 160;

    // === TELEPORTATION SETTINGS ===
    private static final double TELEPORT_CHANCE = 0.12;
    /**
     * Minimum ticks between passed teleport rolls; the timestamp starts at 0, so the first roll is
     * possible once world time reaches 120.
     */
    private static final int TELEPORT_COOLDOWN = 120;

    // === SPAWN LOCATION SETTINGS ===
    private static final double BEHIND_WALL_CHANCE = 0.35;
    /**
     * determineSpawnType adds these chances cumulatively: below 0.35 is behind_wall, below 0.60
     * upside_down, below 0.75 stairs, below 1.00 corner; since they sum to 1.0, practically every
     * roll picks a special type and "normal" comes from the fallback search instead.
     */
    private static final double UPSIDE_DOWN_CHANCE = 0.25;
    private static final double NEAR_STAIRS_CHANCE = 0.15;
    private static final double CORNER_LURK_CHANCE = 0.25;
    /**
     * Number of random ring samples the normal search makes before its single extra fallback
     * sample.
     */
    private static final int MAX_SPAWN_ATTEMPTS = 20;

    // === PHASING SETTINGS ===
    private static final double PHASE_OUT_DISTANCE = 40.0;
    /**
     * During retreat, fading starts only when the mob is farther than this and out of the player's
     * sight.
     */
    private static final int PHASE_OUT_TICKS = 60; // 3 seconds fade out

    // === NBT KEYS ===
    private static final String KEY_SPAWN_TIME = "nethershadow_spawnTime";
    /**
     * Each mob's state lives in its persistent NBT under these prefixed keys, so onMobTick can
     * rebuild the state machine every tick from the mob alone.
     */
    private static final String KEY_STARE_START = "nethershadow_stareStart";
    private static final String KEY_STALKING = "nethershadow_stalking";
    private static final String KEY_RETREATING = "nethershadow_retreating";
    private static final String KEY_RETREAT_START = "nethershadow_retreatStart";
    private static final String KEY_LAST_TELEPORT = "nethershadow_lastTeleport";
    private static final String KEY_PHASE_OUT_START = "nethershadow_phaseOutStart";
    private static final String KEY_PHASING = "nethershadow_phasing";
    private static final String KEY_SPAWN_TYPE = "nethershadow_spawnType";
    private static final String KEY_TARGET_POS = "nethershadow_targetPos";
    private static final String KEY_INVERTED = "nethershadow_inverted";

    // Spawn type that produced the last position returned by findOptimalStalkerSpawn.
    private static String lastSpawnType = "normal";

    /**
     * Runs for every player every tick; the filters below are ordered so the cheap checks come
     * before the probability roll and the block scans.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Handling only the END phase keeps this to one attempt per tick instead of two.
        if (ev.phase != TickEvent.Phase.END)
            return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_())
            return;
        // The cast to ServerLevel depends on the early return above having filtered the level.
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Only the dimension matching Level.f_46429_ gets watchers; every other level returns
        // here.
        if (level.m_46472_() != Level.f_46429_)
            return;

        // Watchers appear only while the shared phase counter equals 2.
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 2)
            return;

        // === DYNAMIC ENCOUNTER SYSTEM ===
        if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "NetherShadowWatchers"))
            return;

        EntityType<?> chosenEntity = chooseRandomStalkerEntity();

        // Find position intelligently
        BlockPos spawnPos = findOptimalStalkerSpawn(level, player, chosenEntity);
        // Null means every placement strategy failed this tick; nothing spawns and the next tick
        // rolls again.
        if (spawnPos == null)
            return;

        // Spawned with MobSpawnType.MOB_SUMMONED and cast to Mob, which the later handlers
        // require; a null result skips all tagging.
        Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (mob == null)
            return;

        // Initial state
        mob.m_20242_(false);
        // m_21557_(false) is the reverse of the call marked "Disable AI" in the stalking handler,
        // and f_19794_ starts false; both are turned on again when stalking or retreating starts.
        mob.m_21557_(false);
        mob.m_21530_();
        mob.f_19794_ = false;
        // Facing the player from the first tick lets the stare begin at once rather than after the
        // first onMobTick.
        makeEntityLookAtPlayer(mob, player);

        // Initialize tracking data
        CompoundTag data = mob.getPersistentData();
        // onMobTick ignores any watcher-type mob without this flag, so mobs of the same types from
        // other sources are not driven by this class.
        data.m_128379_("nethershadowwatcher_mob", true);
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_STALKING, false);
        data.m_128379_(KEY_RETREATING, false);
        data.m_128379_(KEY_PHASING, false);
        // Clearing the timer keys means the stare timer starts fresh; KEY_LAST_TELEPORT of 0
        // measures the teleport cooldown from world time zero.
        data.m_128473_(KEY_STARE_START);
        data.m_128473_(KEY_RETREAT_START);
        data.m_128356_(KEY_LAST_TELEPORT, 0L);

        // === DETERMINE SPAWN TYPE ===
        String spawnType = lastSpawnType;
        // This is the type recorded by findOptimalStalkerSpawn for the position it returned.
        data.m_128359_(KEY_SPAWN_TYPE, spawnType);

        // If upside-down, mark as inverted
        if (spawnType.equals("upside_down")) {
            // The inverted flag makes handleStaringBehavior call m_20242_(true) on every staring
            // tick, which the existing comment there describes as keeping it on the ceiling.
            data.m_128379_(KEY_INVERTED, true);
        } else {
            data.m_128379_(KEY_INVERTED, false);
        }
    }

    /**
     * Choose one of the 3 entities (weighted chance)
     */
    private static EntityType<?> chooseRandomStalkerEntity() {
        // Weights are 40% WATCHEYES, 35% FROMTHECAVESSHADOWLARGE and 25% FROMTHECAVESSHADOWSPIDER;
        // for example a roll of 0.6 fails the first test and passes the second, giving the large
        // shadow.
        double roll = Math.random();
        if (roll < 0.4) {
            return FromTheCavesModEntities.WATCHEYES.get();
        } else if (roll < 0.75) {
            return FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
        } else {
            return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        }
    }

    /**
     * Determine what type of special spawn location to use
     */
    private static String determineSpawnType() {
        // With totalChance 1.0 the roll lies in [0, 1); for example 0.5 misses behind_wall at 0.35
        // and hits upside_down at 0.60.
        double totalChance = 1.0;
        double roll = Math.random() * totalChance;
        double accumulated = 0.0;

        accumulated += BEHIND_WALL_CHANCE;
        if (roll < accumulated)
            return "behind_wall";

        accumulated += UPSIDE_DOWN_CHANCE;
        if (roll < accumulated)
            return "upside_down";

        accumulated += NEAR_STAIRS_CHANCE;
        if (roll < accumulated)
            return "stairs";

        accumulated += CORNER_LURK_CHANCE;
        if (roll < accumulated)
            return "corner";

        return "normal";
    }

    /**
     * Find optimal spawn position based on spawn type
     */
    private static BlockPos findOptimalStalkerSpawn(ServerLevel level, Player player, EntityType<?> entityType) {
        String spawnType = determineSpawnType();
        // Stored before any search so onPlayerTick can read it right after this returns; it is
        // overwritten with "normal" when the special search fails, so the value matches the
        // position actually returned.
        lastSpawnType = spawnType;

        // Try special spawn methods first
        if (spawnType.equals("behind_wall")) {
            // Only the branch matching spawnType runs; a null from it falls through to the normal
            // ring search below.
            BlockPos wall = findPositionBehindWall(level, player);
            if (wall != null)
                return wall;
        }

        if (spawnType.equals("upside_down")) {
            BlockPos ceiling = findCeilingPosition(level, player);
            if (ceiling != null)
                return ceiling;
        }

        if (spawnType.equals("stairs")) {
            BlockPos stairs = findPositionNearStairs(level, player);
            if (stairs != null)
                return stairs;
        }

        if (spawnType.equals("corner")) {
            BlockPos corner = findCornerLurkPosition(level, player);
            if (corner != null)
                return corner;
        }

        // Normal spawn - random direction around the player
        lastSpawnType = "normal";
        // Each attempt picks a random angle and radius, snaps to ground with
        // findSuitableGroundPosition and keeps the first spot isPositionValid accepts; for example
        // angle 0 and radius 20 test the column 20 blocks along +x at the player's height.
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            double angle = Math.random() * Math.PI * 2;
            double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;
            BlockPos testPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
            testPos = findSuitableGroundPosition(level, testPos);
            if (testPos != null && isPositionValid(level, testPos, player))
                return testPos;
        }

        // Fallback
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
        // If all attempts fail, this position is returned only if it passes the ground and validity checks.
        BlockPos fallback = BlockPos.m_274561_(
                player.m_20185_() + Math.cos(angle) * dist,
                player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * dist);
        fallback = findSuitableGroundPosition(level, fallback);
        // A null here makes onPlayerTick give up for this tick.
        return fallback != null && isPositionValid(level, fallback, player) ? fallback : null;
    }

    /**
     * Find a position behind a wall near the player
     */
    private static BlockPos findPositionBehindWall(ServerLevel level, Player player) {
        // Only the x and z parts of the normalized look vector are used, so pitch shortens each
        // step: looking 60 degrees up gives a horizontal factor of 0.5, and dist 8 lands only 4
        // blocks out.
        Vec3 lookDir = player.m_20252_(1.0F).m_82541_();

        for (int dist = 8; dist <= 25; dist++) {
            BlockPos checkPos = BlockPos.m_274561_(
                    player.m_20185_() + lookDir.f_82479_ * dist,
                    player.m_20186_(),
                    player.m_20189_() + lookDir.f_82481_ * dist);

            // Positions failing m_46749_ are skipped, the same guard this class places before its
            // block reads.
            if (!level.m_46749_(checkPos))
                continue;
            BlockState state = level.m_8055_(checkPos);
            // The first block along the line that passes m_280296_ and is not Blocks.f_50752_
            // counts as the wall.
            if (state.m_280296_() && !state.m_60713_(Blocks.f_50752_)) {
                // awayDir has the same direction as lookDir, so the 1 to 4 block offsets continue
                // past the wall along the player's line of sight.
                Vec3 awayDir = lookDir.m_82541_();

                for (int behind = 1; behind <= 4; behind++) {
                    BlockPos spawnPos = BlockPos.m_274561_(
                            checkPos.m_123341_() + awayDir.f_82479_ * behind,
                            checkPos.m_123342_(),
                            checkPos.m_123343_() + awayDir.f_82481_ * behind);

                    BlockPos groundPos = findSuitableGroundPosition(level, spawnPos);
                    if (groundPos != null && isPositionValid(level, groundPos, player)) {
                        // The first valid spot behind the first qualifying wall wins; the outer
                        // loop moves on only if none of the four offsets works.
                        return groundPos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find a position on the ceiling
     */
    private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
        // A single horizontal point 10 to 30 blocks away is chosen; only its height varies in the
        // scan below.
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + Math.random() * 20.0;
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;

        // The scan runs from 3 to 15 blocks above the player's feet, capped at m_151558_() minus
        // 1; for a player at y 64 it tests y 67 to 79.
        for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 15, level.m_151558_() - 1); y++) {
            BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
            BlockPos above = testPos.m_7494_();

            if (!level.m_46749_(testPos) || !level.m_46749_(above))
                continue;

            BlockState stateAt = level.m_8055_(testPos);
            BlockState stateAbove = level.m_8055_(above);

            // The first cell passing m_60795_ under a block that passes m_280296_ and is not
            // f_50752_ is returned directly, without isPositionValid, so the distance and headroom
            // rules are not applied here.
            if (stateAt.m_60795_() && stateAbove.m_280296_() && !stateAbove.m_60713_(Blocks.f_50752_)) {
                return testPos;
            }
        }
        return null;
    }

    /**
     * Find a position above nearby stairs
     */
    private static BlockPos findPositionNearStairs(ServerLevel level, Player player) {
        // Searches square shells of radius 5 to 18 around the player, seven blocks tall from dy -3
        // to 3.
        BlockPos playerPos = player.m_20183_();

        for (int radius = 5; radius <= 18; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Only the shell's outer edge is visited; at radius 5 that is 11 by 11
                        // minus 9 by 9, i.e. 40 columns, each tested at seven heights.
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius)
                            continue;

                        BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
                        if (!level.m_46749_(checkPos))
                            continue;

                        BlockState state = level.m_8055_(checkPos);

                        // For any StairBlock the three cells above are tried, and the first
                        // passing isPositionValidForSpawn is returned, with no minimum distance
                        // check, so it can be as close as 5 blocks horizontally.
                        if (state.m_60734_() instanceof StairBlock) {
                            for (int offset = 1; offset <= 3; offset++) {
                                BlockPos spawnPos = checkPos.m_7918_(0, offset, 0);
                                if (isPositionValidForSpawn(level, spawnPos)) {
                                    return spawnPos;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no usable stair exists within radius 18.
        return null;
    }

    /**
     * Find a corner position (next to 2+ walls)
     */
    private static BlockPos findCornerLurkPosition(ServerLevel level, Player player) {
        // One random sample 10 to 28 blocks away is tested; there is no retry if it is not a
        // corner.
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + Math.random() * 18.0;
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;
        BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));

        if (basePos == null)
            return null;

        // Counts the four side neighbours at the ground cell's height that pass m_280296_; any two
        // count, including two opposite walls.
        int wallsNearby = 0;
        int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

        for (int[] dir : directions) {
            BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
            if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) {
                wallsNearby++;
            }
        }

        // The spot must also pass the distance and headroom checks of isPositionValid.
        if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) {
            return basePos;
        }
        return null;
    }

    /**
     * Check if a position is valid for spawn
     */
    private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
        // Checks only the single cell with m_60795_, with no headroom or distance rule.
        if (!level.m_46749_(pos))
            return false;
        BlockState state = level.m_8055_(pos);
        return state.m_60795_();
    }

    /**
     * Find suitable ground position near a candidate position
     */
    private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
        // Scans nine heights top-down from 3 above the start to 5 below; for a start at y 64 it
        // tests 67 down to 59 and returns the highest match.
        BlockPos.MutableBlockPos mutable = start.m_122032_();

        for (int dy = 3; dy >= -5; dy--) {
            mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());

            if (!level.m_46749_(mutable))
                continue;

            BlockState stateAt = level.m_8055_(mutable);
            BlockState stateBelow = level.m_8055_(mutable.m_7495_());

            // A match needs the cell to pass m_60795_ while the cell below fails it and passes
            // m_280296_.
            if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
                return mutable.m_7949_();
            }
        }
        return null;
    }

    /**
     * Check if a spawn position is valid
     */
    private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
        // Rejects unless the cell passes m_60795_, the cell above also passes it when m_46749_
        // allows reading it, and the distance lies in MIN_DIST to MAX_DIST.
        if (!level.m_46749_(pos))
            return false;

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) {
            return false;
        }

        BlockPos above = pos.m_7494_();
        if (level.m_46749_(above) && !level.m_8055_(above).m_60795_()) {
            return false;
        }

        // m_203193_ yields a squared distance, hence the square root; a spot 9 blocks away fails,
        // one 30 blocks away passes.
        double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
        if (dist < MIN_DIST || dist > MAX_DIST)
            return false;

        return true;
    }

    /**
     * Make entity look at player
     */
    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();

        // atan2 gives the angle from +x, and subtracting 90 shifts it to the yaw used here: a
        // player straight along +z gives atan2 90 and yaw 0, a player along +x gives yaw -90.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;

        // The same yaw goes into m_146922_, f_20883_ and f_20885_ so all three rotations agree.
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;

        double dy = player.m_20188_() - mob.m_20188_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // Negated so a player above the mob gives a negative pitch; dy 5 over a horizontal
        // distance of 5 gives -45.
        float pitch = (float) (-(Math.atan2(dy, horizontalDist) * 180.0 / Math.PI));

        mob.m_146926_(pitch);
    }

    // === MAIN TICK HANDLER ===

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        // Fires for every living entity each tick, so the type and flag checks come before any
        // world queries.
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob))
            return;

        EntityType<?> type = mob.m_6095_();
        if (!(type.equals(FromTheCavesModEntities.WATCHEYES.get())
                || type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
                || type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get()))) {
            return;
        }

        // The ServerLevel cast below relies on this f_46443_ early return.
        if (mob.m_9236_().f_46443_)
            return;

        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();

        // Mobs tagged by the other systems named here are left to those systems even if they also
        // carry the watcher flag.
        if (data.m_128471_("hcs_houseCorner"))
            return;
        if (data.m_128471_("netherjumpscare_mob"))
            return;
        if (!data.m_128471_("nethershadowwatcher_mob"))
            return;

        long now = level.m_46467_();
        // A null player within DETECTION_RANGE ends the mob via m_146870_, the same call each
        // handler uses to remove it.
        Player player = level.m_45930_(mob, DETECTION_RANGE);

        if (player == null) {
            mob.m_146870_();
            return;
        }

        // Distance is measured once before dispatch; handleRetreatBehavior measures again after it
        // moves the mob.
        double dist = mob.m_20270_(player);
        boolean stalking = data.m_128471_(KEY_STALKING);
        boolean retreating = data.m_128471_(KEY_RETREATING);
        boolean phasing = data.m_128471_(KEY_PHASING);
        boolean inverted = data.m_128471_(KEY_INVERTED);

        // === HANDLE PHASE OUT ===
        if (phasing) {
            // Phasing is checked first because its flag is set while the retreat flag is still
            // true, and a fading mob must not keep fleeing.
            handlePhasingOut(mob, data, level, player, now);
            return;
        }

        // === HANDLE RETREAT ===
        if (retreating) {
            // startRetreating clears the stalking flag, yet retreat is still checked before it so
            // a retreating mob never resumes stalking.
            handleRetreatBehavior(mob, data, level, player, now);
            return;
        }

        // === STARE STATE ===
        if (!stalking) {
            handleStaringBehavior(mob, data, level, player, now, dist, inverted);
            return;
        }

        // === STALKING STATE - AGGRESSIVE ===
        handleStalkingBehavior(mob, data, level, player, now, dist);
    }

    /**
     * STARING behavior
     */
    private static void handleStaringBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now, double dist, boolean inverted) {
        // Horizontal velocity is zeroed each tick while the vertical part is kept, holding the mob
        // in place while it faces the player.
        makeEntityLookAtPlayer(mob, player);

        // If upside-down, disable gravity to stay on the ceiling
        if (inverted) {
            mob.m_20242_(true);
        }

        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);

        // Within 6 blocks stalking starts at once, whether or not the player is looking.
        if (dist <= APPROACH_TRIGGER_DIST) {
            startStalking(mob, data, now);
            return;
        }

        boolean hasLOS = player.m_142582_(mob);
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        Vec3 toMob = new Vec3(
                mob.m_20185_() - player.m_20185_(),
                mob.m_20186_() - player.m_20186_(),
                mob.m_20189_() - player.m_20189_());

        // A zero vector cannot be normalized, so the stare timer is cleared and the tick ends.
        if (toMob.m_82553_() == 0) {
            data.m_128473_(KEY_STARE_START);
            return;
        }

        Vec3 toMobNorm = toMob.m_82541_();
        // The dot product of two unit vectors is the cosine of their angle, so above 0.88 means
        // within roughly 28 degrees of the player's view.
        double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_
                + playerLook.f_82481_ * toMobNorm.f_82481_;

        boolean inSightCone = dot > 0.88 && hasLOS;

        if (inSightCone) {
            // The first tick in the cone records the start; later ticks compare, e.g. a start at
            // 1000 and now 1020 reaches 20 and begins stalking.
            if (!data.m_128441_(KEY_STARE_START)) {
                data.m_128356_(KEY_STARE_START, now);
            } else {
                long started = data.m_128454_(KEY_STARE_START);
                if (now - started >= STARE_DURATION_TICKS) {
                    startStalking(mob, data, now);
                    return;
                }
            }
        } else {
            // Leaving the cone resets the timer, and each such tick has a 1% chance to start
            // stalking anyway, about once per 100 ticks on average.
            data.m_128473_(KEY_STARE_START);
            if (Math.random() < 0.01) {
                startStalking(mob, data, now);
            }
        }

        long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
        // After 800 ticks from spawn, each tick unseen has a 1.5% chance to remove the mob.
        if (now - spawnTime > 800) {
            if (Math.random() < 0.015 && !hasLOS) {
                mob.m_146870_();
                return;
            }
        }

        // Reached only on ticks where staring did not turn into stalking or removal.
        trySpecialAbilities(mob, data, level, player, now, hasLOS);
    }

    /**
     * AGGRESSIVE STALKING behavior
     * Move steadily toward player, no wandering
     * Phase out when close and out of line of sight
     */
    private static void handleStalkingBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now, double dist) {
        // Being seen within 25 blocks flips stalking into retreat; because 25 exceeds the 6-block
        // trigger, a mob that starts stalking close and in view retreats on its next tick.
        boolean hasLOS = player.m_142582_(mob);

        // If seen up close, retreat with speed
        if (hasLOS && dist < 25.0) {
            startRetreating(mob, data, now);
            return;
        }

        // Calculate direction to player
        Vec3 toPlayer = new Vec3(
                player.m_20185_() - mob.m_20185_(),
                0,
                player.m_20189_() - mob.m_20189_());

        // Skips movement when the horizontal offset is too small to normalize.
        if (toPlayer.m_82556_() < 1.0E-6)
            return;

        Vec3 moveDir = toPlayer.m_82541_();

        // === AGGRESSIVE MOVEMENT - NO WANDERING ===
        mob.m_21557_(true); // Disable AI
        mob.f_19794_ = true;

        // 0.25 blocks per tick horizontally is 5 blocks per second straight at the player, while
        // vertical speed is damped to 80% each tick.
        Vec3 motion = new Vec3(
                moveDir.f_82479_ * STALK_SPEED,
                mob.m_20184_().f_82480_ * 0.8,
                moveDir.f_82481_ * STALK_SPEED);

        mob.m_20256_(motion);

        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        // Besides storing the motion, the position is set directly to the current position plus
        // that motion, so each tick moves the mob by the full step.
        mob.m_6021_(newX, newY, newZ);

        makeEntityLookAtPlayer(mob, player);

        // === PHASE OUT IF TOO CLOSE AND NO LINE OF SIGHT ===
        if (dist <= 8.0 && !hasLOS) {
            data.m_128379_(KEY_PHASING, true);
            data.m_128356_(KEY_PHASE_OUT_START, now);
            return;
        }

        trySpecialAbilities(mob, data, level, player, now, hasLOS);
    }

    /**
     * RETREAT behavior
     */
    private static void handleRetreatBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now) {
        Vec3 fleeDir = new Vec3(
                mob.m_20185_() - player.m_20185_(),
                0,
                mob.m_20189_() - player.m_20189_());

        // When mob and player share a column the flee direction falls back to the reverse of the
        // player's horizontal look.
        if (fleeDir.m_82556_() < 1.0E-6) {
            Vec3 look = player.m_20252_(1.0F).m_82541_();
            fleeDir = new Vec3(-look.f_82479_, 0, -look.f_82481_);
        }

        Vec3 moveDir = new Vec3(fleeDir.f_82479_, 0, fleeDir.f_82481_).m_82541_();

        mob.m_21557_(true);
        mob.f_19794_ = true;

        Vec3 motion = new Vec3(
                moveDir.f_82479_ * RETREAT_SPEED,
                mob.m_20184_().f_82480_ * 0.8,
                moveDir.f_82481_ * RETREAT_SPEED);

        mob.m_20256_(motion);

        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        mob.m_6021_(newX, newY, newZ);

        // The timeout is checked after this tick's move, counting from the timestamp
        // startRetreating wrote.
        long retreatStart = data.m_128454_(KEY_RETREAT_START);
        if (now - retreatStart >= RETREAT_DURATION_TICKS) {
            mob.m_146870_();
            return;
        }

        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);

        // Phase out if far away and no line of sight
        if (!hasLOS && dist > PHASE_OUT_DISTANCE) {
            data.m_128379_(KEY_PHASING, true);
            data.m_128356_(KEY_PHASE_OUT_START, now);
            return;
        }
    }

    /**
     * PHASING OUT - fades away with particles
     */
    private static void handlePhasingOut(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now) {
        // Velocity is zeroed and the same call as in startStalking is repeated each tick, so the
        // mob stays still while fading.
        mob.m_20334_(0, 0, 0);
        mob.m_21557_(true);

        long phaseStart = data.m_128454_(KEY_PHASE_OUT_START);
        long elapsed = now - phaseStart;

        // Spawn particles every 5 ticks
        if (elapsed % 5 == 0) {
            // With one call per tick the first burst comes at elapsed 5, since phasing is set on
            // the previous tick; bursts follow at 10, 15 and so on up to 60.
            level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(),
                    3, 0.3, 0.5, 0.3, 0.01);
        }

        // After PHASE_OUT_TICKS the mob is removed even if never seen.
        if (elapsed >= PHASE_OUT_TICKS) {
            mob.m_146870_();
            return;
        }

        // Vanish immediately if the player sees it during the fade
        boolean hasLOS = player.m_142582_(mob);
        if (hasLOS) {
            mob.m_146870_();
            return;
        }
    }

    /**
     * Try special abilities
     */
    private static void trySpecialAbilities(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now, boolean hasLOS) {
        long lastTeleport = data.m_128454_(KEY_LAST_TELEPORT);
        // Teleports are tried only while unseen and after the cooldown, with a 12% roll; the
        // timestamp is written even when no landing spot is found, so a failed attempt also
        // restarts the cooldown.
        if (now - lastTeleport >= TELEPORT_COOLDOWN && !hasLOS) {
            if (Math.random() < TELEPORT_CHANCE) {
                attemptTeleportBehindPlayer(mob, player, level);
                data.m_128356_(KEY_LAST_TELEPORT, now);
            }
        }
    }

    /**
     * Teleport behind player
     */
    private static void attemptTeleportBehindPlayer(Mob mob, Player player, ServerLevel level) {
        Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
        // The target is 8 to 16 blocks opposite the player's horizontal look direction, at the
        // player's height before snapping to ground.
        Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();

        double dist = 8.0 + Math.random() * 8.0;
        double tx = player.m_20185_() + behindDir.f_82479_ * dist;
        double tz = player.m_20189_() + behindDir.f_82481_ * dist;

        // The landing spot only needs to pass findSuitableGroundPosition; isPositionValid is not
        // applied.
        BlockPos targetPos = findSuitableGroundPosition(level, BlockPos.m_274561_(tx, player.m_20186_(), tz));

        if (targetPos != null) {
            // Particles mark both the departure and, after the move, the arrival; the +0.5 centres
            // the mob on the block.
            level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.03);

            mob.m_6021_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(), targetPos.m_123343_() + 0.5);
            makeEntityLookAtPlayer(mob, player);

            level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.03);
        }
    }

    /**
     * Start stalking
     */
    private static void startStalking(Mob mob, CompoundTag data, long now) {
        // Clearing the stare timer means a later return to staring starts a new stare count.
        data.m_128379_(KEY_STALKING, true);
        data.m_128379_(KEY_RETREATING, false);
        data.m_128473_(KEY_STARE_START);

        mob.m_21557_(true);
    }

    /**
     * Start retreating
     */
    private static void startRetreating(Mob mob, CompoundTag data, long now) {
        // KEY_RETREAT_START anchors the 160-tick retreat timeout in handleRetreatBehavior.
        data.m_128379_(KEY_RETREATING, true);
        data.m_128379_(KEY_STALKING, false);
        data.m_128356_(KEY_RETREAT_START, now);

        mob.m_21557_(true);
        mob.f_19794_ = true;
    }
}
