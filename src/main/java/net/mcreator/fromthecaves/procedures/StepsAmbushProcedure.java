package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSTEPSEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Spawns at most one invisible stalker per player, tracked in activeMobs by the target player's
 * UUID. The entry must be dropped whenever that mob ends, or that player can never get another
 * ambush.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StepsAmbushProcedure {
	// ============ CONFIGURAZIONE ============
	// Probabilità base
	private static final double BASE_PROB = 0.00002;
	/**
	 * BASE_PROB and MAX_PROB are per-tick chances passed to ChunkTensionProcedure. At 0.00002 a
	 * roll succeeds on average once per 50,000 ticks.
	 */
	private static final double MAX_PROB = 0.000035;
	// Distanza di spawn
	private static final double MIN_SPAWN_DIST = 6.0;
	private static final double MAX_SPAWN_DIST = 10.0;
	// Limiti spawn
	private static final int MAX_PLAYER_Y = 55;
	// Velocità mob (base)
	private static final double MIN_SPEED = 0.48;
	private static final double MAX_SPEED = 0.58;
	// Intervalli tra i passi (in tick)
	private static final long MIN_STEP_INTERVAL = 35; // normale
	/**
	 * Smaller than MIN_STEP_INTERVAL because MAX here means the fastest pace, reached when the mob
	 * is closest.
	 */
	private static final long MAX_STEP_INTERVAL = 20; // accelerato
	// Distanza di despawn (quando vicino al player, il mob attacca)
	private static final double DESPAWN_RANGE = 2.0;
	// Distanza per l'accelerazione
	private static final double SPEED_RAMP_DISTANCE = 10.0;
	// Posizione fissa dietro il player (in blocchi)
	private static final double BEHIND_DISTANCE = 3.0;
	// Configurazione distruzione blocchi
	private static final double BREAK_RANGE = 1.0;
	// Configurazione scavo verso il basso (disabilitato)
	private static final double DIG_DOWN_SPEED = 0.35;
	// Configurazione eventi spaventosi
	private static final double LIGHT_FLICKER_CHANCE = 0.05; // 5% probabilità per tick
	private static final double SUDDEN_APPROACH_CHANCE = 0.04; // 4% probabilità
	private static final double SCARY_SOUND_CHANCE = 0.05; // 5% probabilità
	// Configurazione comportamento invisibile
	private static final int BREAK_INTERVAL = 5; // Ogni 5 tick rompi blocchi
	// ========================================
	private static final Map<UUID, FROMTHECAVESSTEPSEntity> activeMobs = new HashMap<>();

	// Pulizia quando il player esce dal server
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Only the map entry goes here. The mob itself is discarded on its next tick, when its
		// target is no longer found in its level.
		activeMobs.remove(event.getEntity().getUUID());
	}

	// Pulizia quando il server si ferma
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		activeMobs.clear();
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs once per player tick, on the server only, after the player's own update.
		if (event.phase != TickEvent.Phase.END)
			return;
		if (event.player.level().isClientSide())
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;
		ServerLevel world = (ServerLevel) player.level();
		// Solo nelle fasi 1 e 2
		int phase = PhaseManagerProcedure.getCurrentPhase(world);
		if (phase != 1 && phase != 2)
			return;
		// Y limite
		if (player.getY() > MAX_PLAYER_Y)
			return;
		UUID uid = player.getUUID();
		// One ambush per player: while an entry exists, no new roll is made.
		FROMTHECAVESSTEPSEntity existing = activeMobs.get(uid);
		if (existing != null) {
			if (!existing.isRemoved())
				return;
			if (existing.getRemovalReason() != null && existing.getRemovalReason().shouldDestroy() && existing.level() instanceof ServerLevel mobLevel)
				restoreBlocks(mobLevel, existing);
			activeMobs.remove(uid);
		}
		// Probabilità dinamica basata sul Chunk Tension
		double dynProb = ChunkTensionProcedure.getDynamicProbability(world, player, BASE_PROB, MAX_PROB);
		// nextDouble is in [0, 1), so a probability of 0 or less never spawns.
		if (world.random.nextDouble() >= dynProb)
			return;
		// Spawn in direzione random entro 6-10 blocchi
		double angle = world.random.nextDouble() * 2 * Math.PI;
		double dist = MIN_SPAWN_DIST + world.random.nextDouble() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
		// Each offset is floored, so the real distance can differ slightly from dist. For example,
		// angle π and dist 6.5 give dx -7 and dz 0. Y stays at the player's block level.
		int dx = Mth.floor(Math.cos(angle) * dist);
		int dz = Mth.floor(Math.sin(angle) * dist);
		BlockPos spawnPos = player.blockPosition().offset(dx, 0, dz);
		FROMTHECAVESSTEPSEntity mob = FromTheCavesModEntities.FROMTHECAVESSTEPS.get().create(world);
		if (mob == null)
			return;
		mob.setInvisible(true);
		// Velocità base
		double speed = MIN_SPEED;
		CompoundTag data = mob.getPersistentData();
		data.putDouble("FTC_Steps_Speed", speed);
		// Starting from the current time makes the first step wait a full interval.
		data.putLong("FTC_LastStepTick", world.getGameTime());
		// onMobTick finds its player only through this key. A mob without it is dropped from
		// tracking.
		data.putUUID("FTC_Target", uid);
		// Inizializza eventi spaventosi
		data.putLong("FTC_LastHorrorEvent", world.getGameTime());
		data.putLong("FTC_NextSuddenApproach", world.getGameTime() + 200); // Prossimo sudden approach dopo 10 secondi
		// Contatore per intervallo rottura blocchi
		data.putInt("breakCounter", 0);
		// Position and yaw are set before the entity is added to the world.
		mob.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, world.random.nextFloat() * 360f, 0);
		world.addFreshEntity(mob);
		EventLogProcedure.logEvent(world, "Steps Ambush spawned");
		activeMobs.put(uid, mob);
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent event) {
		// This event fires for every living entity; only the ambush mob is handled.
		if (!(event.getEntity() instanceof FROMTHECAVESSTEPSEntity mob))
			return;
		Level lvl = mob.level();
		if (lvl.isClientSide())
			return;
		if (!(lvl instanceof ServerLevel world))
			return;
		CompoundTag data = mob.getPersistentData();
		if (!data.hasUUID("FTC_Target")) {
			removeFromActive(mob);
			return;
		}
		Player target = world.getPlayerByUUID(data.getUUID("FTC_Target"));
		// getPlayerByUUID searches this level only, so a player who logged out or changed
		// dimension ends the ambush. Blocks are restored first because the saved list lives in the
		// mob's own data.
		if (!(target instanceof ServerPlayer player)) {
			restoreBlocks(world, mob); // rollback sicurezza
			mob.discard();
			activeMobs.remove(data.getUUID("FTC_Target"));
			return;
		}
		// Mantieni attiva l'IA
		mob.setNoAi(false);
		// Mantieni sguardo sul player
		double dxLook = player.getX() - mob.getX();
		double dzLook = player.getZ() - mob.getZ();
		// atan2 gives the angle from +X, and subtracting 90 turns it into Minecraft yaw, where 0
		// faces +Z. A player straight along +Z gives atan2(1, 0) = 90, so yaw 0.
		float yaw = (float) (Math.atan2(dzLook, dxLook) * 180.0 / Math.PI) - 90f;
		mob.setYRot(yaw);
		mob.yBodyRot = yaw;
		mob.yHeadRot = yaw;
		mob.getLookControl().setLookAt(player, 10.0f, 10.0f);
		// Eventi spaventosi casuali
		long now = world.getGameTime();
		triggerHorrorEvents(world, mob, player, data, now);
		// Movimento accelerato quando vicino
		double distanceToPlayer = mob.distanceTo(player);
		// The factor is 0 at 10 or more blocks and 1 at the player. At 5 blocks the factor is 0.5,
		// the speed 0.53 and the step interval (long) 27.5 = 27 ticks.
		double speedFactor = Math.max(0.0, Math.min(1.0, (SPEED_RAMP_DISTANCE - distanceToPlayer) / SPEED_RAMP_DISTANCE));
		// Velocità cresce da MIN_SPEED a MAX_SPEED avvicinandosi
		double currentSpeed = MIN_SPEED + (MAX_SPEED - MIN_SPEED) * speedFactor;
		// Intervallo tra i passi diminuisce quando vicino
		long currentStepInterval = (long) (MIN_STEP_INTERVAL - (MIN_STEP_INTERVAL - MAX_STEP_INTERVAL) * speedFactor);
		Vec3 lookVec = player.getLookAngle().normalize();
		// Aims 3 blocks behind the player along the full look vector, pitch included. A player
		// looking straight down puts the target 3 blocks above their feet.
		Vec3 desired = player.position().subtract(lookVec.scale(BEHIND_DISTANCE));
		double desiredX = desired.x;
		double desiredY = desired.y;
		double desiredZ = desired.z;
		// Sudden approach (evento spaventoso)
		double speed = currentSpeed;
		long nextApproach = data.getLong("FTC_NextSuddenApproach");
		// Once the window opens, each tick has a 4% chance. A hit multiplies this tick's speed by
		// 2.5 (0.48 becomes 1.2) and closes the window for 400 ticks.
		if (now >= nextApproach && world.random.nextDouble() < SUDDEN_APPROACH_CHANCE) {
			// Approccio veloce improvviso
			speed = currentSpeed * 2.5;
			data.putLong("FTC_NextSuddenApproach", now + 400); // Prossimo dopo 20 secondi
		}
		// Usa la navigazione se disponibile
		net.minecraft.world.entity.ai.navigation.PathNavigation nav = mob.getNavigation();
		if (nav != null) {
			nav.moveTo(desiredX, desiredY, desiredZ, speed);
		} else {
			// Fallback: calcolo manuale
			double dx = desiredX - mob.getX();
			double dz = desiredZ - mob.getZ();
			double len = Math.hypot(dx, dz);
			// Skips a zero-length direction, which would divide by zero.
			if (len > 1e-6) {
				double vx = (dx / len) * speed;
				double vz = (dz / len) * speed;
				mob.setDeltaMovement(vx, mob.getDeltaMovement().y, vz);
				mob.move(MoverType.SELF, mob.getDeltaMovement());
			}
		}
		// MODALITÀ INVISIBILE: Rompe i blocchi direttamente in movimento
		handleBlockBreaking(mob, world, data);
		// Passi e corruzione ogni intervallo variabile
		long lastStep = data.getLong("FTC_LastStepTick");
		// The interval is recomputed every tick from the distance, so getting closer shortens the
		// wait for the next step.
		if (now >= lastStep + currentStepInterval) {
			data.putLong("FTC_LastStepTick", now);
			BlockPos under = mob.blockPosition();
			BlockState underState = world.getBlockState(under);
			// Blocks already STEP are skipped. A position is never saved twice, so a restore never
			// brings back STEP instead of the original block.
			if (FromTheCavesToggleManagerProcedure.isAllowGriefEnabled() && !net.mcreator.fromthecaves.procedures.ProtectedBlocksProcedure.isProtected(underState)
					&& underState.getBlock() != FromTheCavesModBlocks.STEP.get()) {
				// Salva il blocco per ripristino
				saveBlockForRestoration(world, mob, under);
				// The save must come first because it reads the block still in place. Flag 3
				// updates neighbours and sends the change to clients.
				world.setBlock(under, FromTheCavesModBlocks.STEP.get().defaultBlockState(), 3);
			}
			// Suono realistico del blocco
			SoundType soundType = underState.getSoundType(world, under, mob);
			// underState was read before the replacement, so the sound is that of the original
			// block.
			net.minecraft.sounds.SoundEvent stepSound = soundType.getStepSound();
			float volume = soundType.getVolume();
			float pitch = soundType.getPitch();
			world.playSound(null, under, stepSound, net.minecraft.sounds.SoundSource.BLOCKS, volume, pitch);
		}
		// Controllo attacco quando vicino
		if (mob.distanceTo(player) <= DESPAWN_RANGE) {
			// FINALE SPAVENTOSO: Attacco con effetti horror
			triggerFinalEvent(world, mob, player);
			restoreBlocks(world, mob);
			mob.discard();
			removeFromActive(mob);
		}
		// Pulizia se il mob è stato rimosso
		if (mob.isRemoved()) {
			// Also covers removal by other means, such as death. After the attack branch, this
			// restore finds no list and does nothing.
			restoreBlocks(world, mob);
			removeFromActive(mob);
		}
	}

	/**
	 * Gestisce la rottura dei blocchi in modo fluido durante il movimento. Invece di saltare, il mob rompe i blocchi direttamente in movimento. Rompe ogni BREAK_INTERVAL tick per movimento fluido.
	 */
	private static void handleBlockBreaking(FROMTHECAVESSTEPSEntity mob, ServerLevel level, CompoundTag data) {
		// Counts calls in the mob's data. Every BREAK_INTERVAL-th call (the 5th, 10th, ...) breaks
		// blocks, then the count restarts at 0.
		int breakCounter = data.getInt("breakCounter") + 1;
		if (breakCounter >= BREAK_INTERVAL) {
			BlockPos pos = mob.blockPosition();
			// getDirection follows the yaw set in onMobTick, so the blocks cleared are the feet
			// and head blocks on the side facing the player. They are not added to
			// brokenBlocksList.
			Direction facing = mob.getDirection();
			// Controlla i blocchi nella direzione di movimento
			BlockPos feet = pos.relative(facing);
			BlockPos head = feet.above();
			BlockState feetSt = level.getBlockState(feet);
			if (!feetSt.isAir() && !net.mcreator.fromthecaves.procedures.ProtectedBlocksProcedure.isProtected(feetSt)) {
				net.mcreator.fromthecaves.procedures.RBBSlowerProcedure.destroyAndRecord(level, feet, false);
			}
			BlockState headSt = level.getBlockState(head);
			if (!headSt.isAir() && !net.mcreator.fromthecaves.procedures.ProtectedBlocksProcedure.isProtected(headSt)) {
				net.mcreator.fromthecaves.procedures.RBBSlowerProcedure.destroyAndRecord(level, head, false);
			}
			breakCounter = 0;
		}
		data.putInt("breakCounter", breakCounter);
	}

	/**
	 * Salva un blocco per il futuro ripristino. Usa la struttura brokenBlocksList per salvare tutte le informazioni del blocco
	 */
	private static void saveBlockForRestoration(ServerLevel world, FROMTHECAVESSTEPSEntity mob, BlockPos pos) {
		BlockState state = world.getBlockState(pos);
		CompoundTag mobNbt = mob.getPersistentData();
		// Inizializza la lista se non esiste
		ListTag brokenList;
		// NBT type 9 is a list and 10 a compound. An absent list starts empty and is written back
		// after the add.
		if (mobNbt.contains("brokenBlocksList", 9)) {
			brokenList = mobNbt.getList("brokenBlocksList", 10);
		} else {
			brokenList = new ListTag();
		}
		// Crea il compound tag per questo blocco
		CompoundTag blockData = new CompoundTag();
		// Salva posizione
		blockData.putInt("x", pos.getX());
		blockData.putInt("y", pos.getY());
		blockData.putInt("z", pos.getZ());
		// Salva stato del blocco
		CompoundTag stateTag = new CompoundTag();
		stateTag.putString("blockId", net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(state.getBlock()).toString());
		// Salva proprietà del blocco (facing, half, open, ecc.)
		stateTag.put("properties", RestoreBrokenBlocksManagerProcedure.propertiesOf(state));
		blockData.put("state", stateTag);
		// Salva BlockEntity data (Inventory, Items, Display Name, etc.)
		BlockEntity blockEntity = world.getBlockEntity(pos);
		if (blockEntity != null) {
			// Saved without id and position, which the block entity created at restore time
			// already has.
			CompoundTag beTag = blockEntity.saveWithoutMetadata();
			blockData.put("blockEntity", beTag);
		}
		brokenList.add(blockData);
		mobNbt.put("brokenBlocksList", brokenList);
	}

	/**
	 * Ripristina tutti i blocchi salvati dal mob
	 */
	private static void restoreBlocks(ServerLevel world, FROMTHECAVESSTEPSEntity mob) {
		CompoundTag mobNbt = mob.getPersistentData();
		// No list means nothing to restore, so repeated calls are harmless. The list is removed
		// once replayed.
		if (!mobNbt.contains("brokenBlocksList", 9)) {
			return;
		}
		ListTag brokenList = mobNbt.getList("brokenBlocksList", 10);
		for (int i = 0; i < brokenList.size(); i++) {
			CompoundTag blockData = brokenList.getCompound(i);
			int x = blockData.getInt("x");
			int y = blockData.getInt("y");
			int z = blockData.getInt("z");
			BlockPos pos = new BlockPos(x, y, z);
			// Ricostruisci lo stato del blocco
			CompoundTag stateTag = blockData.getCompound("state");
			String blockId = stateTag.getString("blockId");
			BlockState state = RestoreBrokenBlocksManagerProcedure.withProperties(net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(new net.minecraft.resources.ResourceLocation(blockId)).defaultBlockState(), stateTag.getCompound("properties"));
			// Ripristina il blocco
			world.setBlock(pos, state, 3);
			// Ripristina BlockEntity data (Inventory, Items, Display Name, etc.)
			if (blockData.contains("blockEntity")) {
				CompoundTag beTag = blockData.getCompound("blockEntity");
				// setBlock has just created this block entity, and the saved data is loaded into
				// it.
				BlockEntity newBE = world.getBlockEntity(pos);
				if (newBE != null) {
					newBE.load(beTag);
					newBE.setChanged();
				}
			}
		}
		// Rimuovi la lista dopo il ripristino
		mobNbt.remove("brokenBlocksList");
	}

	/** Gestione eventi spaventosi casuali */
	private static void triggerHorrorEvents(ServerLevel world, FROMTHECAVESSTEPSEntity mob, ServerPlayer player, CompoundTag data, long now) {
		long lastEvent = data.getLong("FTC_LastHorrorEvent");
		// Evita troppi eventi ravvicinati (minimo 2 secondi di intervallo)
		if (now - lastEvent < 40)
			return;
		// One roll picks the event: below 0.05 flicker, 0.05 up to 0.10 sound, otherwise nothing
		// this tick. Only a fired event restarts the 40-tick gap, which at first counts from
		// spawn.
		double roll = world.random.nextDouble();
		// 1. FLICKERING DELLE LUCI
		if (roll < LIGHT_FLICKER_CHANCE) {
			data.putLong("FTC_LastHorrorEvent", now);
			// Fai "flickerare" i blocchi luminosi nell'area del player
			BlockPos playerPos = player.blockPosition();
			// Scans 7×5×7 = 245 blocks around the player. Each light source has a 30% chance of
			// having its unchanged state resent to clients.
			for (int dx = -3; dx <= 3; dx++) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dz = -3; dz <= 3; dz++) {
						BlockPos pos = playerPos.offset(dx, dy, dz);
						BlockState state = world.getBlockState(pos);
						// Se è una sorgente di luce, fai un update
						if (state.getLightEmission() > 0) {
							if (world.random.nextFloat() < 0.3f) {
								// Aggiorna per creare l'effetto flicker
								world.sendBlockUpdated(pos, state, state, 3);
							}
						}
					}
				}
			}
		}
		// 2. SUONO SPAVENTOSO DELL'AMBIENTE
		else if (roll < LIGHT_FLICKER_CHANCE + SCARY_SOUND_CHANCE) {
			data.putLong("FTC_LastHorrorEvent", now);
			// Riproduci il suono horror it_18 alla posizione del player
			net.minecraft.sounds.SoundEvent scarySound = ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("from_the_caves", "it_18"));
			// The sound is looked up by id each time; if none is registered under it, nothing
			// plays.
			if (scarySound != null) {
				world.playSound(null, player.getX(), player.getY(), player.getZ(), scarySound, net.minecraft.sounds.SoundSource.AMBIENT, 1.0f, 1.0f);
			}
		}
	}

	/** Finale spaventoso con attacco */
	private static void triggerFinalEvent(ServerLevel world, FROMTHECAVESSTEPSEntity mob, ServerPlayer player) {
	}

	private static void removeFromActive(FROMTHECAVESSTEPSEntity mob) {
		CompoundTag data = mob.getPersistentData();
		if (data == null || !data.hasUUID("FTC_Target")) {
			// Without a target UUID, the entry is found by identity among all values.
			activeMobs.values().removeIf(e -> e == mob);
			return;
		}
		UUID targetId = data.getUUID("FTC_Target");
		// Removes the entry only if it still points to this mob, so a newer ambush for the same
		// player stays tracked.
		FROMTHECAVESSTEPSEntity cur = activeMobs.get(targetId);
		if (cur != null && cur.getUUID().equals(mob.getUUID())) {
			activeMobs.remove(targetId);
		}
	}
}
