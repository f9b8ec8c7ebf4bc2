/*
 * Steers BoatGuyEntity instances each living tick, reading a "behaviorMode" string from their
 * persistent data to choose stalking, escaping or idle circling. Every mode sets one yaw on both
 * rider and Boat and overwrites the boat's horizontal velocity while keeping its vertical part.
 * Stalking and escaping close out both entities on a distance threshold, and a boat guy without a
 * Boat vehicle gets the closing call itself after a three-tick grace. The public single-argument
 * execute runs the same logic with no event.
 */
package net.mcreator.fromthecaves.procedures;

import javax.annotation.Nullable;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.BoatGuyEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BoatGuyBehaviorProcedure {
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null) return;
		if (!(entity instanceof BoatGuyEntity)) return;

		BoatGuyEntity boatGuy = (BoatGuyEntity) entity;
		if (boatGuy.m_9236_().m_5776_()) return;
		ServerLevel level = (ServerLevel) boatGuy.m_9236_();
		String mode = boatGuy.getPersistentData().m_128461_("behaviorMode");
		int tick = boatGuy.f_19797_;

		// Give a freshly spawned boat guy a few ticks to get mounted
		if (tick <= 3 && boatGuy.m_20202_() == null) return;

		// Without a boat the boat guy is removed
		if (boatGuy.m_20202_() instanceof Boat boat) {
			// Any mode string other than "Stalker" or "Escape" falls through to idle circling.
			if (mode.equals("Stalker")) {
				handleStalkerMode(boatGuy, boat, level);
			} else if (mode.equals("Escape")) {
				handleEscapeMode(boatGuy, boat, level);
			} else {
				handleIdleMode(boatGuy, boat, level);
			}
		} else {
			boatGuy.m_146870_();
		}
	}

	private static void handleStalkerMode(BoatGuyEntity boatGuy, Boat boat, ServerLevel level) {
	    // With no player returned for range argument 128, stalking does nothing this tick.
	    Player target = level.m_45930_(boatGuy, 128);
	    if (target != null) {
	        double distanceToPlayer = boatGuy.m_20270_(target);
	
	        Vec3 directionToPlayer = target.m_20182_().m_82546_(boatGuy.m_20182_()).m_82541_();
	        // Yaw is atan2(z, x) in degrees minus 90; e.g. a direction of +z gives 90 - 90 = 0,
	        // and +x gives 0 - 90 = -90.
	        float movementYaw = (float)(Math.atan2(directionToPlayer.f_82481_, directionToPlayer.f_82479_) * (180 / Math.PI)) - 90f;
	
	        // Face the player
	        boatGuy.m_146922_(movementYaw);
	
	        // Force our "movement yaw" back onto the boat each tick.
	        boat.m_146922_(movementYaw);
	        // Horizontal speed is 0.3 times the normalized 3D direction, so a height difference to
	        // the player lowers it.
	        boat.m_20334_(directionToPlayer.f_82479_ * 0.3, boat.m_20184_().f_82480_, directionToPlayer.f_82481_ * 0.3);
	
	        // Within 8 blocks the configured sound plays at the configured pitch at the boat guy's
	        // position, then boat and boat guy each get the closing call.
	        if (distanceToPlayer < 8) {
	        	// Jumpscare time
		        level.m_5594_(
					null,
					boatGuy.m_20183_(),
					ConfigScreenConfiguration.getCaveAmbientHolder().get(),
					SoundSource.AMBIENT,
					1.0f,
					ConfigScreenConfiguration.getCaveAmbientPitch()
				);
	            boat.m_146870_();
	            boatGuy.m_146870_();
	        }
	    }
	}

	private static void handleEscapeMode(BoatGuyEntity boatGuy, Boat boat, ServerLevel level) {
	    Player target = level.m_45930_(boatGuy, 128);
	    if (target != null) {
	        Vec3 directionAwayFromPlayer = boatGuy.m_20182_().m_82546_(target.m_20182_()).m_82541_();
	        float movementYaw = (float)(Math.atan2(directionAwayFromPlayer.f_82481_, directionAwayFromPlayer.f_82479_) * (180 / Math.PI)) - 90f;
	
	        boatGuy.m_146922_(movementYaw);
	        boat.m_146922_(movementYaw);
	        // Flees at 0.45, faster than stalking's 0.3; beyond 80 blocks, or with no player
	        // found, both entities get the closing call.
	        boat.m_20334_(directionAwayFromPlayer.f_82479_ * 0.45, boat.m_20184_().f_82480_, directionAwayFromPlayer.f_82481_ * 0.45);
	
	        if (boatGuy.m_20270_(target) > 80) {
	            boat.m_146870_();
	            boatGuy.m_146870_();
	        }
	    } else {
	        boat.m_146870_();
	        boatGuy.m_146870_();
	    }
	}

	private static void handleIdleMode(BoatGuyEntity boatGuy, Boat boat, ServerLevel level) {
	    // Turning 2 degrees per tick completes a circle in 180 ticks, while the boat moves at 0.2
	    // along a vector built from 0 and the new yaw.
	    boatGuy.m_146922_(boatGuy.m_146908_() + 2f);
	
	    Vec3 motion = Vec3.m_82498_(0f, boatGuy.m_146908_());
	    boat.m_146922_(boatGuy.m_146908_());
	    boat.m_20334_(motion.f_82479_ * 0.2, boat.m_20184_().f_82480_, motion.f_82481_ * 0.2);
	}
}
