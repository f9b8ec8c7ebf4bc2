package net.mcreator.fromthecaves.procedures;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge bus, so onEntityTick runs for every living entity on every tick. The
 * cheap type and side checks therefore come before any block lookups.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MobCrawlSystemProcedure {
	
	// ==================== CONFIGURAÇÃO DE MOBS CRAWLABLES ====================
	private static final Set<String> CRAWLABLE_MOBS = new HashSet<>();
	static {
	
		// Adicione o resource location do seu mob aqui
		CRAWLABLE_MOBS.add("from_the_caves:fromthecaves_2_steal");
	
	}
	
	// ==================== CONFIGURAÇÕES AJUSTÁVEIS ====================
	
	// Intervalo de verificação (2 ticks = 0.1 segundos - muito responsivo)
	private static final int CHECK_INTERVAL = 2;
	
	// Altura da hitbox quando crawling (ajustar se necessário)
	// Valor muito baixo permite deslizar em superfícies quase tocando o bloco
	// Player normal: 1.8, Agachado: 1.5, Crawling desejado: ~0.3-0.6
	private static final float CRAWL_HEIGHT = 0.6f;

	// Fator de largura (1.0 = preserva largura, ajustar se necessário)
	private static final float CRAWL_WIDTH_MULTIPLIER = 1.0f;
	
	// Tags NBT para armazenar estado
	private static final String NBT_IS_CRAWLING = "FTC_isCrawling";
	/**
	 * The original width and height are written when crawling starts and removed when it stops.
	 * stopCrawling needs them to restore the box, and maintainCrawlBoundingBox needs the width to
	 * re-apply the crawl box.
	 */
	private static final String NBT_ORIGINAL_WIDTH = "FTC_origWidth";
	private static final String NBT_ORIGINAL_HEIGHT = "FTC_origHeight";
	private static final String NBT_EYE_HEIGHT_OFFSET = "FTC_eyeOffset";
	
	// ==================== MÉTODOS PÚBLICOS PARA GERENCIAMENTO ====================
	
	/**
	 * Adiciona um mob à lista de crawlables
	 * @param resourceLocation ID do mob (ex: "from_the_caves:fttcspider")
	 */
	public static void addCrawlableMob(String resourceLocation) {
	
		// Entries must be the full "namespace:path" ID. isCrawlable matches by exact,
		// case-sensitive string equality, and adding an entry twice has no effect.
		CRAWLABLE_MOBS.add(resourceLocation);
	
	}
	
	/**
	 * Remove um mob da lista de crawlables
	 * @param resourceLocation ID do mob
	 */
	public static void removeCrawlableMob(String resourceLocation) {
	
		CRAWLABLE_MOBS.remove(resourceLocation);
	
	}
	
	/**
	 * Verifica se um mob é crawlable
	 * @param entity Entidade a verificar
	 * @return true se o mob pode fazer crawl
	 */
	public static boolean isCrawlable(Entity entity) {
	
		if (entity == null) return false;
		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		// An entity type with no registry key is never crawlable.
		if (id == null) return false;
		return CRAWLABLE_MOBS.contains(id.toString());
	
	}
	
	// ==================== EVENTO PRINCIPAL ====================
	
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
	
		Entity entity = event.getEntity();
		
		// Verificações rápidas iniciais
		if (!(entity instanceof Mob)) return;
		// Only the server side changes crawl state. The client returns here.
		if (entity.m_9236_().m_5776_()) return;
		
		Mob mob = (Mob) entity;
		
		// Verifica se é um mob crawlable
		if (!isCrawlable(mob)) return;
		
		// Verificação de intervalo (reduz carga do servidor)
		if (mob.f_19797_ % CHECK_INTERVAL != 0) return;
		
		Level world = mob.m_9236_();
		
		// Verifica condições para crawl
		boolean shouldCrawl = shouldMobCrawl(world, mob);
		
		// Obtém estado atual do NBT
		CompoundTag nbt = mob.getPersistentData();
		// A missing key reads as false, so a newly spawned mob starts out not crawling.
		boolean isCrawling = nbt.m_128471_(NBT_IS_CRAWLING);
		
		// Aplica ou remove crawl
		if (shouldCrawl && !isCrawling) {
		
			startCrawling(mob, nbt);
		
		} else if (!shouldCrawl && isCrawling) {
		
			stopCrawling(mob, nbt);
		
		}
		
		// Se já está crawling, verifica se precisa ajustar BB (caso outro mod alterou)
		if (nbt.m_128471_(NBT_IS_CRAWLING)) {
		
			maintainCrawlBoundingBox(mob, nbt);
		
		}
	
	}
	
	// ==================== LÓGICA DE CRAWL ====================
	
	/**
	 * Verifica se o mob deve fazer crawl baseado em condições ambientais
	 */
	private static boolean shouldMobCrawl(Level world, Mob mob) {
	
		Vec3 pos = mob.m_20182_();
		double eyeHeight = mob.m_20192_();
		
		// Se já está baixo o suficiente, não fazer crawl
		if (eyeHeight < 0.8) return false;
		
		// Precisa de bloco acima da cabeça (limite baixo)
		BlockPos headPos = new BlockPos((int)Math.floor(pos.f_82479_), (int)Math.floor(pos.f_82480_ + 1), (int)Math.floor(pos.f_82481_));
		BlockPos aboveHead = new BlockPos((int)Math.floor(pos.f_82479_), (int)Math.floor(pos.f_82480_ + 1.5), (int)Math.floor(pos.f_82481_));
		
		boolean hasLowCeiling = false;
		
		BlockState stateHead = world.m_8055_(headPos);
		BlockState stateAbove = world.m_8055_(aboveHead);
		
		if (!stateHead.m_60795_() && stateHead.m_60804_(world, headPos)) {
		
			hasLowCeiling = true;
		
		} else if (!stateAbove.m_60795_() && stateAbove.m_60804_(world, aboveHead)) {
		
			hasLowCeiling = true;
		
		}
		
		if (!hasLowCeiling) return false;
		
		// O bloco na posição dos pés não pode ter colisão
		BlockPos feetPos = mob.m_20183_();
		BlockState feetState = world.m_8055_(feetPos);
		
		// A feet block with any collision shape, such as a slab, stops the crawl.
		if (!feetState.m_60795_() && !feetState.m_60812_(world, feetPos).m_83281_()) {
		
			return false;
		
		}
		
		// Verifica paredes em direções (mínimo 2 paredes)
		int solidWalls = 0;
		// Only the four horizontal neighbours at feet level count. A one-wide tunnel gives exactly
		// 2 solid walls, enough to crawl.
		BlockPos[] wallPositions = {
			feetPos.m_122012_(),
			feetPos.m_122019_(),
			feetPos.m_122029_(),
			feetPos.m_122024_()
		};
		
		for (BlockPos wallPos : wallPositions) {
		
			BlockState wallState = world.m_8055_(wallPos);
			
			if (!wallState.m_60795_() && wallState.m_60804_(world, wallPos)) {
			
				solidWalls++;
			
			}
		
		}
		
		return solidWalls >= 2;
	
	}
	
	/**
	 * Inicia o crawl - reduz hitbox preservando posição
	 */
	private static void startCrawling(Mob mob, CompoundTag nbt) {
	
		// Salva BB original
		AABB originalBB = mob.m_20191_();
		// Measured before the box is replaced. stopCrawling later restores exactly these values.
		float originalWidth = (float)(originalBB.f_82291_ - originalBB.f_82288_);
		float originalHeight = (float)(originalBB.f_82292_ - originalBB.f_82289_);
		
		nbt.m_128350_(NBT_ORIGINAL_WIDTH, originalWidth);
		nbt.m_128350_(NBT_ORIGINAL_HEIGHT, originalHeight);
		nbt.m_128379_(NBT_IS_CRAWLING, true);
		
		// Calcula novo BB
		float newWidth = originalWidth * CRAWL_WIDTH_MULTIPLIER;
		float newHeight = CRAWL_HEIGHT;
		
		// Aplica novo bounding box
		applyCrawlBoundingBox(mob, newWidth, newHeight);
		
		// Forçar pose de nado para reduzir o eye height
		mob.m_20124_(Pose.SWIMMING);
		
		// Recalcula as dimensões após mudar a pose
		try {
			// Failures are swallowed so the tick handler keeps running for other entities.
			mob.m_6210_();
		} catch (Throwable t) {
			// ignore
		}
	
	}
	
	/**
	 * Para o crawl - restaura hitbox original preservando posição
	 */
	private static void stopCrawling(Mob mob, CompoundTag nbt) {
	
		// Verifica se tem dados salvos
		if (!nbt.m_128441_(NBT_ORIGINAL_WIDTH) || !nbt.m_128441_(NBT_ORIGINAL_HEIGHT)) {
		
			// With no saved sizes there is nothing to restore. Only the flag is cleared, and the
			// box and pose stay as they are.
			nbt.m_128379_(NBT_IS_CRAWLING, false);
			return;
		
		}
		
		float originalWidth = nbt.m_128457_(NBT_ORIGINAL_WIDTH);
		float originalHeight = nbt.m_128457_(NBT_ORIGINAL_HEIGHT);
		
		// Restaura hitbox original
		applyCrawlBoundingBox(mob, originalWidth, originalHeight);
		
		// Restaura pose de standing
		mob.m_20124_(Pose.STANDING);
		
		// Recalcula as dimensões
		try {
			mob.m_6210_();
		} catch (Throwable t) {
			// ignore
		}
		
		// Limpa flags NBT
		nbt.m_128379_(NBT_IS_CRAWLING, false);
		nbt.m_128473_(NBT_ORIGINAL_WIDTH);
		nbt.m_128473_(NBT_ORIGINAL_HEIGHT);
	
	}
	
	/**
	 * Mantém o bounding box de crawl se algo o alterou
	 */
	private static void maintainCrawlBoundingBox(Mob mob, CompoundTag nbt) {
	
		if (!nbt.m_128441_(NBT_ORIGINAL_WIDTH)) return;
		
		float originalWidth = nbt.m_128457_(NBT_ORIGINAL_WIDTH);
		float expectedWidth = originalWidth * CRAWL_WIDTH_MULTIPLIER;
		float expectedHeight = CRAWL_HEIGHT;
		
		// Verifica se o BB atual está correto
		AABB currentBB = mob.m_20191_();
		float currentHeight = (float)(currentBB.f_82292_ - currentBB.f_82289_);
		
		// Se a altura atual é significativamente maior que o esperado, reaplica
		if (currentHeight > expectedHeight + 0.1f) {
		
			applyCrawlBoundingBox(mob, expectedWidth, expectedHeight);
		
		}
	
	}
	
	/**
	 * Aplica um novo bounding box ao mob preservando a posição
	 */
	private static void applyCrawlBoundingBox(Mob mob, float width, float height) {
	
		Vec3 pos = mob.m_20182_();
		
		// Calcula novo BB centrado na posição do mob
		double halfWidth = width / 2.0;
		
		// Feet stay at the mob's Y and the box is centred on X/Z. Width 0.6 at x=10.0 spans 9.7 to
		// 10.3.
		AABB newBB = new AABB(
			pos.f_82479_ - halfWidth,
			pos.f_82480_,
			pos.f_82481_ - halfWidth,
			pos.f_82479_ + halfWidth,
			pos.f_82480_ + height,
			pos.f_82481_ + halfWidth
		);
		
		// Aplica o novo bounding box
		try {
			mob.m_20011_(newBB);
		} catch (Throwable t) {
			// Se falhar, tenta forçar recalculo de tamanho
			try {
				mob.m_6210_();
			} catch (Throwable t2) {
				// Se tudo falhar, não faz nada - não quebra o jogo
			}
		}
	
	}
	
	// ==================== UTILITÁRIOS PÚBLICOS ====================
	
	/**
	 * Verifica se um mob está atualmente em crawl
	 */
	public static boolean isMobCrawling(Mob mob) {
	
		if (mob == null) return false;
		// Reflects only the NBT flag, not the current box or pose.
		return mob.getPersistentData().m_128471_(NBT_IS_CRAWLING);
	
	}
	
	/**
	 * Força crawl em um mob (útil para outras procedures)
	 */
	public static void forceCrawl(Mob mob, boolean enable) {
	
		if (mob == null) return;
		
		CompoundTag nbt = mob.getPersistentData();
		
		if (enable) {
		
			// Skips shouldMobCrawl. If conditions do not hold, the next checked tick sees a
			// crawling mob that should not crawl and stops it.
			startCrawling(mob, nbt);
		
		} else {
		
			stopCrawling(mob, nbt);
		
		}
	
	}
	
	/**
	 * Retorna lista de todos os mobs crawlables configurados
	 */
	public static Set<String> getCrawlableMobs() {
	
		// Returns a copy, so changing it leaves the configured set untouched.
		return new HashSet<>(CRAWLABLE_MOBS);
	
	}
	
	/**
	 * Limpa todos os mobs crawlables (requer reaplicar manualmente)
	 */
	public static void clearCrawlableMobs() {
	
		// After this, no mob passes isCrawlable and the tick handler stops managing them. Mobs
		// already flagged stay crawling until forceCrawl(mob, false).
		CRAWLABLE_MOBS.clear();
	
	}
	
	/**
	 * Obtém a altura de olhos efetiva de um mob considerando crawl
	 */
	public static float getEffectiveEyeHeight(Mob mob) {
	
		if (isMobCrawling(mob)) {
		
			// 0.6 * 0.85 = 0.51.
			return CRAWL_HEIGHT * 0.85f; // Eye height aproximado para crawl
		
		}
		
		return mob.m_20192_();
	
	}

}
