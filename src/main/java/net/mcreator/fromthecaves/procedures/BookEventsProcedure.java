/*
 * In phases 1 and 2, keeps a per-player cache of dropped item entities holding Items.f_42614_,
 * refreshed every 40 ticks. When the ChunkTensionProcedure roll succeeds, one cached book is
 * picked at random. Unless its per-entity cooldown is still running, the event is logged and a
 * random message is appended to the book as a new page. Both maps are static, so their entries
 * persist across ticks and are shared by every player.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Book Events Procedure - Finds dropped books near the player and writes creepy messages into them.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BookEventsProcedure {

	// Probabilità globali skont il-fażi (każwali rari)
	private static final double BASE_PROB_PHASE1 = 0.0008;
	private static final double MAX_PROB_PHASE1  = 0.00095;
	private static final double BASE_PROB_PHASE2 = 0.00095;
	private static final double MAX_PROB_PHASE2  = 0.001;

	private static final int SEARCH_RADIUS_H = 12; // Raġġ orizzontali
	private static final int SEARCH_RADIUS_V = 6;  // Għoli
	private static final int SEARCH_INTERVAL_TICKS = 40; // Kontroll kull 2 sekondi
	/**
	 * Measured against m_46467_ game time, so a book written at time 1000 can be written again
	 * from time 1005.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 5; // Cooldown għal kull ktieb

	private static final String[] CREEPY_MESSAGES = {
			"I can see you",
			"Why are you here?",
			"It's watching",
			"Run while you can",
			"You shouldn't have come",
			"Don't look behind you",
			"It's too late",
			"You're not alone",
			"Help me",
			"Get out",
			"It hurts",
			"I'm still here",
			"Don't go to sleep",
			"Why?",
			"Help..."
	};

	/**
	 * Keyed by item entity UUID; each value is the earliest game time that book may get another
	 * message.
	 */
	private static final Map<UUID, Long> bookCooldowns = new HashMap<>();
	private static final Map<UUID, List<ItemEntity>> bookCache = new HashMap<>();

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
			bookCache.put(playerUUID, findValidBooks(server, player));
		}

		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb  = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "BookEvents"))
			return;

		List<ItemEntity> cached = bookCache.get(playerUUID);
		// Prunes the cached list in place, dropping entities that fail m_6084_ or whose stack
		// reports m_41619_; pruned entries stay gone until the next refresh.
		if (cached != null) cached.removeIf(item -> !item.m_6084_() || item.m_32055_().m_41619_());
		if (cached == null || cached.isEmpty()) return;

		// Qbad ktieb każwali mill-cache
		ItemEntity chosen = cached.get(server.m_213780_().m_188503_(cached.size()));

		long currentTime = server.m_46467_();
		// A book with no entry, or whose stored time has been reached, is eligible. A book still
		// cooling down makes this roll do nothing, and no other book is tried.
		if (!bookCooldowns.containsKey(chosen.m_20148_()) || currentTime >= bookCooldowns.get(chosen.m_20148_())) {
			bookCooldowns.put(chosen.m_20148_(), currentTime + COOLDOWN_TICKS_LIMIT);
			
            // --- LOGGING TA' BOOKS ---
            EventLogProcedure.logEvent(server, "Book Event: Message Added"); 
            
			addCreepyMessage(server, chosen);
		}
	}

	private static List<ItemEntity> findValidBooks(ServerLevel server, Player player) {
		double px = player.m_20185_();
		double py = player.m_20186_();
		double pz = player.m_20189_();
		AABB box = new AABB(px - SEARCH_RADIUS_H, py - SEARCH_RADIUS_V, pz - SEARCH_RADIUS_H,
				px + SEARCH_RADIUS_H, py + SEARCH_RADIUS_V, pz + SEARCH_RADIUS_H);
		List<ItemEntity> books = server.m_6443_(ItemEntity.class, box,
				item -> item.m_32055_().m_41720_() == Items.f_42614_);
		
        // Filtra billi tuża d-distanza orizzontali kwadrata
        double rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        // The box is square, so this trims it to a circle by measuring distance at the item's own
        // height, which leaves only the horizontal offset. A book at dx 9, dz 9 gives 162 > 144
        // and is dropped even though it lies inside the box.
        books.removeIf(item -> item.m_20275_(px, item.m_20186_(), pz) > rSq);
		return books;
	}

    private static void addCreepyMessage(ServerLevel server, ItemEntity bookEntity) {
		ItemStack book = bookEntity.m_32055_();
		CompoundTag tag = book.m_41784_();
		// Reuses existing pages stored as a list of string tags (NBT type 8), or else starts a new
		// list. Each event appends one page, so repeated events keep growing the same book.
		ListTag pages = tag.m_128425_("pages", 8) ? tag.m_128437_("pages", 8) : new ListTag();
		String message = CREEPY_MESSAGES[server.m_213780_().m_188503_(CREEPY_MESSAGES.length)];
		pages.add(StringTag.m_129297_(message));
		tag.m_128365_("pages", pages);
		tag.m_128405_("generation", 0);
		book.m_41751_(tag);
		bookEntity.m_32045_(book);

        UUID ownerUUID = null;
		CompoundTag entityTag = bookEntity.getPersistentData();
		// The Thrower UUID is read from the entity's persistent data; without it, the owner step
		// is skipped.
		if (entityTag.m_128403_("Thrower")) {
			ownerUUID = entityTag.m_128342_("Thrower");
		}

		if (ownerUUID != null) {
			Player owner = server.m_46003_(ownerUUID);
			if (owner != null && owner.m_150109_().m_36063_(book)) {
				owner.m_150109_().m_6596_();
			}
		}
	}
}
