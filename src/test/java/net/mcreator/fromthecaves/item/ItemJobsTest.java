/*
 * Checks the mod's items on one shared host started once: creative tabs, the priest profession
 * with its job site and trades, the knife, disc and food, the crosses' use effects, registry
 * entries, and spawn eggs. Items go into the player's main hand through hold and are swung or used
 * through the host's Actions helpers. Results are read back from the level, the player, or the
 * sounds captured by Console. Because the level and player are shared, each test puts its blocks
 * and entities at its own coordinates and clears the console before the step it inspects.
 */
package net.mcreator.fromthecaves.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Actions;
import host.Console;
import host.Host;
import host.Lifecycle;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.mcreator.fromthecaves.init.FromTheCavesModTabs;
import net.mcreator.fromthecaves.init.FromTheCavesModVillagerProfessions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

class ItemJobsTest {
	static Host host;
	static ServerLevel level;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		host = TestHost.start(false);
		level = host.overworld();
		player = host.player;
	}

	/**
	 * Replaces the main-hand item with a fresh one-item stack and returns that same stack, so a
	 * caller can later read its damage or tag after use.
	 */
	static ItemStack hold(Item item) {
		ItemStack stack = new ItemStack(item);
		player.m_21008_(InteractionHand.MAIN_HAND, stack);
		return stack;
	}

	/**
	 * Maps stacks to their items, dropping counts, so lists can be compared by item identity.
	 */
	static List<Item> items(List<ItemStack> stacks) {
		return stacks.stream().map(ItemStack::m_41720_).toList();
	}

	@Test
	void creativeTabsListTheModItems() {
		var tab = FromTheCavesModTabs.FTC_CREATIVE_TAB.get();
		// The tab's icon must be the pollo rancio item itself, compared by identity.
		assertSame(FromTheCavesModItems.POLLO_RANCIO.get(), tab.getIconItem().m_41720_());
		List<Item> listed = items(tab.getDisplayItems());
		for (RegistryObject<Item> item : List.of(FromTheCavesModItems.RECIPE_CROSS, FromTheCavesModItems.START_BOOK, FromTheCavesModItems.KNIFE, FromTheCavesModItems.STRANGE_DISC, FromTheCavesModItems.CROSS_WORKBENCH,
				// the entries FromTheCavesTabExtensions adds
				FromTheCavesModItems.STEP, FromTheCavesModItems.UPSIDE_DOWN_CROSS, FromTheCavesModItems.DEADPIG, FromTheCavesModItems.DEADVILLAGER_2, FromTheCavesModItems.PAINTING_AMOS_4, FromTheCavesModItems.CRIMSON_CHEST))
			assertTrue(listed.contains(item.get()), item.getId().toString());
		// The iron cross must appear exactly once, so listing it from two places would fail here.
		assertEquals(1, listed.stream().filter(i -> i == FromTheCavesModItems.IRON_CROSS.get()).count());
		assertFalse(listed.contains(FromTheCavesModItems.DOPPELGANGER_SPAWN_EGG.get()));
		// This vanilla tab, looked up by its key, must list exactly the doppelganger spawn egg and
		// nothing else.
		var eggs = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(CreativeModeTabs.f_256731_.m_135782_());
		assertEquals(List.of(FromTheCavesModItems.DOPPELGANGER_SPAWN_EGG.get()), items(eggs.getDisplayItems()));
	}

	/**
	 * Builds one line per trade. For each level and listing from Lifecycle.trades, it makes an
	 * offer for the given trader and writes the level, first cost, second cost and result as count
	 * and item. An empty second cost prints as 0 air, as in the wooden cross trade.
	 */
	static List<String> offers(VillagerProfession profession, Entity trader) {
		List<String> out = new ArrayList<>();
		Lifecycle.trades(profession).forEach((lvl, listings) -> {
			for (VillagerTrades.ItemListing listing : listings) {
				MerchantOffer o = listing.m_213663_(trader, RandomSource.m_216327_());
				out.add(lvl + ": " + o.getBaseCostA().m_41613_() + " " + o.getBaseCostA().m_41720_() + " + " + o.getCostB().m_41613_() + " " + o.getCostB().m_41720_() + " -> " + o.getResult().m_41613_() + " " + o.getResult().m_41720_());
			}
		});
		return out;
	}

	@Test
	void priestWorksAtTheCrossWorkbenchAndTradesCrosses() throws Exception {
		VillagerProfession priest = FromTheCavesModVillagerProfessions.PRIEST.get();
		assertEquals(new ResourceLocation("from_the_caves", "priest"), ForgeRegistries.VILLAGER_PROFESSIONS.getKey(priest));
		// The POI type is taken as the first registered one whose states include the cross
		// workbench's default state, and the profession's job-site test must accept it.
		PoiType site = ForgeRegistries.POI_TYPES.getValues().stream().filter(p -> p.is(FromTheCavesModBlocks.CROSS_WORKBENCH.get().m_49966_())).findFirst().orElseThrow();
		assertTrue(priest.heldJobSite().test(Holder.direct(site)));
		// a villager takes a workstation only if its POI is in the tag minecraft:acquirable_job_site, which the mod's data adds to
		JsonObject tag = JsonParser.parseString(new String(getClass().getResourceAsStream("/data/minecraft/tags/point_of_interest_type/acquirable_job_site.json").readAllBytes())).getAsJsonObject();
		// values must hold only that POI id, and replace false means the list is merged into the
		// vanilla tag rather than replacing it.
		assertEquals("[\"" + ForgeRegistries.POI_TYPES.getKey(site) + "\"]", tag.get("values").toString());
		assertFalse(tag.get("replace").getAsBoolean());
		// The villager only serves as the trader the listings are built for.
		Entity villager = EntityType.f_20492_.m_262496_(level, new BlockPos(2, 64, 2), MobSpawnType.COMMAND);
		assertEquals(List.of("1: 1 broken_cross + 4 iron_ingot -> 1 iron_cross", "1: 1 wooden_cross + 0 air -> 10 emerald", "1: 1 iron_cross + 5 emerald -> 8 iron_ingot",
				"2: 5 stick + 3 emerald -> 1 wooden_cross", "3: 1 iron_ingot + 5 emerald -> 1 iron_cross"), offers(priest, villager));
		// The none profession has no trades here, so its list is empty.
		assertEquals(List.of(), offers(VillagerProfession.NONE, villager));
	}

	@Test
	void knifeDiscAndPolloRancioDoTheirJobs() {
		// the knife hits as a sword: 1 (hand) + 3 - 2.5 (its tier's bonus), and wears by one
		LivingEntity target = (LivingEntity) EntityType.f_20492_.m_262496_(level, new BlockPos(1, 64, 0), MobSpawnType.COMMAND);
		ItemStack knife = hold(FromTheCavesModItems.KNIFE.get());
		// Health is read before the swing, so the loss of 1.5 (1 + 3 - 2.5) is measured regardless
		// of the villager's starting health.
		float before = target.m_21223_();
		Actions.attack(player, target);
		assertEquals(before - 1.5f, target.m_21223_(), 0.001);
		// One hit costs the knife one point of durability, taking its damage value from 0 to 1.
		assertEquals(1, knife.m_41773_());
		// the strange disc plays its music in a jukebox
		BlockPos jukebox = new BlockPos(0, 64, 3);
		level.m_7731_(jukebox, Blocks.f_50131_.m_49966_(), 3);
		hold(FromTheCavesModItems.STRANGE_DISC.get());
		// The console is cleared right before the use, so the disc's sound is looked for among
		// this step's sounds only.
		Console.clear();
		Actions.useOn(player, jukebox);
		assertTrue(level.m_8055_(jukebox).m_61143_(JukeboxBlock.HAS_RECORD));
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:disc_13")), Console.texts("sound").toString());
		// pollo rancio is eaten: 4 food, saturation 4 * 0.3 * 2
		player.m_36324_().m_38705_(10);
		// Saturation is read after the food change; eating must add 2.4 to it, which is 4 * 0.3 *
		// 2.
		float saturation = player.m_36324_().m_38722_();
		hold(FromTheCavesModItems.POLLO_RANCIO.get());
		Actions.use(player);
		// After 40 ticks the eating has finished, and the hand is empty because the one-item stack
		// was eaten.
		host.tick(40);
		assertEquals(14, player.m_36324_().m_38702_());
		assertEquals(saturation + 2.4f, player.m_36324_().m_38722_(), 0.001);
		assertTrue(player.m_21205_().m_41619_());
	}

	@Test
	void crossesAndHolyWaterRunTheirUseEffects() {
		for (RegistryObject<Item> item : List.of(FromTheCavesModItems.WOODEN_CROSS, FromTheCavesModItems.IRON_CROSS, FromTheCavesModItems.HOLY_WATER)) {
			host.tick(60);
			ItemStack stack = hold(item.get());
			Console.clear();
			Actions.use(player);
			host.tick(1);
			// The tag is read from the held stack itself, which hold returned.
			assertFalse(stack.m_41784_().m_128461_("geckoAnim").isEmpty(), item.getId().toString());
			// Holy water must play its own holywater sound, while both crosses play it_11.
			assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith(item == FromTheCavesModItems.HOLY_WATER ? "from_the_caves:holywater" : "from_the_caves:it_11")), Console.texts("sound").toString());
		}
	}

	@Test
	void registriesHoldTheirEntriesUnderTheirIds() {
		var painting = ForgeRegistries.PAINTING_VARIANTS.getValue(new ResourceLocation("from_the_caves", "fermin_5"));
		// fermin_5 is 32 wide and 48 high.
		assertEquals(32, painting.m_218908_());
		assertEquals(48, painting.m_218909_());
		// The namespace holds exactly 24 painting variants, so adding or removing one changes this
		// count.
		assertEquals(24, ForgeRegistries.PAINTING_VARIANTS.getKeys().stream().filter(k -> k.getNamespace().equals("from_the_caves")).count());
		// Each listed id must resolve to a registry entry; a missing one gives null and is named
		// in the failure message.
		for (String id : List.of("bitting", "stabbing", "throw", "holywater", "disc_13", "fleshentity.ambient"))
			assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", id)), id);
		for (String id : List.of("ink", "blood"))
			assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("from_the_caves", id)), id);
	}

	@Test
	void spawnEggsSpawnTheirEntityWhereUsed() {
		// The block sits at y 63 so each egg is used on it, and the spawned entity is looked for
		// in the block space above.
		BlockPos ground = new BlockPos(6, 63, 6);
		level.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
		// Every item in the mod's namespace that is a ForgeSpawnEggItem is tried, so a new egg is
		// covered without changing this test.
		for (Item item : ForgeRegistries.ITEMS.getValues())
			if (item instanceof ForgeSpawnEggItem egg && ForgeRegistries.ITEMS.getKey(item).getNamespace().equals("from_the_caves")) {
				hold(item);
				Actions.useOn(player, ground);
				// getType(null) gives the egg's entity type without reading any tag.
				List<Entity> spawned = level.m_6443_(Entity.class, new AABB(ground.m_7494_()), e -> e.m_6095_() == egg.getType(null));
				assertFalse(spawned.isEmpty(), ForgeRegistries.ITEMS.getKey(item).toString());
				// Spawned entities are removed so the next egg's search box starts empty.
				spawned.forEach(Entity::m_146870_);
			}
	}
}
