package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Torch Mob spawn procedure.
 *
 * Uses PhaseManagerProcedure.getCurrentPhase(...) and ChunkTensionProcedure.getDynamicProbability(...)
 * to compute per-tick spawn probability. No random-placement search.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnTorchMobProcedure {
    // Base tick probability (quite rare). ChunkTensionProcedure scales it up to MAX_PROB.
    private static final double BASE_PROB = 0.00004; // 0.004% per player per tick
    private static final double MAX_PROB = 0.000055;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // PlayerTickEvent fires at both START and END of each tick; keeping only END makes the
        // spawn roll happen once per player per tick.
        if (ev.phase != TickEvent.Phase.END) return;

        Player player = ev.player;
        Level level = player.level();
        if (level.isClientSide() || !(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase < 0 || phase > 2) return; // only phases 0-2

        // Respect photosensitive setting
        if (PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(level)) return;

        // ask ChunkTensionProcedure for a dynamic chance given phase and tension
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, BASE_PROB, MAX_PROB);

        // daylight filter: above y=60 the mob only spawns at night
        boolean allowed = true;
        // getDayTime keeps counting across days, so the modulo gives time of day; for example
        // 37000 becomes 13000, the first night tick.
        long dayTime = level.getDayTime() % 24000L;
        boolean night = dayTime >= 13000L && dayTime < 23000L; // roughly
        if (player.getY() > 60) {
            // above the surface require night for this mob
            if (!night) allowed = false;
        }
        if (!allowed) return;

        // We convert the per-tick probability into an immediate Bernoulli test.
        // This avoids scanning positions; the probability represents expected spawns per tick.
        double trigger = Math.random();
        // Math.random is in [0,1), so the spawn chance equals dynamicProb; at BASE_PROB that is
        // about one spawn per 25,000 ticks for a single player.
        if (trigger >= dynamicProb) return;

        FROMTHECAVESTORCHEntity mob = FromTheCavesModEntities.FROMTHECAVESTORCH.get().create(server);
        if (mob == null) return;

        // The mob appears on the player's own column, with +0.5 centring it in the block and the
        // player's facing copied.
        BlockPos spawnPos = player.blockPosition().above(); // 1 block above player
        mob.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, player.getYRot(), player.getXRot());
        mob.setNoAi(false);
        // Persistence stops it from despawning naturally once the player moves away.
        mob.setPersistenceRequired();

        server.addFreshEntity(mob);
        EventLogProcedure.logEvent(server, "Torch Mob spawned");
    }
}
