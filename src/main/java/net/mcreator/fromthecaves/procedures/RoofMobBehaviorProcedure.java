/*
 * Runs every server tick of the roof mob, taking the target player's UUID and every timer from the
 * entity's persistent NBT, so the helpers share state across ticks through that one compound. The
 * tick runs in a fixed order. First come the despawn checks for being looked at and for lacking a
 * ceiling, then facing, block breaking and the proximity timer. After those come sighting effects
 * and sounds, and the lifetime check is last. A discard in the first checks ends the tick at once,
 * and the lifetime check can still remove the mob after that tick's sounds have played.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.living.LivingEvent;

@Mod.EventBusSubscriber
public class RoofMobBehaviorProcedure {
	/**
	 * All intervals are in game ticks; at 20 ticks per second BREAK_INTERVAL is one second and
	 * LIFETIME_TICKS is fifteen seconds.
	 */
	private static final long BREAK_INTERVAL = 20L;
	private static final long LIFETIME_TICKS = 300L;
	private static final long BLINDNESS_DELAY = 40L;
	private static final int BLINDNESS_DURATION = 100;
	private static final long CLOSE_DESPAWN_DELAY = 20L;
	private static final long WOOD_SOUND_INTERVAL = 30L;
	private static final long SCRAPE_SOUND_INTERVAL = 45L;
	private static final long CHECK_CEILING_INTERVAL = 10L;

	// Ajuste de precisão para despawn ao olhar: 0.98 = mirar bem; 0.95 = mais tolerante
	private static final double LOOK_AT_THRESHOLD = 0.95;
	// distância ao jogador para contar como "perto" (em blocos)
	private static final double CLOSE_DISTANCE_SQ = 4.0; // 2 blocos ao quadrado = 4

	@SubscribeEvent
	public static void onRoofMobTick(LivingEvent.LivingTickEvent event) {
		// The event fires for every living entity, so anything but the roof mob is ignored.
		if (!(event.getEntity() instanceof FROMTHECAVESROOFEntity roof))
			return;
		// Only the server keeps the NBT timers and can discard the entity.
		if (roof.level().isClientSide())
			return;

		ServerLevel server = (ServerLevel) roof.level();
		CompoundTag nbt = roof.getPersistentData();
		// Game time is the clock that every stored tick field below is compared against.
		long now = server.getGameTime();

		// -----------------------------------------
		// Recupera jogador alvo (do NBT). Não aleatorize aqui!
		// -----------------------------------------
		Player target = getTargetPlayer(roof, server, nbt);
		// Every later step needs a player, so a missing, unreadable or unfound target removes the
		// mob at once.
		if (target == null) {
			roof.discard();
			return;
		}

		// ------------------ DESPAWN CHECK (mobs olhados) ---------------------
		if (despawnIfLookedAt(roof, target, server))
			return;
		if (despawnIfNoCeiling(roof, target, server, nbt, now))
			return;

		// ------------------ ORIENTAÇÃO ---------------------
		updateMobOrientation(roof, target);

		// ------------------ DESTRUIR BLOCO ABAIXO ---------------------
		processBlockBreaking(roof, target, server, nbt, now);

		// ------------------ DESPAWN POR PROXIMIDADE (corpo a corpo) ---------------------
		handleProximityDespawn(roof, target, nbt, now);
		// handleProximityDespawn returns no flag, so removal is tested here before effects and
		// sounds run for a discarded entity.
		if (roof.isRemoved())
			return;

		// ------------------ DETECÇÃO E EFEITOS ---------------------
		handleFirstSighting(roof, server, nbt, now);
		applyBlindnessAndSound(roof, server, nbt, now);
		playWoodFootstepSounds(roof, server, nbt, now);
		playScrapingSounds(roof, server, nbt, now);

		// ------------------ DESPAWN AUTOMÁTICO POR TEMPO ---------------------
		handleLifetimeDespawn(roof, nbt, now);
	}

	// -----------------------------------------
	// Obter jogador alvo e validar
	// -----------------------------------------
	private static Player getTargetPlayer(FROMTHECAVESROOFEntity roof, ServerLevel server, CompoundTag nbt) {
		// A missing key or an unreadable UUID yields null instead of an exception, which the
		// caller treats as grounds to discard.
		if (!nbt.contains("targetPlayerUUID"))
			return null;
		if (nbt.get("targetPlayerUUID") == null)
			return null;

		UUID targetUUID;
		try {
			targetUUID = nbt.getUUID("targetPlayerUUID");
		} catch (Throwable t) {
			return null;
		}

		return server.getPlayerByUUID(targetUUID);
	}

	// -----------------------------------------
	// Lógica de despawn por "estar sendo olhado" + parar sons hostis se objetivo
	// -----------------------------------------
	private static boolean despawnIfLookedAt(FROMTHECAVESROOFEntity roof, Player target, ServerLevel server) {
		// Both vectors are unit length, so their dot product is the cosine of the angle between
		// gaze and mob; 0.95 accepts up to about 18 degrees off centre.
		Vec3 lookDir = target.getLookAngle().normalize();
		Vec3 toMobVec = roof.position()
				.subtract(target.position().add(0, target.getEyeHeight(), 0))
				.normalize();
		double dot = lookDir.dot(toMobVec);

		// Line of sight is required as well, so facing the mob through solid blocks does not
		// count.
		if (dot > LOOK_AT_THRESHOLD && target.hasLineOfSight(roof)) {
			// Para sons hostis (stopSound -> envie pr pacote ClientboundStopSoundPacket)
			stopHostileSounds(target);

			// Toca APPEAR antes de sumir
			playAppearSound(roof, server);

			roof.discard();
			return true; // entidade já discartada
		}
		return false;
	}

	private static boolean despawnIfNoCeiling(FROMTHECAVESROOFEntity roof, Player target, ServerLevel server, CompoundTag nbt, long now) {
		// Throttled to once per 10 ticks; a missing key reads as 0, so the check then runs on the
		// first tick.
		long lastCeilingCheck = nbt.getLong("lastCeilingCheck");
		if (now - lastCeilingCheck < CHECK_CEILING_INTERVAL)
			return false;
		nbt.putLong("lastCeilingCheck", now);

		int playerX = target.getBlockX();
		int playerZ = target.getBlockZ();
		int playerY = target.getBlockY();

		// MOTION_BLOCKING gives the Y just above the column's top motion-blocking block. A player
		// on open ground at Y 64 gets 64, which is at most 65, so the mob is discarded. A roof
		// topping out at Y 70 gives 71 and keeps it.
		int ceilingY = server.getHeight(Heightmap.Types.MOTION_BLOCKING, playerX, playerZ);
		if (ceilingY <= playerY + 1) {
			roof.discard();
			return true;
		}

		double verticalDist = Math.abs(roof.getY() - ceilingY);
		// A mob more than 3 blocks from the ceiling is moved to sit half a block above ceilingY,
		// keeping its X and Z.
		if (verticalDist > 3.0) {
			roof.setPos(roof.getX(), ceilingY + 0.5, roof.getZ());
		}

		return false;
	}

	private static void stopHostileSounds(Player target) {
		if (target instanceof ServerPlayer sp) {
			// a extensão registrada no HOSTILE pode ser parada com ClientboundStopSoundPacket(resourceLocation, SoundSource.HOSTILE)
			ResourceLocation appearRL = BuiltInRegistries.SOUND_EVENT.getKey(FromTheCavesModSounds.APPEAR_1.get());
			// Only a ServerPlayer has a connection; the packet stops APPEAR_1 in the HOSTILE
			// source on that one client.
			sp.connection.send(new ClientboundStopSoundPacket(appearRL, SoundSource.HOSTILE));
		}
	}

	private static void playAppearSound(FROMTHECAVESROOFEntity roof, ServerLevel server) {
		// A null player makes the level send the sound to every nearby client, target included.
		server.playSound(null, roof.blockPosition(), FromTheCavesModSounds.APPEAR_1.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
	}

	// -----------------------------------------
	// Orientação da entidade
	// -----------------------------------------
	private static void updateMobOrientation(FROMTHECAVESROOFEntity roof, Player target) {
		// Só orienta a entidade para o alvo
		Vec3 dir = (target.position().add(0, target.getEyeHeight(), 0))
				.subtract(roof.position().add(0, roof.getEyeHeight(), 0))
				.normalize();

		// atan2(z, x) is measured from +X, and subtracting 90 turns it into Minecraft yaw. A
		// target due +Z gives dir (0,0,1), then 90 degrees, then yaw 0.
		float yaw = (float) (Math.atan2(dir.z, dir.x) * (180.0 / Math.PI)) - 90f;
		// The sign is flipped so that a target above, with positive dir.y, gives a negative pitch,
		// which is looking up.
		float pitch = (float) -(Math.atan2(dir.y, Math.sqrt(dir.x * dir.x + dir.z * dir.z)) * (180.0 / Math.PI));

		// Body and head yaw are set with the rotation so all three face the same way.
		roof.setYRot(yaw);
		roof.yBodyRot = yaw;
		roof.yHeadRot = yaw;
		roof.setXRot(pitch);
	}

	// -----------------------------------------
	// Quebra de bloco: verifica protegido/ar antes de quebrar
	// -----------------------------------------
	private static void processBlockBreaking(FROMTHECAVESROOFEntity roof, Player target, ServerLevel server, CompoundTag nbt, long now) {
		long lastBreak = nbt.getLong("lastBreakTick");
		// A zero value means unset, so the first call only records the time, and the first break
		// comes at least 20 ticks later.
		if (lastBreak == 0L) {
			nbt.putLong("lastBreakTick", now);
		} else if (now - lastBreak >= BREAK_INTERVAL) {
			double py = target.getY();
			// Within one block of the player's height nothing breaks and the timer is left alone,
			// so a break can follow on the first tick the mob leaves that band.
			if (roof.getY() <= py + 1.0 && roof.getY() >= py - 1.0)
				return;

			BlockPos below = roof.blockPosition().below();

			// se já é ar, não destrói
			if (server.isEmptyBlock(below)) {
				// Air and protected blocks still reset the timer, so the next try waits a full
				// interval.
				nbt.putLong("lastBreakTick", now);
				return;
			}

			BlockState bs = server.getBlockState(below);

			// se protegido, não destrói
			if (ProtectedBlocksProcedure.isProtected(bs)) {
				nbt.putLong("lastBreakTick", now);
				return;
			}

			// destrói e registra no RestoreBrokenBlocksManager para restaurar depois
			RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, below, false);

			// The timer resets after a break, keeping breaks at least BREAK_INTERVAL apart.
			nbt.putLong("lastBreakTick", now);
		}
	}

	// -----------------------------------------
	// Despawn por proximidade corporal (permanecer ~1s perto do jogador)
	// -----------------------------------------
	private static void handleProximityDespawn(FROMTHECAVESROOFEntity roof, Player target, CompoundTag nbt, long now) {
		// calcula distância em 3D ao quadrado (mais barato)
		double dx = roof.getX() - target.getX();
		double dy = roof.getY() - target.getY();
		double dz = roof.getZ() - target.getZ();
		// Comparing squared distance with 4 means within 2 blocks, with no square root.
		double distSq = dx * dx + dy * dy + dz * dz;

		if (distSq <= CLOSE_DISTANCE_SQ) {
			// guarda o tick em que entrou no range (se não houver ainda)
			if (!nbt.contains("closeTick")) {
				nbt.putLong("closeTick", now);
			} else {
				long closeTick = nbt.getLong("closeTick");
				// Entering range at tick 1000 and staying until tick 1020 discards the mob;
				// leaving range first clears the timer.
				if (now - closeTick >= CLOSE_DESPAWN_DELAY) {
					// permaneceu dentro por pelo menos 1s (20 ticks) -> despawn
					roof.discard();
				}
			}
		} else {
			// se saiu do range, reseta o timer
			if (nbt.contains("closeTick"))
				nbt.remove("closeTick");
		}
	}

	// -----------------------------------------
	// Primeira vez visto
	// -----------------------------------------
	private static void handleFirstSighting(FROMTHECAVESROOFEntity roof, ServerLevel server, CompoundTag nbt, long now) {
		// Zero means not yet seen. Any player in the level with line of sight sets it, not only
		// the target, and it is never cleared here.
		long seenTick = nbt.getLong("seenTick");
		if (seenTick == 0L) {
			for (ServerPlayer p : server.players()) {
				if (p.hasLineOfSight(roof)) {
					nbt.putLong("seenTick", now);
					break;
				}
			}
		}
	}

	// -----------------------------------------
	// Blindness + Ambient Cave depois de 2s (apenas para jogadores que veem a entidade)
	// -----------------------------------------
	private static void applyBlindnessAndSound(FROMTHECAVESROOFEntity roof, ServerLevel server, CompoundTag nbt, long now) {
		long seenTick = nbt.getLong("seenTick");
		// The equality fires on exactly one tick, 40 ticks after first sighting. It blinds only
		// players who can see the mob then, for 100 ticks, and the last two false arguments leave
		// the effect non-ambient with no particles.
		if (seenTick != 0L && now - seenTick == BLINDNESS_DELAY) {
			for (ServerPlayer p : server.players()) {
				if (p.hasLineOfSight(roof)) {
					p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, BLINDNESS_DURATION, 0, false, false));
					SoundEvent ambient = SoundEvents.AMBIENT_CAVE.value();
					server.playSound(null, p.blockPosition(), ambient, SoundSource.AMBIENT, 1.0f, 0.75f);
				}
			}
		}
	}

	// -----------------------------------------
	// Sons de passos / arranhões
	// -----------------------------------------
	private static void playWoodFootstepSounds(FROMTHECAVESROOFEntity roof, ServerLevel server, CompoundTag nbt, long now) {
		long lastWoodSound = nbt.getLong("lastWoodSound");
		// Spawn-time zero makes the first tick play at once, and a step then follows every 30
		// ticks.
		if (now - lastWoodSound >= WOOD_SOUND_INTERVAL) {
			nbt.putLong("lastWoodSound", now);
			// The pitch is random in 0.8 to 1.2, so repeated steps do not sound identical.
			float pitch = 0.8f + (server.random.nextFloat() * 0.4f);
			// SoundEvents.WOOD_STEP é sempre registrado nas vanilla
			server.playSound(null, roof.blockPosition(), SoundEvents.WOOD_STEP, SoundSource.HOSTILE, 0.6f, pitch);
		}
	}

	private static void playScrapingSounds(FROMTHECAVESROOFEntity roof, ServerLevel server, CompoundTag nbt, long now) {
		long lastScrapeSound = nbt.getLong("lastScrapeSound");
		if (now - lastScrapeSound >= SCRAPE_SOUND_INTERVAL) {
			// The timestamp advances even when the roll stays silent, so each 45-tick window gets
			// a single 40% chance.
			nbt.putLong("lastScrapeSound", now);
			if (server.random.nextDouble() < 0.4) {
				float pitch = 0.7f + (server.random.nextFloat() * 0.3f);
				server.playSound(null, roof.blockPosition(), SoundEvents.STONE_BREAK, SoundSource.HOSTILE, 0.4f, pitch);
			}
		}
	}

	// -----------------------------------------
	// Despawn automático por tempo
	// -----------------------------------------
	private static void handleLifetimeDespawn(FROMTHECAVESROOFEntity roof, CompoundTag nbt, long now) {
		long spawnTick = nbt.getLong("spawnTick");
		// This removes the mob 300 ticks after spawnTick, whatever its other state.
		if (now - spawnTick >= LIFETIME_TICKS) {
			roof.discard();
		}
	}
}
