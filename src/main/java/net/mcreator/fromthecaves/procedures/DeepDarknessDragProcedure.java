package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/*
 *  DeepDarknessDragProcedure
 *
 *  Phase 2 behavior:
 *  - Occasionally spawn a "dragger" shadow mob near players below Y=45.
 *  - Draggers chase the nearest player while the light level at the mob is 7 or lower.
 *  - When a dragger grabs a player (within 2 blocks), mob and player are "welded" together,
 *    slowly pulling the player downward while breaking a 2x2x2 area below them.
 *  - When the player reaches Y <= 0, clear a void zone where they were and discard the mob.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeepDarknessDragProcedure {
    // Spawn probabilities / cooldowns
    private static final double BASE_PROB = 3.0e-5;
    /**
     * The spawn chance is rolled between BASE_PROB and MAX_PROB by ChunkTensionProcedure, per
     * player tick, before the cooldown is checked.
     */
    private static final double MAX_PROB = 3.5e-5;
    /**
     * 20 * 60 = 1200 ticks. The entry is dropped on logout, so logging back in resets the wait.
     */
    private static final int COOLDOWN_TICKS = 20 * 60; // 60s per player
    private static final int MIN_DIST = 8;
    private static final int MAX_DIST = 20;
    private static final int MAX_MOBS = 1;

    // Movement / lifetime
    private static final double MOVE_SPEED = 0.35; // blocks per tick (approx)
    /**
     * 20 * 60 * 2 = 2400 ticks, measured from deepdark_spawnTime against the level's tick counter.
     */
    private static final long MAX_LIFE_TICKS = 20 * 60 * 2; // 2 minutes lifetime

    // Grab behavior
    private static final double GRAB_DISTANCE = 2.0; // within 2 blocks = grab
    /**
     * With 4 ticks per step, the pull is one block per 4 ticks (5 per second). A grab at Y=44
     * takes about 45 steps, roughly 180 ticks, to reach Y=0.
     */
    private static final int BREAK_INTERVAL = 4; // break blocks every N ticks

    // Light requirements
    private static final int LIGHT_THRESHOLD = 7; // above this, mob stops chasing

    private static final Map<UUID, Long> playerCooldown = new HashMap<>();
    /**
     * Entries are written when a grab starts and removed on logout, on the mob leaving its level,
     * on reaching Y<=0 and on server stop.
     */
    private static final Map<UUID, UUID> grabbedPlayers = new HashMap<>(); // playerUUID -> mobUUID

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID playerId = event.getEntity().m_20148_();
        playerCooldown.remove(playerId);
        grabbedPlayers.remove(playerId);
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        // Clean up grabbed players if mob leaves
        if (event.getEntity() instanceof FROMTHECAVESSHADOWEntity) {
            UUID mobId = event.getEntity().m_20148_();
            // One mob can only hold one entry, but removing by value keeps this correct even if
            // several players point at it.
            grabbedPlayers.values().removeIf(id -> id.equals(mobId));
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        playerCooldown.clear();
        grabbedPlayers.clear();
    }

    /* Attempt to spawn Dragger shadows near player (runs on server player tick) */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Only the END phase is handled, so each player is considered once per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (level instanceof ServerLevel server) {
            int phase = PhaseManagerProcedure.getCurrentPhase(server);
            if (phase != 2) return;

            // Only spawn draggers when player is below Y=45
            if (player.m_20183_().m_123342_() >= 45) return;

            if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "DeepDarknessDrag"))
                return;

            long now = server.m_46467_();
            UUID puid = player.m_20148_();
            if (playerCooldown.containsKey(puid) && now < playerCooldown.get(puid))
                return;
            // The cooldown starts here, before a spawn position is found. A failed placement still
            // costs the player the full 60 seconds.
            playerCooldown.put(puid, now + COOLDOWN_TICKS);

            int count = 1 + server.m_213780_().m_188503_(MAX_MOBS); // 1 to MAX_MOBS
            for (int i = 0; i < count; i++) {
                double angle = server.m_213780_().m_188500_() * Math.PI * 2.0;
                // The distance is uniform in [MIN_DIST, MAX_DIST). For example, angle 0 and dist 8
                // put the mob 8 blocks along +X from the player.
                double dist = MIN_DIST + server.m_213780_().m_188500_() * (MAX_DIST - MIN_DIST);
                int sx = (int) Math.round(player.m_20183_().m_123341_() + Math.cos(angle) * dist);
                int sz = (int) Math.round(player.m_20183_().m_123343_() + Math.sin(angle) * dist);
                int sy = player.m_20183_().m_123342_(); // spawn at player's feet level
                BlockPos spawnPos = new BlockPos(sx, sy, sz);

                int tries = 0;
                // Up to 6 steps up from the player's level, then up to 6 steps down (never below
                // Y=1). If neither search ends on air, nothing spawns.
                while (!server.m_46859_(spawnPos) && tries < 6) {
                    spawnPos = spawnPos.m_7494_();
                    tries++;
                }
                tries = 0;
                while (spawnPos.m_123342_() > 1 && !server.m_46859_(spawnPos) && tries < 6) {
                    spawnPos = spawnPos.m_7495_(); // search downward for air
                    tries++;
                }

                if (server.m_46859_(spawnPos) && FromTheCavesModEntities.FROMTHECAVESSHADOW.get() != null) {
                    FROMTHECAVESSHADOWEntity e =
                            FromTheCavesModEntities.FROMTHECAVESSHADOW.get()
                                    .m_20615_(server);
                    if (e != null) {
                        // The +0.5 offsets centre the mob in the block horizontally.
                        e.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0, 0);

                        CompoundTag nbt = e.getPersistentData();
                        // These tags are how the server tick recognises the mob as a dragger and
                        // times its lifetime. Without "deepdark_role" = "dragger" the mob is
                        // ignored there.
                        nbt.m_128356_("deepdark_spawnTime", now);
                        nbt.m_128362_("deepdark_owner", player.m_20148_());
                        nbt.m_128359_("deepdark_role", "dragger");
                        nbt.m_128379_("deepdark_grabbing", false);

                        // Make sure entity has AI and gravity
                        e.m_21557_(false);
                        // The mob may still carry the frozen/no-gravity state set during a grab,
                        // so both are reset explicitly before it is added.
                        e.m_20242_(false);

                        server.m_7967_(e);
                        EventLogProcedure.logEvent(server, "Deep Darkness Drag spawned");
                    }
                }
            }
        }
    }

    /*
     * Server tick handler for draggers:
     * - Discard after the maximum lifetime
     * - Move toward the nearest player using navigation or incremental motion
     * - Check light levels: if bright (> LIGHT_THRESHOLD) the mob stops chasing
     * - If within grab distance, weld to player and start breaking blocks downward
     * - If player reaches Y <= 0, clear a void zone and discard the mob
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ev.getServer();
        // Every loaded level is scanned each tick. The matches are copied into a list first so
        // that discarding a mob does not modify the collection being iterated.
        for (ServerLevel sv : server.m_129785_()) {
            long now = sv.m_46467_();
            List<FROMTHECAVESSHADOWEntity> mobs = new ArrayList<>();
            for (Entity ent : sv.m_142646_().m_142273_()) {
                if (ent instanceof FROMTHECAVESSHADOWEntity fe) mobs.add(fe);
            }
            for (FROMTHECAVESSHADOWEntity e : mobs) {
                if (e == null || e.m_213877_()) continue;

                // Cast to PathfinderMob so we can use navigation APIs safely
                PathfinderMob pmob = null;
                if (e instanceof PathfinderMob) {
                    pmob = (PathfinderMob) e;
                } else {
                    continue; // skip non-pathfinders
                }

                CompoundTag data = e.getPersistentData();
                if (!data.m_128441_("deepdark_role") ||
                        !"dragger".equals(data.m_128461_("deepdark_role")))
                    continue;

                // A mob without a recorded spawn time gets age 0 every tick, so it never expires
                // by lifetime.
                long spawnTime = data.m_128441_("deepdark_spawnTime") ? data.m_128454_("deepdark_spawnTime") : now;
                if (now - spawnTime > MAX_LIFE_TICKS) {
                    e.m_146870_();
                    continue;
                }

                // Target is re-picked each tick as the nearest player, or the held player while
                // grabbing. Draggers with no player in range are left untouched this tick.
                Player target = sv.m_45930_(e, 30.0);

                boolean isGrabbing = data.m_128471_("deepdark_grabbing");
                if (isGrabbing) {
                    Player held = findGrabbedPlayer(sv, e);
                    if (held == null || !held.m_6084_()) {
                        UUID mobId = e.m_20148_();
                        grabbedPlayers.values().removeIf(id -> id.equals(mobId));
                        data.m_128473_("deepdark_grabbing");
                        data.m_128473_("deepdark_lastBreakTick");
                        data.m_128473_("deepdark_grabStartY");
                        e.m_21557_(false);
                        e.m_20242_(false);
                        isGrabbing = false;
                    } else {
                        target = held;
                    }
                }
                if (target == null) continue;

                if (!isGrabbing) {
                    // Check if close enough to grab
                    double dist = e.m_20270_(target);
                    // Distance is compared with GRAB_DISTANCE, and the grab is independent of
                    // light level. A dragger close enough grabs even in bright light.
                    if (dist <= GRAB_DISTANCE) {
                        // GRAB THE PLAYER!
                        data.m_128379_("deepdark_grabbing", true);
                        // Starting lastBreakTick at now delays the first block break by
                        // BREAK_INTERVAL ticks after the grab.
                        data.m_128356_("deepdark_lastBreakTick", now);
                        data.m_128405_("deepdark_grabStartY", target.m_20183_().m_123342_());
                        grabbedPlayers.put(target.m_20148_(), e.m_20148_());
                        isGrabbing = true;
                    }
                }

                if (isGrabbing) {
                    // WELD MOB TO PLAYER - pull them down
                    handleGrabbing(sv, e, target, data, now);
                } else {
                    // CHASE THE PLAYER - but only if it's dark
                    // Check light level at mob's position
                    BlockPos mobPos = e.m_20183_();
                    int lightLevel = sv.m_46803_(mobPos);

                    // Light above 7 freezes the mob, including its AI, and stops its motion. It
                    // resumes at 7 or lower because the flag is cleared just below.
                    if (lightLevel > LIGHT_THRESHOLD) {
                        // Too bright - freeze
                        e.m_21557_(true);
                        e.m_20256_(Vec3.f_82478_);
                        // Make the mob stand still
                        try {
                            e.m_20124_(Pose.STANDING);
                        } catch (Throwable ignored) {
                        }
                        continue;
                    }

                    // Can chase in the dark
                    e.m_21557_(false);
                    boolean movedByNav = false;

                    // Try both moveTo signatures via reflection
                    try {
                        Object nav = null;
                        try {
                            nav = pmob.m_21573_();
                        } catch (Throwable t) {
                            nav = null;
                        }
                        if (nav != null) {
                            try {
                                Method m = nav.getClass().getMethod("moveTo", LivingEntity.class, double.class);
                                if (m != null) {
                                    m.invoke(nav, target, MOVE_SPEED);
                                    movedByNav = true;
                                }
                            } catch (NoSuchMethodException nsme) {
                                try {
                                    Method m2 = nav.getClass().getMethod("moveTo", double.class, double.class, double.class, double.class);
                                    if (m2 != null) {
                                        m2.invoke(nav, target.m_20185_(), target.m_20186_(), target.m_20189_(), MOVE_SPEED);
                                        movedByNav = true;
                                    }
                                } catch (Throwable ignored) {
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    } catch (Throwable ignored) {
                    }

                    // Fallback to incremental motion
                    if (!movedByNav) {
                        // Only the horizontal direction is normalised and the current vertical
                        // velocity is kept, so gravity still acts on the chasing mob.
                        Vec3 toTarget = target.m_20182_().m_82546_(e.m_20182_());
                        Vec3 horiz = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_);
                        double len = Math.sqrt(horiz.f_82479_ * horiz.f_82479_ + horiz.f_82481_ * horiz.f_82481_);
                        // The 0.1 cutoff avoids dividing by a near-zero length when the mob is
                        // almost directly above or below the player.
                        if (len > 0.1) {
                            Vec3 vel = new Vec3((horiz.f_82479_ / len) * MOVE_SPEED, e.m_20184_().f_82480_, (horiz.f_82481_ / len) * MOVE_SPEED);
                            e.m_20256_(vel);
                            // atan2(z, x) - 90 gives the yaw facing the target. A target straight
                            // along +Z gives atan2(1, 0) = 90 degrees, so yaw is 0.
                            double yaw = Math.toDegrees(Math.atan2(horiz.f_82481_, horiz.f_82479_)) - 90.0;
                            e.m_146922_((float) yaw);
                        } else {
                            e.m_20256_(new Vec3(0, e.m_20184_().f_82480_, 0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs every tick while the mob's deepdark_grabbing tag is true. Mob and player are
     * repositioned and their motion zeroed each call, so neither drifts apart between break steps.
     */
    private static void handleGrabbing(ServerLevel server, FROMTHECAVESSHADOWEntity mob, Player player, CompoundTag data, long now) {
        // Force them together - make mob follow player and player can't escape
        // Freeze the mob's AI and gravity while it holds the player
        mob.m_21557_(true);
        mob.m_20242_(true);

        BlockPos playerPos = player.m_20183_();
        // Keep them stacked so it looks like one entity falling
        mob.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());

        // Cancel player's movement - they're being pulled down
        player.m_20334_(0.0, 0.0, 0.0);
        // Both velocities are cleared every tick, so the only descent is the one-block step below.
        mob.m_20334_(0.0, 0.0, 0.0);

        // Check if it's time to break blocks
        long lastBreak = data.m_128454_("deepdark_lastBreakTick");
        // At most one break-and-descend step happens per BREAK_INTERVAL ticks. Between steps both
        // entities are held in place.
        if (now - lastBreak >= BREAK_INTERVAL) {
            data.m_128356_("deepdark_lastBreakTick", now);

            // Break 2x2x2 area below player
            BlockPos cornerPos = playerPos.m_7495_();
            // The area is cleared first so the one-block teleport down lands in the space just
            // emptied.
            break2x2x2Area(server, cornerPos);

            // Move both down one block
            player.m_6021_(player.m_20185_(), player.m_20186_() - 1, player.m_20189_());
            // The mob is moved by the same one block as the player, keeping them stacked.
            mob.m_6021_(mob.m_20185_(), mob.m_20186_() - 1, mob.m_20189_());
        }

        // Check if player fell to Y <= 0
        if (playerPos.m_123342_() <= 0) {
            // Clear a void zone where player was
            createVoidZone(server, playerPos);

            // Remove grab state and delete mob
            grabbedPlayers.remove(player.m_20148_());
            // Clearing the grab tags matters if the discard does not take effect this tick;
            // otherwise the next tick would resume the grab.
            data.m_128473_("deepdark_grabbing");
            data.m_128473_("deepdark_lastBreakTick");
            data.m_128473_("deepdark_grabStartY");

            // Delete the mob
            mob.m_146870_();
        }
    }

    private static Player findGrabbedPlayer(ServerLevel sv, Entity mob) {
        UUID mobId = mob.m_20148_();
        for (Map.Entry<UUID, UUID> entry : grabbedPlayers.entrySet()) {
            if (entry.getValue().equals(mobId)) return sv.m_46003_(entry.getKey());
        }
        return null;
    }

    /**
     * The offsets run 0..1 from the block under the player, so the cube extends toward +X and +Z.
     * Player at (10,30,10): x 10-11, y 29-30, z 10-11.
     */
    private static void break2x2x2Area(ServerLevel server, BlockPos corner) {
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
                for (int z = 0; z < 2; z++) {
                    BlockPos pos = corner.m_7918_(x, y, z);
                    BlockState state = server.m_8055_(pos);
                    // Air, the excluded block type and protected states are left alone. Everything
                    // else goes through the restore manager, so it is recorded.
                    if (!state.m_60795_() && state.m_60734_() != Blocks.f_50752_ && !ProtectedBlocksProcedure.isProtected(state)) {
                        RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, pos, false);
                    }
                }
            }
        }
    }

    /**
     * Covers offsets -1..3 on each axis: 5 x 5 x 5 = 125 positions. These are set to air directly
     * with flags 3 and are not recorded for restoration, unlike the 2x2x2 breaks.
     */
    private static void createVoidZone(ServerLevel server, BlockPos center) {
        // Create a large air zone at the center location
        for (int x = -1; x <= 3; x++) {
            for (int y = -1; y <= 3; y++) {
                for (int z = -1; z <= 3; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = server.m_8055_(pos);
                    if (!state.m_60795_() && state.m_60734_() != Blocks.f_50752_ && !ProtectedBlocksProcedure.isProtected(state)) {
                        // Replace the block with air to form the big hole
                        server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }
}
