package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * All event state lives in static maps shared by every player and level; the two handlers talk
 * only through the activeEvents map.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BatsEventsProcedure {

    // --- Variáveis e mapa de eventos ---
    private static final double BASE_PROB_PHASE1 = 0.00004;
    private static final double MAX_PROB_PHASE1 = 0.000045;
    private static final double BASE_PROB_PHASE2 = 0.00005;
    private static final double MAX_PROB_PHASE2 = 0.000055;
    private static final int SCAN_RADIUS = 24;
    private static final int DURATION_TICKS = 20 * 12;
    /**
     * Each entry lives until its tickCount reaches DURATION_TICKS (20 * 12 = 240 server ticks, 12
     * seconds at 20 ticks per second).
     */
    private static final Map<Integer, BatState> activeEvents = new HashMap<>();
    /**
     * Used only to give each started event a distinct map key; keys are never read back.
     */
    private static int eventIdCounter = 0;

    // --- Tipos de eventos ---
    private enum BatEvent {
        CIRCLE_PLAYER,  // voando em círculo ao redor do player
        MERGE_INTO_BLOCK
    }

    // --- Classe interna de estado ---
    private static class BatState {
        BatEvent event;
        Player player;
        java.util.List<UUID> bats;  // salvo por UUID para evitar referência obsoleta
        int tickCount;
        long nextSoundTick;

        BatState(BatEvent event, Player player, List<Entity> bats) {
            this.event = event;
            this.player = player;
            this.bats = new ArrayList<>();
            for (Entity e : bats) {
                this.bats.add(e.getUUID());
            }
            this.tickCount = 0;
            this.nextSoundTick = 0;
        }
    }

    // --- Player tick: inicia evento com probabilidade ---
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (!(player.level() instanceof ServerLevel server)) return;

        // Verifica fase atual
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2) return;

        // Define probabilidades com base na fase
        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

        // Aplica tensão dinâmica
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);
        // nextDouble() is in [0, 1), so an event starts on a player tick with chance dynamicProb.
        if (server.getRandom().nextDouble() >= dynamicProb) return;

        // Procura morcegos próximos
        List<Entity> bats = findBats(server, player);
        if (bats.isEmpty()) return;

        // Sorteia evento
        BatEvent choice = BatEvent.values()[server.getRandom().nextInt(BatEvent.values().length)];
        // Only the bats found now are tracked, by UUID. Bats arriving later are never added.
        activeEvents.put(eventIdCounter++, new BatState(choice, player, bats));
    }

    // --- Server tick: processa eventos ativos ---
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Iterator<Map.Entry<Integer, BatState>> it = activeEvents.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, BatState> entry = it.next();
            BatState s = entry.getValue();

            // The event is dropped once its player is not on a server level.
            if (!(s.player.level() instanceof ServerLevel)) { it.remove(); continue; }
            ServerLevel server = (ServerLevel) s.player.level();
            s.tickCount++;

            // === EVENTO 1: CIRCLE_PLAYER ===
            if (s.event == BatEvent.CIRCLE_PLAYER) {
                int i = 0;
                List<Entity> liveBats = new ArrayList<>();

                // 1. Coletar morcegos atuais próximos ao player
                AABB searchBox = s.player.getBoundingBox().inflate(SCAN_RADIUS);
                for (Entity en : server.getEntitiesOfClass(Entity.class, searchBox, e -> e.getType() == EntityType.BAT)) {
                    liveBats.add(en);
                }

                // With no bats nearby the event does nothing. It still has to expire here, because
                // the continue skips the shared expiry check below.
                if (liveBats.isEmpty()) {
                    if (s.tickCount >= DURATION_TICKS) it.remove();
                    continue;
                }

                // 2. Para cada morcego vivo, aplicar vetor de movimento em direção à posição ideal em órbita
                for (UUID id : new ArrayList<>(s.bats)) {
                    Entity bat = findEntityByUUID(server, s.player, id, SCAN_RADIUS);
                    if (bat == null || bat.isRemoved() || bat.getType() != EntityType.BAT) {
                        // pular morcegos mortos ou fora do raio
                        // manter um índice "i" global garante que alvos continuem separados
                        i++;
                        continue;
                    }
                    // Parâmetros do círculo / movimento
                    double angle = s.tickCount * 0.04 + i * (2 * Math.PI / Math.max(1, liveBats.size()));
                    // The radius cycles through 2.0, 2.6 and 3.2 blocks by i % 3, so neighbouring
                    // bats sit on different rings.
                    double radius = 2.0 + (i % 3) * 0.6;
                    double px = s.player.getX() + Math.cos(angle) * radius;
                    double pz = s.player.getZ() + Math.sin(angle) * radius;
                    // Bats hover 1.5 above the player's feet, ±0.5, bobbing twice per orbit.
                    double py = s.player.getY() + 1.5 + Math.sin(angle * 2.0) * 0.5; // eixo Y com leve variação

                    // 3. Calcular vetor direcional da posição atual até a posição desejada
                    net.minecraft.world.phys.Vec3 to = new net.minecraft.world.phys.Vec3(px - bat.getX(), py - bat.getY(), pz - bat.getZ());
                    // 4. Normalizar o vetor
                    double len = Math.sqrt(to.x * to.x + to.y * to.y + to.z * to.z);
                    // Below this length the raw, near-zero vector is applied as is, rather than
                    // normalizing it. Otherwise speed is fixed at 0.3 blocks per tick.
                    if (len > 0.0001) {
                        to = to.normalize().scale(0.3); // intensidade do movimento
                    }
                    // 5. Aplicar o movimento
                    bat.setDeltaMovement(to);

                    // 6. Ajustar rotação visual do mob para aparentar que olha na direção do movimento
                    bat.setYRot((float)(Math.atan2(pz - bat.getZ(), px - bat.getX()) * (180.0 / Math.PI)) - 90.0F);

                    // i advances for found and missing bats alike, so each tracked bat keeps its
                    // slot on the circle.
                    i++;
                }
            }

// === EVENTO 2: MERGE_INTO_BLOCK ===
            else if (s.tickCount == 1) {
                // 1. Localizar um morcego de referência para obter a posição do bloco alvo
                Entity ref = null;
                // The merge runs on the first tick only. The first tracked bat still within
                // SCAN_RADIUS sets the target block.
                for (UUID batId : s.bats) {
                    Entity cand = findEntityByUUID(server, s.player, batId, SCAN_RADIUS);
                    if (cand != null && !cand.isRemoved() && cand.getType() == EntityType.BAT) {
                        ref = cand;
                        break;
                    }
                }
                // If no tracked bat remains, nothing moves. Later ticks skip this branch, and the
                // event just waits out its duration.
                if (ref == null) continue;

                // 2. Determinar o bloco alvo(onde o primeiro morcego está)
                BlockPos target = ref.blockPosition();

                // 3. Teleportar todos os morcegos existentes para o centro do bloco
                for (UUID batId : new ArrayList<>(s.bats)) {
                    Entity bat = findEntityByUUID(server, s.player, batId, SCAN_RADIUS);
                    if (bat != null && !bat.isRemoved() && bat.getType() == EntityType.BAT) {
                        // The +0.5 offsets place the bat at the centre of the target block.
                        bat.teleportTo(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5);
                        bat.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                    }
                }
            }

            // 4. Expirar evento após a duração definida
            if (s.tickCount >= DURATION_TICKS) {
                it.remove();
            }
        }
    }

    // === Funções auxiliares ===

    private static List<Entity> findBats(ServerLevel server, Player player) {
        // The player's box is grown by 24 on every side, so the search spans about 48 blocks plus
        // the player's size.
        AABB box = player.getBoundingBox().inflate(SCAN_RADIUS);
        return server.getEntitiesOfClass(Entity.class, box, e -> e.getType() == EntityType.BAT);
    }

    /**
     * Linear scan of every entity in range. It returns null when the entity has left the radius or
     * is not loaded.
     */
    private static Entity findEntityByUUID(ServerLevel server, Player player, UUID id, double radius) {
        AABB box = player.getBoundingBox().inflate(radius);
        for (Entity en : server.getEntitiesOfClass(Entity.class, box, e -> true)) {
            if (en.getUUID().equals(id)) return en;
        }
        return null;
    }
}
