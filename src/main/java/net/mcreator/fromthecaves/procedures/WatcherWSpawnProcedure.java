package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawnea el Watcher W (por prob. y tensión del chunk), lo posiciona a [23,40] bloques (aire arriba, terreno abajo)
 * y revierte a Lobo si el jugador lo mira por 25+ ticks o si se acerca a 4 bloques o menos.
 */
@Mod.EventBusSubscriber
public class WatcherWSpawnProcedure {

    // ── Parámetros ───────────────────────────────────────────────────────────
    private static final double BASE_PROB = 0.00001;
    private static final double MAX_PROB  = 0.00002;

    private static final double MIN_DIST = 23.0;
    private static final double MAX_DIST = 40.0;
    private static final double TRIGGER_DISTANCE = 4.0;   // distancia que provoca la reversión

    /** Ticks que el jugador debe mirarlo (frente) para que se “sienta” y vuelva Lobo. 25 ≈ 1.25 s */
    private static final int LOOK_TRIGGER_TICKS = 25;

    /** NBT key en el mob para medir cuánto lleva siendo mirado */
    private static final String KEY_LOOK_START  = "pw_lookStart";

    /** Cuántos intentos buscar un sitio válido */
    private static final int MAX_SPAWN_ATTEMPTS = 10;

    // ── Spawn por tick del jugador ───────────────────
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in two phases, so only END is kept to roll once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Client side is skipped, which also makes the ServerLevel cast below valid.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Solo Fases 0 y 2
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 0 && phase != 2) return;

        // Probabilidad dinámica según la tensión del chunk
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
        // With BASE_PROB each player has about a 1 in 100,000 chance per tick, roughly once every
        // 83 minutes at 20 ticks per second.
        if (Math.random() >= dynamicProb) return;

        // Posición en suelo válido entre [MIN..MAX]
        BlockPos spawnPos = findGroundPosition(level, player, MIN_DIST, MAX_DIST);
        if (spawnPos == null) return;

        // Spawnear
        Mob mob = (Mob) FromTheCavesModEntities.WATCHER_W.get().m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        // Spawning can fail and return null, so there is nothing to set up.
        if (mob == null) return;
        mob.m_21557_(false);
        mob.m_21530_();
        mob.m_20242_(false);

        // Reiniciar contador de “mirado”
        CompoundTag data = mob.getPersistentData();
        // A new Watcher starts with no look timer.
        data.m_128473_(KEY_LOOK_START);
    }

    /** Busca un punto seguro a distancia [minDist, maxDist], verificando aire en y y suelo sin fluido (no bedrock) en y-1. */
    private static BlockPos findGroundPosition(ServerLevel level, Player player, double minDist, double maxDist) {
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            double angle    = Math.random() * Math.PI * 2;
            double dist     = minDist + Math.random() * (maxDist - minDist);
            double sx       = player.m_20185_() + Math.cos(angle) * dist;
            double sz       = player.m_20189_() + Math.sin(angle) * dist;
            int    yApprox  = (int) player.m_20186_();
            BlockPos testBase = new BlockPos((int)sx, yApprox, (int)sz);

            // Scans down from 4 blocks above the player's height to the world minimum; the first
            // air-over-ground block wins.
            for (int y = yApprox + 4; y >= level.m_141937_(); y--) {
                BlockPos testPos  = new BlockPos((int)sx, y, (int)sz);
                BlockPos belowPos = testPos.m_7495_();
                // Positions that are not loaded are skipped.
                if (!level.m_46749_(testPos) || !level.m_46749_(belowPos)) continue;

                BlockState state      = level.m_8055_(testPos);
                BlockState belowState = level.m_8055_(belowPos);
                FluidState fluidState = belowState.m_60819_();

                if (state.m_60795_()
                        && !belowState.m_60795_()
                        && fluidState.m_76178_()
                        && belowState.m_60734_() != Blocks.f_50752_) {
                    return testPos;
                }
            }
        }
        // After 10 failed columns there is no spawn this tick.
        return null;
    }

    // ── Tick: detectar “mirado” y acercado → revertir a Lobo ─────────────────
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob mob) || !mob.m_6095_().equals(FromTheCavesModEntities.WATCHER_W.get()))
            return;
        if (mob.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();
        long now = level.m_46467_();

        // Only the nearest player within 64 blocks is checked.
        Player player = level.m_45930_(mob, 64.0);
        if (player == null) return;

        // 1) Si se acerca a 4 bloques o menos → revertir a Lobo
        double dist = mob.m_20270_(player);
        // Distance is checked before looking, so getting within 4 blocks reverts even without
        // being seen.
        if (dist <= TRIGGER_DISTANCE) {
            revertToWolf(mob, level);
            return;
        }

        // 2) Si el jugador lo mira (con línea de visión y en cono al frente) por N ticks → revertir
        boolean hasLOS = player.m_142582_(mob);
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        Vec3 toMob = new Vec3(
                mob.m_20185_() - player.m_20185_(),
                mob.m_20186_() - player.m_20188_(),
                mob.m_20189_() - player.m_20189_()
        );
        // A zero vector cannot be normalized, so the look timer is reset instead.
        if (toMob.m_82556_() == 0) {
            data.m_128473_(KEY_LOOK_START);
            return;
        }
        Vec3 toMobNorm = toMob.m_82541_();
        double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
        // Both vectors are unit length, so dot is the cosine of the angle; 0.95 allows about 18
        // degrees off the look direction.
        boolean inSightCone = dot > 0.95 && hasLOS;

        if (inSightCone) {
            if (!data.m_128441_(KEY_LOOK_START)) {
                data.m_128356_(KEY_LOOK_START, now);
            } else {
                long started = data.m_128454_(KEY_LOOK_START);
                // Game time is in ticks: a start at 1000 reverts at 1025.
                if (now - started >= LOOK_TRIGGER_TICKS) {
                    revertToWolf(mob, level);
                }
            }
        } else {
            // Looking away resets the timer, so the 25 ticks must be continuous.
            data.m_128473_(KEY_LOOK_START);
        }
    }

    /** Convierte al Watcher poseído de vuelta en un lobo en la misma posición/rotación. */
    private static void revertToWolf(Mob possessed, ServerLevel level) {
        // Position and rotation are read before the Watcher is removed.
        BlockPos pos = possessed.m_20183_();
        float yaw = possessed.m_146908_();
        float pitch = possessed.m_146909_();

        possessed.m_146870_();

        Mob wolf = (Mob) EntityType.f_20499_.m_20615_(level);
        if (wolf != null) {
            // The wolf is centered on the block, 0.1 above its base.
            wolf.m_7678_(
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.1,
                    pos.m_123343_() + 0.5,
                    yaw,
                    pitch
            );
            wolf.m_21557_(false);
            wolf.m_21530_();
            level.m_7967_(wolf);
        }
    }
}
