/*
 * On the server, breaking a block in the Nether during phase 3 or 4 can reveal a
 * WallNether1Entity. A per-player cooldown and a probability roll gate it. The target block must
 * be one of ten Nether block types. It is turned to air and the mob is spawned there, with its
 * spawn tick stored and its seen tick set to zero. On each living tick the mob turns to face the
 * nearest player and notes the first tick a player can see it. It then blinds the players who can
 * see it and despawns a few ticks later.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.WallNether1Entity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

@Mod.EventBusSubscriber
public class RevealWallNetherProcedure {

	/**
	 * Bounds handed to ChunkTensionProcedure.rollActionProbability, which decides how they combine
	 * into the chance of a reveal.
	 */
	private static final double BASE_PROB = 0.015;
	private static final double MAX_PROB = 0.025;

	/**
	 * Distance in blocks from the broken block, along the player's horizontal facing.
	 */
	private static final int REVEAL_DISTANCE = 2;
	/**
	 * Ticks after the first sighting when blindness is applied; onMobTick checks this with
	 * equality, so it fires on that one tick only.
	 */
	private static final long BLINDNESS_DELAY = 20;
	/**
	 * At 20 ticks per second, 60 ticks is 3 seconds of blindness.
	 */
	private static final int BLINDNESS_DURATION = 60;
	/**
	 * The despawn comes 30 ticks after the sighting, which is 10 ticks after the blindness tick.
	 */
	private static final long DESPAWN_DELAY = 30;

	/**
	 * Holds the absolute game time until which this player cannot trigger another reveal; a
	 * missing key means no cooldown.
	 */
	private static final String KEY_COOLDOWN = "revealWallNetherMob_cooldown";
	private static final long COOLDOWN_SUCCESS = 1200; // 1 minuto

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent evt) {
		Player player = evt.getPlayer();
		LevelAccessor levelAccessor = evt.getLevel();
		if (levelAccessor.isClientSide())
			return;

		if (levelAccessor instanceof ServerLevel serverLevel) {

			int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
			if (phase != 3 && phase != 4)
				return;

			if (serverLevel.dimension() != Level.NETHER)
				return;

			CompoundTag playerData = player.getPersistentData();
			long currentTime = serverLevel.getGameTime();

			if (playerData.contains(KEY_COOLDOWN) && currentTime < playerData.getLong(KEY_COOLDOWN))
				return;

			if (!ChunkTensionProcedure.rollActionProbability(serverLevel, player, BASE_PROB, MAX_PROB, "RevealWallNether"))
				return;

			// The cooldown is set right after a successful roll, before the block check, so a roll
			// that later spawns nothing still uses up the minute.
			playerData.putLong(KEY_COOLDOWN, currentTime + COOLDOWN_SUCCESS);

			BlockPos pos = evt.getPos();
			// For example, breaking (10,64,10) while facing east gives the target (12,64,10).
			BlockPos target = pos.relative(player.getDirection(), REVEAL_DISTANCE);

			BlockState bs = serverLevel.getBlockState(target);

			if (bs.getBlock() != Blocks.NETHERRACK && bs.getBlock() != Blocks.BASALT && bs.getBlock() != Blocks.BLACKSTONE && bs.getBlock() != Blocks.CRIMSON_NYLIUM
					&& bs.getBlock() != Blocks.WARPED_NYLIUM && bs.getBlock() != Blocks.NETHER_QUARTZ_ORE && bs.getBlock() != Blocks.NETHER_GOLD_ORE && bs.getBlock() != Blocks.SOUL_SAND
					&& bs.getBlock() != Blocks.SOUL_SOIL && bs.getBlock() != Blocks.MAGMA_BLOCK)
				return;

			// The block is cleared before the spawn so the mob stands in an empty cell.
			serverLevel.setBlockAndUpdate(target, Blocks.AIR.defaultBlockState());

			WallNether1Entity mob = FromTheCavesModEntities.WALL_NETHER_1.get().create(serverLevel);
			if (mob == null)
				return;

			// Adding 0.5 to X and Z centres the mob on the cleared block; Y is the block's bottom.
			mob.moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 0f, 0f);

			serverLevel.addFreshEntity(mob);

			EventLogProcedure.logEvent(serverLevel, "Reveal Wall Nether Mob");

			CompoundTag nbt = mob.getPersistentData();
			long now = serverLevel.getGameTime();

			nbt.putLong("spawnTick", now);
			// Zero is used as the not-yet-seen marker that onMobTick checks.
			nbt.putLong("seenTick", 0);
		}
	}

	
	@SubscribeEvent
public static void onMobTick(LivingEvent.LivingTickEvent ev) {

    Entity e = ev.getEntity();

    if (!(e instanceof WallNether1Entity mob))
        return;

    Level level = mob.level();

    if (level.isClientSide() || !(level instanceof ServerLevel serverLevel))
        return;

    int phase = PhaseManagerProcedure.getCurrentPhase(level);

if (phase != 3 && phase != 4)
    return;

    

    // Linear scan over this level's players for the smallest squared distance; squares avoid a
    // sqrt and keep the same order.
    ServerPlayer closest = null;
    double minDistSq = Double.MAX_VALUE;

    for (ServerPlayer p : serverLevel.players()) {
        double d2 = mob.distanceToSqr(p);
        if (d2 < minDistSq) {
            minDistSq = d2;
            closest = p;
        }
    }

    if (closest != null) {

        double dx = closest.getX() - mob.getX();
        double dz = closest.getZ() - mob.getZ();

        // atan2 measures the angle from +X, and subtracting 90 converts it to Minecraft yaw, where
        // 0 faces +Z. For example, a player at dx=0, dz=1 gives atan2 = 90°, so the yaw is 0.
        float yaw =
                (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;

        mob.setYRot(yaw);
        mob.yHeadRot = yaw;
        mob.yBodyRot = yaw;
    }

    CompoundTag nbt = mob.getPersistentData();

    long now = serverLevel.getGameTime();

    long spawnTick = nbt.getLong("spawnTick");
    long seenTick = nbt.getLong("seenTick");

    if (now <= spawnTick)
        return;

    // cerca prima volta
    if (seenTick == 0) {

        // The first player with an unblocked line to the mob fixes seenTick, and the tick returns,
        // so the countdown starts on the next tick.
        for (ServerPlayer p : serverLevel.players()) {

            if (p.hasLineOfSight(mob)) {

                nbt.putLong("seenTick", now);
                break;
            }
        }

        return;
    }

    // sinceSeen must equal 20 exactly; if the mob is not ticked on that game tick, no blindness is
    // applied.
    long sinceSeen = now - seenTick;

    // cecità
    if (sinceSeen == BLINDNESS_DELAY) {

        // Only players who can see the mob on that tick are blinded, and each hears the ambient
        // sound at their own position.
        for (ServerPlayer p : serverLevel.players()) {

            if (p.hasLineOfSight(mob)) {

                p.addEffect(
                        new MobEffectInstance(
                                MobEffects.BLINDNESS,
                                BLINDNESS_DURATION,
                                0,
                                false,
                                false
                        )
                );

                // A null configured sound skips playback but keeps the blindness.
                SoundEvent ambient =
						ConfigScreenConfiguration.getCaveAmbientSound();
if (ambient != null) {

    serverLevel.playSound(
            null,
            p.blockPosition(),
            ambient,
            SoundSource.AMBIENT,
            1.0f,
            ConfigScreenConfiguration.getCaveAmbientPitch()
    );
}

            }
        }
    }

    // despawn
    if (sinceSeen >= DESPAWN_DELAY) {

        // The check uses >=, so any tick at or after 30 ticks since the sighting removes the mob,
        // even if the exact tick was missed.
        BlockPos pos = mob.blockPosition();

        SoundEvent dig =
                resolveSound(SoundEvents.STONE_HIT);

        if (dig != null) {

            serverLevel.playSound(
                    null,
                    pos,
                    dig,
                    SoundSource.BLOCKS,
                    1.0f,
                    1.0f
            );
        }

        mob.discard();
    }
}

/**
 * Returns the argument if it is already a SoundEvent. Otherwise it reflectively tries value() and
 * then get(), and returns the first result that is a SoundEvent. Exceptions, including the one a
 * null argument causes, fall through, and the method ends with null.
 */
private static SoundEvent resolveSound(Object soundConst) {

    // Se già SoundEvent
    if (soundConst instanceof SoundEvent se)
        return se;

    // Holder<SoundEvent> style (Mojang moderno)
    try {
        java.lang.reflect.Method m = soundConst.getClass().getMethod("value");
        Object res = m.invoke(soundConst);
        if (res instanceof SoundEvent)
            return (SoundEvent) res;
    } catch (Exception ignored) {
    }

    // RegistryObject / Supplier style
    try {
        java.lang.reflect.Method m = soundConst.getClass().getMethod("get");
        Object res = m.invoke(soundConst);
        if (res instanceof SoundEvent)
            return (SoundEvent) res;
    } catch (Exception ignored) {
    }

    // Optional style
    try {
        java.lang.reflect.Method m = soundConst.getClass().getMethod("orElse", Object.class);
        m.invoke(soundConst, (Object) null); // non usato, solo check struttura
    } catch (Exception ignored) {
    }

    return null;
}

}
