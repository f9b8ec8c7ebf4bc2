/*
 * Every server tick, each possessed survivor turns to face the nearest player within 64 blocks,
 * walks toward them and, once closer than 1.5 blocks, deals 2 damage at most once per 20 ticks.
 * The time of the last hit is kept in the mob's persistent data, so the cooldown carries over from
 * tick to tick without extra fields.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossessedSurvivorChaseProcedure {

    private static final double CHASE_SPEED = 0.7;
    private static final double ATTACK_RANGE = 1.5;
    /**
     * This is measured in game ticks and compared against differences in world game time.
     */
    private static final int ATTACK_COOLDOWN = 20;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
        if (!(ev.getEntity() instanceof Mob mob))
            return;
        if (mob.m_9236_().f_46443_)
            return; // server only

        ServerLevel level = (ServerLevel) mob.m_9236_();
        EntityType<?> type = mob.m_6095_();
        // The tick event fires for every Mob, so all other entity types stop here.
        if (!type.equals(FromTheCavesModEntities.POSSESSED_SURVIVOR.get()))
            return;

        // Find nearest player within 64 blocks
        Player tgt = level.m_45930_(mob, 64.0D);
        if (tgt == null) {
            return;
        }

        // Calcular ángulos para dirigir la cabeza al objetivo
        double dx = tgt.m_20185_() - mob.m_20185_();
        // These offsets feed the yaw below. For a target due +Z (dx 0, dz 1), atan2 gives 90°, and
        // subtracting 90 leaves a yaw of 0.
        double dz = tgt.m_20189_() - mob.m_20189_();
        double dy = (tgt.m_20186_() + tgt.m_20192_()) - (mob.m_20186_() + mob.m_20192_());

        // Calcular yaw (rotación horizontal)
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;

        // Calcular pitch (rotación vertical)
        float flat = (float) Math.sqrt(dx * dx + dz * dz);
        // Pitch is negated, so a target above gives a negative pitch. For example, dy 1 with flat
        // 1 gives atan2 45° and a pitch of -45.
        float pitch = (float)(-Math.atan2(dy, flat) * 180.0 / Math.PI);

        // Aplicar rotaciones a la cabeza
        mob.m_146922_(yaw);
        // The same yaw is written to these fields too, so every rotation agrees on this tick.
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
        mob.m_146926_(pitch);

        // Sistema de persecución estándar
        mob.m_21573_().m_5624_(tgt, CHASE_SPEED);
        mob.m_6710_(tgt);

        // Manual melee attack with cooldown, without using custom goals
        final CompoundTag pd = mob.getPersistentData();
        long now = level.m_46467_();
        long lastAttack = pd.m_128454_("p2epos_lastAttack");
        if (mob.m_20270_(tgt) < ATTACK_RANGE) {
            // For example, after a hit at tick 1000, the next hit is allowed at tick 1020 or
            // later.
            if (now - lastAttack >= ATTACK_COOLDOWN) {
                tgt.m_6469_(mob.m_269291_().m_269333_(mob), 2.0F); // 2.0F damage
                // The time is stamped only when a hit lands, so the cooldown counts from the last
                // hit rather than from the last tick in range.
                pd.m_128356_("p2epos_lastAttack", now);
            }
        }
    }
}
