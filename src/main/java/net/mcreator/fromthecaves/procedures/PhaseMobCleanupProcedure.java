/*
 * Removes this mod's mobs that the world's current phase does not permit, working on the server
 * side around each player. On each qualifying player tick it asks
 * PhaseManagerProcedure.getCurrentPhase for the level's phase and builds a fresh whitelist of
 * entity types for phase 0, 1 or 2. It then scans a box around the player and discards every Mob
 * whose type is registered under this mod's namespace but is missing from that whitelist. Mobs
 * from other namespaces are left alone, and for any other phase value nothing is scanned. No state
 * is kept between calls, so the whitelist is rebuilt every time.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashSet;
import java.util.Set;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registration on the FORGE bus is what delivers the per-player tick events below; the handler is
 * static, so no instance of this class is ever needed.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseMobCleanupProcedure {
	/**
	 * Distance in blocks added to the player's bounding box on every side, giving the cleanup
	 * region; raising it widens the area each scan covers and the number of mobs checked.
	 */
	private static final double SCAN_RADIUS = 48.0;
	/**
	 * Compared against the namespace of each mob's registry key, so only entity types registered
	 * under exactly this namespace can be removed; a typo here would make the cleanup remove
	 * nothing.
	 */
	private static final String MODID = "from_the_caves";

	/**
	 * Runs once per player per tick phase and does all the work: filters down to one server-side
	 * call every 40 player ticks, picks the whitelist for the current phase, then discards
	 * disallowed mod mobs near that player. With several players online each one triggers its own
	 * scan, so mobs in overlapping areas are checked more than once.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Player tick events fire at both START and END of a tick, so without this check the scan
		// would run twice in the same tick.
		if (ev.phase != TickEvent.Phase.END)
			return;
		// Skips the client copy of the level; entities are only removed on the server, and the
		// cast to ServerLevel a few lines down relies on this check having passed.
		if (ev.player.m_9236_().f_46443_)
			return;
		// Throttles the scan to every 40th tick of this player's own tick counter, about every two
		// seconds at the normal 20 ticks per second. For example a count of 80 gives 80 % 40 = 0
		// and runs, while 81 through 119 return here. Each player keeps its own counter, so
		// different players' scans need not line up.
		if (ev.player.f_19797_ % 40 != 0)
			return;
		// Safe to cast only because the client-side case returned above.
		ServerLevel level = (ServerLevel) ev.player.m_9236_();
		// The phase number selects which whitelist is built below; only 0, 1 and 2 lead to a
		// cleanup, and any other value ends the call at the default branch.
		int currentPhase = PhaseManagerProcedure.getCurrentPhase(level);
		// Rebuilt on each run rather than cached, so it always reflects the phase read just above;
		// because it is a Set, adding a type that is already present leaves it unchanged.
		Set<EntityType<?>> allowed = new HashSet<>();
		switch (currentPhase) {
			// Phase 0 allows just the six types listed here; every other mob from this namespace
			// near the player is discarded while this phase is active.
			case 0 -> {
				allowed.add(FromTheCavesModEntities.POSSESSED_SURVIVOR.get());
				allowed.add(FromTheCavesModEntities.DEIDAD.get());
				allowed.add(FromTheCavesModEntities.HAUNTED_ARMOR_STAND.get());
				allowed.add(FromTheCavesModEntities.WATCHER_W.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESEYES.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get());
			}
			// Phase 1 widens the whitelist to a much larger group of types; anything from this
			// namespace not named in this block is discarded during phase 1.
			case 1 -> {
				allowed.add(FromTheCavesModEntities.FROMTHECAVESTORCH.get());
				allowed.add(FromTheCavesModEntities.BEHIND_PHASE_1.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESPARTRUN.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFRONT.get());
				allowed.add(FromTheCavesModEntities.DEIDAD.get());
				allowed.add(FromTheCavesModEntities.DOPPELGANGER.get());
				allowed.add(FromTheCavesModEntities.BOAT_GUY.get());
				allowed.add(FromTheCavesModEntities.HAUNTED_ARMOR_STAND.get());
				allowed.add(FromTheCavesModEntities.POT_JUMPSCARE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBEHIND.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESMINER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTONE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSKY.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR_2.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR_3.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOW.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDIRT.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESAMETHYST.get());
				allowed.add(FromTheCavesModEntities.SAND_ENTITY.get());
				allowed.add(FromTheCavesModEntities.DEEPSLATE_ENTITY.get());
				allowed.add(FromTheCavesModEntities.NETHERRACK_ENTITY.get());
				allowed.add(FromTheCavesModEntities.GLOWSTONE_ENTITY.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESOAKPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFAR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESMINECART.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPRUCEPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPRUCELOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBEHINDTWO.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBIRCHPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBED.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBIRCHLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESJUNGLELOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDARKOAKLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESEYES.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_WALL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_0_BED.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_SURVIVOR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPIDER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFALLING.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTEPS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_WATCHER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTAIRS.get());
				allowed.add(FromTheCavesModEntities.WATCHEYES.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get());
				allowed.add(FromTheCavesModEntities.WATCHER_P.get());
				allowed.add(FromTheCavesModEntities.WATCHER_S.get());
				allowed.add(FromTheCavesModEntities.WATCHER_CKN.get());
				allowed.add(FromTheCavesModEntities.WATCHER_W.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBEHINDSHADOW.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get());
				allowed.add(FromTheCavesModEntities.WATCHER_V.get());
			}
			// Phase 2 has the largest whitelist, including the POSSESSED_ variants and the NETHER
			// door and wall types that the earlier phases leave out.
			case 2 -> {
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSIGN.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESTORCH.get());
				allowed.add(FromTheCavesModEntities.BEHIND_PHASE_1.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESPARTRUN.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFRONT.get());
				allowed.add(FromTheCavesModEntities.DEIDAD.get());
				allowed.add(FromTheCavesModEntities.DOPPELGANGER.get());
				allowed.add(FromTheCavesModEntities.HAUNTED_ARMOR_STAND.get());
				allowed.add(FromTheCavesModEntities.BOAT_GUY.get());
				allowed.add(FromTheCavesModEntities.POT_JUMPSCARE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBEHIND.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESMINER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTONE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSKY.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR_2.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR_3.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOW.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDIRT.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESAMETHYST.get());
				allowed.add(FromTheCavesModEntities.SAND_ENTITY.get());
				allowed.add(FromTheCavesModEntities.DEEPSLATE_ENTITY.get());
				allowed.add(FromTheCavesModEntities.NETHERRACK_ENTITY.get());
				allowed.add(FromTheCavesModEntities.GLOWSTONE_ENTITY.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESOAKPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFAR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESMINECART.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPRUCEPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPRUCELOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBEHINDTWO.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBIRCHPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBED.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBIRCHLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESJUNGLELOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDARKOAKLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESEYES.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_WALL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_0_BED.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_SURVIVOR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPIDER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFALLING.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTEPS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_WATCHER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTAIRS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get());
				allowed.add(FromTheCavesModEntities.WATCHEYES.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get());
				// Several types in this block are added a second time; the Set keeps one entry
				// each, so removing a single one of the repeated lines does not take that type off
				// the whitelist.
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOW.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR_2.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR_3.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFAR.get());
				allowed.add(FromTheCavesModEntities.WATCHEYES.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBEHINDTWO.get());
				allowed.add(FromTheCavesModEntities.POT_JUMPSCARE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get());
				allowed.add(FromTheCavesModEntities.DOPPELGANGER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBED.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESMINECART.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTAIRS.get());
				allowed.add(FromTheCavesModEntities.DEIDAD.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_WATCHER.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_RAVAGER.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_STRIDER.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_PIGLIN.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_HOGLIN.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_PILL.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_VEX.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_EV.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_SAL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFALLING.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_SQ.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_G.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_CAT.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_VIND.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSKY.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_SK.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_CRP.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_SP.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_Z.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_END.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLATTACK.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPIDER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESFRONT.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESTORCH.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESPARTRUN.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTEPS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_BED.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESROOF.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get());
				allowed.add(FromTheCavesModEntities.WATCHER_S.get());
				allowed.add(FromTheCavesModEntities.WATCHER_W.get());
				allowed.add(FromTheCavesModEntities.WATCHER_P.get());
				allowed.add(FromTheCavesModEntities.WATCHER_CKN.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_FLYING.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_WINDOW.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSTONE.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDOOR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get());
				allowed.add(FromTheCavesModEntities.SAND_ENTITY.get());
				allowed.add(FromTheCavesModEntities.NETHERRACK_ENTITY.get());
				allowed.add(FromTheCavesModEntities.GLOWSTONE_ENTITY.get());
				allowed.add(FromTheCavesModEntities.DEEPSLATE_ENTITY.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESAMETHYST.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDIRT.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESOAKPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPRUCEPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESSPRUCELOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBIRCHPLANKS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBIRCHLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESJUNGLELOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESDARKOAKLOGS.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESMINER.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_WALL.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_V.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_P.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_C.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_S.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_W.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_IG.get());
				allowed.add(FromTheCavesModEntities.POSSESSED_SURVIVOR.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESTHROW.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_3_STAB.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESEYELESS.get());
				allowed.add(FromTheCavesModEntities.CROSSED_JANE.get());
				allowed.add(FromTheCavesModEntities.BEHIND_PHASE_3.get());
				allowed.add(FromTheCavesModEntities.BEHIND_PHASE_3_TWO.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_3_BUILD.get());
				allowed.add(FromTheCavesModEntities.DOOR_NETHER_1.get());
				allowed.add(FromTheCavesModEntities.DOOR_NETHER_2.get());
				allowed.add(FromTheCavesModEntities.DOOR_NETHER_3.get());
				allowed.add(FromTheCavesModEntities.WALL_NETHER_1.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVESBEHINDSHADOW.get());
				allowed.add(FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get());
				allowed.add(FromTheCavesModEntities.WATCHER_V.get());
			}
			// Any phase outside 0 to 2 returns before scanning, so no mob is removed in those
			// phases; adding a new phase means adding a case here, or it will never get a cleanup.
			default -> {
				return;
			}
		}
		// Discard nearby mobs of this mod that are not allowed in the current phase
		AABB searchArea = ev.player.m_20191_().m_82400_(SCAN_RADIUS);
		// The search box is the player's bounding box grown by SCAN_RADIUS along every axis, so
		// the region is a box rather than a sphere. A mob 47 blocks off along x, y and z at once
		// is still inside, even though its straight-line distance is about 81 blocks, while a mob
		// 60 blocks away along x alone is outside. Only Mob instances are collected, so non-Mob
		// entities of this mod are never removed here.
		for (Mob mob : level.m_45976_(Mob.class, searchArea)) {
			// The registry key of the mob's type supplies the namespace checked below; the set
			// lookup compares the type object itself, not the key.
			ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
			// A mob is removed only if its key exists, its namespace equals MODID, and its type is
			// absent from the phase's whitelist. Vanilla mobs and other mods' mobs fail the
			// namespace test, and a type with no registry key fails the null test, so neither is
			// touched.
			if (rl != null &&
							MODID.equals(rl.m_135827_()) &&
							!allowed.contains(mob.m_6095_())) {
				// DISCARDED removes the mob outright instead of killing it, so it vanishes rather
				// than going through a normal death.
				mob.m_142687_(Entity.RemovalReason.DISCARDED);
			}
		}
	}
}
