/*
 * Plays random unsettling ambience around each player on the server side. Once per player tick, a
 * gate in ChunkTensionProcedure decides whether an episode fires. If it does, one mod cave sound
 * is placed a few blocks from the player, then eight independent rolls may layer vanilla creature
 * and biome sounds farther out. Positions come from the two ring helpers, and the same episode may
 * also try a spawn and apply a short effect, with no state kept between ticks.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus=Mod.EventBusSubscriber.Bus.FORGE)
public class NetherPhaseSoundProcedure {

	// CONFIGURABLE: base probability & escalation (per tick, rolled once)
	private static final double BASE_PROB = 0.00009; // tweak as desired
	private static final double MAX_PROB = 0.00015; // caps escalation
	private static final double BLINDNESS_CHANCE = 0.25; // 25% chance to apply blindness when a phase sound plays

	/**
	 * Math.random returns values in [0, 1), so a comparison with 0.00 is never true and the spawn
	 * branch cannot run until this is raised.
	 */
	private static final double SPAWN_ON_SOUND_CHANCE = 0.00; // chance to attempt spawn when a random phase sound triggers (disabled)
	/**
	 * Each of the eight follow-up layers rolls against this on its own, so an episode adds on
	 * average 8 × 0.125 = 1 extra sound and has a 0.875^8 ≈ 34% chance of adding none.
	 */
	private static final double SOUND_PROB = 0.125;
	/**
	 * Keys in the from_the_caves namespace; any key absent from the sound registry is skipped by
	 * the null check in the handler.
	 */
	private static final String[] SOUND_KEYS = {
	        "it_4",
	        "it_5",
	        "it_6",
	        "it_9",
	        "it_10",
	        "it_11",
	        "it_12",
	        "it_13",
	        "it_14",
	        "it_15",
	        "it_16",
	        "it_18",
	        "it_19",
	        "it_20",
	        "it_21",
	        "it_22",
	        "it_23",
	        "it_24",
	        "it_25",
	        "it_26",
	        "it_27",
	        "it_28",
	        "fleshentity.ambient"
	};

	// ADDITIONAL CONFIG: possible mob ambience sounds (general pool) and separate soul sand ambience
	private static final String[] MOB_SOUND_KEYS = {
	        "entity.piglin.step",
	        "entity.piglin.angry",
	        "entity.piglin.hurt",
	        "entity.piglin.death",
	        "entity.zoglin.angry",
	        "entity.zoglin.attack",
	        "entity.zoglin.step",
	        "entity.wither_skeleton.ambient",
	        "entity.wither_skeleton.step",
	        "entity.wither_skeleton.hurt",
	        "entity.wither_skeleton.death",
	        "entity.enderman.stare",
	        "entity.enderman.ambient",
	        "entity.enderman.hurt",
	        "entity.enderman.death",
	        "entity.enderman.teleport",
	        "entity.enderman.scream"
	};
	/**
	 * SOUL_SAND_MAX_DIST also bounds the respawn anchor, warden, basalt and crimson layers, which
	 * all use a 3 to 6 block ring, while the creature pool plays 6 to 12 blocks out.
	 */
	private static final float MOB_SOUND_VOLUME = 0.25f;
	private static final float SOUL_SAND_VOLUME = 0.40f;
	private static final double MOB_SOUND_MIN_DIST = 6.0;
	private static final double MOB_SOUND_MAX_DIST = 12.0;
	private static final double SOUL_SAND_MAX_DIST = 6.0;

	/**
	 * Picks a point on a ring 3 to 5 blocks out at a random angle, offset vertically by up to one
	 * block either way. For example, an angle of 0 and a distance of 4 adds 4 to the m_20185_
	 * value and nothing to the m_20189_ value.
	 */
	private static double[] nearPlayPos(Player player) {
		double rad = Math.random() * Math.PI * 2.0;
		double dist = 3.0 + Math.random() * 2.0;
		double x = player.m_20185_() + Math.cos(rad) * dist;
		double y = player.m_20186_() + (Math.random() * 2.0 - 1.0);
		double z = player.m_20189_() + Math.sin(rad) * dist;
		return new double[]{x, y, z};
	}

	/**
	 * Same ring placement with caller-chosen bounds: distance is uniform in [min, max) and the
	 * vertical offset spans ±2. With min 6, max 12 and a draw of 0.5, dist is 6 + 0.5 × 6 = 9. min
	 * must not exceed max, or the distance drops below min.
	 */
	private static double[] farPlayPos(Player player, double min, double max) {
		double rad = Math.random() * Math.PI * 2.0;
		double dist = min + Math.random() * (max - min);
		double x = player.m_20185_() + Math.cos(rad) * dist;
		double y = player.m_20186_() + (Math.random() * 4.0 - 2.0); // looser Y range
		double z = player.m_20189_() + Math.sin(rad) * dist;
		return new double[]{x, y, z};
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// PlayerTickEvent fires at both START and END of each tick; keeping only END makes the
		// roll happen once per tick per player.
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		// The ServerLevel cast below depends on this early return when m_5776_ is true.
		if (player.m_9236_().m_5776_()) return;

		ServerLevel world = (ServerLevel) player.m_9236_();
		// Every effect below runs only when this shared gate returns true for the "PhaseSound" key
		// with the two bounds.
		if (!ChunkTensionProcedure.rollDynamicProbability(world, player, BASE_PROB, MAX_PROB, "PhaseSound")) return;

		// Random cave ambience
		int idx = (int) (Math.random() * SOUND_KEYS.length);
		ResourceLocation loc = new ResourceLocation("from_the_caves", SOUND_KEYS[idx]);
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(loc);
		// A missing registry entry only skips this sound; the later rolls and the effect chance
		// still run.
		if (sound != null) {
			double[] p = nearPlayPos(player);
			world.m_6263_(null, p[0], p[1], p[2], sound, SoundSource.AMBIENT, 0.5f, ConfigScreenConfiguration.getCaveAmbientPitch());
		}

		// Additional mob ambience (12.5% chance to add a soft random creature sound)
		if (Math.random() < SOUND_PROB) {
			int mi = (int) (Math.random() * MOB_SOUND_KEYS.length);
			ResourceLocation mobSoundLoc = new ResourceLocation("minecraft", MOB_SOUND_KEYS[mi]);
			SoundEvent mobSound = ForgeRegistries.SOUND_EVENTS.getValue(mobSoundLoc);
			if (mobSound != null) {
				double[] mp = farPlayPos(player, MOB_SOUND_MIN_DIST, MOB_SOUND_MAX_DIST);
				// 0.85 plus up to 0.30 gives a pitch in [0.85, 1.15), so repeated creature sounds
				// vary slightly.
				float pitch = 0.85f + (float) (Math.random() * 0.30);
				world.m_6263_(null, mp[0], mp[1], mp[2], mobSound, SoundSource.AMBIENT, MOB_SOUND_VOLUME, pitch);
			}
		}

		// Soul sand cave ambience (12.5% separate chance)
		if (Math.random() < SOUND_PROB) {
			// This layer and the next share the configured sound and ring and differ only in
			// pitch: a random value in [0.9, 1.1) here and a fixed 0.5 below. Both can play in one
			// episode.
			ResourceLocation ssLoc = ConfigScreenConfiguration.getCaveAmbientLocation();
			SoundEvent ss = ForgeRegistries.SOUND_EVENTS.getValue(ssLoc);
			if (ss != null) {
				double[] sp = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
				float pitch = 0.9f + (float) (Math.random() * 0.2);
				world.m_6263_(null, sp[0], sp[1], sp[2], ss, SoundSource.AMBIENT, SOUL_SAND_VOLUME, pitch);
			}
		}
		// Soul sand cave ambience at low pitch (12.5% separate chance)
		if (Math.random() < SOUND_PROB) {
			ResourceLocation ssLoc = ConfigScreenConfiguration.getCaveAmbientLocation();
			SoundEvent ss = ForgeRegistries.SOUND_EVENTS.getValue(ssLoc);
			if (ss != null) {
				double[] sp = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
				world.m_6263_(null, sp[0], sp[1], sp[2], ss, SoundSource.AMBIENT, SOUL_SAND_VOLUME, 0.5f);
			}
		}

		// Respawn anchor ambience (respawn_anchor.ambient)
		if (Math.random() < SOUND_PROB) {
			ResourceLocation raLoc = new ResourceLocation("minecraft", "block.respawn_anchor.ambient");
			SoundEvent ra = ForgeRegistries.SOUND_EVENTS.getValue(raLoc);
			if (ra != null) {
				double[] rp = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
				float pitch = 1.0f; // vanilla-ish
				world.m_6263_(null, rp[0], rp[1], rp[2], ra, SoundSource.AMBIENT, 0.25f, pitch);
			}
		}

		// Warden close (entity.warden.nearby_closer)
		if (Math.random() < SOUND_PROB) {
			ResourceLocation wcLoc = new ResourceLocation("minecraft", "entity.warden.nearby_closer");
			SoundEvent wc = ForgeRegistries.SOUND_EVENTS.getValue(wcLoc);
			if (wc != null) {
				double[] wp = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
				// Both warden layers pass the same fixed 0.15 and 0.1 values and roll separately,
				// so either, both or neither can sound.
				world.m_6263_(null, wp[0], wp[1], wp[2], wc, SoundSource.AMBIENT, 0.15f, 0.1f);
			}
		}

		// Warden closest (entity.warden.nearby_closest)
		if (Math.random() < SOUND_PROB) {
			ResourceLocation wclLoc = new ResourceLocation("minecraft", "entity.warden.nearby_closest");
			SoundEvent wcl = ForgeRegistries.SOUND_EVENTS.getValue(wclLoc);
			if (wcl != null) {
				double[] wp2 = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
				world.m_6263_(null, wp2[0], wp2[1], wp2[2], wcl, SoundSource.AMBIENT, 0.15f, 0.1f);
			}
		}

		// Basalt deltas mood (ambient.basalt_deltas.mood)
		if (Math.random() < SOUND_PROB) {
			ResourceLocation bdLoc = new ResourceLocation("minecraft", "ambient.basalt_deltas.mood");
			SoundEvent bd = ForgeRegistries.SOUND_EVENTS.getValue(bdLoc);
			if (bd != null) {
				double[] bp = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
				float pitch = 0.4f;
				world.m_6263_(null, bp[0], bp[1], bp[2], bd, SoundSource.AMBIENT, 0.25f, pitch);
			}
		}

		// Crimson forest creepy additions (ambient.crimson_forest.additions)
		if (Math.random() < SOUND_PROB) {
			ResourceLocation cfLoc = new ResourceLocation("minecraft", "ambient.crimson_forest.additions");
			SoundEvent cf = ForgeRegistries.SOUND_EVENTS.getValue(cfLoc);
			if (cf != null) {
				double[] cp = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
				float pitch = 0.5f;
				world.m_6263_(null, cp[0], cp[1], cp[2], cf, SoundSource.AMBIENT, 0.35f, pitch);
			}
		}

		// Optional instant spawn check
		if (Math.random() < SPAWN_ON_SOUND_CHANCE && player instanceof ServerPlayer sp) {
			// Catching Throwable keeps a failing spawn attempt from ending the handler, so the
			// roll after it still runs.
			try {
				HideSpawnProcedure.trySpawnImmediate(world, sp);
			} catch (Throwable ignored) {}
		}

		// Apply 25% chance of blindness on random phase sound
		if (Math.random() < BLINDNESS_CHANCE && player instanceof ServerPlayer sp) {
			// Duration is in ticks, so 40 is two seconds at 20 ticks per second. Amplifier 0 is
			// the base level, and the two false flags mark the effect as non-ambient with
			// particles hidden.
			sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
		}
	}
}
