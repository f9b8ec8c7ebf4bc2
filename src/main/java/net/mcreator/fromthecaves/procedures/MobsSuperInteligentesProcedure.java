package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class MobsSuperInteligentesProcedure {

	// ------------------------ Configuração / Constantes ------------------------
	private static final int BREAK_INTERVAL = 20; // ticks entre tentativas de destruicao (1 segundo)
	private static final double BUILD_MAX_DIST_SQR = 20.0 * 20.0; // ainda não usado
	private static final double BREAK_RANGE = 1.0;
	private static final double FOLLOW_SPEED = 0.7;
	private static final int DOLPHIN_GRACE_INTERVAL = 60; // ticks
	private static final int DOLPHIN_GRACE_DURATION = 60; // ticks (3s)
	private static final int WATER_PUSH_INTERVAL = 20; // ticks (1s)
	private static final double WATER_PUSH_STRENGTH = 0.30;
	/**
	 * Entries are concatenated, for example "10:63:-4:12020;5:60:2:12040;".
	 */
	private static final String FROZEN_KEY = "frozenWaterBlocks"; // formato: x:y:z:expireTick;

	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent ev) {
		// Verificações de toggles
		if (!FromTheCavesToggleManagerProcedure.isMobsSuperInteligentesEnabled()) return;

		if (!(ev.getEntity() instanceof PathfinderMob mob)) return;
		if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) return;
		if (NoAfectarProcedure.shouldSkip(mob)) return;

		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
		// Only entity types in the "from_the_caves" namespace are affected.
		if (id == null || !id.m_135827_().equals("from_the_caves")) return;
		if (mob.m_9236_().m_5776_()) return;
		if (!(mob.m_9236_() instanceof ServerLevel server)) return;

		// Processar remoção de blocos congelados expirados
		processFrozenBlocks(server, mob);

		String path = id.m_135815_().toLowerCase();
		final boolean isPossessed = path.startsWith("possessed_");

		CompoundTag tag = mob.getPersistentData();

		// Aplicar efeitos imediatamente se necessário
		if (!tag.m_128471_("jumpEnhanced")) {
			// Added once and marked in NBT so it is not re-added every tick. It uses the longest
			// possible duration and hides particles and icon.
			mob.m_7292_(new MobEffectInstance(MobEffects.f_19603_, Integer.MAX_VALUE, 1, false, false, false));
			tag.m_128379_("jumpEnhanced", true);
		}

		// Permite que o mob navegue pela água sem penalidade
		mob.m_21441_(BlockPathTypes.WATER, 0.0F);

		// Efeitos de água (Dolphins's Grace + Empurrão)
		if (isInOrTouchingWater(mob)) {
			long currentTime = server.m_46467_();

			// Dolphins's Grace
			long nextGraceAt = tag.m_128454_("nextDolphinGraceTick");
			// A missing key reads as 0, so the first water contact applies grace at once. It lasts
			// 60 ticks and renews every 60: applied at 1000, next at 1060.
			if (currentTime >= nextGraceAt) {
				mob.m_7292_(new MobEffectInstance(MobEffects.f_19593_, DOLPHIN_GRACE_DURATION, 0, false, true));
				tag.m_128356_("nextDolphinGraceTick", currentTime + DOLPHIN_GRACE_INTERVAL);
			}

			// Empurrão em direção ao jogador próximo
			long nextPushAt = tag.m_128454_("nextWaterPushTick");
			if (currentTime >= nextPushAt) {
				Player playerNear = server.m_45930_(mob, 10.0);
				if (playerNear != null) {
					Vec3 mobPos = mob.m_20182_();
					Vec3 playerPos = playerNear.m_146892_();
					// Unit vector from the mob's feet to the player's eyes, scaled by 0.30 and
					// added to the current velocity.
					Vec3 pushDirection = playerPos.m_82546_(mobPos).m_82541_();
					mob.m_20256_(mob.m_20184_().m_82549_(pushDirection.m_82490_(WATER_PUSH_STRENGTH)));
				}
				// The timer advances even when no player is within 10 blocks.
				tag.m_128356_("nextWaterPushTick", currentTime + WATER_PUSH_INTERVAL);
			}
		}

		// Encontrar jogador alvo
		Player target = server.m_45930_(mob, 42.0);
		if (target == null) return;

		// Congelar água abaixo se estiver no mesmo nível do jogador (com proteção contra duplicados)
		if (target.m_20183_().m_123342_() == mob.m_20183_().m_123342_()) {
			BlockPos posBelow = mob.m_20183_().m_7495_();
			// Reduzir checagem: verificar estado atual primeiro, depois frozen list
			if (server.m_6425_(posBelow).m_76152_() == Fluids.f_76193_ &&
				!isPosAlreadyFrozen(mob, posBelow)) {

				// Expires 20 ticks later. processFrozenBlocks turns it back into water only if it
				// is still one of the two ice blocks it checks.
				server.m_46597_(posBelow, Blocks.f_50449_.m_49966_());
				long expireTick = server.m_46467_() + 20L;
				addFrozenBlock(mob, posBelow, expireTick);
			}
		}

		// Navegar até o jogador
		mob.m_21573_().m_5624_(target, FOLLOW_SPEED);

		// Tentar quebrar blocos à frente com throttling
		// Mobs possuídos NÃO destroem blocos automaticamente
		if (!isPossessed && mob.m_21573_().m_26571_() && mob.f_19797_ % BREAK_INTERVAL == 0) {
			breakAdjacentBlocks(server, mob);
		}

		// Procurar e usar zonas climbáveis quando parado
		if (mob.m_21573_().m_26571_()) {
			BlockPos climbTarget = findNearbyClimbable(server, mob.m_20183_(), 3);
			if (climbTarget != null) {
				// Navegar diretamente até a zona climbável
				mob.m_21573_().m_26519_(climbTarget.m_123341_() + 0.5, climbTarget.m_123342_() + 0.5, climbTarget.m_123343_() + 0.5, FOLLOW_SPEED);
			}
		}
	}

	// ------------------------ Métodos Auxiliares ------------------------

	private static void processFrozenBlocks(ServerLevel server, PathfinderMob mob) {
		String frozenData = mob.getPersistentData().m_128461_(FROZEN_KEY);
		if (frozenData == null || frozenData.isEmpty()) return;

		StringBuilder newData = new StringBuilder();
		long currentTime = server.m_46467_();

		// Rewritten on every call with only unexpired entries. Malformed entries are dropped
		// because they are never re-appended.
		String[] entries = frozenData.split(";");
		for (String entry : entries) {
			if (entry == null || entry.isEmpty()) continue;

			try {
				String[] parts = entry.split(":");
				if (parts.length < 4) continue;

				int x = Integer.parseInt(parts[0]);
				int y = Integer.parseInt(parts[1]);
				int z = Integer.parseInt(parts[2]);
				long expireTime = Long.parseLong(parts[3]);

				BlockPos pos = new BlockPos(x, y, z);

				if (currentTime >= expireTime) {
					// Remover o bloco de gelo e converter de volta para água
					Block currentBlock = server.m_8055_(pos).m_60734_();
					// A block changed since freezing is left alone.
					if (currentBlock == Blocks.f_50449_ || currentBlock == Blocks.f_50126_) {
						server.m_46597_(pos, Blocks.f_49990_.m_49966_());
					}
				} else {
					// Manter na lista
					newData.append(x).append(":").append(y).append(":").append(z).append(":").append(expireTime).append(";");
				}
			} catch (Exception ignored) {}
		}

		mob.getPersistentData().m_128359_(FROZEN_KEY, newData.toString());
	}

	private static boolean isPosAlreadyFrozen(PathfinderMob mob, BlockPos pos) {
		String frozenData = mob.getPersistentData().m_128461_(FROZEN_KEY);
		if (frozenData == null || frozenData.isEmpty()) return false;

		String posStr = pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_() + ":";
		// Compara entradas inteiras, não apenas sufixos de outra coordenada
		return (";" + frozenData).contains(";" + posStr);
	}

	private static void addFrozenBlock(PathfinderMob mob, BlockPos pos, long expireTime) {
		String existing = mob.getPersistentData().m_128461_(FROZEN_KEY);
		String posStr = pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_() + ":";

		// Verificar se já está na lista antes de adicionar
		if (existing != null && (";" + existing).contains(";" + posStr)) return;

		StringBuilder newData = new StringBuilder();
		if (existing != null && !existing.isEmpty()) {
			newData.append(existing);
		}
		newData.append(pos.m_123341_()).append(":").append(pos.m_123342_()).append(":").append(pos.m_123343_()).append(":").append(expireTime).append(";");

		mob.getPersistentData().m_128359_(FROZEN_KEY, newData.toString());
	}

	/**
	 * Determina se um bloco é considerado passável/candle e, portanto, não deve ser destruído.
	 * CandleBlock e CandleCakeBlock são sempre considerados passáveis.
	 * Usa múltiplas técnicas como fallback para detectar candles modded e blocos sem colisão completa.
	 */
	private static boolean isPassableOrCandle(ServerLevel server, BlockPos pos, BlockState state) {
		Block block = state.m_60734_();
		if (block instanceof CandleBlock || block instanceof CandleCakeBlock) {
			return true;
		}
		// Verifica a tag de blocos
		if (state.m_204336_(BlockTags.f_144265_)) {
			return true;
		}
		// Fallback: verificar pelo ID do bloco se contém "candle"
		ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(block);
		if (blockId != null && blockId.m_135815_().contains("candle")) {
			return true;
		}
		// Verificar se o bloco tem forma vazia (não colide)
		try {
			VoxelShape shape = state.m_60812_(server, pos);
			if (shape.m_83281_()) {
				return true;
			}
			// Verificar se a forma é menor que um bloco completo
			AABB bbox = shape.m_83215_();
			// Any face inset from the unit cube counts as passable, for example a slab whose top
			// is at 0.5.
			boolean isSmall = bbox.f_82288_ > 0 || bbox.f_82289_ > 0 || bbox.f_82290_ > 0 || bbox.f_82291_ < 1 || bbox.f_82292_ < 1 || bbox.f_82293_ < 1;
			if (isSmall) {
				return true;
			}
		} catch (Throwable ignored) {
			// A shape lookup that throws is treated as passable, so the block is not broken.
			return true;
		}
		return false;
	}

	/**
	 * Quebra blocos adjacentes à frente do mob (exceto candles).
	 */
	private static void breakAdjacentBlocks(ServerLevel server, PathfinderMob mob) {
		BlockPos base = mob.m_20183_();
		// The order is north, south, east, west, then above, and only the first eligible block in
		// that order is broken.
		BlockPos[] neighbors = {base.m_122012_(), base.m_122019_(), base.m_122029_(), base.m_122024_(), base.m_7494_()};
		for (BlockPos pos : neighbors) {
			BlockState state = server.m_8055_(pos);
			if (state.m_60795_()) continue;
			// destroySpeed negativo significa inquebrável
			if (state.m_60800_(server, pos) < 0) continue;
			if (isPassableOrCandle(server, pos, state)) continue;
			// Respeita blocos protegidos
			if (ProtectedBlocksProcedure.isProtected(state)) continue;
			// Usar o gerenciador de restauração
			RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, pos, false);
			break; // quebra apenas um bloco por chamada
		}
	}

	private static boolean isInOrTouchingWater(PathfinderMob mob) {
		if (mob.m_20069_()) return true;

		Level level = mob.m_9236_();
		BlockPos mobPos = mob.m_20183_();

		// Verificar blocos adjacentes à posição
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) continue;
				BlockPos checkPos = mobPos.m_7918_(dx, 0, dz);
				if (level.m_8055_(checkPos).m_60734_() == Blocks.f_49990_) {
					return true;
				}
			}
		}
		return false;
	}

	private static BlockPos findNearbyClimbable(ServerLevel server, BlockPos center, int radius) {
		// Rings grow outward and the first stair or ladder found is returned, so nearer rings win.
		// Inner cells are rescanned, giving up to 36+100+196 lookups at radius 3.
		for (int r = 1; r <= radius; r++) {
			for (int dx = -r; dx <= r; dx++) {
				for (int dy = -1; dy <= 2; dy++) {
					for (int dz = -r; dz <= r; dz++) {
						BlockPos check = center.m_7918_(dx, dy, dz);
						Block block = server.m_8055_(check).m_60734_();
						if (block instanceof StairBlock || block instanceof LadderBlock) {
							return check;
						}
					}
				}
			}
		}
		return null;
	}

}
