package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESMINECARTEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.entity.vehicle.MinecartTNT;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * MinecartEvents — 3 sub-eventos para carritos cercanos (excepto carritos con cofre y con TNT).
 *
 * Sub-eventos:
 *   RIDING_SOUND    — el carrito se queda quieto y suena traqueteo (120 ticks)
 *   GHOST_MOVEMENT  — el carrito se mueve, se queda quieto y vuelve a su posición (~3s)
 *   MOB_REPLACE     — el carrito se convierte en FROMTHECAVESMINECART y, cuando el mob
 *                     desaparece, vuelve a ser carrito
 *
 * phases:[1,2]. Cooldown por carrito: 400 ticks.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MinecartEventsProcedure {

    // Fase 1
    private static final double BASE_PROB_PHASE1 = 3.50e-5;
    private static final double MAX_PROB_PHASE1  = 4.50e-5;

    // Fase 2
    private static final double BASE_PROB_PHASE2 = 4.50e-5;
    private static final double MAX_PROB_PHASE2  = 5.00e-5;

    private static final double SEARCH_RADIUS     = 20.0;
    private static final int    SEARCH_INTERVAL    = 60;   // rebuscar cada 3s
    private static final int    COOLDOWN_TICKS     = 400;  // 20s por carrito
    private static final int    EVENT_DURATION     = 120;  // 6s de traqueteo
    private static final double SOUND_RADIUS       = 8.0;

    // ─── sub-eventos ──────────────────────────────────────────────────────────
    private enum SubEvent { RIDING_SOUND, GHOST_MOVEMENT, MOB_REPLACE }

    // ─── estado por carrito activo ────────────────────────────────────────────
    private static class MinecartEventState {
        final UUID   minecartUUID;
        final Player player;
        final Level  level;
        /**
         * Captured at event start. GHOST_MOVEMENT snaps back to it and MOB_REPLACE respawns at it.
         */
        final Vec3   savedPos;
        final float  savedYRot;
        final SubEvent subEvent;

        int     tickCount = 0;   // ticks desde que empezó el evento
        int     subTick   = 0;   // ticks dentro de la subsecuencia

        // GHOST_MOVEMENT
        Vec3   pushDir     = null;

        // MOB_REPLACE
        UUID   spawnedMobUUID  = null;
        BlockPos mobLastPos    = null;
        EntityType<? extends AbstractMinecart> originalCartType = null;
        CompoundTag savedCart = null;
        boolean waitingForMobDespawn = false;

        MinecartEventState(UUID uuid, Player p, Vec3 pos, float yRot, SubEvent sub) {
            this.minecartUUID  = uuid;
            this.player        = p;
            this.level         = p.m_9236_();
            this.savedPos      = pos;
            this.savedYRot     = yRot;
            this.subEvent      = sub;
        }
    }

    // ─── mapas de estado ──────────────────────────────────────────────────────
    private static final Map<Integer, MinecartEventState> activeEvents  = new HashMap<>();
    /**
     * Maps a cart UUID to the game time at which its cooldown ends.
     */
    private static final Map<UUID, Long>                  cartCooldowns = new HashMap<>();
    private static final Map<UUID, List<UUID>>            cartCache     = new HashMap<>();

    private static int eventIdCounter = 0;

    // ─── PlayerTickEvent: buscar carrito objetivo ─────────────────────────────
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Only the END phase is handled, so each player rolls once per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Only phases 1 and 2 run this event.
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        int currentTick = player.f_19797_;

        // Actualizar caché cada intervalo
        if (currentTick % SEARCH_INTERVAL == 0) {
            cartCache.put(playerUUID, findValidCarts(server, player));
        }

        // Calcular probabilidad con fase + ChunkTension
        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb  = (phase == 1) ? MAX_PROB_PHASE1  : MAX_PROB_PHASE2;
        double dynProb  = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);
        // The event fires when the roll lands below dynProb, so each player tick triggers with
        // probability dynProb, about 3.5e-5 to 5e-5 in these phases.
        if (server.m_213780_().m_188500_() >= dynProb) return;

        List<UUID> cached = cartCache.get(playerUUID);
        if (cached == null || cached.isEmpty()) return;

        long now = server.m_46467_();
        List<UUID> available = new ArrayList<>(cached);
        // Cooldowns hold an absolute game time of expiry. A cart stays excluded while now is
        // before that time.
        available.removeIf(uid ->
            cartCooldowns.containsKey(uid) && now < cartCooldowns.get(uid));
        if (available.isEmpty()) return;

        UUID chosen = available.get(server.m_213780_().m_188503_(available.size()));
        Entity ent = findEntityByUUID(server, player, chosen);
        if (!(ent instanceof AbstractMinecart cart)) return;
        // The exclusion is applied again to the live entity fetched by UUID.
        if (cart instanceof MinecartChest
         || cart instanceof MinecartTNT) return;

        // The cooldown is stamped before the sub-event is picked, so it also applies when the
        // MOB_REPLACE check below returns early.
        cartCooldowns.put(chosen, now + COOLDOWN_TICKS);

        SubEvent sub = pickSubEvent(server, phase);

        // MOB_REPLACE: solo un evento activo por carrito a la vez
        if (sub == SubEvent.MOB_REPLACE) {
            // A cart with a rider is not replaced, so that no rider is thrown off.
            if (cart.m_20160_()) return;
            for (MinecartEventState s : activeEvents.values()) {
                if (s.minecartUUID.equals(chosen) && s.subEvent == SubEvent.MOB_REPLACE) return;
            }
        }

        Vec3  savedPos  = cart.m_20182_();
        float savedYRot = cart.m_146908_();
        MinecartEventState newState = new MinecartEventState(chosen, player, savedPos, savedYRot, sub);

        if (sub == SubEvent.MOB_REPLACE) {
            // Guardar el tipo original antes de reemplazar
            EntityType<? extends AbstractMinecart> cartType = (EntityType<? extends AbstractMinecart>) cart.m_6095_();
            newState.originalCartType = cartType;
        }
        // Keys come from a counter, not from the cart UUID. Only the MOB_REPLACE check above stops
        // a second event on the same cart; the other sub-events rely on the cooldown.
        activeEvents.put(eventIdCounter++, newState);
        EventLogProcedure.logEvent(server, "Minecart Event: " + sub + " @ " + cart.m_20183_());
    }

    // ─── ServerTickEvent: manejar eventos activos ─────────────────────────────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        Iterator<Map.Entry<Integer, MinecartEventState>> it = activeEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, MinecartEventState> entry = it.next();
            MinecartEventState state = entry.getValue();

            // The entry is dropped if the player's level is not a server level.
            if (!(state.player.m_9236_() instanceof ServerLevel server)) {
                it.remove();
                continue;
            }

            // ── en espera de despawn del mob ─────────────────────────────────
            if (state.waitingForMobDespawn) {
                // The mob is looked up across the whole level the event started in, not in the
                // player's box. The cart is rebuilt once the mob is absent or no longer alive.
                ServerLevel cartLevel = (ServerLevel) state.level;
                Entity mob = cartLevel.m_8791_(state.spawnedMobUUID);
                // An absent mob whose last known position is not entity-ticking is unloaded, not gone.
                if (mob != null) state.mobLastPos = mob.m_20183_();
                else if (state.mobLastPos != null && !cartLevel.m_143340_(state.mobLastPos)) continue;
                if (mob == null || !mob.m_6084_()) {
                    restoreMinecart(cartLevel, state);
                    it.remove();
                }
                continue;
            }

            // The cart must be within 25/20/25 blocks of the player. If it drifts out of that box,
            // the event is dropped with no position restore.
            Entity ent = findEntityByUUID(server, state.player, state.minecartUUID);
            if (!(ent instanceof AbstractMinecart cart)) {
                it.remove();
                continue;
            }

            state.tickCount++;
            state.subTick++;

            boolean finished = false;
            switch (state.subEvent) {
                case RIDING_SOUND    -> finished = tickRidingSound(server, cart, state);
                case GHOST_MOVEMENT  -> finished = tickGhostMovement(server, cart, state);
                case MOB_REPLACE -> tickMobReplace(server, cart, state);
            }

            // RIDING_SOUND ends only here, after 120 ticks, because its tick method always returns
            // false. MOB_REPLACE never ends here; it leaves through the despawn branch above.
            if (finished || (state.subEvent == SubEvent.RIDING_SOUND && state.tickCount >= EVENT_DURATION)) {
                it.remove();
            }
        }
    }

    // ─── RIDING_SOUND ─────────────────────────────────────────────────────────
    // El carrito lanza traqueteo de vagón. Se detiene completamente durante el evento.
    private static boolean tickRidingSound(ServerLevel server, AbstractMinecart cart, MinecartEventState state) {
        // Every 8 ticks over 120 ticks gives 15 rattles, each with pitch between 0.85 and 1.15.
        if (state.subTick % 8 == 0) {
            playSoundNearCart(server, cart.m_20183_(),
                new ResourceLocation("minecraft", "entity.minecart.riding"),
                0.6F, 0.85F + server.m_213780_().m_188501_() * 0.3F);
        }
        if (state.subTick == 24 || state.subTick == 56) {
            playSoundNearCart(server, cart.m_20183_(),
                new ResourceLocation("minecraft", "block.chain.step"),
                0.4F, 0.7F + server.m_213780_().m_188501_() * 0.3F);
        }
        // Velocity is cleared every tick so the cart holds still for the whole event.
        cart.m_20256_(Vec3.f_82478_);
        return false;
    }

    // ─── GHOST_MOVEMENT ───────────────────────────────────────────────────────
    // El carrito se mueve 25 ticks (~1.25s) en una dirección aleatoria,
    // se queda quieto 35 ticks (~1.75s) "averiado", y luego vuelve a su posición original.
    private static boolean tickGhostMovement(ServerLevel server, AbstractMinecart cart, MinecartEventState state) {
        if (state.pushDir == null) {
            double ang = server.m_213780_().m_188500_() * Math.PI * 2;
            // The push is horizontal at 0.18 blocks per tick. Over 25 ticks that is about 4.5
            // blocks if nothing blocks it.
            state.pushDir = new Vec3(Math.cos(ang) * 0.18, 0, Math.sin(ang) * 0.18);
            // Chirrido inicial al iniciar el movimiento
            playSoundNearCart(server, cart.m_20183_(),
                new ResourceLocation("minecraft", "entity.minecart.riding"),
                0.7F, 0.9F + server.m_213780_().m_188501_() * 0.2F);
        }

        final int PUSH_TICKS   = 25;  // ~1.25s moviéndose
        final int IDLE_UNTIL   = 60;  // ~3s hasta terminar
        final int RESTORE_TICK = 61;

        // Ticks 1–25 push, 26–60 hold still, and 61 snaps back and finishes. subTick is
        // incremented before this call, so the first call sees 1.
        if (state.subTick <= PUSH_TICKS) {
            cart.m_20256_(state.pushDir);
            if (state.subTick % 8 == 0) {
                playSoundNearCart(server, cart.m_20183_(),
                    new ResourceLocation("minecraft", "entity.minecart.riding"),
                    0.5F, 1.0F + server.m_213780_().m_188501_() * 0.1F);
            }
        } else if (state.subTick <= IDLE_UNTIL) {
            cart.m_20256_(Vec3.f_82478_);
            // sin movimiento — carrito "averiado" quieto
        } else if (state.subTick == RESTORE_TICK) {
            cart.m_6021_(state.savedPos.f_82479_, state.savedPos.f_82480_, state.savedPos.f_82481_);
            cart.m_146922_(state.savedYRot);
            cart.m_20256_(Vec3.f_82478_);
            playSoundNearCart(server, cart.m_20183_(),
                new ResourceLocation("minecraft", "block.metal.hit"),
                0.5F, 0.8F + server.m_213780_().m_188501_() * 0.2F);
            return true;
        }
        return false;
    }

    // ─── MOB_REPLACE ──────────────────────────────────────────────────────────
    // El carrito se convierte en el mob FROMTHECAVESMINECART.
    // Cuando el mob desaparece o muere, el carrito se restaura en su posición original.
    private static void tickMobReplace(ServerLevel server, AbstractMinecart cart, MinecartEventState state) {
        if (state.waitingForMobDespawn) return;

        Vec3  pos  = cart.m_20182_();
        // The mob's model faces 90° off from the cart's yaw.
        float yRot = cart.m_146908_() + 90.0F; // compensar rotación de 90° del mob
        float xRot = cart.m_146909_();

        // The original cart is removed here. The restored cart is a new entity of the same type
        // that loads the cart's saved data (its contents included), at the saved position and yaw.
        state.savedCart = cart.m_20240_(new CompoundTag());
        cart.m_146870_();

        FROMTHECAVESMINECARTEntity mob = new FROMTHECAVESMINECARTEntity(
            FromTheCavesModEntities.FROMTHECAVESMINECART.get(), server);
        mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot);
        server.m_7967_(mob);

        state.spawnedMobUUID       = mob.m_20148_();
        state.mobLastPos           = BlockPos.m_274446_(pos);
        // After this, onServerTick takes the waiting branch every tick, so this method runs only
        // once per event.
        state.waitingForMobDespawn = true;  // restoreMinecart() se llama cuando el mob ya no está vivo

        playSoundNearCart(server, BlockPos.m_274446_(pos),
            new ResourceLocation("minecraft", "entity.minecart.riding"),
            0.8F, 0.9F + server.m_213780_().m_188501_() * 0.2F);

        EventLogProcedure.logEvent(server, "Minecart MOB_REPLACE completed @ " + BlockPos.m_274446_(pos));
    }

    // ─── restaurar carrito original ──────────────────────────────────────────
    private static void restoreMinecart(ServerLevel server, MinecartEventState state) {
        // Only MOB_REPLACE sets the original type; without it nothing is respawned.
        if (state.originalCartType == null) return;
        try {
            AbstractMinecart restored = state.originalCartType.m_20615_(server);
            if (restored == null) return;
            restored.m_20258_(state.savedCart);
            // Pitch is reset to 0 rather than restored.
            restored.m_7678_(state.savedPos.f_82479_, state.savedPos.f_82480_, state.savedPos.f_82481_, state.savedYRot, 0f);
            restored.m_20256_(Vec3.f_82478_);
            server.m_7967_(restored);
            EventLogProcedure.logEvent(server, "Minecart restored @ " + BlockPos.m_274446_(state.savedPos));
        } catch (Exception e) {
            EventLogProcedure.logEvent(server, "Minecart restore failed: " + e.getMessage());
        }
    }

    // ─── seleccionar sub-evento según fase ────────────────────────────────────
    private static SubEvent pickSubEvent(ServerLevel server, int phase) {
        // r is 0–99. Phase 1 splits 45/35/20% and phase 2 splits 30/30/40% across sound, ghost and
        // mob.
        int r = server.m_213780_().m_188503_(100);
        if (phase == 1) {
            // Fase 1: sobre todo sonido o movimiento fantasma
            if (r < 45) return SubEvent.RIDING_SOUND;
            if (r < 80) return SubEvent.GHOST_MOVEMENT;
            return SubEvent.MOB_REPLACE;
        } else {
            // Fase 2: más agresiva
            if (r < 30) return SubEvent.RIDING_SOUND;
            if (r < 60) return SubEvent.GHOST_MOVEMENT;
            return SubEvent.MOB_REPLACE;
        }
    }

    // ─── buscar carritos válidos (excluir Chest y TNT) ────────────────────────
    private static List<UUID> findValidCarts(ServerLevel server, Player player) {
        AABB box = player.m_20191_()
            .m_82377_(SEARCH_RADIUS, SEARCH_RADIUS * 0.5, SEARCH_RADIUS);
        List<AbstractMinecart> carts = server.m_6443_(
            AbstractMinecart.class, box,
            c -> !(c instanceof MinecartChest)
              && !(c instanceof MinecartTNT));
        List<UUID> uuids = new ArrayList<>();
        for (AbstractMinecart c : carts) uuids.add(c.m_20148_());
        return uuids;
    }

    // ─── buscar entidad por UUID en radio del jugador ─────────────────────────
    private static Entity findEntityByUUID(ServerLevel server, Player player, UUID uuid) {
        AABB box = player.m_20191_()
            .m_82377_(SEARCH_RADIUS + 5, SEARCH_RADIUS, SEARCH_RADIUS + 5);
        for (AbstractMinecart cart : server.m_45976_(AbstractMinecart.class, box)) {
            if (cart.m_20148_().equals(uuid)) return cart;
        }
        return null;
    }

    // ─── helpers ─────────────────────────────────────────────────────────────
    private static void playSoundNearCart(ServerLevel server, BlockPos pos,
            ResourceLocation soundRes, float volume, float pitch) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundRes);
        // Unregistered sounds are skipped silently.
        if (sound == null) return;
        // Only players within 8 blocks of the cart's block hear it, and each of them gets it
        // at the cart's position.
        var box = new AABB(pos).m_82400_(SOUND_RADIUS);
        Holder<SoundEvent> holder = Holder.m_205709_(sound);
        for (ServerPlayer p : server.m_45976_(ServerPlayer.class, box)) {
            p.f_8906_.m_9829_(new ClientboundSoundPacket(holder, SoundSource.NEUTRAL,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                volume, pitch, server.m_213780_().m_188505_()));
        }
    }
}
