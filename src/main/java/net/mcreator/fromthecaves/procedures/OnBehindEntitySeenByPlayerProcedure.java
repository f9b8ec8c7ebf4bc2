/*
 * Runs on every living-entity tick on the server and acts only on the BEHIND entity while
 * PhaseManagerProcedure reports phase 1. It checks whether any player within 64 blocks has the
 * entity inside a 65-degree half-angle view cone. The first sighting writes the game time into the
 * entity's persistent "seenTick" tag, and later ticks read that tag to decide between facing the
 * nearest player and vanishing.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;

@Mod.EventBusSubscriber
public class OnBehindEntitySeenByPlayerProcedure {
	private static final double FOV_HALF_DEG = 65.0;
	/**
	 * cos(65°) ≈ 0.4226, so a look direction within 65 degrees of the line to the entity gives a
	 * normalized dot product at or above this.
	 */
	private static final double LOOK_DOT_THRESHOLD = Math.cos(Math.toRadians(FOV_HALF_DEG));
	private static final double MAX_DETECT_DISTANCE = 64.0;

	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		if (event.getEntity() == null)
			return;
		Entity ent = event.getEntity();
		execute(ent.level(), ent.getX(), ent.getY(), ent.getZ(), ent);
	}

	public static void execute(LevelAccessor worldAcc, double x, double y, double z, Entity entity) {
		if (!(entity instanceof FROMTHECAVESBEHINDEntity))
			return;
		if (worldAcc instanceof Level level && !level.isClientSide()) {
			if (PhaseManagerProcedure.getCurrentPhase(worldAcc) != 1)
				return;
			if (entity instanceof Mob mob) {
				CompoundTag nbt = entity.getPersistentData();
				// Reads 0 when the tag is absent, which counts as not yet seen.
				long seenTick = nbt.getLong("seenTick");

				ServerLevel serverLevel = (ServerLevel) level;
				// Without a player within 999 blocks, nothing runs, not even the sighting check.
				Player nearestPlayer = level.getNearestPlayer(entity, 999);

				if (nearestPlayer == null)
					return;

				long now = serverLevel.getGameTime();

				// Record the tick at which any player first looks at the entity; it vanishes shortly after.
				if (seenTick == 0L) {
					for (ServerPlayer p : serverLevel.players()) {
						try {
							double dx = entity.getX() - p.getX();
							double dy = entity.getY() - p.getY();
							double dz = entity.getZ() - p.getZ();
							double distSq = dx * dx + dy * dy + dz * dz;
							// Compares squared distances, so the limit here is 64 * 64 = 4096.
							if (distSq > MAX_DETECT_DISTANCE * MAX_DETECT_DISTANCE)
								continue;

							Vec3 playerEye = p.position().add(0, p.getEyeHeight(), 0);
							Vec3 entityEye = entity.position().add(0, entity.getEyeHeight(), 0);
							Vec3 toEntity = entityEye.subtract(playerEye);

							double len2 = toEntity.lengthSqr();
							// Eyes at the same point leave no direction to test, so this counts as
							// a sighting.
							if (len2 <= 1e-9) {
								nbt.putLong("seenTick", now);
								break;
							}
							Vec3 look = p.getLookAngle();
							double lookLen2 = look.lengthSqr();
							if (lookLen2 <= 1e-9)
								continue;

							// The cosine of the angle between the player's look vector and the
							// direction to the entity's eye.
							double dot = (look.x * toEntity.x + look.y * toEntity.y + look.z * toEntity.z) / (Math.sqrt(lookLen2) * Math.sqrt(len2));

							if (!doubleGreaterOrEqual(dot, LOOK_DOT_THRESHOLD))
								continue;

							nbt.putLong("seenTick", now);
							break;
						} catch (Throwable e) {
							continue;
						}
					}

					return;
				} else {
					long sinceSeen = now - seenTick;

					// For example, if the entity is seen at tick 100, then at tick 101 it only
					// turns toward the player, and at tick 102 it plays the sound and is removed.
					if (sinceSeen > 1L) {
						SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:appear_1"));
						if (sound != null) {
							level.playSound(null, mob.blockPosition(), sound, SoundSource.AMBIENT, 0.7f, 0.9f);
						}
						mob.discard();
					} else if (entity instanceof GeoEntity) {
						((Mob) entity).getLookControl().setLookAt(nearestPlayer);
					}
					return;
				}
			}
		}
	}

	private static boolean doubleGreaterOrEqual(double a, double b) {
		// The small tolerance lets a dot product that equals the threshold up to rounding still
		// count.
		return a + 1e-12 >= b;
	}
}
