/*
 * On each server-side player tick while the phase from PhaseManagerProcedure is 1 to 3, finds mobs
 * near the player that are tagged phaseStone or flagged chasing in persistent data, discards the
 * first one close enough, plays a sound at its position and gives the player a 100-tick effect
 * without particles. A countdown in the player's persistent data, lowered once per tick and set to
 * 30 on a hit, spaces hits apart.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseStoneCollisionProcedure {
    private static final double COLLIDE_DISTANCE = 1.5;
    private static final double EPSILON_SQ = 0.5;
    private static final int PLAYER_COOLDOWN_TICKS = 30;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        
        int cd = player.getPersistentData().m_128451_("phaseStoneCooldown");
        // Counted down before the phase check, so it runs out even while no phase is active; a
        // stored 1 becomes 0 here and allows a hit on this tick.
        if (cd > 0) player.getPersistentData().m_128405_("phaseStoneCooldown", cd - 1);

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase < 1 || phase > 3) return;

        double maxDistSq = COLLIDE_DISTANCE * COLLIDE_DISTANCE;

        for (Entity e : level.m_6443_(Entity.class, player.m_20191_().m_82400_(COLLIDE_DISTANCE),
                ent -> ent instanceof Mob m && (m.m_19880_().contains("phaseStone") || m.getPersistentData().m_128471_("chasing")))) {
            if (player.getPersistentData().m_128451_("phaseStoneCooldown") > 0) continue;
            if (!(e instanceof Mob mob) || !mob.m_6084_() || mob.m_213877_()) continue;

            double distSq = mob.m_20280_(player);
            // With 2.25 plus EPSILON_SQ, contact means a squared distance of up to 2.75, about
            // 1.66 blocks.
            if (distSq <= maxDistSq + EPSILON_SQ) {
                mob.m_142687_(Entity.RemovalReason.DISCARDED);
                @SuppressWarnings("deprecation")
                SoundEvent caveEvent = SoundEvents.f_11689_.m_203334_();
                level.m_5594_(null, mob.m_20183_(), caveEvent, SoundSource.HOSTILE, 1, 1);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
                player.getPersistentData().m_128405_("phaseStoneCooldown", PLAYER_COOLDOWN_TICKS);
                // At most one mob is removed per tick.
                return;
            }
        }
    }
}
