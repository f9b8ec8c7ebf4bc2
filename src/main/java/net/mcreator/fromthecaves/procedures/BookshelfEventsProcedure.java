/*
 * Starts short effects at bookshelves near a player, then runs them from the server tick. In
 * phases 1 and 2, the player tick rescans for bookshelf blocks every 40 ticks into a per-player
 * cache. When the ChunkTensionProcedure roll succeeds, it picks a shelf not on cooldown and one of
 * four effects, and records a BookshelfEventState. The server tick advances each state, calls its
 * handler, and at 160 ticks removes the state and discards its surviving spawned books.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Bookshelf Events Procedure - Runs short book and particle effects at bookshelves near the player.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BookshelfEventsProcedure {

	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	private static final int SEARCH_INTERVAL_TICKS = 40; // Kontroll kull 2 sekondi
	/**
	 * Compared against m_46467_ game time, so a shelf chosen at time 2000 is skipped until time
	 * 2300.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 300; // 15-il sekonda cooldown għal kull bookshelf

	private enum BookshelfEvent {
		BOOKS_FALLING,
		BOOK_PAGE_SOUNDS,
		BOOKS_FLOATING,
		ENCHANT_PARTICLES
	}

	/**
	 * One running effect. level is captured at the start so the server tick can end the effect if
	 * the player's level changes, and spawnedItems tracks the books to discard at the end.
	 */
	private static class BookshelfEventState {
		BookshelfEvent event;
		Player player;
		Level level;
		BlockPos bookshelfPos;
		int tickCount;
		List<ItemEntity> spawnedItems;

		BookshelfEventState(BookshelfEvent event, Player player, BlockPos bookshelfPos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.bookshelfPos = bookshelfPos;
			this.tickCount = 0;
			this.spawnedItems = new ArrayList<>();
		}
	}

	/**
	 * Keyed by an increasing counter, so several effects, from one player or many, can run side by
	 * side.
	 */
	private static final Map<Integer, BookshelfEventState> activeEvents = new HashMap<>();
	/**
	 * Holds, for each shelf position, the earliest game time it may be chosen again; entries are
	 * overwritten but never removed here.
	 */
	private static final Map<BlockPos, Long> bookshelfCooldowns = new HashMap<>();
	private static final Map<UUID, List<BlockPos>> bookshelfCache = new HashMap<>();

	private static int eventIdCounter = 0;

	// Bookshelf Events fil-Phase 1 u 2
	private static final double BASE_PROB_PHASE1 = 0.000035;
	private static final double MAX_PROB_PHASE1 = 0.000045;
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.00005;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel server)) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2) return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// Aġġorna l-cache kull SEARCH_INTERVAL_TICKS
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			bookshelfCache.put(playerUUID, findValidBookshelves(server, player.m_20183_()));
		}

		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb  = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "BookshelfEvents"))
			return;

		List<BlockPos> cached = bookshelfCache.get(playerUUID);
		if (cached == null || cached.isEmpty()) return;

		// Bookshelves li mhumiex fuq cooldown
		long currentTime = server.m_46467_();
		// Filters a copy, so shelves on cooldown stay in the cache and become eligible again
		// without a rescan.
		List<BlockPos> validBookshelves = new ArrayList<>(cached);
		validBookshelves.removeIf(pos -> bookshelfCooldowns.containsKey(pos) && currentTime < bookshelfCooldowns.get(pos));
		
		if (validBookshelves.isEmpty()) return;

		BlockPos chosen = validBookshelves.get(server.m_213780_().m_188503_(validBookshelves.size()));
		// Each of the four effects has an equal chance, drawn independently of the chosen shelf.
		BookshelfEvent event = BookshelfEvent.values()[server.m_213780_().m_188503_(BookshelfEvent.values().length)];

		bookshelfCooldowns.put(chosen, currentTime + COOLDOWN_TICKS_LIMIT);
		activeEvents.put(eventIdCounter++, new BookshelfEventState(event, player, chosen));
		
        // --- LOGGING TA' BOOKSHELVES ---
        EventLogProcedure.logEvent(server, "Bookshelf Event: " + event); 
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;

		Iterator<Map.Entry<Integer, BookshelfEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, BookshelfEventState> entry = iterator.next();
			BookshelfEventState state = entry.getValue();
			// If the player's level is not a ServerLevel, or not the level the event started in, the
			// event ends at once and its spawned books are removed.
			if (!(state.player.m_9236_() instanceof ServerLevel server) || server != state.level) {
				// Cleanup immedjat jekk il-livell mhux server
                for (ItemEntity item : state.spawnedItems) {
                    if (item.m_6084_()) item.m_146870_();
                }
				iterator.remove();
				continue;
			}

			// Incremented before dispatch, so handlers first see 1 and last see 160.
			// BOOKS_FLOATING relies on the value 1 to spawn its books.
			state.tickCount++;

			switch (state.event) {
				case BOOKS_FALLING -> handleBooksFalling(server, state);
				case BOOK_PAGE_SOUNDS -> handlePageSounds(server, state);
				case BOOKS_FLOATING -> handleBooksFloating(server, state);
				case ENCHANT_PARTICLES -> handleEnchantParticles(server, state);
			}

			// Tifli l-event wara 160 tick l-aktar (8 sekondi)
			if (state.tickCount >= 160) {
                // Runs after the handler's final call at tick 160, discarding spawned books that
                // still pass m_6084_.
                for (ItemEntity item : state.spawnedItems) {
                    if (item.m_6084_()) item.m_146870_();
                }
				iterator.remove();
			}
		}
	}

	/**
	 * Scans every column within a 12-block horizontal circle (dx² + dz² ≤ 144, which is 441
	 * columns) over up to 13 heights. The heights are clamped to the level's m_141937_ and
	 * m_151558_ bounds, giving at most 5,733 block reads per refresh. Positions failing m_46749_
	 * are skipped without reading their state.
	 */
	private static List<BlockPos> findValidBookshelves(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;

		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				if (dx * dx + dz * dz > rSq) continue;

				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					if (level.m_46749_(mutable)) {
						BlockState state = level.m_8055_(mutable);
						if (isBookshelfBlock(state)) {
							// The mutable position is reused on every step, so its m_7949_ copy is
							// stored rather than the mutable itself.
							found.add(mutable.m_7949_());
						}
					}
				}
			}
		}
		return found;
	}

	private static boolean isBookshelfBlock(BlockState state) {
		// States passing m_60795_ are rejected before any block or registry lookup.
		if (state.m_60795_()) return false;
		// Vanilla bookshelves, otherwise any block whose registry name contains "bookshelf"
		if (state.m_60734_() == Blocks.f_50078_ || state.m_60734_() == Blocks.f_244299_) return true;
		
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null) return false;
		String name = key.toString();
		// Matches anywhere in the full namespace:path string, so a path such as oak_bookshelf_trim
		// would count too.
		return name.contains("bookshelf");
	}

	// Event: Books Falling
	private static void handleBooksFalling(ServerLevel server, BookshelfEventState state) {
		// Fires at ticks 10, 20, 30, 40 and 50, so five books pop out 1 block above the shelf's
		// base. Each gets a random sideways speed between -0.05 and 0.05 and an upward speed of
		// 0.1.
		if (state.tickCount % 10 == 0 && state.tickCount <= 50) {
			double x = state.bookshelfPos.m_123341_() + 0.5;
			double y = state.bookshelfPos.m_123342_() + 1.0;
			double z = state.bookshelfPos.m_123343_() + 0.5;
			ItemEntity bookEntity = new ItemEntity(server, x, y, z, new ItemStack(Items.f_42517_));
			bookEntity.m_32010_(Short.MAX_VALUE);
			bookEntity.m_20334_(
					(server.m_213780_().m_188500_() - 0.5) * 0.1,
					0.1,
					(server.m_213780_().m_188500_() - 0.5) * 0.1);
			server.m_7967_(bookEntity);
			state.spawnedItems.add(bookEntity);
		}
	}

	// Event: Page Turn Sounds
	private static void handlePageSounds(ServerLevel server, BookshelfEventState state) {
		// Plays on every fifth tick from 5 to 160, for 32 sounds in one run.
		if (state.tickCount % 5 == 0) {
			server.m_5594_(null, state.bookshelfPos, SoundEvents.f_11713_, SoundSource.BLOCKS, 0.3F, 1.5F);
		}
	}

	// Event: Books Floating
	private static void handleBooksFloating(ServerLevel server, BookshelfEventState state) {
		// Tick 1 places three books in a row at x offsets 0.3, 0.5 and 0.7, 1.5 above the shelf's
		// base, with m_20242_(true) and no motion.
		if (state.tickCount == 1) {
			for (int i = 0; i < 3; i++) {
				double x = state.bookshelfPos.m_123341_() + 0.3 + (i * 0.2);
				double y = state.bookshelfPos.m_123342_() + 1.5;
				double z = state.bookshelfPos.m_123343_() + 0.5;
				ItemEntity bookEntity = new ItemEntity(server, x, y, z, new ItemStack(Items.f_42517_));
				bookEntity.m_20242_(true);
				bookEntity.m_32010_(Short.MAX_VALUE);
				bookEntity.m_20334_(0, 0, 0);
				server.m_7967_(bookEntity);
				state.spawnedItems.add(bookEntity);
			}
		} else if (state.tickCount == 60) {
			// At tick 60, books still present get m_20242_(false) and a push of up to 0.1 sideways
			// on each axis plus 0.1 upward. They then remain until the cleanup at tick 160.
			for (ItemEntity item : state.spawnedItems) {
				if (item.m_6084_()) {
					item.m_20242_(false);
					item.m_20334_((server.m_213780_().m_188500_() - 0.5) * 0.2, 0.1, (server.m_213780_().m_188500_() - 0.5) * 0.2);
				}
			}
		}
	}

	// Event: Enchantment Particles
	private static void handleEnchantParticles(ServerLevel server, BookshelfEventState state) {
		double x = state.bookshelfPos.m_123341_() + 0.5;
		double y = state.bookshelfPos.m_123342_() + 1.0;
		double z = state.bookshelfPos.m_123343_() + 0.5;
		
		// Runs on multiples of 3 from tick 3 to tick 159, for 53 particle calls in one run.
		if (state.tickCount % 3 == 0) {
			server.m_8767_(ParticleTypes.f_123809_, x, y, z, 3, 0.3, 0.5, 0.3, 0.1);
		}
	}
}
