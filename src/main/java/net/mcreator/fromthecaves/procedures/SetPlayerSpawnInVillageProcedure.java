package net.mcreator.fromthecaves.procedures;

import java.util.HashSet;
import java.util.Set;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SetPlayerSpawnInVillageProcedure {
	private static final TagKey<Structure> DEFAULT_VILLAGE_TAG = StructureTags.VILLAGE;
	private static final String PERSISTED_TAG = "PlayerPersisted";
	private static final String FLAG_KEY = "FromTheCavesFirstSpawn";
	
	// Mods protegidos que não devem ser afetados pelos efeitos do mod (configuráveis pelos servidores)
	private static Set<String> protectedModIds = new HashSet<>();

	// Loads the config's tension multipliers and protected mod ids when the server starts, so a restart
	// where only returning players log in applies them too.
	@SubscribeEvent
	public static void onServerStarting(ServerStartingEvent event) {
		ChunkTensionProcedure.setSingleplayerMultiplier(ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.get());
		ChunkTensionProcedure.setMultiplayerScaleFactor(ConfigScreenConfiguration.DEFAULT_MULTIPLAYER_SCALE.get());
		loadProtectedModIds(ConfigScreenConfiguration.PROTECTED_MOD_IDS.get());
	}

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		Entity entity = event.getEntity();
		if (!(entity instanceof ServerPlayer player))
			return;
		if (player.level().isClientSide())
			return;
		if (!(player.level() instanceof ServerLevel serverLevel))
			return;

		CompoundTag root = player.getPersistentData();
		// 10 is the NBT compound type id. A new tag only becomes part of the player's data through
		// root.put, so every exit below puts it back.
		CompoundTag persisted = root.contains(PERSISTED_TAG, 10) ? root.getCompound(PERSISTED_TAG) : new CompoundTag();

		// Se já spawnou antes, nada a fazer
		if (persisted.getBoolean(FLAG_KEY))
			return;

		// Lê configurações
		boolean spawnInVillageEnabled = ConfigScreenConfiguration.SPAWN_IN_VILLAGE_ENABLED.get();
		String locateVillageTag = ConfigScreenConfiguration.LOCATE_VILLAGE_TAG.get();
		boolean keepDefaultVillageTagBackup = ConfigScreenConfiguration.KEEP_DEFAULT_VILLAGE_TAG_BACKUP.get();
		boolean startInPhase1 = ConfigScreenConfiguration.START_IN_PHASE_1.get();
		double defaultSingleplayerMultiplier = ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.get();
		double defaultMultiplayerScale = ConfigScreenConfiguration.DEFAULT_MULTIPLAYER_SCALE.get();
		String protectedModIdsConfig = ConfigScreenConfiguration.PROTECTED_MOD_IDS.get();
		
		// Carrega as configurações de tensão de chunks
		ChunkTensionProcedure.setSingleplayerMultiplier(defaultSingleplayerMultiplier);
		ChunkTensionProcedure.setMultiplayerScaleFactor(defaultMultiplayerScale);
		
		// Carrega os IDs de mods protegidos
		loadProtectedModIds(protectedModIdsConfig);
		
		// Se configurado para iniciar na phase 1, define a phase 1 para o mundo
		SavePhaseOnWorldSaveProcedure.PhaseData phaseData = serverLevel.getServer().overworld().getDataStorage().computeIfAbsent(
				SavePhaseOnWorldSaveProcedure.PhaseData::load, SavePhaseOnWorldSaveProcedure.PhaseData::new, SavePhaseOnWorldSaveProcedure.PhaseData.NAME);
		if (startInPhase1 && !phaseData.firstSpawnDone) {
			// Applied once per world, at its first player's first login; a later newcomer leaves the phase as it is.
			PhaseManagerProcedure.setManualPhase(serverLevel, 1);
		}
		phaseData.firstSpawnDone = true;
		phaseData.setDirty();

		// Se o recurso de spawn em aldeia estiver desativado, marcamos a flag e saímos
		if (!spawnInVillageEnabled) {
			persisted.putBoolean(FLAG_KEY, true);
			root.put(PERSISTED_TAG, persisted);
			return;
		}

		BlockPos structPos = null;

		// 1) tentar a tag configurada (se houver)
		if (locateVillageTag != null && !locateVillageTag.isEmpty()) {
			try {
				// Accepts ids with or without a leading '#'. An unparsable id throws, is ignored,
				// and leads to the default search.
				String tagName = locateVillageTag.startsWith("#") ? locateVillageTag.substring(1) : locateVillageTag;
				TagKey<Structure> structureTag =
						TagKey.create(Registries.STRUCTURE, new ResourceLocation(tagName));
				// false means structures that were already found are still returned.
				structPos = serverLevel.findNearestMapStructure(structureTag, player.blockPosition(), 100, false);
			} catch (Exception ignored) {}
		}

		// 2) backup default StructureTags.VILLAGE
		if (structPos == null && keepDefaultVillageTagBackup) {
			try {
				structPos = serverLevel.findNearestMapStructure(DEFAULT_VILLAGE_TAG, player.blockPosition(), 100, false);
			} catch (Exception ignored) {}
		}

		// Se não encontrou estrutura, apenas marcamos a flag e saímos
		if (structPos == null) {
			persisted.putBoolean(FLAG_KEY, true);
			root.put(PERSISTED_TAG, persisted);
			return;
		}

		// --- ALGORITMO: achar o bloco não-ar mais alto na coluna (x,z) ---
		int x = structPos.getX();
		int z = structPos.getZ();
		int maxHeight = serverLevel.getMaxBuildHeight();
		int highestNonAirY = -1;

		// Scans down from the top and stops at the first non-air block.
		for (int y = maxHeight - 1; y >= 0; y--) {
			BlockPos checkPos = new BlockPos(x, y, z);
			BlockState state = serverLevel.getBlockState(checkPos);
			if (!state.isAir()) {
				highestNonAirY = y;
				break;
			}
		}

		// fallback: se não encontrou nada, tentar via heightmap
		if (highestNonAirY < 0) {
			highestNonAirY = serverLevel.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
			if (highestNonAirY > 0) {
				// WORLD_SURFACE is one above the top block, so subtracting 1 gives that block.
				highestNonAirY = highestNonAirY - 1;
			}
		}

		// se ainda assim não tiver nada (muito improvável), então não seta e apenas marque a flag
		if (highestNonAirY < 0) {
			persisted.putBoolean(FLAG_KEY, true);
			root.put(PERSISTED_TAG, persisted);
			return;
		}

		// spawn em highest non-air + 1 (topo da coluna, 1 bloco acima)
		BlockPos spawnPos = new BlockPos(x, highestNonAirY + 1, z);

		// seta respawn do player (primeiro spawn agora)
		player.setRespawnPosition(serverLevel.dimension(), spawnPos, 0.0f, true, false);

		// teleporta imediatamente para aquela posição
		try {
			// Tries the coordinate-only teleport first and the level-aware one if that method is
			// absent. Any failure still sets the flag below, so nothing is retried.
			player.teleportTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
		} catch (NoSuchMethodError e) {
			try {
				player.teleportTo(serverLevel, spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, player.getYRot(), player.getXRot());
			} catch (Throwable ignore) {}
		} catch (Throwable ignore) {}

		// marca a flag para não repetir
		persisted.putBoolean(FLAG_KEY, true);
		root.put(PERSISTED_TAG, persisted);
	}
	
	/**
	 * Carrega os IDs de mods protegidos a partir da string de configuração
	 */
	private static void loadProtectedModIds(String config) {
		protectedModIds.clear();
		
		if (config == null || config.isEmpty()) {
			return;
		}
		
		String[] ids = config.split(",");
		for (String id : ids) {
			// "a, B ,," gives {"a", "b"}. Entries are trimmed and lowercased, and empty ones are
			// dropped.
			String trimmed = id.trim().toLowerCase();
			if (!trimmed.isEmpty()) {
				protectedModIds.add(trimmed);
			}
		}
	}
	
	/**
	 * Verifica se um mod está na lista de protegidos
	 * @param modId O ID do mod a ser verificado
	 * @return true se o mod está protegido, false caso contrário
	 */
	public static boolean isModIdProtected(String modId) {
		// Lowercased to match the stored form.
		return protectedModIds.contains(modId.toLowerCase());
	}
	
	/**
	 * Retorna o conjunto de IDs de mods protegidos
	 * @return Set contendo os IDs de mods protegidos
	 */
	public static Set<String> getProtectedModIds() {
		// Returns a copy, so callers cannot change the shared set.
		return new HashSet<>(protectedModIds);
	}
}
