package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

@Mod.EventBusSubscriber
public class RoofMobSpawnProcedure {
	// Chance base
	private static final double BASE_PROB = 0.000025; // 0.0025%
	// Chance máxima da probabilidade dinâmica
	private static final double MAX_PROB = 0.000035; // 0.0035%

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Player player = event.player;
		Level world = player.level();
		// Runs once per player per server tick.
		if (world.isClientSide() || !(world instanceof ServerLevel level))
			return;

		// só nas phases 2 e 3
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2 && phase != 3)
			return;

		// probabilidade dinâmica por chunk (usa ChunkTensionProcedure para ajustar)
		double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
		// At the 0.000025 base, a spawn is expected about once per 40,000 ticks per player,
		// roughly 33 minutes.
		if (level.random.nextDouble() >= dynamicProb)
			return;

		int px = player.getBlockX();
		int pz = player.getBlockZ();
		int py = player.getBlockY();

		// heightmap retorna o Y do topo "motion blocking" (teto aproximado)
		int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, px, pz);

		// se já existe um teto acima do player, aproveitamos para spawnar em cima dele
		if (surfaceY > py) {
			FROMTHECAVESROOFEntity roof = new FROMTHECAVESROOFEntity(FromTheCavesModEntities.FROMTHECAVESROOF.get(), level);
			// Centered in the column, half a block above the heightmap value.
			roof.setPos(px + 0.5, surfaceY + 0.5, pz + 0.5);
			roof.getPersistentData().putLong("spawnTick", level.getGameTime());
			// The behavior procedure discards the entity without this UUID.
			roof.getPersistentData().putUUID("targetPlayerUUID", player.getUUID());
			// Inicializa os marcadores de tempo dos sons
			roof.getPersistentData().putLong("lastWoodSound", 0L);
			roof.getPersistentData().putLong("lastScrapeSound", 0L);
			roof.getPersistentData().putLong("lastCeilingCheck", level.getGameTime());
			level.addFreshEntity(roof);
		}
	}
}
