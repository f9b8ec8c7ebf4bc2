/*
 * Runs the combat abilities of mobs whose type equals FromTheCavesModEntities.POSSESSED_EV,
 * through two Forge event handlers that share state in the mob's persistent data tag.
 * onLivingDamage records the hurt time, may set a berserk flag and may start a 60-tick retreat.
 * onLivingTick reads those keys and turns the mob toward the nearest player within 32. Once the
 * phase from PhaseManagerProcedure is at least 2, it either runs the ability stored in
 * illager_ability_state or, after a cooldown, rolls for a new one. startAbility writes an ability
 * ID on one tick; handleActiveAbility runs it on a later tick, and endAbility clears it and starts
 * the cooldown.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles special abilities for the Possessed Evoker:
 * evoker fangs, vex summoning, teleportation, magic attacks and defensive bursts.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossessedIllagerAbilitiesProcedure {

	// Timing constants
	private static final int ABILITY_COOLDOWN = 120;
	/**
	 * Anger lasts this many game-time ticks after a hit from onLivingDamage. The 120 of
	 * ABILITY_COOLDOWN is the idle gap between abilities, and anger halves it to 60.
	 */
	private static final int ANGRY_DURATION = 120;
	
	// Evoker ability chances per tick
	private static final double EVOKER_FANGS_PROB = 0.025;
	/**
	 * Each *_PROB value is a chance for one roll. It is tested only on ticks when the mob is idle
	 * and off cooldown, and it is multiplied by probMod in handleEvokerAbilities before being
	 * compared with Math.random().
	 */
	private static final double EVOKER_CIRCLE_PROB = 0.015;
	private static final double EVOKER_TELEPORT_PROB = 0.018;
	private static final double EVOKER_MAGIC_BLAST_PROB = 0.005;
	private static final double EVOKER_CROSS_PROB = 0.025;
	private static final double EVOKER_SPIRAL_PROB = 0.022;
	private static final double EVOKER_WALL_PROB = 0.02;
	private static final double EVOKER_STAR_PROB = 0.018;
	/**
	 * Even at the largest multiplier of 4.5 this gives only 0.00045 per roll.
	 */
	private static final double EVOKER_SHIELD_BURST_PROB = 0.0001;
	/**
	 * Math.random() never returns less than 0, so a chance of 0.0 never wins and ability 20 is
	 * never started by a roll, whatever probMod is.
	 */
	private static final double EVOKER_SOUL_DRAIN_PROB = 0.0;
	private static final double EVOKER_VEX_SUMMON_PROB = 0.005;
	private static final double EVOKER_KNOCKBACK_WAVE_PROB = 0.02;

	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent ev) {
		if (ev.getEntity() instanceof Mob mob) {
			// Returns when f_46443_ is set on the mob's level, so the ServerLevel cast passed to
			// executeTacticalRetreat below only runs past this check.
			if (mob.m_9236_().f_46443_) return;
			
			if (mob.m_6095_().equals(FromTheCavesModEntities.POSSESSED_EV.get())) {
				
				CompoundTag pd = mob.getPersistentData();
				
				// Both keys get the same game time. onLivingTick compares illager_angry_time with
				// ANGRY_DURATION to decide whether the mob is angry.
				long now = mob.m_9236_().m_46467_();
				pd.m_128356_("illager_angry_time", now);
				pd.m_128356_("evoker_last_hurt", now);
				
				// If health is low, go berserk
				if (mob.m_21223_() < mob.m_21233_() * 0.5) {
					// Nothing in this class clears evoker_berserk. Once the first value drops
					// under half the second, probMod keeps its 2.5 factor on every later roll.
					pd.m_128379_("evoker_berserk", true);
				}
				
				// Tactical retreat chance when hit
				if (Math.random() < 0.3) {
					// The retreat only writes a deadline and spawns particles.
					// showEvokerRetreatParticles reads that deadline on later idle ticks.
					executeTacticalRetreat(mob, pd, now, (ServerLevel) mob.m_9236_());
				}
			}	return;
		}
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
		if (ev.getEntity() instanceof Mob mob) {
			if (mob.m_9236_().f_46443_) return;
		
			// The cast relies on the f_46443_ return just above, the same guard the damage handler
			// uses.
			ServerLevel server = (ServerLevel) mob.m_9236_();
			
			// Phases below 2: No special abilities
			if (PhaseManagerProcedure.getCurrentPhase(server) < 2) return;
			
			// Only process Possessed Ev
			if (!mob.m_6095_().equals(FromTheCavesModEntities.POSSESSED_EV.get())) return;
			
			// With no player within 32, the handler returns before the turning code and the
			// ability branch. A running ability then stays paused in its stored state until a
			// player comes back in range.
			Player tgt = server.m_45930_(mob, 32.0);
			if (tgt == null) return;
			
			CompoundTag pd = mob.getPersistentData();
			long now = server.m_46467_();
			
			// Check if angry (enhanced abilities)
			long angryTime = pd.m_128454_("illager_angry_time");
			// Example: a hit at tick 1000 keeps the mob angry through tick 1119; at 1120 the
			// difference reaches 120 and anger ends.
			boolean isAngry = (now - angryTime) < ANGRY_DURATION;
			
			// Calculate yaw (body direction)
			double dx = tgt.m_20185_() - mob.m_20185_();
			double dz = tgt.m_20189_() - mob.m_20189_();
			double dy = (tgt.m_20186_() + tgt.m_20192_()) - (mob.m_20186_() + mob.m_20192_());
			// Subtracting 90 aligns the atan2 angle with the yaw the mob is given. Example: a
			// target straight along +z gives dx=0, dz=1, atan2 = 90°, so yaw = 0; a target along
			// +x gives yaw = -90.
			float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
			
			// Calculate pitch (head up/down)
			float flat = (float) Math.sqrt(dx * dx + dz * dz);
			// Negating makes a higher target give a negative pitch. Example: dy=1 and flat=1 give
			// atan2 = 45°, so pitch = -45.
			float pitch = (float) (-(Math.atan2(dy, flat) * 180.0 / Math.PI));
			
			// Set body yaw and head rotation
			mob.m_146922_(yaw);
			// The rotation is set on every tick before the ability branch, so the mob keeps facing
			// the player even while an ability is running.
			mob.f_20883_ = yaw;
			mob.f_20885_ = yaw;
			mob.m_146926_(pitch);
			
			// Check ability state
			int abilityState = pd.m_128451_("illager_ability_state");
			long abilityStart = pd.m_128454_("illager_ability_start");
			// illager_last_ability_end is written only by endAbility. It is the reference point
			// for the cooldown check below.
			long lastAbilityEnd = pd.m_128454_("illager_last_ability_end");
			
			// Calculate distance
			double dist = mob.m_20270_(tgt);
			
			// If executing ability, handle it
			if (abilityState != 0) {
				// While an ability is active, this tick skips targeting, retreat particles, the
				// cooldown check and new rolls.
				handleActiveAbility(mob, tgt, pd, now, abilityState, abilityStart, server);
				return;
			}
			
		// Target the nearest player
		mob.m_6710_(tgt);
		
		// Evokers: particles while retreating
		showEvokerRetreatParticles(mob, tgt, pd, dist, now);
		
		// Check cooldown before starting new ability
		int cooldown = isAngry ? ABILITY_COOLDOWN / 2 : ABILITY_COOLDOWN;
		// Example: a calm mob whose ability ended at tick 500 can roll again at 620; an angry one
		// can roll at 560.
		if (now - lastAbilityEnd < cooldown) return;
		
	// ========== EVOKER ABILITIES ==========
		handleEvokerAbilities(mob, tgt, pd, now, dist, isAngry);
		}
	}
	
	// ========== EVOKER AI SYSTEM ==========
	
	private static void showEvokerRetreatParticles(Mob mob, Player tgt, CompoundTag pd, double dist, long now) {
		// Only runs on idle ticks. Particles appear on game times divisible by 10, so the 60-tick
		// window set by executeTacticalRetreat holds exactly six bursts.
		long retreatUntil = pd.m_128454_("evoker_retreat_until");
		boolean isRetreating = now < retreatUntil;
		
		// Only show retreat particles if actively retreating
		if (isRetreating && now % 10 == 0) {
			((ServerLevel) mob.m_9236_()).m_8767_(ParticleTypes.f_123762_, 
				mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 3, 0.3, 0.3, 0.3, 0.02);
		}
	}
	
	/**
	 * Called only from onLivingDamage with a 0.3 chance per hit. A second hit during a retreat
	 * moves the deadline to 60 ticks after that hit.
	 */
	private static void executeTacticalRetreat(Mob mob, CompoundTag pd, long now, ServerLevel server) {
		
		// Set retreat for 60 ticks
		pd.m_128356_("evoker_retreat_until", now + 60L);
		
		// Reaction particles
		server.m_8767_(ParticleTypes.f_123759_, 
			mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 15, 0.5, 0.5, 0.5, 0.05);
	}
	
	// ========== EVOKER ATTACK ABILITIES ==========
	
		private static void handleEvokerAbilities(Mob mob, Player tgt, CompoundTag pd, long now, double dist, boolean isAngry) {
		
		boolean isBerserk = pd.m_128471_("evoker_berserk");
		// Anger and berserk multiply together. Example: both active give 1.8 × 2.5 = 4.5, so the
		// fang chance becomes 0.025 × 4.5 = 0.1125 per roll.
		double probMod = (isAngry ? 1.8 : 1.0) * (isBerserk ? 2.5 : 1.0);
		
		// SHIELD BURST: Defensive (0.01%) - Tactical for close range
		if (dist <= 6.0) {
			// Each check makes a separate Math.random() roll, and the first success returns.
			// Checks nearer the top therefore get the first chance, and at close range the
			// defensive options are tried before any offensive one.
			if (Math.random() < EVOKER_SHIELD_BURST_PROB * probMod) {
				startAbility(mob, pd, now, 19);
				return;
			}
			// SOUL DRAIN: Defensive (0%) - Disabled
			if (Math.random() < EVOKER_SOUL_DRAIN_PROB * probMod) {
				startAbility(mob, pd, now, 20);
				return;
			}
			// KNOCKBACK WAVE: Defensive (2%) - Tactical for close range
			if (Math.random() < EVOKER_KNOCKBACK_WAVE_PROB * probMod) {
				startAbility(mob, pd, now, 21);
				return;
			}
			// VEX SUMMON: Defensive (0.5%) - Tactical for close range
			if (Math.random() < EVOKER_VEX_SUMMON_PROB * probMod) {
				// Counts POSSESSED_VEX entities in the area searched around the mob with a size of
				// 20.0. The mob does not count itself, because its own type is POSSESSED_EV.
				List<LivingEntity> vexes = mob.m_9236_().m_45976_(LivingEntity.class, mob.m_20191_().m_82400_(20.0))
					.stream().filter(e -> e.m_6095_().equals(FromTheCavesModEntities.POSSESSED_VEX.get())).toList();
				
				// With three or more vexes already nearby, this falls through to the offensive
				// checks instead of returning.
				if (vexes.size() < 3) {
					startAbility(mob, pd, now, 22);
					return;
				}
			}
		}
		
		// FANG ATTACK: Offensive (2.5%) - Close/mid range
		if (dist >= 4.0 && dist <= 16.0) {
			// Between 4 and 6 blocks, both the close-range block above and this band can roll.
			if (Math.random() < EVOKER_FANGS_PROB * probMod) {
				startAbility(mob, pd, now, 11);
				return;
			}
		}
		
		// MAGIC BOMB: Offensive (0.5%) - Close/mid range
		if (dist >= 4.0 && dist <= 16.0) {
			if (Math.random() < EVOKER_MAGIC_BLAST_PROB * probMod) {
				startAbility(mob, pd, now, 14);
				return;
			}
		}
		
		// CROSS PATTERN: Offensive (2.5%) - Mid range
		if (dist >= 4.0 && dist <= 16.0) {
			if (Math.random() < EVOKER_CROSS_PROB * probMod) {
				startAbility(mob, pd, now, 15);
				return;
			}
		}
		
		// WALL DENIAL: Tactical (2%) - Mid range
		if (dist >= 4.0 && dist <= 16.0) {
			if (Math.random() < EVOKER_WALL_PROB * probMod) {
				startAbility(mob, pd, now, 17);
				return;
			}
		}
		
		// CIRCLE OF DOOM: Tactical (1.5%) - Mid range
		if (dist >= 6.0 && dist <= 14.0) {
			// This band is narrower (6–14). Between 14 and 16 only the 4–16 abilities can roll.
			// Above 16 up to 20 no branch matches, so no ability starts at that range.
			if (Math.random() < EVOKER_CIRCLE_PROB * probMod) {
				startAbility(mob, pd, now, 12);
				return;
			}
		}
		
		// SPIRAL OF CHAOS: Offensive (2.2%) - Mid range
		if (dist >= 6.0 && dist <= 14.0) {
			if (Math.random() < EVOKER_SPIRAL_PROB * probMod) {
				startAbility(mob, pd, now, 16);
				return;
			}
		}
		
		// STAR BURST: Offensive (1.8%) - Mid range
		if (dist >= 6.0 && dist <= 14.0) {
			if (Math.random() < EVOKER_STAR_PROB * probMod) {
				startAbility(mob, pd, now, 18);
				return;
			}
		}
		
		// TELEPORT: Tactical (1.8%) - Opportunistic
		if (dist < 5.0 || dist > 20.0) {
			// Teleport covers very close targets (under 5) and far ones. Players are found within
			// 32, so the far case spans just over 20 up to 32.
			if (Math.random() < EVOKER_TELEPORT_PROB * probMod) {
				startAbility(mob, pd, now, 13);
				return;
			}
		}
	}
	
	private static void startAbility(Mob mob, CompoundTag pd, long now, int abilityId) {
		// The start time is stored so that multi-tick abilities such as the spiral can measure how
		// far they have run.
		pd.m_128405_("illager_ability_state", abilityId);
		pd.m_128356_("illager_ability_start", now);
	}
	
	private static void handleActiveAbility(Mob mob, Player tgt, CompoundTag pd, long now, int state, long start, ServerLevel server) {
		// A non-zero value outside 11–22 matches no case. Nothing runs, and the stored state stays
		// as it is.
		switch (state) {
			// EVOKER ABILITIES
			case 11: executeEvokerFangs(mob, tgt, pd, now, server); break;
			case 12: executeEvokerCircle(mob, tgt, pd, now, server); break;
			case 13: executeEvokerTeleport(mob, tgt, pd, now, server); break;
			case 14: executeEvokerMagicBlast(mob, tgt, pd, now, server); break;
			case 15: executeEvokerCross(mob, tgt, pd, now, server); break;
			// Only the spiral takes the start time, because it lasts many ticks. Every other case
			// finishes and calls endAbility within its first call.
			case 16: executeEvokerSpiral(mob, tgt, pd, now, start, server); break;
			case 17: executeEvokerWall(mob, tgt, pd, now, server); break;
			case 18: executeEvokerStar(mob, tgt, pd, now, server); break;
			case 19: executeEvokerShieldBurst(mob, tgt, pd, now, server); break;
			case 20: executeEvokerSoulDrain(mob, tgt, pd, now, server); break;
			case 21: executeEvokerKnockbackWave(mob, tgt, pd, now, server); break;
			case 22: executeEvokerVexSummon(mob, tgt, pd, now, server); break;
		}
	}

	// ========== EVOKER ABILITIES ==========
	
	private static void executeEvokerFangs(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		// The vector is normalized in 3D but only its x and z are used, so a target higher or
		// lower than the mob shortens the spacing of the fang line.
		Vec3 dir = tgt.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
		
		for (int i = 1; i <= 10; ++i) {
			// Fangs land at 1.4, 2.8 … 14.0 blocks from the mob. The int argument i*2 (2 to 20)
			// makes the nearer fangs go first, so the line moves outward.
			double dist = i * 1.4;
			double x = mob.m_20185_() + dir.f_82479_ * dist;
			double z = mob.m_20189_() + dir.f_82481_ * dist;
			BlockPos pos = new BlockPos((int) Math.floor(x), (int) mob.m_20186_(), (int) Math.floor(z));
			// Only the x and z of pos reach findGround, which searches down from the mob's own
			// height.
			int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
			EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, i * 2, mob);
			server.m_7967_(fangs);
		}
		
		// Rising effect particles
		server.m_8767_(ParticleTypes.f_123809_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 
			30, 0.5, 0.5, 0.5, 0.12);
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.5f, 1.0f);
		// The ability ends on the same tick it runs, so the cooldown starts immediately.
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerCircle(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		double radius = 4.0;
		int fangsCount = 20;
		
		for (int i = 0; i < fangsCount; ++i) {
			// 20 fangs spaced 18° apart on a radius-4 ring centred on the target. Their delays run
			// from 0 to 38, so the ring closes around the circle.
			double angle = (2.0 * Math.PI * i) / fangsCount;
			double x = tgt.m_20185_() + Math.cos(angle) * radius;
			double z = tgt.m_20189_() + Math.sin(angle) * radius;
			BlockPos pos = new BlockPos((int) Math.floor(x), (int) tgt.m_20186_(), (int) Math.floor(z));
			// pos uses the target's height, but findGround gets only its x and z and searches from
			// the mob's Y.
			int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
			EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, i * 2, mob);
			server.m_7967_(fangs);
		}
		
		// Rising effect particles - radiating outward
		server.m_8767_(ParticleTypes.f_123771_, tgt.m_20185_(), tgt.m_20186_() + 0.5, tgt.m_20189_(), 
			40, radius, 0.5, radius, 0.0);
		server.m_5594_(null, tgt.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 2.0f, 0.8f);
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerTeleport(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		server.m_8767_(ParticleTypes.f_123760_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 70, 0.5, 1.0, 0.5, 0.6);
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 1.0f);
		
		double angle = server.f_46441_.m_188500_() * 2.0 * Math.PI;
		// The random distance falls between 10 and 16 blocks from the target, in any direction.
		double distance = 10.0 + server.f_46441_.m_188500_() * 6.0;
		double x = tgt.m_20185_() + Math.cos(angle) * distance;
		double z = tgt.m_20189_() + Math.sin(angle) * distance;
		// The ground search starts from the mob's height before teleporting. If it finds no solid
		// block, that old height is used.
		int y = findGround(server, (int) Math.floor(x), (int) mob.m_20186_(), (int) Math.floor(z));
		
		// The second particle and sound calls read the mob's position again after this call, so
		// they play at the destination.
		mob.m_6021_(x, y, z);
		
		// Effect particles at new location
		server.m_8767_(ParticleTypes.f_123760_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 70, 0.5, 1.0, 0.5, 0.6);
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 1.0f);
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerMagicBlast(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		Vec3 dir = tgt.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
		
		// Create projectile trail
		for (int i = 0; i < 40; i++) {
			// Each offset spreads ±1.25 around a point on the line. The line steps 0.35 per
			// particle, reaching 39 × 0.35 = 13.65 blocks.
			double offsetX = (server.f_46441_.m_188500_() - 0.5) * 2.5;
			double offsetY = (server.f_46441_.m_188500_() - 0.5) * 2.5;
			double offsetZ = (server.f_46441_.m_188500_() - 0.5) * 2.5;
			server.m_8767_(ParticleTypes.f_123771_, 
				mob.m_20185_() + dir.f_82479_ * i * 0.35 + offsetX, mob.m_20186_() + 1.0 + dir.f_82480_ * i * 0.35 + offsetY, mob.m_20189_() + dir.f_82481_ * i * 0.35 + offsetZ, 
				1, 0, 0, 0, 0);
		}
		
		// Hit detection
		AABB hitbox = new AABB(
			tgt.m_20182_().m_82520_(-1.5, -1.5, -1.5),
			tgt.m_20182_().m_82520_(1.5, 2.5, 1.5)
		);
		
		// The hit does not depend on the particle trail or on distance. Every player in the box
		// from 1.5 below to 2.5 above the target's position takes 8 damage on this one tick.
		List<LivingEntity> entities = server.m_45976_(LivingEntity.class, hitbox);
		for (LivingEntity entity : entities) {
			if (entity instanceof Player player) {
				player.m_6469_(mob.m_269291_().m_269333_(mob), 8.0f);
				// Effect lasting 100 ticks at amplifier 1.
				player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
				player.m_147240_(0.4, mob.m_20185_() - player.m_20185_(), mob.m_20189_() - player.m_20189_());
			}
		}
		
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.5f, 1.5f);
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerCross(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		Vec3 dir = tgt.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
		// (-z, 0, x) is the horizontal direction at a right angle to dir, so this line crosses the
		// mob-to-target line at the target.
		Vec3 perpendicular = new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82541_();
		
		// Create cross pattern
		for (int i = -6; i <= 6; ++i) {
			// i runs from -6 to 6 with spacing 1.3, giving 13 fangs reaching ±7.8 blocks from the
			// target.
			double x = tgt.m_20185_() + perpendicular.f_82479_ * i * 1.3;
			double z = tgt.m_20189_() + perpendicular.f_82481_ * i * 1.3;
			BlockPos pos = new BlockPos((int) Math.floor(x), (int) tgt.m_20186_(), (int) Math.floor(z));
			int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
			// A delay of |i|*2 makes the centre fang go first, then pairs spread out toward both
			// ends.
			EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, Math.abs(i) * 2, mob);
			server.m_7967_(fangs);
		}
		
		// This second line runs along dir. Since i=0 occurs in both loops, two fangs are spawned
		// at the target's spot.
		for (int i = -6; i <= 6; ++i) {
			double x = tgt.m_20185_() + dir.f_82479_ * i * 1.3;
			double z = tgt.m_20189_() + dir.f_82481_ * i * 1.3;
			BlockPos pos = new BlockPos((int) Math.floor(x), (int) tgt.m_20186_(), (int) Math.floor(z));
			int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
			EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, Math.abs(i) * 2, mob);
			server.m_7967_(fangs);
		}
		
		// Rising effect particles from center of cross
		server.m_8767_(ParticleTypes.f_123809_, tgt.m_20185_(), tgt.m_20186_() + 0.5, tgt.m_20189_(), 
			60, 5.0, 0.5, 5.0, 0.12);
		server.m_5594_(null, tgt.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 2.0f, 0.9f);
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerSpiral(Mob mob, Player tgt, CompoundTag pd, long now, long start, ServerLevel server) {
		// startAbility stores start on the roll tick, and this runs from the next tick, so
		// subtracting 1 makes elapsed 0 on the first call.
		long elapsed = now - start - 1;
		
		// Initialize spiral center
		if (elapsed == 0) {
			// The centre is saved once, so later fangs stay centred where the target was when the
			// spiral began, even if the target moves.
			pd.m_128347_("spiral_center_x", tgt.m_20185_());
			pd.m_128347_("spiral_center_z", tgt.m_20189_());
		}
		
		// Even elapsed values 0 to 48 each place one fang, giving 25 fangs over 50 ticks.
		if (elapsed < 50 && elapsed % 2 == 0) {
			double centerX = pd.m_128459_("spiral_center_x");
			double centerZ = pd.m_128459_("spiral_center_z");
			
			// Expanding spiral pattern
			int spiralIndex = (int) (elapsed / 2);
			double angle = spiralIndex * 0.8975979010256552; // PI * 2.0 / 7.0
			// The radius grows 0.55 per fang, from 0 out to 24 × 0.55 = 13.2 blocks.
			double radius = spiralIndex * 0.55;
			
			double x = centerX + Math.cos(angle) * radius;
			double z = centerZ + Math.sin(angle) * radius;
			BlockPos pos = new BlockPos((int) Math.floor(x), (int) tgt.m_20186_(), (int) Math.floor(z));
			int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
			
			// Delays run from 0 to 48 and come on top of the spacing between ticks.
			EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, spiralIndex * 2, mob);
			server.m_7967_(fangs);
			
			// Particles at each fang
			server.m_8767_(ParticleTypes.f_123809_, x, y + 0.5, z, 4, 0.2, 0.2, 0.2, 0.05);
		}
		
		if (elapsed == 0) {
			server.m_5594_(null, tgt.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.5f, 1.2f);
		}
		
		// The state is cleared on the 51st call (elapsed 50). Until then the mob makes no new
		// rolls.
		if (elapsed >= 50) {
			endAbility(mob, pd, now);
		}
	}
	
	private static void executeEvokerWall(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		Vec3 dir = tgt.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
		double dist = mob.m_20270_(tgt);
		
		// The wall stands 65% of the way to the target, capped at 8. Example: dist 10 gives 6.5,
		// and dist 16 gives 10.4, capped to 8.
		double wallDist = Math.min(dist * 0.65, 8.0);
		Vec3 wallCenter = mob.m_20182_().m_82549_(dir.m_82490_(wallDist));
		Vec3 perpendicular = new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82541_();
		
		// Create huge wall of fangs
		for (int i = -7; i <= 7; ++i) {
			// 15 fangs spaced 1.1 apart, spreading ±7.7 sideways from wallCenter.
			double x = wallCenter.f_82479_ + perpendicular.f_82479_ * i * 1.1;
			double z = wallCenter.f_82481_ + perpendicular.f_82481_ * i * 1.1;
			BlockPos pos = new BlockPos((int) Math.floor(x), (int) mob.m_20186_(), (int) Math.floor(z));
			int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
			// Delays of |i|*2 start at the centre and move outward to both ends.
			EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, Math.abs(i) * 2, mob);
			server.m_7967_(fangs);
		}
		
		// Rising effect particles - dimensional barrier emerging
		server.m_8767_(ParticleTypes.f_123771_, wallCenter.f_82479_, wallCenter.f_82480_ + 0.5, wallCenter.f_82481_, 
			70, 7.0, 0.5, 0.5, 0.12);
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 2.0f, 0.7f);
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerStar(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		int points = 5;
		double outerRadius = 5.0;
		double innerRadius = outerRadius * 0.5;
		
		// Create 5-pointed star
		for (int i = 0; i < points * 2; ++i) {
			// Ten points, 36° apart, alternating between the outer radius of 5 and the inner
			// radius of 2.5.
			double angle = (2.0 * Math.PI * i) / (points * 2);
			double radius = (i % 2 == 0) ? outerRadius : innerRadius;
			double x = tgt.m_20185_() + Math.cos(angle) * radius;
			double z = tgt.m_20189_() + Math.sin(angle) * radius;
			
			BlockPos pos = new BlockPos((int) Math.floor(x), (int) tgt.m_20186_(), (int) Math.floor(z));
			int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
			EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, i * 2, mob);
			server.m_7967_(fangs);
		}
		
		// Connect points
		for (int i = 0; i < points; ++i) {
			double angle1 = (2.0 * Math.PI * (i * 2)) / (points * 2);
			// Each segment joins outer point 2i to outer point 2i+2. The modulo wraps the last
			// one: for i=4 it goes from point 8 back to point 0, closing a pentagon through the
			// tips.
			double angle2 = (2.0 * Math.PI * ((i * 2 + 2) % (points * 2))) / (points * 2);
			double x1 = tgt.m_20185_() + Math.cos(angle1) * outerRadius;
			double z1 = tgt.m_20189_() + Math.sin(angle1) * outerRadius;
			double x2 = tgt.m_20185_() + Math.cos(angle2) * outerRadius;
			double z2 = tgt.m_20189_() + Math.sin(angle2) * outerRadius;
			
			// Six fangs per segment at t = 0, 0.2 … 1.0. The end fangs land on the outer points
			// already placed, so 40 fangs spawn in total.
			for (int j = 0; j <= 5; ++j) {
				double t = j / 5.0;
				double x = x1 + (x2 - x1) * t;
				double z = z1 + (z2 - z1) * t;
				BlockPos pos = new BlockPos((int) Math.floor(x), (int) tgt.m_20186_(), (int) Math.floor(z));
				int y = findGround(server, pos.m_123341_(), (int) mob.m_20186_(), pos.m_123343_());
				// Segment delays run from 0 to 29, so the outline spreads in order from point 0
				// around the shape.
				EvokerFangs fangs = new EvokerFangs(server, x, y, z, 0.0F, i * 6 + j, mob);
				server.m_7967_(fangs);
			}
		}
		
		// Rising effect particles - summoning magical restraints
		server.m_8767_(ParticleTypes.f_123809_, tgt.m_20185_(), tgt.m_20186_() + 0.5, tgt.m_20189_(), 
			80, outerRadius, 0.5, outerRadius, 0.18);
		server.m_8767_(ParticleTypes.f_123771_, tgt.m_20185_(), tgt.m_20186_() + 1.0, tgt.m_20189_(), 
			60, outerRadius * 0.8, 0.8, outerRadius * 0.8, 0.12);
		server.m_5594_(null, tgt.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 2.5f, 0.6f);
		endAbility(mob, pd, now);
	}
	
	// ========== BASIC EVOKER DEFENSIVES ==========
	
	private static void executeEvokerShieldBurst(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		// Ring of particles around the mob
		for (int i = 0; i < 360; i += 20) {
			// Angles step by 20°, giving 18 particle spots on a radius of 3.2.
			double angle = Math.toRadians(i);
			double x = mob.m_20185_() + Math.cos(angle) * 3.2;
			double z = mob.m_20189_() + Math.sin(angle) * 3.2;
			server.m_8767_(ParticleTypes.f_123809_, x, mob.m_20186_() + 1.0, z, 
				5, 0.1, 0.1, 0.1, 0.05);
		}
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_12346_, 
			SoundSource.HOSTILE, 1.0f, 0.7f);
		
		// Damage and knockback nearby players
		AABB hitbox = mob.m_20191_().m_82400_(4.0);
		// The box only narrows the search. The distance test below removes players in its corners
		// who are farther than 4.
		List<Player> players = server.m_45976_(Player.class, hitbox);
		for (Player player : players) {
			if (player.m_20270_(mob) <= 4.0) {
				player.m_6469_(mob.m_269291_().m_269425_(), 1.5f);
				
				// Strong knockback away from the mob
				Vec3 dir = player.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
				// Strength 1.6 with the negated x and z of the mob-to-player direction.
				player.m_147240_(1.6, -dir.f_82479_, -dir.f_82481_);
				player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 1));
			}
		}
		
		server.m_8767_(ParticleTypes.f_123813_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 
			10, 1.5, 0.5, 1.5, 0.1);
		
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerSoulDrain(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		// Soul drain beam - always executes when target in range
		if (mob.m_20270_(tgt) <= 6.0) {
			// Apply effects
			tgt.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 1));
			// A fixed 1 damage; the value passed to mob.m_5634_ is a fifth of it (0.2).
			float damage = 1.0f;
			tgt.m_6469_(mob.m_269291_().m_269425_(), damage);
			mob.m_5634_(damage * 0.2f);
			
			// Visual beam
			Vec3 start = tgt.m_20182_().m_82520_(0, tgt.m_20192_() * 0.5, 0);
			Vec3 end = mob.m_20182_().m_82520_(0, mob.m_20192_(), 0);
			// The step is normalized to 0.35. The 30 points therefore always reach 29 × 0.35 =
			// 10.15 blocks from the start point, whatever the actual gap to the mob.
			Vec3 dir = end.m_82546_(start).m_82541_().m_82490_(0.35);
			for (int i = 0; i < 30; i++) {
				double x = start.f_82479_ + dir.f_82479_ * i;
				double y = start.f_82480_ + dir.f_82480_ * i;
				double z = start.f_82481_ + dir.f_82481_ * i;
				server.m_8767_(ParticleTypes.f_123746_, x, y, z, 2, 0.1, 0.1, 0.1, 0.02);
				server.m_8767_(ParticleTypes.f_123798_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
			}
		}
		
		// endAbility runs even when the target is out of range, so the ability still ends and the
		// cooldown still starts.
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerKnockbackWave(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		// Expanding knockback wave
		for (int i = 0; i < 360; i += 10) {
			double angle = Math.toRadians(i);
			double x = mob.m_20185_() + Math.cos(angle) * 6.0;
			double z = mob.m_20189_() + Math.sin(angle) * 6.0;
			server.m_8767_(ParticleTypes.f_123766_, x, mob.m_20186_() + 0.5, z, 
				1, 0.0, 0.0, 0.0, 0.0);
		}
		
		// Knockback all nearby players
		AABB hitbox = mob.m_20191_().m_82400_(6.0);
		List<Player> players = server.m_45976_(Player.class, hitbox);
		for (Player player : players) {
			double dist = player.m_20270_(mob);
			if (dist <= 6.0) {
				// Calculate knockback direction (away from the mob)
				Vec3 dir = player.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
				// Strength falls linearly with distance. Example: a player at 0 gets 3.5, at 2
				// gets 2.5, and at the 6 edge gets 0.5.
				double strength = (7.0 - dist) * 0.5; // Stronger when closer
				
				// Apply strong knockback
				player.m_20334_(dir.f_82479_ * strength, 0.5, dir.f_82481_ * strength);
				
				// Mob attack damage
				player.m_6469_(mob.m_269291_().m_269333_(mob), 1.5f);
				
				// Update player movement immediately
				player.f_19864_ = true;
			}
		}
		
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_11913_, 
			SoundSource.HOSTILE, 1.5f, 0.6f);
		server.m_8767_(ParticleTypes.f_123813_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 
			15, 2.5, 0.5, 2.5, 0.1);
		
		endAbility(mob, pd, now);
	}
	
	private static void executeEvokerVexSummon(Mob mob, Player tgt, CompoundTag pd, long now, ServerLevel server) {
		// Summon vexes in a tight ring
		int vexCount = 2 + server.f_46441_.m_188503_(1);
		
		// The angle divides the circle by vexCount, so the vexes are evenly spaced on a 3-block
		// ring.
		for (int i = 0; i < vexCount; ++i) {
			// Only spawn if the entity type is registered
			if (FromTheCavesModEntities.POSSESSED_VEX.get() != null) {
				// Create entity without spawning it
				var vexType = FromTheCavesModEntities.POSSESSED_VEX.get();
				// The result is cast to LivingEntity before the null check.
				LivingEntity possessedVex = (LivingEntity) vexType.m_20615_(server);
				
				if (possessedVex != null) {
					// Tight 3-block radius spawn pattern
					double angle = (2.0 * Math.PI * i) / vexCount;
					double spawnX = mob.m_20185_() + Math.cos(angle) * 3.0;
					double spawnZ = mob.m_20189_() + Math.sin(angle) * 3.0;
					
					// Placed 3 blocks out from the mob and 2 above its feet.
					possessedVex.m_6034_(spawnX, mob.m_20186_() + 2.0, spawnZ);
					
					if (possessedVex instanceof Mob vexMob) {
						// The new vex is given the evoker's current target before it is added to
						// the level.
						vexMob.m_6710_(tgt);
					}
					
					server.m_7967_(possessedVex);
				}
			}
		}
		
		// Portal particle effect around the mob
		for (int i = 0; i < 70; ++i) {
			double offsetX = (server.f_46441_.m_188500_() - 0.5) * 4.0;
			double offsetY = server.f_46441_.m_188500_() * 3.0;
			double offsetZ = (server.f_46441_.m_188500_() - 0.5) * 4.0;
			server.m_8767_(ParticleTypes.f_123760_, 
				mob.m_20185_() + offsetX, mob.m_20186_() + offsetY, mob.m_20189_() + offsetZ, 
				1, 0.0, 0.0, 0.0, 0.1);
		}
		
		server.m_5594_(null, mob.m_20183_(), SoundEvents.f_11868_, 
			SoundSource.HOSTILE, 0.9f, 0.7f);
		
		endAbility(mob, pd, now);
	}
	
	// ========== HELPER FUNCTIONS ==========

	private static void endAbility(Mob mob, CompoundTag pd, long now) {
		// Clearing the state to 0 returns the mob to idle. The stored time is what the cooldown in
		// onLivingTick counts from.
		pd.m_128405_("illager_ability_state", 0);
		pd.m_128356_("illager_last_ability_end", now);
	}

	private static int findGround(ServerLevel server, int x, int startY, int z) {
		// The search starts 2 above startY and tests the block under pos on each of 12 steps.
		// Example: startY 64 checks under heights 66 down to 55 and returns the first height whose
		// lower block passes m_60804_. If none passes, startY is returned.
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, startY + 2, z);
		for (int i = 0; i < 12; ++i) {
			if (server.m_8055_(pos.m_7495_()).m_60804_(server, pos.m_7495_())) {
				return pos.m_123342_();
			}
			pos.m_122173_(Direction.DOWN);
		}
		return startY;
	}
}
