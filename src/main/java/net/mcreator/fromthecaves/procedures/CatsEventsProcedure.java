/*
 * Randomly starts short scripted cat behaviours near a player and runs them on the server. On each
 * player's end-of-tick, in phases 1 and 2 only, nearby cats are cached every 40 ticks, a dynamic
 * probability roll may pass, and a CatState with one of three behaviours is stored in
 * activeEvents. The server end-of-tick then walks every stored state, finds each cat again by UUID
 * near the player, applies the behaviour, and drops the state after 160 ticks or once no cats
 * remain. The flee behaviour adds an AvoidEntityGoal to each cat, and the state keeps those goals
 * so they can be taken off again.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CatsEventsProcedure {

    // ============ КОНСТАНТЫ ============
    private static final double BASE_PROB_PHASE1 = 0.00004;
    /**
     * Each base and max pair is passed to ChunkTensionProcedure.rollDynamicProbability once per
     * player tick; phase 2 uses the slightly higher pair.
     */
    private static final double MAX_PROB_PHASE1 = 0.000045;
    private static final double BASE_PROB_PHASE2 = 0.00005;
    private static final double MAX_PROB_PHASE2 = 0.000055;

    /**
     * The horizontal radius sets both the box half-width and the circle that findCats trims to;
     * the vertical radius is only the box half-height.
     */
    private static final int SEARCH_RADIUS_H = 12;
    private static final int SEARCH_RADIUS_V = 6;
    /**
     * The cache is refreshed only when the player's tick count is a multiple of 40, so it can be
     * up to 39 ticks stale; onPlayerTick filters it again before use.
     */
    private static final int SEARCH_INTERVAL_TICKS = 40;
    private static final int DURATION_TICKS = 160;
    /**
     * A delay is drawn in 200..600 inclusive, and the next sound falls at now + delay/2 +
     * random(0..delay/2-1). For example, a delay of 400 places the next sound 200 to 399 ticks
     * later.
     */
    private static final int MIN_DELAY_TICKS = 200;
    private static final int MAX_DELAY_TICKS = 600;

    // ============ ВНУТРЕННИЕ СТРУКТУРЫ ============
    private enum CatEvent {
        TRACK_INVISIBLE,  // Коты вертят головой, следя за невидимой точкой
        ALL_FLEE,         // Все коты бегут от игрока
        FREEZE_LOOK       // Коты замирают и смотрят на игрока
    }

    /**
     * Cats are held by UUID rather than by reference, so each server tick must find them again and
     * can notice cats that are gone.
     */
    private static class CatState {
        CatEvent event;
        Player player;
        ServerLevel level;
        List<UUID> cats;
        int tickCount;
        Map<UUID, Long> nextSoundTicks;
        Map<UUID, Goal> addedGoals;

        /**
         * Every cat starts with a next-sound time of 0, so on the first server tick game time
         * already passes it and the first hiss or purr plays at once.
         */
        CatState(CatEvent event, Player player, List<Entity> cats) {
            this.event = event;
            this.player = player;
            // The cast holds because the only caller, onPlayerTick, has already returned for
            // non-server levels.
            this.level = (ServerLevel) player.m_9236_();
            this.cats = new ArrayList<>();
            this.nextSoundTicks = new HashMap<>();
            this.addedGoals = new HashMap<>();
            for (Entity e : cats) {
                UUID id = e.m_20148_();
                this.cats.add(id);
                this.nextSoundTicks.put(id, 0L);
            }
            if (this.event == CatEvent.ALL_FLEE) {
                for (Entity e : cats) {
                    UUID id = e.m_20148_();
                    // This cast relies on findCats having kept only entities of the cat type.
                    Cat c = (Cat) e;
                    Predicate<LivingEntity> toAvoid = ent -> ent == this.player;
                    Predicate<LivingEntity> ignore = ent -> true;
                    // The predicate matches only the player who started the event, so other
                    // players are not avoided. The goal uses a 12 block distance, walk speed 1.0
                    // and sprint speed 1.5.
                    Goal goal = new AvoidEntityGoal(c, Player.class, toAvoid, 12.0f, 1.0, 1.5, ignore);
                    // Priority 0 places the goal ahead of the cat's other goals.
                    c.f_21345_.m_25352_(0, goal);
                    this.addedGoals.put(id, goal);
                }
            }
            this.tickCount = 0;
        }
    }

    /**
     * Keys come from an ever-growing counter, so one player or one cat can take part in several
     * events at once.
     */
    private static final Map<Integer, CatState> activeEvents = new HashMap<>();
    /**
     * The cache is keyed by player UUID and removed on logout so that it does not keep entities of
     * players who have left.
     */
    private static final Map<UUID, List<Entity>> catCache = new HashMap<>();
    private static int eventIdCounter = 0;

    // ============ ОСНОВНОЙ ТИК ИГРОКА ============
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Phases outside 1..2 stop before the cache refresh, so no cat search is done there.
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        int currentTick = player.f_19797_;

        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            catCache.put(playerUUID, findCats(server, player.m_20183_()));
        }

        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        // The roll happens on every eligible tick, before checking whether any cats are cached.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "CatsEvents"))
            return;

        List<Entity> cached = catCache.get(playerUUID);
        if (cached == null || cached.isEmpty()) return;
        // Filtering a copy keeps the shared cache unchanged for the following ticks.
        List<Entity> cats = new ArrayList<>(cached);
        // 144 is 12 squared, matching the 12 block radius used to find cats again each server
        // tick.
        cats.removeIf(e -> !e.m_6084_() || e.m_20280_(player) > 144.0);
        if (cats.isEmpty()) return;

        // Picks one of the three behaviours with equal chance from the server's random source.
        CatEvent choice = CatEvent.values()[server.m_213780_().m_188503_(CatEvent.values().length)];
        activeEvents.put(eventIdCounter++, new CatState(choice, player, cats));
        EventLogProcedure.logEvent(server, "Cats Event: " + choice);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent ev) {
        catCache.remove(ev.getEntity().m_20148_());
    }

    // ============ СЕРВЕРНЫЙ ТИК ============
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        // An explicit iterator allows entries to be removed while the map is walked.
        Iterator<Map.Entry<Integer, CatState>> it = activeEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, CatState> entry = it.next();
            CatState s = entry.getValue();
            // If the player is no longer in a server level, or not in the level the event started
            // in, the event is dropped at once and its flee goals are removed from the cats there.
            if (!(s.player.m_9236_() instanceof ServerLevel) || s.player.m_9236_() != s.level) {
                s.addedGoals.forEach((id, goal) -> { if (s.level.m_8791_(id) instanceof Mob mob) mob.f_21345_.m_25363_(goal); });
                it.remove();
                continue;
            }
            ServerLevel server = (ServerLevel) s.player.m_9236_();
            s.tickCount++;
            // Game time, not tickCount, is what the per-cat sound times are compared against.
            long now = server.m_46467_();

            Iterator<UUID> catIt = s.cats.iterator();
            while (catIt.hasNext()) {
                UUID id = catIt.next();
                // Cats are looked up only within 12 blocks of the player, so a cat that wanders
                // farther away is dropped from the event. Its flee goal is then removed through
                // the level's UUID lookup.
                Entity en = findEntityByUUID(server, s.player, id, 12.0);
                if (en == null || en.m_213877_() || en.m_6095_() != EntityType.f_20553_) {
                    catIt.remove();
                    s.nextSoundTicks.remove(id);
                    if (s.event == CatEvent.ALL_FLEE) {
                        Goal goal = s.addedGoals.remove(id);
                        if (goal != null && server.m_8791_(id) instanceof Mob mob) mob.f_21345_.m_25363_(goal);
                    }
                    continue;
                }
                Cat c = (Cat) en;
                // A cat that is found but no longer alive is dropped the same way, and its stored
                // flee goal is forgotten.
                if (!c.m_6084_()) {
                    catIt.remove();
                    s.nextSoundTicks.remove(id);
                    if (s.event == CatEvent.ALL_FLEE) s.addedGoals.remove(id);
                    continue;
                }

                // ---------- ПОИСК НЕВИДИМОЙ ТОЧКИ (без звука) ----------
                if (s.event == CatEvent.TRACK_INVISIBLE) {
                    // The point circles the cat at radius 2. The angle advances 0.1 radian per
                    // tick, so one turn takes about 63 ticks, and the entity id offset makes each
                    // cat turn out of step.
                    double px = c.m_20185_() + Math.cos((s.tickCount + c.m_19879_()) * 0.1) * 2.0;
                    double pz = c.m_20189_() + Math.sin((s.tickCount + c.m_19879_()) * 0.1) * 2.0;
                    // atan2 of the z and x offsets, in degrees, minus 90 gives the facing yaw. For
                    // a point straight along +z, atan2 gives 90, so the yaw is 0.
                    float yaw = (float) (Mth.m_14136_(pz - c.m_20189_(), px - c.m_20185_()) * (180.0 / Math.PI)) - 90.0f;
                    c.m_146922_(yaw);
                    // Body and head yaw are set together and movement is zeroed every tick, so the
                    // cat turns in place instead of walking.
                    c.f_20885_ = yaw;
                    c.m_20256_(Vec3.f_82478_);
                    // Без звуков
                }
                // ---------- ВСЕ БЕГУТ ОТ ИГРОКА (со шипением) ----------
                else if (s.event == CatEvent.ALL_FLEE) {
                    long nextSound = s.nextSoundTicks.getOrDefault(id, 0L);
                    if (now >= nextSound) {
                        ResourceLocation rl = new ResourceLocation("minecraft", "entity.cat.hiss");
                        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                        if (sound != null) {
                            server.m_5594_(null, c.m_20183_(), sound,
                                    SoundSource.NEUTRAL, 0.7f, 1.0f + server.m_213780_().m_188501_() * 0.2f);
                        }
                        int delay = MIN_DELAY_TICKS + server.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                        s.nextSoundTicks.put(id, now + delay / 2 + server.m_213780_().m_188503_(delay / 2));
                    }
                }
                // ---------- ЗАМИРАЮТ И СМОТРЯТ (с мурчанием) ----------
                else if (s.event == CatEvent.FREEZE_LOOK) {
                    // Uses the same yaw formula as above, aimed at the player's position instead
                    // of the circling point.
                    float yaw = (float) (Mth.m_14136_(s.player.m_20189_() - c.m_20189_(),
                            s.player.m_20185_() - c.m_20185_()) * (180.0 / Math.PI)) - 90.0f;
                    c.m_146922_(yaw);
                    c.f_20885_ = yaw;
                    c.m_20256_(Vec3.f_82478_);

                    long nextSound = s.nextSoundTicks.getOrDefault(id, 0L);
                    if (now >= nextSound) {
                        ResourceLocation rl = new ResourceLocation("minecraft", "entity.cat.purr");
                        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                        if (sound != null) {
                            server.m_5594_(null, c.m_20183_(), sound,
                                    SoundSource.NEUTRAL, 1.0f, 0.9f + server.m_213780_().m_188501_() * 0.2f);
                        }
                        int delay = MIN_DELAY_TICKS + server.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                        s.nextSoundTicks.put(id, now + delay / 2 + server.m_213780_().m_188503_(delay / 2));
                    }
                }
            }

            // The state ends on whichever comes first: 160 ticks or an empty cat list.
            if (s.tickCount >= DURATION_TICKS || s.cats.isEmpty()) {
                if (s.event == CatEvent.ALL_FLEE) {
                    // Only cats still in the list need their goal removed here; cats dropped
                    // earlier had theirs removed when they left.
                    for (UUID id : new ArrayList<>(s.cats)) {
                        Entity en = findEntityByUUID(server, s.player, id, 12.0);
                        if (en instanceof Mob mob) {
                            Goal goal = s.addedGoals.get(id);
                            if (goal != null) mob.f_21345_.m_25363_(goal);
                        }
                    }
                }
                it.remove();
            }
        }
    }

    // ============ ВСПОМОГАТЕЛЬНЫЕ МЕТОДЫ ============
    private static List<Entity> findCats(ServerLevel level, BlockPos playerPos) {
        // Adds 0.5 so the search is centred on the middle of the player's block.
        double px = playerPos.m_123341_() + 0.5;
        double py = playerPos.m_123342_() + 0.5;
        double pz = playerPos.m_123343_() + 0.5;
        AABB box = new AABB(px - SEARCH_RADIUS_H, py - SEARCH_RADIUS_V, pz - SEARCH_RADIUS_H,
                px + SEARCH_RADIUS_H, py + SEARCH_RADIUS_V, pz + SEARCH_RADIUS_H);
        List<Entity> cats = level.m_6443_(Entity.class, box, e -> e.m_6095_() == EntityType.f_20553_);
        double rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        // The distance uses each cat's own height, so only the horizontal offset is compared with
        // the 12 block circle, turning the square box into a cylinder.
        cats.removeIf(e -> e.m_20275_(px, e.m_20186_(), pz) > rSq);
        return cats;
    }

    private static Entity findEntityByUUID(ServerLevel server, Player player, UUID id, double radius) {
        // Grows the player's bounding box by the radius on every side, so the search reaches
        // radius blocks beyond the player's own extent.
        AABB box = player.m_20191_().m_82400_(radius);
        // Every entity in the box is scanned for each cat on each tick, which grows with crowded
        // areas.
        List<Entity> list = server.m_6443_(Entity.class, box, e -> true);
        for (Entity en : list) {
            if (en.m_20148_().equals(id)) return en;
        }
        return null;
    }
}
