/*
 * Makes the mod's sky entity enter a crouch state, stored as a persistent boolean in its NBT, 20
 * game ticks after a player first touches it on the server. onLivingTick records the touch time in
 * NBT and a due tick in crouchSchedule. On later ticks it sets the flag once the due tick arrives.
 * onEntityLeaveLevel drops the schedule entry, and the stored touch time lets the next tick
 * re-create it. For example, a touch at tick 1000 crouches at 1020. If the entity reloads at tick
 * 1500, the first tick re-schedules it for 1020 and the next tick sets the flag.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SkyCrouchBehaviorProcedure {
    private static final int CROUCH_DELAY_TICKS = 20;
    private static final double DETECTION_EXPANSION = 0.5;

    /**
     * Pending crouch due times keyed by entity UUID. This map is memory only, unlike the two NBT
     * keys below, which persist with the entity.
     */
    private static final Map<UUID, Long> crouchSchedule = new ConcurrentHashMap<>();

    private static final String NBT_SKY_CROUCH = "FTC_skyCrouch";
    private static final String NBT_TOUCHED_TIME = "FTC_touchedTime";

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Entries are only ever added on the server, so client-side leave events are ignored.
        if (event.getLevel().m_5776_()) return;

        crouchSchedule.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob))
            return;
        if (!isSkyEntity(mob))
            return;
        if (mob.m_9236_().m_5776_())
            return;

        Level level = mob.m_9236_();
        if (!(level instanceof ServerLevel server))
            return;

        long now = server.m_46467_();
        UUID mobId = mob.m_20148_();
        CompoundTag data = mob.getPersistentData();

        Long scheduledTime = crouchSchedule.get(mobId);
        if (scheduledTime != null) {
            // Once a schedule exists, every tick returns here, so no new touch is looked for until
            // the flag is set.
            if (now >= scheduledTime) {
                data.m_128379_(NBT_SKY_CROUCH, true);
                crouchSchedule.remove(mobId);
            }
            return;
        }

        // A crouched entity stays crouched. Nothing in this class clears the flag.
        if (data.m_128471_(NBT_SKY_CROUCH))
            return;

        // A touch whose schedule was dropped on leaving the level is scheduled again from the
        // stored touch time.
        if (data.m_128441_(NBT_TOUCHED_TIME)) {
            crouchSchedule.put(mobId, data.m_128454_(NBT_TOUCHED_TIME) + CROUCH_DELAY_TICKS);
            return;
        }

        AABB mobBB = mob.m_20191_().m_82400_(DETECTION_EXPANSION);
        List<Player> nearbyPlayers = server.m_45976_(Player.class, mobBB);

        if (!nearbyPlayers.isEmpty()) {
            // Only the first player returned is tested, and the box overlap check is made against
            // the grown box.
            Player player = nearbyPlayers.get(0);
            if (player.m_20191_().m_82381_(mobBB)) {
                if (!data.m_128441_(NBT_TOUCHED_TIME)) {
                    data.m_128356_(NBT_TOUCHED_TIME, now);
                    crouchSchedule.put(mobId, now + CROUCH_DELAY_TICKS);
                }
            }
        }
    }

    private static boolean isSkyEntity(Entity entity) {
        if (entity == null)
            return false;
        try {
            // The check compares the entity's type with the registered sky type. Any throwable
            // raised by the lookup counts as not a match.
            return entity.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESSKY.get());
        } catch (Throwable t) {
            return false;
        }
    }
}
