/*
 * Runs random scare events on paintings near players while PhaseManagerProcedure reports phase 1
 * or 2. Each player tick, onPlayerTick refreshes that player's cached lists of nearby painting
 * entities and modded painting blocks every 40 ticks, rolls a chance through
 * ChunkTensionProcedure, and on success stores a PaintingEventState under a new id in
 * activeEvents. onServerTick then advances every stored state once per server tick, sending it to
 * the variant, bleeding or shake handler until its counter reaches 200. When a state ends or is
 * dropped early, any block swapped by a variant change is put back. Logout clears that player's
 * caches and states.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

// ── Painting events: variant swap, bleeding, shake ────────────────────────────
// In phases 1–2 a dynamic probability is rolled every player tick; on success a random painting
// (vanilla entity or modded block) near the player is picked and an event starts:
// 1. VARIANT_CHANGE  — swaps the painting for another one, restored after 200 ticks (10 seconds)
// 2. BLEEDING        — blood particles with sound for 200 ticks (10 seconds)
// 3. SHAKE           — the painting shakes for 60 ticks (3 seconds), restored after 200 ticks
// Vanilla paintings only get BLEEDING; modded blocks get a random event.
//
// Performance: the painting list is cached on a player's timer (every 40 ticks).
// The event (variant/bleeding/shake) is only handled in onServerTick by active states.

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PaintingEventsProcedure {

    /**
     * Per-tick chances passed to rollDynamicProbability as its base and maximum; phase 1 uses
     * 3.5e-5 to 4.5e-5 and phase 2 uses 4.5e-5 to 5.0e-5.
     */
    private static final double BASE_PROB_PHASE1 = 3.5e-5;
    private static final double MAX_PROB_PHASE1  = 4.5e-5;
    private static final double BASE_PROB_PHASE2 = 4.5e-5;
    private static final double MAX_PROB_PHASE2  = 5.0e-5;

    /**
     * Entity search is a vertical cylinder of radius 12 around the player's block centre; block
     * search is a 25 by 25 square in plan.
     */
    private static final int    SEARCH_RADIUS_H = 12;
    /**
     * Half height of both searches, so each spans 13 blocks vertically centred on the player's
     * block.
     */
    private static final int    SEARCH_RADIUS_V = 6;

    // Painting check cache interval — every 40 ticks (2 sec)
    private static final int SEARCH_INTERVAL_TICKS = 40;

    /**
     * Picked uniformly from values() for block targets; entity targets only ever get BLEEDING.
     */
    private enum PaintingEvent {
        VARIANT_CHANGE,
        BLEEDING,
        SHAKE
    }

    // Set of modded painting block types, built lazily.
    private static Set<Block> modPaintingBlockSet = null;

    /**
     * Fills the set on the first call with the 18 blocks listed below, then returns the same set
     * on every later call; membership is the test used to find, validate and restore modded
     * paintings.
     */
    private static Set<Block> getModPaintingBlocks() {
        if (modPaintingBlockSet == null) {
            modPaintingBlockSet = new HashSet<>();
            // ── Nightmare Paintings 1–10 ──
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_1.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_2.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_3.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_4.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_5.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_6.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_7.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_8.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_9.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.NIGHTMARE_PAINTING_10.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_AMOS_1.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_AMOS_2.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_AMOS_3.get());
            // ── Paintings Mansion ──
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_MANSION.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_MANSION_2.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_MANSION_3.get());
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_MANSION_4.get());
            // ── Painting Nether ──
            modPaintingBlockSet.add(FromTheCavesModBlocks.PAINTING_NETHER.get());
        }
        return modPaintingBlockSet;
    }

    // ── Internal state of one event ──────────────────────────────────────────

    private static class PaintingEventState {
        /**
         * Chosen once at creation and never changed; selects the handler run in onServerTick.
         */
        PaintingEvent event;
        /**
         * Compared by identity on logout and checked each server tick; the state is dropped early
         * if this player is gone or has changed level.
         */
        Player player;
        /**
         * Incremented before each handler call, so handlers first see 1; the state ends at 200.
         */
        int tickCount;

        // For vanilla Painting entity
        Painting painting;
        /**
         * Filled from the painting by m_20240_ in the entity constructor and loaded into a fresh
         * entity by spawnRestoredPainting.
         */
        CompoundTag originalNBT;
        /**
         * Resting position; shake jitter is applied around it and restore puts the entity back
         * here.
         */
        double savedX, savedY, savedZ;
        float savedYRot;
        Direction savedDirection;

        // For modded painting blocks
        BlockPos originalPos;
        /**
         * Block state captured when the event was picked; written back by restoreOriginalPainting
         * after a variant swap.
         */
        BlockState savedBlockState;

        // Level the event started in
        Level level;

        /**
         * Decides which half of the fields is filled: block states leave the NBT and saved
         * coordinates unset, entity states leave savedBlockState null.
         */
        boolean isBlockPainting = false;

        // constructor Vanilla painting
        PaintingEventState(PaintingEvent event, Player player, Painting painting) {
            this.event = event;
            this.player = player;
            this.painting = painting;
            // Captured so onServerTick can drop the state once the player's level differs from
            // this one.
            this.level = player.m_9236_();
            this.tickCount = 0;
            this.originalNBT = new CompoundTag();
            // Fills the new tag from the painting right away, so a later restore rebuilds it as it
            // was before any change.
            painting.m_20240_(this.originalNBT);
            // Also kept for entities, so restore can measure the player's distance to where the
            // painting hung.
            this.originalPos = painting.m_20183_();
            this.savedX = painting.m_20185_();
            this.savedY = painting.m_20186_();
            this.savedZ = painting.m_20189_();
            this.savedYRot = painting.m_146908_();
            this.savedDirection = painting.m_6350_();
        }

        // constructor Modded block painting
        PaintingEventState(PaintingEvent event, Player player, BlockPos pos, BlockState blockState) {
            // No NBT or coordinates are saved for blocks; the block state alone is enough to put
            // them back.
            this.isBlockPainting = true;
            this.event = event;
            this.player = player;
            this.painting = null;
            this.tickCount = 0;
            this.originalPos = pos;
            this.savedBlockState = blockState;
            this.level = player.m_9236_();
        }
    }

    /**
     * Keys only need to be unique. A block with an active variant swap gets no new event; apart
     * from that, two states may point at the same painting or block.
     */
    private static final Map<Integer, PaintingEventState> activeEvents = new HashMap<>();
    // Cache of found paintings per player;
    // periodically replaced with an entirely new list (see onPlayerTick)
    private static final Map<UUID, List<Painting>> vanillaPaintingCache = new HashMap<>();
    private static final Map<UUID, List<BlockPos>> blockPaintingCache  = new HashMap<>();
    /**
     * Bumped once per started event, so each state gets a distinct key in activeEvents.
     */
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's caches, then removes each state owned by this exact player object,
        // restoring swapped blocks first so none stay changed after logout.
        Player player = event.getEntity();
        vanillaPaintingCache.remove(player.m_20148_());
        blockPaintingCache.remove(player.m_20148_());
        activeEvents.entrySet().removeIf(entry -> {
            if (entry.getValue().player != player) return false;
            restoreOnDiscard(entry.getValue());
            return true;
        });
    }

    // ── Cache and probability rolling ────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Work is done once per tick at the END phase and only on the server side.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Outside phases 1 and 2 nothing is cached or rolled, and cached lists are left as they
        // were.
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        // The cache is rebuilt when this counter is a multiple of 40; until the first rebuild
        // getOrDefault yields empty lists and no event can start.
        int currentTick = player.f_19797_;

        // Update cache every 40 ticks (2 sec)
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            vanillaPaintingCache.put(playerUUID, findVanillaPaintings(server, player.m_20183_()));
            blockPaintingCache.put(playerUUID, findModPaintingBlocks(server, player.m_20183_()));
        }

        // Probability is rolled every tick, before checking for cached paintings
        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb  = (phase == 1) ? MAX_PROB_PHASE1  : MAX_PROB_PHASE2;
        // The probability check comes before the cache lookup, so a roll is made even when no
        // painting is near.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "PaintingEvents")) return;

        List<Painting> cachedVanilla = vanillaPaintingCache.getOrDefault(playerUUID, Collections.emptyList());
        List<BlockPos> cachedBlock  = blockPaintingCache.getOrDefault(playerUUID, Collections.emptyList());
        int totalTargets = cachedVanilla.size() + cachedBlock.size();
        // With nothing cached, a successful roll is spent without starting an event.
        if (totalTargets == 0) return;

        // One index over both lists joined; e.g. 3 entities and 2 blocks give totalTargets 5,
        // picks 0 to 2 choose an entity and picks 3 and 4 choose block index 0 and 1.
        int pick = server.m_213780_().m_188503_(totalTargets);

        PaintingEventState state;
        if (pick < cachedVanilla.size()) {
            Painting chosen = cachedVanilla.get(pick);
            // Entity targets always get BLEEDING.
            state = new PaintingEventState(PaintingEvent.BLEEDING, player, chosen);
        } else {
            BlockPos chosen = cachedBlock.get(pick - cachedVanilla.size());
            BlockState chosenState = server.m_8055_(chosen);
            // The cached position may be up to 40 ticks old, so the block is checked again and the
            // event is abandoned if it is no longer a modded painting.
            if (!getModPaintingBlocks().contains(chosenState.m_60734_())) return;
            for (PaintingEventState other : activeEvents.values()) {
                // No new event of any kind starts on a block whose variant swap is running in the
                // same level; otherwise the new state would capture the swapped block as its
                // savedBlockState.
                if (other.isBlockPainting && other.event == PaintingEvent.VARIANT_CHANGE
                        && other.level == server && other.originalPos.equals(chosen)) return;
            }
            PaintingEvent[] blockEvents = PaintingEvent.values();
            // Block targets draw any of the three events with equal chance.
            PaintingEvent event = blockEvents[server.m_213780_().m_188503_(blockEvents.length)];
            state = new PaintingEventState(event, player, chosen, chosenState);
        }

        // From here onServerTick drives the state; nothing happens to the painting on this tick.
        activeEvents.put(eventIdCounter++, state);
        EventLogProcedure.logEvent(server, "Painting Event: " + state.event + (state.isBlockPainting ? " (block)" : " (entity)"));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        // An explicit iterator lets finished or invalid states be removed while looping over the
        // map.
        Iterator<Map.Entry<Integer, PaintingEventState>> iterator = activeEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, PaintingEventState> entry = iterator.next();
            PaintingEventState state = entry.getValue();

            // The state is dropped when its player is null, m_213877_ is true, or the player is
            // not in a ServerLevel or not in the level the event began in.
            if (state.player == null || state.player.m_213877_() ||
                !(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
                // Only block variant swaps are restored here; the other cases are removed without
                // further work.
                restoreOnDiscard(state);
                iterator.remove();
                continue;
            }

            ServerLevel server = (ServerLevel) state.player.m_9236_();
            // Counting runs 1 to 200, so each event lasts 200 server ticks.
            state.tickCount++;

            switch (state.event) {
                case VARIANT_CHANGE -> {
                    handleVariantChange(server, state);
                    // At 200 the block or entity is put back before the state is removed.
                    if (state.tickCount >= 200) {
                        restoreOriginalPainting(server, state);
                        iterator.remove();
                    }
                }
                case BLEEDING -> {
                    handleBleeding(server, state);
                    // Bleeding changes nothing in the world, so it ends with no restore.
                    if (state.tickCount >= 200) {
                        iterator.remove();
                    }
                }
                case SHAKE -> {
                    handleShake(server, state);
                    // The shake motion stops at tick 60, but the restore waits until tick 200.
                    if (state.tickCount >= 200) {
                        restoreOriginalPainting(server, state);
                        iterator.remove();
                    }
                }
            }
        }
    }

    // ── Search for vanilla paintings nearby ─────────────────────────────────

    private static List<Painting> findVanillaPaintings(ServerLevel level, BlockPos playerPos) {
        // Works from the player's block centre; the box is ±12 horizontally and ±6 vertically.
        double px = playerPos.m_123341_() + 0.5;
        double py = playerPos.m_123342_() + 0.5;
        double pz = playerPos.m_123343_() + 0.5;
        AABB box = new AABB(px - SEARCH_RADIUS_H, py - SEARCH_RADIUS_V, pz - SEARCH_RADIUS_H,
                            px + SEARCH_RADIUS_H, py + SEARCH_RADIUS_V, pz + SEARCH_RADIUS_H);
        List<Painting> paintings = level.m_45976_(Painting.class, box);
        double rSq = SEARCH_RADIUS_H * (double) SEARCH_RADIUS_H;
        // Passing each painting's own y makes the distance purely horizontal, trimming the box
        // corners to a circle; the 144.0 limit is 12 squared.
        paintings.removeIf(p -> p.m_20275_(px, p.m_20186_(), pz) > rSq);
        return paintings;
    }

    // ── Search for modded painting blocks ────────────────────────────────────────────

    private static List<BlockPos> findModPaintingBlocks(ServerLevel level, BlockPos playerPos) {
        // Tests every position in the 25×13×25 box, 8125 lookups, against the modded painting set
        // and collects each match through m_7949_.
        Set<Block> paintingBlocks = getModPaintingBlocks();
        List<BlockPos> result = new ArrayList<>();

        BlockPos.m_121990_(
                playerPos.m_7918_(-SEARCH_RADIUS_H, -SEARCH_RADIUS_V, -SEARCH_RADIUS_H),
                playerPos.m_7918_(SEARCH_RADIUS_H, SEARCH_RADIUS_V, SEARCH_RADIUS_H)
        ).forEach(pos -> {
            if (paintingBlocks.contains(level.m_8055_(pos).m_60734_()))
                result.add(pos.m_7949_());
        });
        return result;
    }

    // ── Get the facing of the block (from BlockState), SOUTH if it has none ────────────────────────────────

    private static Direction getBlockFacing(BlockState state) {
        // Reads FACING when the state has it; otherwise SOUTH is used as the direction.
        if (state.m_61138_(BlockStateProperties.f_61374_))
            return state.m_61143_(BlockStateProperties.f_61374_);
        return Direction.SOUTH;
    }

    // ── Recreate the vanilla painting from its saved NBT and position ──────────────────────────

    private static Painting spawnRestoredPainting(ServerLevel server, PaintingEventState state) {
        // Builds a new painting entity, loads the saved NBT, puts it at the saved position and yaw
        // with pitch 0, adds it to the level, and points the state at it; if creation returns
        // null, nothing is spawned and the state keeps its old reference.
        Painting restored = EntityType.f_20506_.m_20615_(server);
        if (restored == null) return null;
        restored.m_20258_(state.originalNBT);
        restored.m_7678_(state.savedX, state.savedY, state.savedZ, state.savedYRot, 0f);
        server.m_7967_(restored);
        state.painting = restored;
        return restored;
    }

    // ── Restore the original painting ──────────────────────────────────────────────────

    private static void restoreOriginalPainting(ServerLevel server, PaintingEventState state) {
        // Block path: the saved block is written back only if the position still holds some modded
        // painting, so a painting removed during the event is not put back.
        if (state.isBlockPainting) {
            // restore the original block, unless the painting there is gone
            if (getModPaintingBlocks().contains(server.m_8055_(state.originalPos).m_60734_()))
                server.m_7731_(state.originalPos, state.savedBlockState, 3);
        } else {
            // Entity path: removes the current entity when m_6084_ is true, then spawns a
            // replacement from saved data.
            if (state.painting.m_6084_())
                state.painting.m_146870_();
            Painting restored = spawnRestoredPainting(server, state);
            // The limit of 36.0 is a squared distance, so the sound plays only within 6 blocks.
            if (restored != null && state.player.m_20275_(state.originalPos.m_123341_(),
                    state.originalPos.m_123342_(), state.originalPos.m_123343_()) <= 36.0) {
                server.m_5594_(null, state.originalPos, SoundEvents.f_12176_,
                        SoundSource.BLOCKS, 0.5f, 1.0f);
            }
        }
    }

    // Puts a swapped block back when its event is dropped early.
    private static void restoreOnDiscard(PaintingEventState state) {
        // Among block events only the variant swap replaces the block; block bleeding and shake
        // only make sounds and particles, so those states need nothing put back.
        if (state.isBlockPainting && state.event == PaintingEvent.VARIANT_CHANGE
                && state.level instanceof ServerLevel lvl)
            restoreOriginalPainting(lvl, state);
    }

    // ── VARIANT_CHANGE ──────────────────────────────────────────────────────

    private static void handleVariantChange(ServerLevel server, PaintingEventState state) {
        // All the work happens on the first tick; the rest of the 200 ticks only wait for restore.
        if (state.tickCount != 1) return;

        if (state.isBlockPainting) {
            // Select a different random modded painting block
            BlockState current = server.m_8055_(state.originalPos);
            // Candidates are every modded painting block except the one now at the position; with
            // a single type in the set, nothing would change.
            List<Block> others = new ArrayList<>(getModPaintingBlocks());
            others.remove(current.m_60734_());
            if (others.isEmpty()) return;
            Block newBlock = others.get(server.m_213780_().m_188503_(others.size()));
            BlockState newState = newBlock.m_49966_();
            // try to keep the direction FACING
            if (newState.m_61138_(BlockStateProperties.f_61374_) &&
                current.m_61138_(BlockStateProperties.f_61374_)) {
                // The default state of the new block gets the old FACING value when both blocks
                // have that property, so the swap faces the same wall.
                newState = newState.m_61124_(BlockStateProperties.f_61374_,
                        current.m_61143_(BlockStateProperties.f_61374_));
            }
            // Overwrites the block; the saved state from event start is what
            // restoreOriginalPainting writes back.
            server.m_7731_(state.originalPos, newState, 3);
            if (state.player.m_20275_(state.originalPos.m_123341_(),
                    state.originalPos.m_123342_(), state.originalPos.m_123343_()) <= 36.0) {
                server.m_5594_(null, state.originalPos, SoundEvents.f_12176_,
                        SoundSource.BLOCKS, 0.5f, 0.8f);
            }
        } else {
            // Vanilla Painting entity: pick a random variant of the same size
            if (!state.painting.m_6084_()) return;
            // Width and height of the current variant define which replacements fit the same wall
            // space.
            Holder<PaintingVariant> currentVariant = state.painting.m_28554_();
            int targetWidth  = currentVariant.m_203334_().m_218908_();
            int targetHeight = currentVariant.m_203334_().m_218909_();
            // The matching list can include the current variant, so the pick may leave the
            // painting unchanged.
            List<Holder<PaintingVariant>> matchingVariants = BuiltInRegistries.f_257051_
                    .m_203611_()
                    .filter(h -> h.m_203334_().m_218908_() == targetWidth &&
                            h.m_203334_().m_218909_() == targetHeight)
                    .collect(Collectors.toList());
            if (!matchingVariants.isEmpty()) {
                Holder<PaintingVariant> randomVariant = matchingVariants
                        .get(server.m_213780_().m_188503_(matchingVariants.size()));
                state.painting.m_28464_(randomVariant);
                // Uses the same 36.0 squared limit, i.e. 6 blocks, against the entity.
                if (state.player.m_20280_(state.painting) <= 36.0) {
                    server.m_5594_(null, state.painting.m_20183_(), SoundEvents.f_12176_,
                            SoundSource.BLOCKS, 0.5f, 0.8f);
                }
            }
        }
    }

    // ── BLEEDING (blood particle logic) ────────────────────────────────────────────────

    private static final DustParticleOptions BLOOD_DUST = new DustParticleOptions(
            new Vector3f(0.4f, 0.0f, 0.0f), 1.0f
    );

    /**
     * Plays one sound on tick 1 within 6 blocks, then every third tick emits two dust particles
     * that creep downward.
     */
    private static void handleBleeding(ServerLevel server, PaintingEventState state) {
        if (state.isBlockPainting) {
            if (state.tickCount == 1 && state.player.m_20275_(state.originalPos.m_123341_(),
                    state.originalPos.m_123342_(), state.originalPos.m_123343_()) <= 36.0) {
                server.m_5594_(null, state.originalPos, SoundEvents.f_11968_,
                        SoundSource.BLOCKS, 0.7f, 0.5f);
            }
            // Runs on ticks 3, 6 … 198, which is 66 bursts.
            if (state.tickCount <= 200 && state.tickCount % 3 == 0) {
                // Facing is read from the block each burst, falling back to SOUTH through
                // getBlockFacing.
                BlockState bs = server.m_8055_(state.originalPos);
                Direction dir = getBlockFacing(bs);
                // Integer division before scaling; e.g. tick 60 gives 20 × -0.05 = -1.0, and by
                // tick 198 the offset is -3.3.
                double dropOffset = (state.tickCount / 3) * -0.05;
                // Moves the spawn point 0.1 against the facing offsets from the block centre.
                double ox = state.originalPos.m_123341_() + 0.5 + dir.m_122429_() * -0.1;
                // Height is base y + 0.3, plus a random term scaled by 0.4, plus the growing
                // negative drop offset.
                double oy = state.originalPos.m_123342_() + 0.3 + server.m_213780_().m_188500_() * 0.4 + dropOffset;
                double oz = state.originalPos.m_123343_() + 0.5 + dir.m_122431_() * -0.1;
                server.m_8767_(BLOOD_DUST, ox, oy, oz, 2, 0.1, 0.0, 0.1, 0.0);
            }
        } else {
            // If the entity is gone, the state still runs to 200 but emits nothing.
            if (!state.painting.m_6084_()) return;
            if (state.tickCount == 1 && state.player.m_20280_(state.painting) <= 36.0) {
                server.m_5594_(null, state.painting.m_20183_(), SoundEvents.f_11968_,
                        SoundSource.BLOCKS, 0.7f, 0.5f);
            }
            if (state.tickCount <= 200 && state.tickCount % 3 == 0) {
                // Same rules as the block path, but position and facing come from the entity each
                // burst.
                BlockPos pos = state.painting.m_20183_();
                Direction dir = state.painting.m_6350_();
                double dropOffset = (state.tickCount / 3) * -0.05;
                double ox = pos.m_123341_() + 0.5 + dir.m_122429_() * -0.1;
                double oy = pos.m_123342_() + 0.3 + server.m_213780_().m_188500_() * 0.4 + dropOffset;
                double oz = pos.m_123343_() + 0.5 + dir.m_122431_() * -0.1;
                server.m_8767_(BLOOD_DUST, ox, oy, oz, 2, 0.1, 0.0, 0.1, 0.0);
            }
        }
    }

    // ── SHAKE (particles for blocks, position jitter for entities) ──────────────────────────────────────────────

    private static void handleShake(ServerLevel server, PaintingEventState state) {
        // Blocks cannot move, so a block shake is sound plus one dust particle every fourth tick
        // up to 60, which is 15 bursts near the centre.
        if (state.isBlockPainting) {
            if (state.tickCount == 1 && state.player.m_20275_(state.originalPos.m_123341_(),
                    state.originalPos.m_123342_(), state.originalPos.m_123343_()) <= 36.0) {
                server.m_5594_(null, state.originalPos, SoundEvents.f_12634_,
                        SoundSource.BLOCKS, 0.4f, 1.2f);
            }
            if (state.tickCount <= 60 && state.tickCount % 4 == 0) {
                // Each axis gets (random - 0.5) × 0.3 around the block centre.
                double ox = state.originalPos.m_123341_() + 0.5 + (server.m_213780_().m_188500_() - 0.5) * 0.3;
                double oy = state.originalPos.m_123342_() + 0.5 + (server.m_213780_().m_188500_() - 0.5) * 0.3;
                double oz = state.originalPos.m_123343_() + 0.5 + (server.m_213780_().m_188500_() - 0.5) * 0.3;
                server.m_8767_(BLOOD_DUST, ox, oy, oz, 1, 0.05, 0.05, 0.05, 0.0);
            }
        } else {
            if (!state.painting.m_6084_()) return;
            if (state.tickCount == 1 && state.player.m_20280_(state.painting) <= 36.0) {
                server.m_5594_(null, state.painting.m_20183_(), SoundEvents.f_12634_,
                        SoundSource.BLOCKS, 0.4f, 1.2f);
            }
            // Entity shake moves the painting every second tick up to 60, 30 moves, each up to
            // ±0.075 per axis from the saved position.
            if (state.tickCount <= 60 && state.tickCount % 2 == 0) {
                double ox = (server.m_213780_().m_188500_() - 0.5) * 0.15;
                double oy = (server.m_213780_().m_188500_() - 0.5) * 0.15;
                double oz = (server.m_213780_().m_188500_() - 0.5) * 0.15;
                // Offsets always start from the saved position, so the jitter does not drift;
                // after tick 60 the painting stays at its last jittered spot until the restore at
                // 200.
                state.painting.m_7678_(
                        state.savedX + ox, state.savedY + oy, state.savedZ + oz,
                        state.savedYRot, 0f
                );
            }
        }
    }

}
