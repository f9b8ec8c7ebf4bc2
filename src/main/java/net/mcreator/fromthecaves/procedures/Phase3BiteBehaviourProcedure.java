package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3BITEEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModSounds;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * All bite state lives in the bite's persistent NBT (stabStart, stabPhase, lastDmg, stabHits, stabTarget). The
 * held player's pre-freeze stats live in that player's NBT until cleanup or
 * Phase3BiteRecoveryProcedure removes them.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Phase3BiteBehaviourProcedure {

	private static final double CHASE_SPEED = 0.65;
	private static final int DAMAGE_INTERVAL = 30;
	/**
	 * Phase 1 deals damage on its first tick and then every 30 ticks. This gives at most 10 hits
	 * of 5.0 before the 275-tick limit ends the hold.
	 */
	private static final int MAX_DURATION_TICKS = 275;
	private static final double TINY_SPEED = 1.0E-7;

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
		LivingEntity ent = ev.getEntity();
		// Facing runs on both logical sides. Everything after the aim step runs only on the
		// server.
		if (!(ent instanceof FROMTHECAVES3BITEEntity bite))
			return;

		// 1) face & aim
		Player closest = bite.m_9236_().m_45930_(bite, 64.0);
		if (closest != null) {
			double dx = closest.m_20185_() - bite.m_20185_();
			double dz = closest.m_20189_() - bite.m_20189_();
			double dy = (closest.m_20186_() + closest.m_20192_()) - (bite.m_20186_() + bite.m_20192_());

			// atan2 measures from +X, and subtracting 90 makes yaw 0 face +Z. A target straight
			// along +Z (dx 0, dz 1) gives 90 - 90 = 0.
			float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f;
			float flat = (float) Math.sqrt(dx * dx + dz * dz);
			// Pitch is negative when the target's eyes are higher. If dy equals the horizontal
			// distance, pitch is -45.
			float pitch = (float) (-Math.atan2(dy, flat) * 180.0 / Math.PI);

			bite.m_146922_(yaw);
			// Both fields get the same yaw as the entity rotation set above.
			bite.f_20883_ = bite.f_20885_ = yaw;
			bite.m_146926_(pitch);
		}

		boolean client = bite.m_9236_().f_46443_;
		// level is null on the client, so only the !client branches may use it.
		ServerLevel level = client ? null : (ServerLevel) bite.m_9236_();
		CompoundTag data = bite.getPersistentData();

		// 2) init NBT
		if (!data.m_128441_("stabStart")) {
			// On the client stabStart is stored as 0. The server overwrites stabStart with the
			// real game time when phase 1 starts.
			long now = level != null ? level.m_46467_() : 0;
			data.m_128356_("stabStart", now);
			data.m_128405_("stabPhase", 0);
		}
		int phase = data.m_128451_("stabPhase");

		// --- PHASE 0: seek & freeze --- //
		if (phase == 0 && !client) {
			Player tgt = bite.m_9236_().m_45930_(bite, 64.0);
			if (tgt != null) {
				bite.m_21573_().m_5624_(tgt, CHASE_SPEED);
				bite.m_6710_(tgt);
				// Closer than 1 block triggers the grab.
				if (bite.m_20270_(tgt) < 1.0) {
					// switch to phase 1
					data.m_128405_("stabPhase", 1);
					data.m_128356_("stabStart", level.m_46467_());
					data.m_128362_("stabTarget", tgt.m_20148_());

					// save original stats
					double origSpeed = tgt.m_21051_(Attributes.f_22279_).m_22115_();
					// The originals are saved before freezing. Cleanup and the recovery timer both
					// restore from these keys.
					tgt.getPersistentData().m_128347_("origSpeed", origSpeed);
					float origWalking = tgt.m_150110_().m_35947_();
					tgt.getPersistentData().m_128350_("origWalking", origWalking);
					MobEffectInstance oldJump = tgt.m_21124_(MobEffects.f_19603_);
					if (oldJump != null) {
						tgt.getPersistentData().m_128405_("origJumpAmp", oldJump.m_19564_());
						tgt.getPersistentData().m_128405_("origJumpDur", oldJump.m_19557_());
						tgt.getPersistentData().m_128379_("hadJumpEffect", true);
						tgt.m_21195_(MobEffects.f_19603_);
					}
					// The 550 ticks outlast the 275-tick hold. Any earlier jump effect was saved
					// and removed first, so this one replaces it.
					tgt.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 550, -11, false, false));

					// freeze
					tgt.m_21051_(Attributes.f_22279_).m_22100_(TINY_SPEED);
					tgt.m_150110_().m_35948_((float) TINY_SPEED);
					if (tgt instanceof ServerPlayer sp)
						sp.m_6885_();

					// snap in front of the target
					Vec3 look = tgt.m_20154_();
					// Places the bite one block ahead along the player's horizontal look, at the
					// player's feet height.
					bite.m_6021_(tgt.m_20185_() + look.f_82479_, tgt.m_20186_(), tgt.m_20189_() + look.f_82481_);

					// play animation + sound
					bite.setAnimation("animation.model.bite");
					level.m_5594_(null, bite.m_20183_(), FromTheCavesModSounds.BITTING.get(), SoundSource.HOSTILE, 1f, 1f);
				}
			}
			// Returning here means phase 1 logic first runs on the next tick.
			return;
		}

		// --- PHASE 1: frozen + damage & duration --- //
		if (phase == 1 && !client) {
			// The grabbed player is looked up by UUID. Without a stored UUID, the nearest player
			// within 2.5 blocks is used. With no player found, nothing happens that tick,
			// including the duration check.
			Player tgt = data.m_128403_("stabTarget") ? level.m_46003_(data.m_128342_("stabTarget")) : level.m_45930_(bite, 2.5);
			if (tgt == null)
				return;

			// keep freezing
			tgt.m_21051_(Attributes.f_22279_).m_22100_(TINY_SPEED);
			tgt.m_150110_().m_35948_((float) TINY_SPEED);
			if (tgt instanceof ServerPlayer sp)
				sp.m_6885_();

			// damage every 30 ticks
			long lastDmg = data.m_128454_("lastDmg");
			// lastDmg reads 0 when absent, so the first hit lands immediately.
			if (lastDmg == 0L || level.m_46467_() - lastDmg >= DAMAGE_INTERVAL) {
				tgt.m_6469_(bite.m_269291_().m_269333_(bite), 5.0F);
				data.m_128356_("lastDmg", level.m_46467_());
				// A dead target ends the hold silently, but the stats are still restored.
				if (tgt.m_21224_()) {
					cleanup(bite, tgt, false);
					return;
				}
			}

			// end after max duration (play appear sound)
			if (level.m_46467_() - data.m_128454_("stabStart") >= MAX_DURATION_TICKS) {
				cleanup(bite, tgt, true);
			}
		}
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent ev) {
		if (!(ev.getEntity() instanceof FROMTHECAVES3BITEEntity bite))
			return;
		// Any player-caused hit counts, in any phase. cleanup then restores stats for the held
		// player, or for the hitting player when none is held, which falls back to the 0.1
		// defaults if that player was never frozen.
		if (!(ev.getSource().m_7639_() instanceof Player attacker))
			return;
		if (bite.m_9236_().f_46443_)
			return;

		CompoundTag data = bite.getPersistentData();
		int hits = data.m_128451_("stabHits") + 1;
		data.m_128405_("stabHits", hits);
		if (hits >= 5) {
			// end early (play sound)
			Player held = data.m_128403_("stabTarget") ? bite.m_9236_().m_46003_(data.m_128342_("stabTarget")) : null;
			cleanup(bite, held != null ? held : attacker, true);
		}
	}

	@SubscribeEvent
	public static void onLivingKnockBack(LivingKnockBackEvent ev) {
		LivingEntity target = ev.getEntity();
		// Cancels knockback on a player whenever m_21188_() returns a bite, keeping a held player
		// in place.
		Entity attacker = target.m_21188_();
		if (target instanceof Player && attacker instanceof FROMTHECAVES3BITEEntity) {
			ev.setCanceled(true);
		}
	}

	private static void cleanup(FROMTHECAVES3BITEEntity bite, Player tgt, boolean playAppearSound) {
		CompoundTag pd = tgt.getPersistentData();
		// 0.1 is the fallback when no saved value exists.
		double origSpeed = pd.m_128441_("origSpeed") ? pd.m_128459_("origSpeed") : 0.1;
		float origWalking = pd.m_128441_("origWalking") ? pd.m_128457_("origWalking") : 0.1f;

		// restore stats
		tgt.m_21051_(Attributes.f_22279_).m_22100_(origSpeed);
		tgt.m_150110_().m_35948_(origWalking);
		if (tgt instanceof ServerPlayer sp)
			sp.m_6885_();
		// Removing these keys stops Phase3BiteRecoveryProcedure from restoring a second time.
		pd.m_128473_("origSpeed");
		pd.m_128473_("origWalking");

		// remove our debuff
		tgt.m_21195_(MobEffects.f_19603_);

		if (pd.m_128471_("hadJumpEffect")) {
			int dur = pd.m_128451_("origJumpDur");
			int amp = pd.m_128451_("origJumpAmp");
			tgt.m_7292_(new MobEffectInstance(MobEffects.f_19603_, dur, amp, false, false));
			pd.m_128473_("hadJumpEffect");
			pd.m_128473_("origJumpAmp");
			pd.m_128473_("origJumpDur");
		}

		// The cast holds because cleanup is called only from server-side paths.
		ServerLevel level = (ServerLevel) bite.m_9236_();
		if (playAppearSound) {
			level.m_5594_(null, bite.m_20183_(), FromTheCavesModSounds.APPEAR_1.get(), SoundSource.HOSTILE, 1f, 1f);
		}

		bite.m_146870_();
	}
}
