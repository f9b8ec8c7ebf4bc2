/*
 * Makes nearby mobs react whenever a from_the_caves entity that is not one of a fixed set of
 * friendly types is near a player. On every tenth tick of a level's game time, the server-tick
 * handler collects two groups inside a box around each player: the dangerous mod entities and the
 * surrounding mobs. It then finds each mob's nearest danger and dispatches on entity type to a
 * reaction: freezing in place while facing the danger, growling or hissing, fleeing, crying, or
 * leaving a cross behind. All handlers share static state: per-mob sound cooldowns, one-time cross
 * rolls for villagers and illagers, and the load times of recent chunks, which keep mobs in fresh
 * chunks untouched. The logout, leave-level and server-stopping handlers remove entries from these
 * collections so they do not outlive their entities or the server.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AnimalFearManagerProcedure {

    /**
     * Used both to build the search box around each player and, squared (20 * 20 = 400), as the
     * cutoff on a mob's squared distance to its nearest danger.
     */
    private static final double DETECT_RADIUS = 20.0;
    /**
     * Villagers, traders, illagers and iron golems whose nearest danger is closer than this many
     * blocks move away from it; farther ones only have their horizontal motion zeroed.
     */
    private static final double AVOID_DISTANCE = 10.0;
    /**
     * The step length applied by the villager, trader and illager flee code; the iron golem uses a
     * literal 0.5 instead.
     */
    private static final double FLEE_SPEED = 0.2;
    private static final double FLEE_SPEED_OTHERS = 0.5;
    /**
     * A random double is compared against this, so with a draw in [0, 1) about half of the
     * one-time cross rolls succeed.
     */
    private static final double CROSS_ACTION_CHANCE = 0.5;
    /**
     * Mobs standing in a chunk loaded at most this many ticks ago are skipped; entries older than
     * this are dropped from recentlyLoadedChunks each tick.
     */
    private static final int CHUNK_LOAD_GRACE_TICKS = 100;
    /**
     * Scans run when the level's tick count is a multiple of this value, so with 10 a danger is
     * noticed within at most 9 ticks.
     */
    private static final int SCAN_INTERVAL = 10;

    // Sonidos de parrot (it_13 a it_28, sin it_17)
    private static final ResourceLocation[] PARROT_IT_SOUNDS = {
        new ResourceLocation("from_the_caves", "it_13"),
        new ResourceLocation("from_the_caves", "it_14"),
        new ResourceLocation("from_the_caves", "it_15"),
        new ResourceLocation("from_the_caves", "it_16"),
        new ResourceLocation("from_the_caves", "it_18"),
        new ResourceLocation("from_the_caves", "it_19"),
        new ResourceLocation("from_the_caves", "it_20"),
        new ResourceLocation("from_the_caves", "it_21"),
        new ResourceLocation("from_the_caves", "it_22"),
        new ResourceLocation("from_the_caves", "it_23"),
        new ResourceLocation("from_the_caves", "it_24"),
        new ResourceLocation("from_the_caves", "it_25"),
        new ResourceLocation("from_the_caves", "it_26"),
        new ResourceLocation("from_the_caves", "it_27"),
        new ResourceLocation("from_the_caves", "it_28")
    };

    /**
     * Together with MAX_DELAY_TICKS, this sets the random cooldown after a sound: every mob waits
     * 200 to 600 ticks before its next reaction sound.
     */
    private static final int MIN_DELAY_TICKS = 200;
    private static final int MAX_DELAY_TICKS = 600;
    /**
     * A mob must have existed this many ticks by f_19797_ before it reacts, so freshly spawned or
     * loaded mobs are left alone briefly.
     */
    private static final int MIN_EXISTENCE_TICKS = 60;

    /**
     * Each value is the earliest tick at which the mob may make a sound again. A
     * missing entry counts as 0, so a mob's first encounter always plays a sound.
     */
    private static final Map<UUID, Long> nextSoundTick = new HashMap<>();
    private static final Map<UUID, Long> lastExorcismTick = new HashMap<>();
    /**
     * UUIDs of villagers and wandering traders that have already had their single cross roll,
     * whether it succeeded or not. An entry is removed when the entity leaves the level, which
     * grants a new roll if it comes back.
     */
    private static final Set<UUID> villagersWithCross = new HashSet<>();
    /**
     * UUIDs of illagers that have already had their single upside-down cross roll; it works like
     * villagersWithCross but is a separate set.
     */
    private static final Set<UUID> illagersWithCross = new HashSet<>();
    /**
     * Maps a chunk key packed by ChunkPos.m_45589_ to the tick at which the chunk was loaded. The
     * key carries no level, so equal coordinates in different levels share one entry.
     */
    private static final Map<Long, Long> recentlyLoadedChunks = new HashMap<>();
    /**
     * UUIDs of mobs already handled in the current scan. It is emptied at the start of each scan
     * so a mob inside several players' boxes reacts once.
     */
    private static final Set<UUID> processedThisTick = new HashSet<>();

    /**
     * Drops the player's UUID from the cooldown maps. Player entities never reach the fearable
     * list because they are not Mob instances.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        nextSoundTick.remove(id);
        lastExorcismTick.remove(id);
    }

    /**
     * The collections are static and would otherwise carry UUIDs and chunk keys into the next
     * server started in the same process, so everything is emptied here.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        nextSoundTick.clear();
        lastExorcismTick.clear();
        villagersWithCross.clear();
        illagersWithCross.clear();
        recentlyLoadedChunks.clear();
        processedThisTick.clear();
    }

    /**
     * Forgets an entity that leaves a level. A villager or illager that returns can therefore roll
     * for a cross again and plays a sound on its first encounter. Chunk entries and
     * processedThisTick are not touched here.
     */
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Events whose level reports m_5776_ as true are ignored.
        if (event.getLevel().m_5776_()) return;
        UUID id = event.getEntity().m_20148_();
        nextSoundTick.remove(id);
        lastExorcismTick.remove(id);
        villagersWithCross.remove(id);
        illagersWithCross.remove(id);
    }

    /**
     * Returns true when a mob should count as owned or friendly. For a TamableAnimal or Horse, the
     * answer comes from that type's own flag alone, so their persistent-data tags are never
     * consulted. Other mobs are tested against the from_the_caves friendly names and then against
     * four persistent-data tags.
     */
    private static boolean isTamedOrFriendlyMob(Mob mob) {
        if (mob instanceof TamableAnimal tamable) {
            return tamable.m_21824_();
        }
        if (mob instanceof Horse horse) {
            return horse.m_30614_();
        }
        // A null registry key skips the name test and goes straight to the tag checks.
        ResourceLocation entityKey = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (entityKey != null && "from_the_caves".equals(entityKey.m_135827_())) {
            String path = entityKey.m_135815_();
            // Any path containing fermin, vitto or amos counts as friendly, which already covers
            // names such as fermin_dog. This set matches the names the scan excludes from dangers,
            // and the two must be edited together.
            if (path.equals("fermin") || path.equals("vitto") || path.equals("deidad")
                    || path.equals("lucius") || path.equals("amos") || path.equals("fermin_dog")
                    || path.equals("vitto_dog") || path.equals("doppelganger")
                    || path.equals("deidad")
                    || path.contains("fermin") || path.contains("vitto") || path.contains("amos")) {
                return true;
            }
        }
        // The first three tags count by m_128441_ on the key alone, whatever their value; IsTamed
        // is read with m_128471_ instead.
        if (mob.getPersistentData().m_128441_("Owner")) return true;
        if (mob.getPersistentData().m_128441_("OwnerUUID")) return true;
        if (mob.getPersistentData().m_128441_("Tamed")) return true;
        if (mob.getPersistentData().m_128471_("IsTamed")) return true;
        return false;
    }

    /**
     * Records the load tick of every chunk loaded in a ServerLevel, so that mobs inside it are
     * ignored for the next CHUNK_LOAD_GRACE_TICKS ticks.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The chunk's x and z are packed into one long in the same way the scan packs a mob's
        // chunk; both sides must use the same packing or the lookup never matches.
        long chunkKey = ChunkPos.m_45589_(event.getChunk().m_7697_().f_45578_, event.getChunk().m_7697_().f_45579_);
        recentlyLoadedChunks.put(chunkKey, level.m_46467_());
    }

    /**
     * The per-tick driver. For each level it expires old chunk entries every tick and runs a full
     * scan every SCAN_INTERVAL ticks. Each scan walks players, then the entities near each player,
     * then the fearable mobs, and ends in one reaction branch per mob.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        // Reacting once per tick needs a single phase; END is used, and START events return at
        // once.
        if (ev.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : ev.getServer().m_129785_()) {
            long currentTick = level.m_46467_();

            // Expiry uses the current level's tick count. Example: a chunk loaded at tick 1000 is
            // still present at the scan of tick 1100 (difference 100 is not above 100), is removed
            // at tick 1101, and its mobs react from the scan at tick 1110.
            recentlyLoadedChunks.entrySet().removeIf(entry -> currentTick - entry.getValue() > CHUNK_LOAD_GRACE_TICKS);

            // Every level scans on each SCAN_INTERVAL-th tick of its game time; the other ticks
            // only run the expiry above.
            if (currentTick % SCAN_INTERVAL != 0) continue;
            // Cleared per level at each scan. UUIDs differ between entities, so clearing between
            // levels cannot let a mob slip through twice in one scan.
            processedThisTick.clear();

            // Dangers and fearables are gathered per player, so a mob reacts only to dangers found
            // in some player's box.
            for (Player player : level.m_6907_()) {
                if (player == null) continue;

                // The box is built around the player, not the mob, which is why the nearest-danger
                // distance is checked again further down.
                AABB detectBox = player.m_20191_().m_82400_(DETECT_RADIUS);

                List<Entity> dangers = new ArrayList<>();
                List<Entity> fearables = new ArrayList<>();

                // The predicate accepts everything; entities for which m_213877_ is true, or whose
                // type has no registry key, are dropped before classification.
                for (Entity en : level.m_6443_(Entity.class, detectBox, e -> true)) {
                    if (en == null || en.m_213877_()) continue;

                    ResourceLocation typeRL = ForgeRegistries.ENTITY_TYPES.getKey(en.m_6095_());
                    if (typeRL == null) continue;

                    // Every from_the_caves entity ends here either as a danger or as nothing, so
                    // mod entities never appear among the fearables and never react to each other.
                    if ("from_the_caves".equals(typeRL.m_135827_()) && !(en instanceof Player)) {
                        String path = typeRL.m_135815_();
                        // Any from_the_caves entity type outside this friendly list, including
                        // ones added later, is treated as a danger automatically.
                        if (!path.equals("fermin") && !path.equals("vitto")
                                && !path.equals("amos") && !path.equals("fermin_dog")
                                && !path.equals("vitto_dog") && !path.equals("doppelganger")
                                && !path.equals("lucius") && !path.equals("deidad")
                                && !path.contains("fermin") && !path.contains("vitto")
                                && !path.contains("amos")) {
                            dangers.add(en);
                        }
                        continue;
                    }

                    // Only Mob instances can react; other entities in the box are ignored.
                    if (en instanceof Mob) {
                        fearables.add(en);
                    }
                }

                // With no dangers near this player, its fearables are not marked as processed, so
                // the same mobs can still react in this scan through another player's box.
                if (dangers.isEmpty()) continue;

                long now = level.m_46467_();

                for (Entity en : fearables) {
                    if (en == null || en.m_213877_()) continue;
                    if (!(en instanceof Mob mob)) continue;

                    UUID mobId = en.m_20148_();
                    // The UUID is marked before any eligibility check, so a mob skipped below
                    // stays skipped for the rest of this scan even if another player is closer to
                    // a danger.
                    if (processedThisTick.contains(mobId)) continue;
                    processedThisTick.add(mobId);

                    boolean isTamed = isTamedOrFriendlyMob(mob);
                    // Tamed wolves, cats, parrots and horses stay in the loop and reach their
                    // warning-sound branches. Any other mob judged tamed or friendly stops
                    // reacting here.
                    boolean isVanillaTameable = (en instanceof Wolf)
                            || (en instanceof Cat)
                            || (en instanceof Parrot)
                            || (en instanceof Horse);
                    if (isTamed && !isVanillaTameable) continue;

                    // Beyond the MIN_EXISTENCE_TICKS check and isAddedToWorld, four more
                    // conditions exclude a mob: m_21224_ true, m_46749_ false for its block
                    // position, m_20159_ true, or m_20160_ true.
                    if (mob.f_19797_ < MIN_EXISTENCE_TICKS || !mob.isAddedToWorld() || mob.m_21224_()
                            || !level.m_46749_(mob.m_20183_())
                            || mob.m_20159_() || mob.m_20160_()) continue;

                    ChunkPos mobChunk = mob.m_146902_();
                    long chunkKey = ChunkPos.m_45589_(mobChunk.f_45578_, mobChunk.f_45579_);
                    // Skips mobs whose chunk key is still in recentlyLoadedChunks, that is, loaded
                    // no more than CHUNK_LOAD_GRACE_TICKS ticks ago.
                    if (recentlyLoadedChunks.containsKey(chunkKey)) continue;

                    // Picks the danger with the smallest m_20280_ value; on ties the first danger
                    // in list order is kept.
                    Entity nearestDanger = null;
                    double nearestDistSq = Double.MAX_VALUE;
                    for (Entity danger : dangers) {
                        // nearestDistSq holds a squared distance: it is square-rooted before being
                        // compared with AVOID_DISTANCE.
                        double d = en.m_20280_(danger);
                        if (d < nearestDistSq) { nearestDistSq = d; nearestDanger = danger; }
                    }
                    // 400.0 is DETECT_RADIUS squared. A danger can lie inside the player's box yet
                    // be more than 20 blocks from this mob, and then the mob does nothing.
                    if (nearestDanger == null || nearestDistSq > 400.0) continue;

                    UUID id = en.m_20148_();

                    // playSound is decided once here and passed into every branch and helper, so
                    // at most one reaction sound per mob per scan is possible.
                    long allowedAt = nextSoundTick.getOrDefault(id, 0L);
                    boolean playSound = now >= allowedAt;

                    // Each branch requires both the exact EntityType and the matching class, so an
                    // entity whose class matches but whose type is a different one falls through.
                    // A tamed wolf only growls: it neither turns nor stops.
                    if (en.m_6095_() == EntityType.f_20499_ && en instanceof Wolf w) {
                        if (isTamed) {
                            if (playSound) {
                                ResourceLocation rl = new ResourceLocation("minecraft", "entity.wolf.growl");
                                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                                if (sound != null) level.m_5594_(null, w.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                                // The cooldown starts even when the registry returns no
                                // SoundEvent. The random bound is 600 - 200 + 1 = 401, so a draw
                                // from 0 to 400 sets the next sound 200 to 600 ticks after now.
                                int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                                nextSoundTick.put(id, now + delay);
                            }
                            continue;
                        }
                        double dx = nearestDanger.m_20185_() - w.m_20185_();
                        double dz = nearestDanger.m_20189_() - w.m_20189_();
                        // Yaw is the angle from the mob to the danger in degrees, shifted by -90.
                        // Example: a danger straight along +X (dx = 1, dz = 0) gives atan2 = 0 and
                        // yaw -90; one along +Z gives 0.
                        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                        w.m_146922_(yaw);
                        w.f_20885_ = w.m_146908_();
                        // Keeps the current vertical velocity and zeroes x and z, so the animal
                        // stays still facing the danger while still falling or jumping normally.
                        w.m_20256_(new Vec3(0, w.m_20184_().f_82480_, 0));
                        if (playSound) {
                            ResourceLocation rl = new ResourceLocation("minecraft", "entity.wolf.growl");
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, w.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20553_ && en instanceof Cat c) {
                        if (isTamed) {
                            if (playSound) {
                                ResourceLocation rl = new ResourceLocation("minecraft", "entity.cat.hiss");
                                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                                if (sound != null) level.m_5594_(null, c.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                                int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                                nextSoundTick.put(id, now + delay);
                            }
                            continue;
                        }
                        double dx = nearestDanger.m_20185_() - c.m_20185_();
                        double dz = nearestDanger.m_20189_() - c.m_20189_();
                        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                        c.m_146922_(yaw);
                        c.f_20885_ = c.m_146908_();
                        c.m_20256_(new Vec3(0, c.m_20184_().f_82480_, 0));
                        if (playSound) {
                            ResourceLocation rl = new ResourceLocation("minecraft", "entity.cat.hiss");
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, c.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20508_ && en instanceof Parrot p) {
                        if (isTamed) {
                            if (playSound) {
                                // Tamed parrots pick one of the fifteen entries in
                                // PARROT_IT_SOUNDS at random; the bound is the array length, so
                                // every entry can be chosen.
                                ResourceLocation rl = PARROT_IT_SOUNDS[level.m_213780_().m_188503_(PARROT_IT_SOUNDS.length)];
                                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                                // Unlike the other branches, parrot sounds are played at volume
                                // 0.3 and pitch 1.6.
                                if (sound != null) level.m_5594_(null, p.m_20183_(), sound, SoundSource.NEUTRAL, 0.3F, 1.6F);
                                int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                                nextSoundTick.put(id, now + delay);
                            }
                            continue;
                        }
                        float yaw = (float)(Math.atan2(nearestDanger.m_20189_() - p.m_20189_(), nearestDanger.m_20185_() - p.m_20185_()) * 180.0 / Math.PI) - 90.0f;
                        p.m_146922_(yaw);
                        p.f_20885_ = p.m_146908_();
                        p.m_20256_(new Vec3(0, p.m_20184_().f_82480_, 0));
                        if (playSound) {
                            ResourceLocation rl = PARROT_IT_SOUNDS[level.m_213780_().m_188503_(PARROT_IT_SOUNDS.length)];
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, p.m_20183_(), sound, SoundSource.NEUTRAL, 0.3F, 1.6F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20457_ && en instanceof Horse h) {
                        if (isTamed) {
                            if (playSound) {
                                ResourceLocation rl = new ResourceLocation("minecraft", "entity.horse.angry");
                                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                                if (sound != null) level.m_5594_(null, h.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                                int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                                nextSoundTick.put(id, now + delay);
                            }
                            continue;
                        }
                        double dx = nearestDanger.m_20185_() - h.m_20185_();
                        double dz = nearestDanger.m_20189_() - h.m_20189_();
                        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                        h.m_146922_(yaw);
                        h.f_20885_ = h.m_146908_();
                        h.m_20256_(new Vec3(0, h.m_20184_().f_82480_, 0));
                        if (playSound) {
                            ResourceLocation rl = new ResourceLocation("minecraft", "entity.horse.angry");
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, h.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        continue;
                    }

                    // Fox, rabbit and chicken have no tamed branch: any of them that passed the
                    // friendly filter always turns, stops and makes its sound.
                    if (en.m_6095_() == EntityType.f_20452_ && en instanceof Fox f) {
                        double dx = nearestDanger.m_20185_() - f.m_20185_();
                        double dz = nearestDanger.m_20189_() - f.m_20189_();
                        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                        f.m_146922_(yaw);
                        f.f_20885_ = f.m_146908_();
                        f.m_20256_(new Vec3(0, f.m_20184_().f_82480_, 0));
                        if (playSound) {
                            ResourceLocation rl = new ResourceLocation("minecraft", "entity.fox.screech");
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, f.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20517_ && en instanceof Rabbit r) {
                        double dx = nearestDanger.m_20185_() - r.m_20185_();
                        double dz = nearestDanger.m_20189_() - r.m_20189_();
                        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                        r.m_146922_(yaw);
                        r.f_20885_ = r.m_146908_();
                        r.m_20256_(new Vec3(0, r.m_20184_().f_82480_, 0));
                        if (playSound) {
                            ResourceLocation rl = new ResourceLocation("minecraft", "entity.rabbit.hurt");
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, r.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20555_ && en instanceof Chicken ch) {
                        double dx = nearestDanger.m_20185_() - ch.m_20185_();
                        double dz = nearestDanger.m_20189_() - ch.m_20189_();
                        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                        ch.m_146922_(yaw);
                        ch.f_20885_ = ch.m_146908_();
                        ch.m_20256_(new Vec3(0, ch.m_20184_().f_82480_, 0));
                        if (playSound) {
                            ResourceLocation rl = new ResourceLocation("minecraft", "entity.chicken.hurt");
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, ch.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        continue;
                    }

                    // Villagers get their own helper, which adds the cross roll, crying particles
                    // and fleeing; the squared distance is passed through for the flee test.
                    if (en.m_6095_() == EntityType.f_20492_ && en instanceof Villager v) {
                        handleVillagerFear(level, v, nearestDanger, nearestDistSq, id, now, playSound);
                        continue;
                    }

                    // Wandering traders use the shared villager-type helper with their own sound;
                    // they share the villagersWithCross set with villagers.
                    if (en.m_6095_() == EntityType.f_20494_ && en instanceof WanderingTrader wt) {
                        handleVillagerTypeFear(level, wt, nearestDanger, nearestDistSq, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.wandering_trader.no"));
                        continue;
                    }

                    // Pillager, vindicator, evoker, illusioner and ravager all go through
                    // handleIllagerFear; the branches differ only in the sound passed in.
                    if (en.m_6095_() == EntityType.f_20513_ && en instanceof Pillager pillager) {
                        handleIllagerFear(level, pillager, nearestDanger, nearestDistSq, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.pillager.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20493_ && en instanceof Vindicator vindicator) {
                        handleIllagerFear(level, vindicator, nearestDanger, nearestDistSq, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.vindicator.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20568_ && en instanceof Evoker evoker) {
                        handleIllagerFear(level, evoker, nearestDanger, nearestDistSq, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.evoker.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20459_ && en instanceof Illusioner illusioner) {
                        handleIllagerFear(level, illusioner, nearestDanger, nearestDistSq, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.illusioner.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20518_ && en instanceof Ravager ravager) {
                        handleIllagerFear(level, ravager, nearestDanger, nearestDistSq, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.ravager.ambient"));
                        continue;
                    }

                    // The animals from here down to allay only turn, freeze and make a sound
                    // through handleStaringAnimal; the branches differ only in the sound location.
                    if (en.m_6095_() == EntityType.f_20510_ && en instanceof Pig pig) {
                        handleStaringAnimal(level, pig, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.pig.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20557_ && en instanceof Cow cow) {
                        handleStaringAnimal(level, cow, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.cow.hurt"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20520_ && en instanceof Sheep sheep) {
                        handleStaringAnimal(level, sheep, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.sheep.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20550_ && en instanceof Bee bee) {
                        handleStaringAnimal(level, bee, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.bee.hurt"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20507_ && en instanceof Panda panda) {
                        handleStaringAnimal(level, panda, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.panda.worried_ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20505_ && en instanceof Ocelot ocelot) {
                        handleStaringAnimal(level, ocelot, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.cat.hiss"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_20514_ && en instanceof PolarBear bear) {
                        handleStaringAnimal(level, bear, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.polar_bear.warning"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_147035_ && en instanceof Goat goat) {
                        handleStaringAnimal(level, goat, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.goat.screaming.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_147039_ && en instanceof Axolotl axolotl) {
                        handleStaringAnimal(level, axolotl, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.axolotl.hurt"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_217012_ && en instanceof Frog frog) {
                        handleStaringAnimal(level, frog, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.frog.ambient"));
                        continue;
                    }

                    if (en.m_6095_() == EntityType.f_217014_ && en instanceof Allay allay) {
                        handleStaringAnimal(level, allay, nearestDanger, id, now, playSound,
                                new ResourceLocation("minecraft", "entity.allay.hurt"));
                        continue;
                    }

                    // The iron golem is the last branch; a mob matching no branch gets no
                    // reaction, though it stays marked as processed and its cooldown is untouched.
                    if (en.m_6095_() == EntityType.f_20460_ && en instanceof IronGolem g) {
                        double dx = nearestDanger.m_20185_() - g.m_20185_();
                        double dz = nearestDanger.m_20189_() - g.m_20189_();
                        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                        g.m_146922_(yaw);
                        g.f_20885_ = g.m_146908_();
                        if (playSound) {
                            ResourceLocation rl = new ResourceLocation("minecraft", "entity.iron_golem.hurt");
                            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                            if (sound != null) level.m_5594_(null, g.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
                            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                            nextSoundTick.put(id, now + delay);
                        }
                        // nearestDistSq is squared, so its root gives the distance in blocks for
                        // the comparison with AVOID_DISTANCE.
                        double dist = Math.sqrt(nearestDistSq);
                        if (dist < AVOID_DISTANCE) {
                            // The vector from the danger to the golem is normalised and scaled by
                            // 0.5, and the current vertical velocity is kept. Example: a danger 4
                            // blocks west of the golem gives away (1, 0, 0) and motion (0.5, y,
                            // 0).
                            Vec3 away = g.m_20182_().m_82546_(nearestDanger.m_20182_()).m_82541_();
                            Vec3 move = away.m_82490_(0.5).m_82520_(0, g.m_20184_().f_82480_, 0);
                            g.m_20256_(move);
                        } else {
                            g.m_20256_(new Vec3(0, g.m_20184_().f_82480_, 0));
                        }
                    }
                }
            }

        }
    }

    /**
     * Villager reaction, in order: turn toward the danger, make a sound if the cooldown allows,
     * take the one-time cross roll, emit a particle, then flee or freeze. The particle and the
     * movement repeat on every scan while a danger stays within 20 blocks.
     */
    private static void handleVillagerFear(ServerLevel level, Villager v, Entity nearestDanger,
                                           double nearestDistSq, UUID id, long now, boolean playSound) {
        double dx = nearestDanger.m_20185_() - v.m_20185_();
        double dz = nearestDanger.m_20189_() - v.m_20189_();
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        v.m_146922_(yaw);
        v.f_20885_ = v.m_146908_();

        // Sound and cooldown follow the same rule as the animal branches: 200 to 600 ticks before
        // the next sound.
        if (playSound) {
            ResourceLocation rl = new ResourceLocation("minecraft", "entity.villager.no");
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
            if (sound != null) level.m_5594_(null, v.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
            nextSoundTick.put(id, now + delay);
        }

        // The UUID is added whether or not the roll succeeds, so each villager gets one 50% chance
        // per stay in the level.
        if (!villagersWithCross.contains(id)) {
            if (level.m_213780_().m_188500_() < CROSS_ACTION_CHANCE) {
                handleVillagerCrossAction(level, v);
            }
            villagersWithCross.add(id);
        }

        // Runs on every scan regardless of the sound cooldown, so a frightened villager emits one
        // particle every 10 ticks.
        spawnCryingParticles(level, v);

        // Closer than 10 blocks, the villager is pushed 0.2 per scan directly away from the danger
        // with its vertical motion kept. Farther, only its horizontal motion is zeroed.
        double dist = Math.sqrt(nearestDistSq);
        if (dist < AVOID_DISTANCE) {
            Vec3 away = v.m_20182_().m_82546_(nearestDanger.m_20182_()).m_82541_();
            Vec3 move = away.m_82490_(FLEE_SPEED).m_82520_(0, v.m_20184_().f_82480_, 0);
            v.m_20256_(move);
        } else {
            v.m_20256_(new Vec3(0, v.m_20184_().f_82480_, 0));
        }
    }

    /**
     * Generic form of the villager reaction for any entity, with the sound supplied by the caller.
     * The cross roll and particles apply only when the entity is a WanderingTrader; every other
     * entity just turns, sounds and flees or freezes.
     */
    private static void handleVillagerTypeFear(ServerLevel level, Entity villager, Entity nearestDanger,
                                                double nearestDistSq, UUID id, long now, boolean playSound,
                                                ResourceLocation soundLocation) {
        double dx = nearestDanger.m_20185_() - villager.m_20185_();
        double dz = nearestDanger.m_20189_() - villager.m_20189_();
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        villager.m_146922_(yaw);
        if (villager instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
        }

        if (playSound) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundLocation);
            if (sound != null) level.m_5594_(null, villager.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
            nextSoundTick.put(id, now + delay);
        }

        // Shares villagersWithCross with villagers, so a trader's roll is also recorded once per
        // UUID.
        if (!villagersWithCross.contains(id) && villager instanceof WanderingTrader wt) {
            if (level.m_213780_().m_188500_() < CROSS_ACTION_CHANCE) {
                handleVillagerCrossAction(level, wt);
            }
            villagersWithCross.add(id);
        }

        // Particles here use the trader-specific helper, which matches spawnCryingParticles except
        // for the parameter type.
        if (villager instanceof WanderingTrader wt) {
            spawnCryingParticlesTrader(level, wt);
        }

        double dist = Math.sqrt(nearestDistSq);
        if (dist < AVOID_DISTANCE) {
            Vec3 away = villager.m_20182_().m_82546_(nearestDanger.m_20182_()).m_82541_();
            Vec3 move = away.m_82490_(FLEE_SPEED).m_82520_(0, villager.m_20184_().f_82480_, 0);
            villager.m_20256_(move);
        } else {
            villager.m_20256_(new Vec3(0, villager.m_20184_().f_82480_, 0));
        }
    }

    /**
     * Either places a cross_floor block at the villager's feet or drops a wooden_cross item above
     * it; a coin flip chooses which. Placement fails silently when the feet position is occupied,
     * and the drop when the stack is empty.
     */
    private static void handleVillagerCrossAction(ServerLevel level, Entity villager) {
        // m_188499_ supplies the boolean that splits the two outcomes roughly evenly.
        boolean placeBlock = level.m_213780_().m_188499_();

        if (placeBlock) {
            BlockPos feetPos = villager.m_20183_();
            Block currentBlock = level.m_8055_(feetPos).m_60734_();
            // The block is placed only when the feet position holds Blocks.f_50016_ or a block
            // whose default state reports m_60795_; otherwise nothing happens and no sound plays.
            if (currentBlock == Blocks.f_50016_ || currentBlock.m_49966_().m_60795_()) {
                Block crossBlock = ForgeRegistries.BLOCKS.getValue(
                        new ResourceLocation("from_the_caves", "cross_floor"));
                if (crossBlock != null && crossBlock != Blocks.f_50016_) {
                    level.m_46597_(feetPos, crossBlock.m_49966_());
                    ResourceLocation woodSound = new ResourceLocation("minecraft", "block.wood.place");
                    SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(woodSound);
                    if (sound != null) level.m_5594_(null, feetPos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
        } else {
            // The stack is built from whatever the item registry returns for the id and is spawned
            // only if m_41619_ reports it is not empty.
            ItemStack crossItem = new ItemStack(ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation("from_the_caves", "wooden_cross")));
            if (!crossItem.m_41619_()) {
                // The item appears one block above the villager's feet position, and m_32060_ is
                // called on it before m_7967_ adds it to the level.
                ItemEntity itemEntity = new ItemEntity(level, villager.m_20185_(), villager.m_20186_() + 1.0, villager.m_20189_(), crossItem);
                itemEntity.m_32060_();
                level.m_7967_(itemEntity);
            }
        }
    }

    /**
     * Emits a single particle just in front of the villager's eyes: 0.4 blocks along the x and z
     * of m_20154_, 0.1 below eye height.
     */
    private static void spawnCryingParticles(ServerLevel level, Villager v) {
        Vec3 eyePos = v.m_146892_();
        double offsetX = v.m_20154_().f_82479_ * 0.4;
        double offsetZ = v.m_20154_().f_82481_ * 0.4;
        // A double draw in [0, 1) minus 0.5, times 0.1, jitters x and z by up to 0.05 either way,
        // so successive particles do not stack on one point.
        double randomOffsetX = (level.m_213780_().m_188500_() - 0.5) * 0.1;
        double randomOffsetZ = (level.m_213780_().m_188500_() - 0.5) * 0.1;

        // The five trailing arguments are the count 1, spreads of 0.1, 0.05 and 0.1 on the three
        // axes, and a speed of 0.01.
        level.m_8767_(ParticleTypes.f_123803_,
                eyePos.f_82479_ + offsetX + randomOffsetX,
                eyePos.f_82480_ - 0.1,
                eyePos.f_82481_ + offsetZ + randomOffsetZ,
                1, 0.1, 0.05, 0.1, 0.01);
    }

    /**
     * Same placement and jitter as spawnCryingParticles, for a wandering trader.
     */
    private static void spawnCryingParticlesTrader(ServerLevel level, WanderingTrader wt) {
        Vec3 eyePos = wt.m_146892_();
        double offsetX = wt.m_20154_().f_82479_ * 0.4;
        double offsetZ = wt.m_20154_().f_82481_ * 0.4;
        double randomOffsetX = (level.m_213780_().m_188500_() - 0.5) * 0.1;
        double randomOffsetZ = (level.m_213780_().m_188500_() - 0.5) * 0.1;

        level.m_8767_(ParticleTypes.f_123803_,
                eyePos.f_82479_ + offsetX + randomOffsetX,
                eyePos.f_82480_ - 0.1,
                eyePos.f_82481_ + offsetZ + randomOffsetZ,
                1, 0.1, 0.05, 0.1, 0.01);
    }

    /**
     * Illager version of the fear reaction. It places an upside-down cross instead of a wooden one
     * and backs away at FLEE_SPEED when closer than AVOID_DISTANCE.
     */
    private static void handleIllagerFear(ServerLevel level, Entity illager, Entity nearestDanger,
                                          double nearestDistSq, UUID id, long now, boolean playSound,
                                          ResourceLocation soundLocation) {
        // Turning, sound cooldown and movement work exactly as in handleVillagerTypeFear; only the
        // cross roll and its set differ.
        double dx = nearestDanger.m_20185_() - illager.m_20185_();
        double dz = nearestDanger.m_20189_() - illager.m_20189_();
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        illager.m_146922_(yaw);
        if (illager instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
        }

        if (playSound) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundLocation);
            if (sound != null) level.m_5594_(null, illager.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
            nextSoundTick.put(id, now + delay);
        }

        // One roll per illager UUID until it leaves the level; the UUID is recorded even when the
        // roll fails.
        if (!illagersWithCross.contains(id)) {
            if (level.m_213780_().m_188500_() < CROSS_ACTION_CHANCE) {
                handleIllagerCrossAction(level, illager);
            }
            illagersWithCross.add(id);
        }

        // Fleeing uses FLEE_SPEED, 0.2 per scan, when the danger is under 10 blocks away;
        // otherwise horizontal motion is zeroed.
        double dist = Math.sqrt(nearestDistSq);
        if (dist < AVOID_DISTANCE) {
            Vec3 away = illager.m_20182_().m_82546_(nearestDanger.m_20182_()).m_82541_();
            Vec3 move = away.m_82490_(FLEE_SPEED).m_82520_(0, illager.m_20184_().f_82480_, 0);
            illager.m_20256_(move);
        } else {
            illager.m_20256_(new Vec3(0, illager.m_20184_().f_82480_, 0));
        }
    }

    /**
     * Places an upside_down_cross block near the illager, choosing the first empty spot among
     * three options in order: the feet position, the block above it, then the 3x3 ring at feet
     * level.
     */
    private static void handleIllagerCrossAction(ServerLevel level, Entity illager) {
        BlockPos feetPos = illager.m_20183_();
        Block crossBlock = ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation("from_the_caves", "upside_down_cross"));
        // Nothing is placed when the registry yields null or Blocks.f_50016_ for the cross id.
        if (crossBlock == null || crossBlock == Blocks.f_50016_) return;

        BlockPos placePos = feetPos;
        Block currentBlock = level.m_8055_(placePos).m_60734_();
        // A position counts as empty when its block is Blocks.f_50016_ or its block's default
        // state reports m_60795_.
        if (currentBlock != Blocks.f_50016_ && !currentBlock.m_49966_().m_60795_()) {
            BlockPos above = placePos.m_7494_();
            Block aboveBlock = level.m_8055_(above).m_60734_();
            // The block above is tried before the neighbours; the 3x3 search runs only when both
            // the feet position and the block above are occupied.
            if (aboveBlock == Blocks.f_50016_ || aboveBlock.m_49966_().m_60795_()) {
                placePos = above;
            } else {
                boolean found = false;
                // Offsets are scanned with dx outer and dz inner, starting at (-1, -1). The feet
                // position itself is included but is already known to be occupied. Example: with
                // (-1, 0, -1) empty, the cross goes there before any other neighbour is checked.
                for (int dx = -1; dx <= 1 && !found; dx++) {
                    for (int dz = -1; dz <= 1 && !found; dz++) {
                        BlockPos nearby = feetPos.m_7918_(dx, 0, dz);
                        Block nearbyBlock = level.m_8055_(nearby).m_60734_();
                        if (nearbyBlock == Blocks.f_50016_ || nearbyBlock.m_49966_().m_60795_()) {
                            placePos = nearby;
                            found = true;
                        }
                    }
                }
                // With no empty spot found, the method returns without placing a block or playing
                // a sound.
                if (!found) return;
            }
        }

        level.m_46597_(placePos, crossBlock.m_49966_());
        ResourceLocation woodSound = new ResourceLocation("minecraft", "block.wood.place");
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(woodSound);
        if (sound != null) level.m_5594_(null, placePos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * Turns the animal toward the danger, zeroes its horizontal motion and, if the cooldown
     * allows, plays the given sound and starts a new 200 to 600 tick cooldown. It never moves the
     * animal away, so these animals hold still facing the danger for as long as it stays within 20
     * blocks.
     */
    private static void handleStaringAnimal(ServerLevel level, Entity animal, Entity nearestDanger,
                                             UUID id, long now, boolean playSound, ResourceLocation soundLocation) {
        double dx = nearestDanger.m_20185_() - animal.m_20185_();
        double dz = nearestDanger.m_20189_() - animal.m_20189_();
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        animal.m_146922_(yaw);
        if (animal instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
        }
        // The velocity is reset on every scan while the danger remains, which keeps the animal
        // still between scans unless something else moves it.
        animal.m_20256_(new Vec3(0, animal.m_20184_().f_82480_, 0));

        // A missing SoundEvent skips only the sound; the cooldown is still set, so no new lookup
        // happens until it expires.
        if (playSound) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundLocation);
            if (sound != null) level.m_5594_(null, animal.m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
            int delay = MIN_DELAY_TICKS + level.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
            nextSoundTick.put(id, now + delay);
        }
    }
}
