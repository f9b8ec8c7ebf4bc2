/*
 * On each server-side living tick, a cross demon is kept without gravity, is discarded once game
 * time reaches its nonzero "despawnAfter" value, and otherwise turns its yaw, body, head and pitch
 * toward the nearest player in its level. Other entities and client-side ticks are ignored.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;

import net.mcreator.fromthecaves.entity.FROMTHECAVESCROSSDEMONEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CrossDemonBehaviorProcedure {
    @SubscribeEvent
    public static void onDemonTick(LivingEvent.LivingTickEvent event) {
        LivingEntity ent = event.getEntity();
        if (!(ent instanceof FROMTHECAVESCROSSDEMONEntity demon)) {
            return;
        }
        Level world = demon.m_9236_();
        if (world.m_5776_() || !(world instanceof ServerLevel server)) {
            return;
        }
        demon.m_20242_(true);

        // ========================
        //  1) Despawn once the stored "despawnAfter" game time is reached
        // ========================
        CompoundTag nbt = demon.getPersistentData();
        long now = server.m_46467_();          // game time
        long despawnAt = nbt.m_128454_("despawnAfter");
        // A zero value, which is also what a missing key reads as, means no despawn time is set,
        // so the demon stays.
        if (despawnAt != 0 && now >= despawnAt) {
            demon.m_146870_();
            return;
        }

        // ========================
        //  2) Always look at nearest player
        // ========================
        List<ServerPlayer> players = server.m_6907_();
        if (players.isEmpty()) {
            return;
        }

        // Find nearest player
        ServerPlayer closest = players.get(0);
        // The scan starts from the first player and compares squared distances. On a tie the
        // earlier player is kept, because only a strictly smaller distance replaces it.
        double minDistSq = closest.m_20280_(demon);
        for (ServerPlayer p : players) {
            double dsq = p.m_20280_(demon);
            if (dsq < minDistSq) {
                minDistSq = dsq;
                closest = p;
            }
        }

        // Direction from demon eyes to player eyes
        Vec3 fromEye = demon.m_20182_().m_82520_(0.0, demon.m_20192_(), 0.0);
        Vec3 toEye = closest.m_20182_().m_82520_(0.0, closest.m_20192_(), 0.0);
        Vec3 dir = toEye.m_82546_(fromEye).m_82541_(); // normalized dir

        // Yaw (horizontal rotation)
        float yaw = (float) (Math.atan2(dir.f_82481_, dir.f_82479_) * 180.0 / Math.PI) - 90.0F;

        // Pitch (vertical rotation)
        float flat = (float) Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        // The result is negated so a player above gives a negative pitch. For example, straight up
        // (flat 0, y 1) gives -90.
        float pitch = (float) (-Math.atan2(dir.f_82480_, flat) * 180.0 / Math.PI);

        // Apply rotations
        demon.m_146922_(yaw);      // entity yaw
        // Body and head take the same yaw, so the whole model turns together.
        demon.f_20883_ = yaw;      // body
        demon.f_20885_ = yaw;      // head
        demon.m_146926_(pitch);
    }
}
