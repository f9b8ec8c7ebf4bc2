/*
 * Randomly spawns a hiding mob behind server-side players standing above Y 50 and makes it vanish
 * shortly after a player looks at it. The player-tick handler rolls a probability and spawns only
 * when a spot is found: a ground block found by the ground search, a nearby pillar column, then an
 * open spot on the pillar's far side. The living-tick handler watches those mobs. On a look it
 * turns the mob, flags it and makes it sneak, then stores a despawn tick in the shared UUID map.
 * It removes the mob once game time reaches that tick. Phases outside 1 to 4 disable all of this.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus, so both static handlers below run for every player and living
 * entity without any instance being created.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HideSpawnHighProcedure {

    // ---------- CONSTANTES DE BALANCE ----------
    private static final double BASE_PROB = 0.000075;      // Probabilidad base por tick (muy pasivo)
    /**
     * Upper bound passed together with BASE_PROB to the chunk-tension calculation; at 20 ticks per
     * second 0.000075 gives about 0.0015 spawn chances per second, roughly one per 11 minutes, and
     * 0.00009 about one per 9 minutes.
     */
    private static final double MAX_PROB = 0.00009;

    /**
     * Used only in phase 1; triggerHideBehavior replaces it with 15 or 20 from phase 2 on.
     */
    private static final int LOOK_DESPAWN_TICKS = 14;       // 20 ticks = 1 segundo
    private static final double DETECTION_RANGE = 50.0;     // Rango donde funciona el stalker
    /**
     * Squared so the per-player range test can compare against 2500 without a square root.
     */
    private static final double DETECTION_RANGE_SQ = DETECTION_RANGE * DETECTION_RANGE;

    // FOV Total (130 grados).
    private static final double TOTAL_FOV_DEGREES = 130.0;
    // Cono interno (50 grados).
    private static final double DIRECT_LOOK_DEGREES = 50.0;

    //   OPTIMIZACI√ìN CR√çTICA: Verificaci√≥n espaciada
    // En vez de verificar cada tick (20x/segundo), verificamos cada 2 ticks (10x/segundo)
    private static final int TICK_CHECK_INTERVAL = 2;

    //   CACH√â OPTIMIZADO
    private static final Map<UUID, Long> sneakSchedule = new ConcurrentHashMap<>();
    /**
     * Keyed by runtime class name plus method name, so each mob class resolves its reflective
     * sneak setter once while it keeps working.
     */
    private static final Map<String, Method> methodCache = new ConcurrentHashMap<>();
    /**
     * Persistent-data key set to true when the mob starts hiding and back to false just before it
     * is removed.
     */
    private static final String NBT_HIDE_flag = "FTC_hide";

    // ---------- EVENT HANDLER DE TICK ----------
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Restricting to the END phase makes the spawn roll happen once per player tick instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        // Together with the ServerPlayer and ServerLevel checks this keeps spawning on the server
        // thread only.
        if (player == null || player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        Level lvl = serverPlayer.m_9236_();
        if (!(lvl instanceof ServerLevel server)) return;

        // The phase value also picks entity types, pillar height and despawn delay further down;
        // outside 1..4 nothing spawns.
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 4) return;

        //   CLAMPEO Y=50: si est√° bajo Y50 no spawneamos nada
        if (player.m_20186_() <= 50) return;

        // Usar probabilidad din√°mica por chunk (seguro si falla)
        double dynamicProb;
        // Any throwable from the four-argument version falls back to the two-argument one, but
        // that fallback sits outside the try, so a failure there ends the handler.
        try {
            dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, serverPlayer, BASE_PROB, MAX_PROB);
        } catch (Throwable t) {
            // Si algo falla ah√≠, fallback a la versi√≥n por defecto
            dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, serverPlayer);
        }

        //  Usar probabilidad din√°mica
        if (Math.random() >= dynamicProb) return;

        // Null means all 100 placement attempts failed, so this tick spawns nothing.
        Vec3 spawnPos = calculateSpawnPosition(serverPlayer);
        if (spawnPos == null) return;

        spawnHideEntity(server, serverPlayer, spawnPos);
    }

    // Spawn inmediato
    public static boolean trySpawnImmediate(ServerLevel server, ServerPlayer player) {
        // Unlike the tick handler this skips the probability roll and the Y 50 limit.
        if (server == null || player == null) return false;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 4) return false;

        Vec3 pos = calculateSpawnPosition(player);
        if (pos == null) return false;

        // Returns true once a position was found even though spawnHideEntity can still return
        // silently without adding a mob.
        spawnHideEntity(server, player, pos);
        return true;
    }

    // ---------- EVENT HANDLER DE TICK DE ENTIDAD (OPTIMIZADO) ----------
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob mob)) return;
        if (mob.m_9236_().m_5776_()) return;

        if (!(mob.m_9236_() instanceof ServerLevel server)) return;
        // Only the four hide entity types get past here, so every other mob costs one type
        // comparison.
        if (!isHideEntity(mob)) return;

        long now = server.m_46467_();
        UUID id = mob.m_20148_();

        // The schedule check runs before the tick-skip below, so a scheduled despawn happens on
        // its exact tick even when that tick is odd.
        Long scheduled = sneakSchedule.get(id);
        if (scheduled != null) {
            if (now >= scheduled) {
                performDespawn(mob, server, id);
            }
            // A mob already hiding is not re-examined, which keeps its first despawn time fixed.
            return; // Si ya tiene despawn agendado, dejemos de trabajar
        }

        //   OPTIMIZACI√ìN TICK SKIP
        // Si el tick de juego no es m√∫ltiplo del intervalo, nos vamos.
        if (now % TICK_CHECK_INTERVAL != 0) return;

        // Hide mobs that exist outside phases 1 to 4 are left standing and never trigger.
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 4) return;

        for (ServerPlayer player : server.m_6907_()) {
            if (player.m_5833_()) continue;

            //   OPTIMIZACI√ìN DISTANCIA
            double distSq = mob.m_20280_(player);
            // 2500 is 50 squared; players further away are ignored without any vector math.
            if (distSq > DETECTION_RANGE_SQ) continue; // M√°s r√°pido que vec3 math si est√° lejos

            // distSq is handed along but the visibility test relies only on view direction, not
            // distance.
            if (shouldHideFromPlayer(player, mob, distSq)) {
                // Rotaci√≥n forzada
                Vec3 playerEye = player.m_20299_(1.0F);
                Vec3 look = player.m_20154_();
                // Only the horizontal part of the player's look is kept so the target offset stays
                // level.
                Vec3 forward = new Vec3(look.f_82479_, 0, look.f_82481_);

                // Optimizaci√≥n de normalizaci√≥n inline
                double flen = Math.sqrt(forward.f_82479_ * forward.f_82479_ + forward.f_82481_ * forward.f_82481_);
                // Looking straight up or down makes the horizontal length near zero; keeping 1.0
                // leaves forward as a near-zero vector, so the target collapses onto the eye.
                if (flen < 1e-6) flen = 1.0;
                forward = forward.m_82490_(1.0 / flen);


                // Rotating forward by swapping x and z and negating one gives a horizontal
                // perpendicular; scaling it by -0.5 shifts the target half a block to the opposite
                // side.
                Vec3 left = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
                Vec3 targetLookPoint = playerEye.m_82549_(left.m_82490_(-0.5));

                try {
                    // The look helper gets the target with both turn limits at 30; any throwable
                    // switches to the manual yaw below.
                    mob.m_21563_().m_24950_(targetLookPoint.f_82479_, targetLookPoint.f_82480_, targetLookPoint.f_82481_, 30.0F, 30.0F);
                } catch (Throwable ignored) {
                    // Fallback manual ligero
                    double dx = targetLookPoint.f_82479_ - mob.m_20185_();
                    double dz = targetLookPoint.f_82481_ - mob.m_20189_();
                    // atan2 of the z and x offsets minus 90 gives the yaw, e.g. a target directly
                    // along +x gives atan2(0,1)=0, so yaw -90.
                    float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
                    mob.m_146922_(yaw);
                    mob.f_20883_ = yaw;
                    mob.f_20885_ = yaw;
                }

                triggerHideBehavior(mob, id, now, server);
                // Stops at the first player that triggers hiding, so one schedule entry is written
                // per mob.
                break; // Solo 1 jugador provoca el stalker
            }
        }
    }

    /**
     * Up to 100 random attempts; the first that passes ground, pillar and open-spot checks wins,
     * otherwise null.
     */
    private static Vec3 calculateSpawnPosition(ServerPlayer player) {
        ServerLevel server = (ServerLevel) player.m_9236_();
        Vec3 playerPos = player.m_20182_();

        for (int i = 0; i < 100; i++) {
            // 2..19 bloques
            double dist = 2.0 + Math.random() * (19.0 - 2.0);
            // Offset spans -22.5 to +22.5 degrees around the direction opposite the player's yaw,
            // so candidates land behind the player.
            double angleOffset = (Math.random() - 0.5) * 45.0;
            double yaw = Math.toRadians(player.m_146908_() + 180.0F + angleOffset);

            // With yaw 0 and no offset the angle is 180 degrees: sin(-180)=0 and cos(180)=-1, so
            // the candidate sits dist blocks toward -z at the player's x.
            double sx = playerPos.f_82479_ + Math.sin(-yaw) * dist;
            double sz = playerPos.f_82481_ + Math.cos(yaw) * dist;
            double sy = playerPos.f_82480_;

            // Searches 6 blocks down and up from the player's height at that column.
            BlockPos floorPos = findGround(server, BlockPos.m_274561_(sx, sy, sz), 6);

            if (floorPos != null) {
                BlockPos pillarPos = findPillarNearby(server, floorPos);
                if (pillarPos != null) {
                    // Centres the pillar column while keeping the floor height, so the direction
                    // from the player is taken to the pillar middle.
                    Vec3 pPos = new Vec3(pillarPos.m_123341_() + 0.5, floorPos.m_123342_(), pillarPos.m_123343_() + 0.5);
                    Vec3 dirToPillar = pPos.m_82546_(playerPos).m_82541_();
                    Vec3 safe = findSafeSpawnPosition(server, pillarPos, floorPos.m_123342_(), dirToPillar);
                    if (safe != null) return safe;
                }
            }
        }
        // Returning null lets both callers stop before creating an entity.
        return null;
    }

    /**
     * At each distance d it tries d below before d above, so at equal distance the lower ground
     * wins; d=0 checks the start twice, covering offsets -range..+range.
     */
    private static BlockPos findGround(ServerLevel server, BlockPos pos, int range) {
        // Busca alternando hacia abajo y hacia arriba un bloque s√≥lido con aire encima
        for (int d = 0; d <= range; d++) {
            BlockPos p = pos.m_6625_(d);
            // An unloaded block ends the whole search with null instead of skipping that height.
            if (!server.m_46749_(p)) return null;
            // Any non-air block counts as ground here; the returned position is the air block
            // above it, where a mob would stand.
            if (!server.m_8055_(p).m_60795_() && server.m_8055_(p.m_7494_()).m_60795_()) return p.m_7494_();

            p = pos.m_6630_(d);
            if (!server.m_46749_(p)) return null;
            if (!server.m_8055_(p).m_60795_() && server.m_8055_(p.m_7494_()).m_60795_()) return p.m_7494_();
        }
        return null;
    }

    /**
     * The floor column is tried first, then the eight columns around it in listed order, and the
     * first pillar found is returned.
     */
    private static BlockPos findPillarNearby(ServerLevel server, BlockPos floor) {
        BlockPos[] neighbors = {
                floor, floor.m_122012_(), floor.m_122019_(), floor.m_122029_(), floor.m_122024_(),
                floor.m_122012_().m_122029_(), floor.m_122012_().m_122024_(), floor.m_122019_().m_122029_(), floor.m_122019_().m_122024_()
        };

        for (BlockPos p : neighbors) {
            if (server.m_46749_(p) && isExistingPillar(server, p)) return p;
        }
        return null;
    }

    /**
     * Because the floor position itself is air, a pillar usually needs the blocks above it: in
     * phase 1 at least 2 of heights 0..2 must pass, in phase 2+ at least 3 of heights 0..3.
     */
    private static boolean isExistingPillar(ServerLevel server, BlockPos pos) {
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        int requiredHeight = (phase >= 2) ? 3 : 2;
        int checkHeight = (phase >= 2) ? 4 : 3;
        int solid = 0;

        // Blocks are counted, not required to be consecutive, so a gap can still pass if enough
        // others qualify; unloaded blocks count as failures.
        for (int h = 0; h < checkHeight; h++) {
            BlockPos p = pos.m_6630_(h);
            if (server.m_46749_(p)) {
                BlockState state = server.m_8055_(p);
                // A block qualifies only if it is not air, holds no fluid and passes both further
                // block-state shape tests.
                if (!state.m_60795_() && state.m_60819_().m_76178_() &&
                        state.m_60815_() && state.m_60838_(server, p)) {
                    solid++;
                }
            }
        }
        return solid >= requiredHeight;
    }

    /**
     * Picks one of four entity types by phase and by which side of the player's view the spot
     * falls on, then spawns it turned toward the player.
     */
    private static void spawnHideEntity(ServerLevel server, ServerPlayer player, Vec3 position) {
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Determinar si la posici√≥n queda a la izquierda de la vista del jugador
        Vec3 look = player.m_20154_();
        Vec3 forward = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 left = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        Vec3 toMob = new Vec3(position.f_82479_ - player.m_20185_(), 0, position.f_82481_ - player.m_20189_());
        // A positive dot with the perpendicular puts the spot on the side this code names left;
        // exactly zero, including a straight-up or straight-down look, counts as not left.
        boolean isLeft = (toMob.m_82526_(left) > 0);

        EntityType<?> et;
        try {
            // Phase 2 and above use the shadow variants; registry failures return without
            // spawning.
            if (phase >= 2) {
                et = isLeft ? FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get()
                        : FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get();
            } else {
                et = isLeft ? FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get()
                        : FromTheCavesModEntities.FROMTHECAVESHIDE.get();
            }
        } catch (Throwable t) { return; }

        if (et == null) return;
        Entity ent = et.m_20615_(server);
        if (!(ent instanceof Mob mob)) return;

        Vec3 playerEye = player.m_20299_(1.0F);
        double dx = playerEye.f_82479_ - position.f_82479_;
        double dz = playerEye.f_82481_ - position.f_82481_;
        // Subtracting 105 instead of the 90 used in onLivingTick turns the mob 15 degrees further
        // than straight at the player's eye.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 105.0F;

        // The height difference is measured from the mob's eye at the spawn position, not its
        // feet.
        double dy = playerEye.f_82480_ - (position.f_82480_ + mob.m_20192_());
        double flat = Math.sqrt(dx*dx + dz*dz);
        // E.g. player eye 2 blocks above the mob eye at 2 blocks horizontal distance gives
        // atan2(2,2)=45, so pitch -45.
        float pitch = (float)(-Math.toDegrees(Math.atan2(dy, flat)));

        mob.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
        mob.m_146922_(yaw); mob.f_20883_ = yaw; mob.f_20885_ = yaw; mob.m_146926_(pitch);
        // These two calls run before the entity is added to the level, so it enters the world with
        // these flags set.
        mob.m_21557_(false); mob.m_21530_();
        server.m_7967_(mob);
        EventLogProcedure.logEvent(server, "Hide Mob (High) spawned");
    }

    /**
     * Each call reads all four registry entries; a lookup failure makes every entity count as not
     * hidden.
     */
    private static boolean isHideEntity(Entity entity) {
        if (entity == null) return false;
        try {
            EntityType<?> regHide, regLeft, regHideShadow, regLeftShadow;
            try {
                regHide = FromTheCavesModEntities.FROMTHECAVESHIDE.get();
                regLeft = FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get();
                regHideShadow = FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get();
                regLeftShadow = FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get();
            } catch (Throwable t) { return false; }

            // Comparaci√≥n directa de tipos (mucho m√°s r√°pido que strings)
            return entity.m_6095_().equals(regHide) || entity.m_6095_().equals(regLeft) ||
                    entity.m_6095_().equals(regHideShadow) || entity.m_6095_().equals(regLeftShadow);
        } catch (Throwable t) { return false; }
    }

    /**
     * The half-angles 65 and 25 equal half of the 130 and 50 degree cones declared above.
     */
    private static boolean shouldHideFromPlayer(Player player, Mob mob, double distSq) {
        Vec3 playerEye = player.m_20299_(1.0F);
        Vec3 playerLook = player.m_20154_();

        AABB aabb = mob.m_20191_();

        // cos 65 is about 0.423 and cos 25 about 0.906; a unit direction's dot with the look
        // vector at or above these lies inside the cone.
        double totalFovDot = Math.cos(Math.toRadians(65.0));
        double directLookDot = Math.cos(Math.toRadians(25.0));

        // ESTRATEGIA DE 2 FASES PARA AHORRAR CPU

        // FASE 1: Chequeo r√°pido del CENTRO del mob (1 Vector Math)
        Vec3 mid = new Vec3(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0f, mob.m_20189_());
        // Normalising makes the dot product the cosine of the angle between view and mob.
        Vec3 toMid = mid.m_82546_(playerEye).m_82541_();
        // A centre 40 degrees off-axis gives about 0.766, between the two thresholds, so the full
        // box check below decides.
        double centerDot = playerLook.f_82479_ * toMid.f_82479_ + playerLook.f_82480_ * toMid.f_82480_ + playerLook.f_82481_ * toMid.f_82481_;

        // Si lo miras directo (cono estrecho), se esconde O
        if (centerDot >= directLookDot) return true;

        // Si el centro no est√° en tu FOV (total), no lo ves ni en pedo. Ahorrate la cuenta.
        if (centerDot < totalFovDot) return false;

        // centro est√° en tu visi√≥n perif√©rica. Ahora s√≠ chequeamos la caja completa (8 esquinas + centro)
        // Puntos de la caja
        Vec3[] points = getCheckPoints(mob, aabb);

        // All nine points must lie inside the wide cone; one outside is enough to leave the mob
        // visible.
        for (Vec3 p : points) {
            Vec3 toP = p.m_82546_(playerEye).m_82541_();
            double pDot = playerLook.f_82479_ * toP.f_82479_ + playerLook.f_82480_ * toP.f_82480_ + playerLook.f_82481_ * toP.f_82481_;
            // Si con solo 1 punto estamos fuera del FOV total, que se quede visible
            if (pDot < totalFovDot) return false;
        }

        // Reached only when the centre is peripheral and the whole box fits the 130-degree view.
        return true; // Todos los puntos est√°n en tu vista casi pelada -> Sneak
    }

    // Esquinas de la caja del mob m√°s su centro
    private static Vec3[] getCheckPoints(Mob mob, AABB aabb) {
        // Eight box corners from min and max x, y, z plus the body centre at half height.
        return new Vec3[] {
                new Vec3(aabb.f_82288_, aabb.f_82289_, aabb.f_82290_),
                new Vec3(aabb.f_82291_, aabb.f_82289_, aabb.f_82290_),
                new Vec3(aabb.f_82288_, aabb.f_82292_, aabb.f_82290_),
                new Vec3(aabb.f_82291_, aabb.f_82292_, aabb.f_82290_),
                new Vec3(aabb.f_82288_, aabb.f_82289_, aabb.f_82293_),
                new Vec3(aabb.f_82291_, aabb.f_82289_, aabb.f_82293_),
                new Vec3(aabb.f_82288_, aabb.f_82292_, aabb.f_82293_),
                new Vec3(aabb.f_82291_, aabb.f_82292_, aabb.f_82293_),
                new Vec3(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0f, mob.m_20189_())
        };
    }

    /**
     * Sets the hide flag, makes the mob sneak and books its removal a few ticks ahead.
     */
    private static void triggerHideBehavior(Mob mob, UUID id, long now, ServerLevel server) {
        try { mob.getPersistentData().m_128379_(NBT_HIDE_flag, true); } catch (Throwable ignored) {}
        applySneak(mob, true);

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        int despawnTicks = LOOK_DESPAWN_TICKS;

        // Phase 2+ uses 15 ticks, and 20 ticks for the right-side shadow type only, e.g. now 1000
        // gives removal at tick 1020, one second later.
        if (phase >= 2) {
            despawnTicks = 15;
            try {
                if (mob.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get())) {
                    despawnTicks = 20;
                }
            } catch (Throwable ignored) {}
        }

        // Writing this entry is what makes onLivingTick stop scanning players and wait for
        // removal.
        sneakSchedule.put(id, now + despawnTicks);
    }

    /**
     * Clears the flag before removing the mob, then drops its entry so the map does not keep
     * removed mobs.
     */
    private static void performDespawn(Mob mob, ServerLevel server, UUID id) {
        try { mob.getPersistentData().m_128379_(NBT_HIDE_flag, false); } catch (Throwable ignored) {}
        mob.m_146870_();
        sneakSchedule.remove(id);
    }

    /**
     * Tries the direct setter first, then each named public boolean method by reflection, then
     * falls back to setting a crouching or standing pose.
     */
    private static void applySneak(Mob mob, boolean value) {
        // Only linkage errors lead to the fallbacks; any other exception from the direct call
        // propagates.
        try { mob.m_20260_(value); return; } catch (NoSuchMethodError | NoClassDefFoundError ignored) {}
        String[] methodNames = { "setShiftKeyDown", "setSneaking", "setSneak", "setShift" };
        Class<?> clazz = mob.getClass();
        for (String name : methodNames) {
            String key = clazz.getName() + "." + name;
            Method method = methodCache.get(key);
            // Names not found are not cached, so a class lacking them repeats the lookups on every
            // call.
            if (method == null) {
                try { method = clazz.getMethod(name, boolean.class);
                    method.setAccessible(true);
                    methodCache.put(key, method);
                } catch (NoSuchMethodException ex) { method = null; }
            }
            if (method != null) {
                // A failed invocation evicts that cached method and moves on to the next name.
                try { method.invoke(mob, value); return; }
                catch (Throwable ignored) { methodCache.remove(key); }
            }
        }
        try { mob.m_20124_(value ? Pose.CROUCHING : Pose.STANDING); } catch (Throwable ignored) {}
    }

    /**
     * Searches beside the pillar on the side facing away from the player for a spot with air at
     * feet and head and a non-air block below.
     */
    private static Vec3 findSafeSpawnPosition(ServerLevel server, BlockPos pillarPos, int floorY, Vec3 prefDir) {
        double px = prefDir.f_82479_, pz = prefDir.f_82481_;
        double plen = Math.sqrt(px * px + pz * pz);
        // A zero-length direction defaults to -z so the search still has a heading.
        if (plen < 1e-6) { px = 0.0; pz = -1.0; plen = 1.0; }
        px /= plen; pz /= plen;

        Vec3 pref = new Vec3(px, 0, pz);
        Vec3 left = new Vec3(-pz, 0, px);
        double[] dists = { 1.5, 2.0, 2.5 };
        // The two side candidates tilt the heading by 0.2 of the perpendicular, about 11.3 degrees
        // each way after normalising.
        Vec3[] dirCandidates = { pref, pref.m_82549_(left.m_82490_(0.20)).m_82541_(), pref.m_82546_(left.m_82490_(0.20)).m_82541_() };

        // Order is nearest distance first, then straight heading, then lowest height, covering 27
        // candidates.
        for (double d : dists) {
            for (Vec3 dir : dirCandidates) {
                double ox = pillarPos.m_123341_() + 0.5 + dir.f_82479_ * d;
                double oz = pillarPos.m_123343_() + 0.5 + dir.f_82481_ * d;

                for (int dy = -1; dy <= 1; dy++) {
                    int y = floorY + dy;
                    // E.g. pillar at x 10, z 20, heading +z, d 1.5 gives ox 10.5, oz 21.5 and feet
                    // block x 10, z 21.
                    BlockPos feet = new BlockPos((int)Math.floor(ox), y, (int)Math.floor(oz));
                    if (server.m_46749_(feet)) {
                        BlockState bsFeet = server.m_8055_(feet);
                        BlockState bsHead = server.m_8055_(feet.m_7494_());
                        BlockState bsBelow = server.m_8055_(feet.m_7495_());
                        if (bsFeet.m_60795_() && bsHead.m_60795_() && !bsBelow.m_60795_()) {
                            // A candidate that rounds back into the pillar's own column is
                            // skipped.
                            if (feet.m_123341_() == pillarPos.m_123341_() && feet.m_123343_() == pillarPos.m_123343_()) continue;
                            // Returns the unrounded x and z, so the mob is placed off block
                            // centre.
                            return new Vec3(ox, y, oz);
                        }
                    }
                }
            }
        }
        // Null sends calculateSpawnPosition on to its next random attempt.
        return null;
    }
}
