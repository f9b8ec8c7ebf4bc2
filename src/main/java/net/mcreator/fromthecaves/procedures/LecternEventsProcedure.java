package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Událost pultu: ve fázi 1 a 2 náhodně listuje knihou v pultu poblíž hráče.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LecternEventsProcedure {
    // --- KONFIG: Pravděpodobnost pokusu na každý tick (každý hráč) ---
    private static final double BASE_PROB_PHASE1 = 0.000035D;
    /**
     * Each phase passes a base and max pair to ChunkTensionProcedure.rollDynamicProbability, which
     * decides the actual chance. Phase 2 is higher at both ends.
     */
    private static final double MAX_PROB_PHASE1  = 0.000045D;
    private static final double BASE_PROB_PHASE2 = 0.000045D;
    private static final double MAX_PROB_PHASE2  = 0.000050D;

    // --- KONFIG: Oblast hledání ---
    private static final int SEARCH_RADIUS_H = 12; // vodorovný poloměr (kruh v xz)
    private static final int SEARCH_RADIUS_V = 6;  // svislý poloměr

    // --- KONFIG: Cache ---
    private static final int SEARCH_INTERVAL_TICKS = 40;

    // --- KONFIG: Cooldown na pult ---
    private static final int COOLDOWN_TICKS_LIMIT = 200;

    // Sledování aktivních událostí
    private static class LecternEventState {
        Player player;
        ServerLevel level;
        BlockPos lecternPos;
        int tickCount;          // Sledování doby trvání (100 ticků celkem)
        int originalPage;       // Původní strana
        int targetPage;         // Naposledy zvolená strana
        LecternEventState(Player player, BlockPos lecternPos, int originalPage) {
            this.player = player;
            this.level = (ServerLevel) player.m_9236_();
            this.lecternPos = lecternPos;
            this.tickCount = 0;
            this.originalPage = originalPage;
            this.targetPage = originalPage; // Je to to samé při začátku
        }
    }
    /**
     * Keys come from eventIdCounter and only keep each started event a separate entry, so one
     * player can have several events running at once.
     */
    private static final Map<Integer, LecternEventState> activeEvents = new HashMap<>();
    /**
     * Maps a lectern position to the world time when its cooldown ends. A position is cooling down
     * only while the current time is below that value.
     */
    private static final Map<BlockPos, Long> lecternCooldowns = new HashMap<>();
    // --- CACHE: Pozice pultů nalezené pro každého hráče ---
    private static final Map<java.util.UUID, List<BlockPos>> lecternCache = new HashMap<>();
    private static int eventIdCounter = 0;
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;

        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server))
            return;
        // --- GATE: Pouze 1. a 2. fáze ---
        int fázování = PhaseManagerProcedure.getCurrentPhase(server);
        if (fázování < 1 || fázování > 2)
            return;

        UUID playerUUID = player.m_20148_();

        // --- REFRESH CACHE: Obnovte každé 2 s (každý hráč) ---
        int currentTick = player.f_19797_;
        // The refresh runs only when currentTick is a multiple of 40 (0, 40, 80, ...). Until a
        // player's first refresh the cache has no entry, so no event can start.
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            List<BlockPos> valid = findValidLecterns(server, player.m_20183_());
            lecternCache.put(playerUUID, valid);
        }

        // --- PRAVDĚPODOBNOST SPUŠTĚNÍ (Dynamic Tension Ramp) ---
        double baseProb = fázování == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = fázování == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        // The roll comes after the refresh, so the cache stays current even on ticks where nothing
        // starts.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "LecternEvents"))
            return;

        // --- CACHE & COOLDOWN GATE: O(1) Lookup ---
        List<BlockPos> valid = lecternCache.get(playerUUID);
        if (valid == null || valid.isEmpty()) {
            return;
        }

        // --- VYŘADIT PULTY V COOLDOWNU ---
        long currentTime = server.m_46467_();
        // Filtering a copy leaves the cached list intact for later ticks, when other cooldowns may
        // have run out.
        List<BlockPos> validLecterns = new ArrayList<>(valid);
        validLecterns.removeIf(pos -> lecternCooldowns.containsKey(pos) && currentTime < lecternCooldowns.get(pos));

        // --- ZKONTROLUJ DOSTUPNOST SPOUŠTĚČE ---
        if (validLecterns.isEmpty()) {
            return;
        }

        // --- VYBERTE PULT A EVENT START ---
        BlockPos chosenLectern = validLecterns.get(server.m_213780_().m_188503_(validLecterns.size()));
        // Cached positions can be up to 40 ticks old, so the chosen block is checked again here.
        // If it fails, the tick ends without setting a cooldown.
        BlockEntity entity = server.m_7702_(chosenLectern);
        if (!(entity instanceof LecternBlockEntity lecternEntity))
            return;
        if (!lecternEntity.m_59567_())
            return;
        // Uložit aktuální stranu
        int currentPage = lecternEntity.m_59568_();
        // --- NASTAVIT COOLDOWN PULTU ---
        lecternCooldowns.put(chosenLectern, currentTime + COOLDOWN_TICKS_LIMIT);
        // --- SPUSTIT UDÁLOST ---
        activeEvents.put(eventIdCounter++, new LecternEventState(player, chosenLectern, currentPage));
        EventLogProcedure.logEvent(server, "Lectern Event");
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;
        // --- Čistý globální stav každých 10 s ---
        if (ev.getServer().m_129921_() % 200 == 0) {
            long currentTime = ev.getServer().m_129783_().m_46467_();
            lecternCooldowns.entrySet().removeIf(entry -> currentTime >= entry.getValue());
        }
        // --- Aktualizace aktivních událostí ---
        Iterator<Map.Entry<Integer, LecternEventState>> it = activeEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, LecternEventState> entry = it.next();
            LecternEventState state = entry.getValue();
            // Events whose player fails these checks, or has left the lectern's level, are dropped
            // after restoreOriginalPage.
            if (state.player == null || state.player.m_213877_() || state.player.m_9236_() != state.level) {
                restoreOriginalPage(state.level, state);
                it.remove();
                continue;
            }
            ServerLevel server = (ServerLevel) state.player.m_9236_();
            // tickCount rises before handlePageTurning, so turns fall on ticks 15, 30, 45, 60, 75
            // and 90 (six turns) before the end at 100.
            state.tickCount++;
            // Zpracování náhodného listování stránek (každých 15 ticků ~0,75 s stránky)
            handlePageTurning(server, state);
            // Po vypršení limitu události 100 ticků → vždy návrat
            if (state.tickCount >= 100) {
                // The restore runs before the entry is removed.
                restoreOriginalPage(server, state);
                it.remove();
            }
        }
    }

    /**
     * Najde pulty s knihou ve válci kolem hráče (poloměr SEARCH_RADIUS_H, výška ±SEARCH_RADIUS_V).
     */
    private static List<BlockPos> findValidLecterns(ServerLevel level, BlockPos playerPos) {
        List<BlockPos> found = new ArrayList<>();
        int centerX = playerPos.m_123341_();
        int centerY = playerPos.m_123342_();
        int centerZ = playerPos.m_123343_();
        // Squared distances are compared. With radius 12, column (12, 0) is kept (144) and (9, 9)
        // is skipped (162).
        int hSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        // The y range is centerY ± 6, clamped so y stays at or above m_141937_() and below
        // m_151558_().
        int minY = Math.max(level.m_141937_(), centerY - SEARCH_RADIUS_V);
        int maxY = Math.min(level.m_151558_() - 1, centerY + SEARCH_RADIUS_V);

        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        // The box is 25 × 25 columns by at most 13 heights, so at most 8125 positions per refresh
        // before the circle cut.
        for (int x = centerX - SEARCH_RADIUS_H; x <= centerX + SEARCH_RADIUS_H; x++) {
            for (int z = centerZ - SEARCH_RADIUS_H; z <= centerZ + SEARCH_RADIUS_H; z++) {
                int dx = x - centerX;
                int dz = z - centerZ;
                if (dx * dx + dz * dz > hSq) continue;

                for (int y = minY; y <= maxY; y++) {
                    mutablePos.m_122178_(x, y, z);

                    // Positions failing m_46749_ are skipped before any block state or block
                    // entity is read.
                    if (!level.m_46749_(mutablePos)) continue;

                    BlockState state = level.m_8055_(mutablePos);
                    if (!isLecternBlock(state)) continue;

                    BlockEntity entity = level.m_7702_(mutablePos);
                    if (!(entity instanceof LecternBlockEntity lecternEntity)) continue;

                    if (!lecternEntity.m_59567_()) continue;

                    // mutablePos is reused on every iteration. Adding it directly would leave
                    // every entry pointing at the last position scanned, so a separate copy is
                    // stored.
                    found.add(mutablePos.m_7949_());
                }
            }
        }
        return found;
    }
    /** Ověří, zda je blok pult (bez kontroly knihy). */
    private static boolean isLecternBlock(BlockState state) {
        if (state.m_60795_()) return false;
        if (state.m_60734_() instanceof LecternBlock) return true;
        // Blocks whose registry key contains "lectern" also pass. findValidLecterns still requires
        // a LecternBlockEntity before caching them.
        ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        return key.toString().contains("lectern");
    }
    /** Náhodně listuje stránkami v pultu (vizuální aktualizace). */
    private static void handlePageTurning(ServerLevel server, LecternEventState state) {
        int ticksPerPageTurn = 15;
        if (state.tickCount % ticksPerPageTurn != 0) return;

        BlockEntity entity = server.m_7702_(state.lecternPos);
        if (!(entity instanceof LecternBlockEntity lecternEntity)) return;
        if (!lecternEntity.m_59567_()) return;

        int maxPage = 0;
        ItemStack book = lecternEntity.m_59566_();
        if (book.m_41783_() != null) {
            // Tag type 8 selects a list of string tags. maxPage is the last page index, e.g. 5
            // pages give 4.
            maxPage = book.m_41783_().m_128437_("pages", 8).size() - 1; // NBT seznam řetězců
        }

        // A book with one page, an empty list or no tag gives maxPage 0 or less and is not turned.
        if (maxPage > 0) {
            // nextPage lies in 0..maxPage, is applied to the lectern and stored in targetPage.
            int nextPage = server.m_213780_().m_188503_(maxPage + 1);
            CompoundTag lecternTag = lecternEntity.m_187482_();
            lecternTag.m_128405_("Page", nextPage);
            lecternEntity.m_142466_(lecternTag);
            lecternEntity.m_6596_();
            BlockState blockState = server.m_8055_(state.lecternPos);

            // All three writes start from blockState, read once, so each replaces the previous. The
            // block ends with f_54467_ true and f_54466_ false. Flag 3 updates neighbours and
            // sends the change to clients.
            server.m_7731_(state.lecternPos, blockState.m_61124_(LecternBlock.f_54467_, false), 3);
            server.m_7731_(state.lecternPos, blockState.m_61124_(LecternBlock.f_54467_, true).m_61124_(LecternBlock.f_54466_, true), 3);
            server.m_7731_(state.lecternPos, blockState.m_61124_(LecternBlock.f_54467_, true).m_61124_(LecternBlock.f_54466_, false), 3);

            state.targetPage = nextPage;

            // Compares the squared distance to the lectern's centre with 36 (6 × 6), so the sound
            // is heard only by a nearby player.
            if (state.player.m_20275_(
                    state.lecternPos.m_123341_() + 0.5D,
                    state.lecternPos.m_123342_() + 0.5D,
                    state.lecternPos.m_123343_() + 0.5D) <= 6.0D * 6.0D) {
                server.m_5594_(null,
                        state.lecternPos,
                        SoundEvents.f_11713_,
                        SoundSource.BLOCKS,
                        0.3F,
                        0.8F + server.m_213780_().m_188501_() * 0.4F);
            }
        }
    }
    /** Obnoví stav bloku pultu s knihou. */
    private static void restoreOriginalPage(ServerLevel server, LecternEventState state) {
        BlockEntity entity = server.m_7702_(state.lecternPos);
        if (!(entity instanceof LecternBlockEntity lecternEntity) || !lecternEntity.m_59567_()) return;
        CompoundTag lecternTag = lecternEntity.m_187482_();
        lecternTag.m_128405_("Page", state.originalPage);
        lecternEntity.m_142466_(lecternTag);
        lecternEntity.m_6596_();

        BlockState blockState = server.m_8055_(state.lecternPos);
        // Both writes start from the same blockState: f_54467_ false first, then true.
        server.m_7731_(state.lecternPos, blockState.m_61124_(LecternBlock.f_54467_, false), 3);
        server.m_7731_(state.lecternPos, blockState.m_61124_(LecternBlock.f_54467_, true), 3);

    }
}
