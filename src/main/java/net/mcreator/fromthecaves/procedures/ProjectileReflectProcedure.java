/*
 * Turns player-fired arrows, snowballs and other throwable projectiles back at the shooter when
 * they strike one of this mod's mobs, on the server only. A single Forge impact handler filters
 * the hit by entity type and cancels the impact. It then shows crit particles and plays sounds at
 * the hit point, spawns a fresh projectile owned by the mob and aimed at the player's eyes, and
 * discards the original. Projectiles without a player owner, and hits on blocks, impact normally.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProjectileReflectProcedure {
	@SubscribeEvent
	public static void onProjectileHit(ProjectileImpactEvent event) {
		// Block hits and hits on entities that are not mobs fall through to normal impact
		// handling.
		if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit))
			return;
		if (!(entityHit.getEntity() instanceof Mob mob))
			return;
		if (mob.level().isClientSide())
			return;
		// Only this mod's own mobs can reflect projectiles
		net.minecraft.resources.ResourceLocation mobId =
			net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
		// A null key is treated like a foreign namespace, so the namespace check never runs on
		// null.
		if (mobId == null || !mobId.getNamespace().equals("from_the_caves"))
			return;
		String path = mobId.getPath();
		// These mobs, and all possessed variants, never reflect
		if (path.equals("amos") || path.equals("fermin_dog") || path.equals("vitto_dog") ||
		    path.contains("possessed_") || path.equals("lucius"))
			return;
		Projectile projectile = event.getProjectile();
		// Projectiles of any other class impact normally.
		if (projectile instanceof net.minecraft.world.entity.projectile.Arrow
				|| projectile instanceof net.minecraft.world.entity.projectile.Snowball
				|| projectile instanceof net.minecraft.world.entity.projectile.ThrowableProjectile) {
			// Only player-owned shots are reflected; projectiles fired by mobs or without an owner
			// keep their normal impact.
			if (projectile.getOwner() instanceof Player player) {
				ServerLevel world = (ServerLevel) mob.level();
				// Cancelling the impact keeps the original hit, and its damage, from being applied
				// to the mob.
				event.setCanceled(true);
				Vec3 hitPos = entityHit.getLocation();
				// Twenty crit particles are scattered up to 0.25 blocks from the hit point on each
				// axis.
				for (int i = 0; i < 20; ++i) {
					double dx = (world.random.nextDouble() - 0.5) * 0.5;
					double dy = (world.random.nextDouble() - 0.5) * 0.5;
					double dz = (world.random.nextDouble() - 0.5) * 0.5;
					world.sendParticles(ParticleTypes.CRIT, hitPos.x + dx, hitPos.y + dy, hitPos.z + dz, 1,
							(world.random.nextDouble() - 0.5) * 0.3, (world.random.nextDouble() - 0.5) * 0.3, (world.random.nextDouble() - 0.5) * 0.3, 0.1);
				}
				mob.playSound(SoundEvents.ARROW_HIT, 1.0F, 1.0F);
				mob.playSound(SoundEvents.ARROW_SHOOT, 1.0F, 1.0F);
				mob.playSound(SoundEvents.SHIELD_BLOCK, 1.0F, 1.0F);
				// Unit vector from the projectile's current position to the player's eyes, so the
				// return shot aims at where the shooter is now, not where they fired from.
				Vec3 directionBack = player.getEyePosition().subtract(projectile.position()).normalize();
				// Arrows come back as critical arrows with a velocity of 2.0 blocks per tick,
				// starting from the original arrow's position.
				if (projectile instanceof net.minecraft.world.entity.projectile.Arrow) {
					net.minecraft.world.entity.projectile.Arrow reflected = new net.minecraft.world.entity.projectile.Arrow(world, mob);
					reflected.setPos(projectile.getX(), projectile.getY(), projectile.getZ());
					reflected.setDeltaMovement(directionBack.scale(2.0));
					reflected.setOwner(mob);
					reflected.setCritArrow(true);
					world.addFreshEntity(reflected);
				} else if (projectile instanceof net.minecraft.world.entity.projectile.Snowball
						|| projectile instanceof net.minecraft.world.entity.projectile.ThrowableProjectile) {
					// Snowballs and every other throwable are replaced by a snowball at 1.5 blocks
					// per tick, so the returned object can differ from the one thrown.
					net.minecraft.world.entity.projectile.Snowball reflected = new net.minecraft.world.entity.projectile.Snowball(world, mob);
					reflected.setPos(projectile.getX(), projectile.getY(), projectile.getZ());
					reflected.setDeltaMovement(directionBack.scale(1.5));
					reflected.setOwner(mob);
					world.addFreshEntity(reflected);
				}
				// Removing the original after spawning the replacement leaves one projectile in
				// flight instead of two.
				projectile.discard();
			}
		}
	}
}
