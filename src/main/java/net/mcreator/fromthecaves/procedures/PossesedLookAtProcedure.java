package net.mcreator.fromthecaves.procedures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossesedLookAtProcedure {

    // Search radius in blocks
    private static final double SEARCH_RADIUS = 64.0;

    // Max rotation speed (degrees per tick)
    private static final float HORIZONTAL_SPEED = 30f;
    private static final float VERTICAL_SPEED   = 30f;

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {

        // Only apply logic to Mob entities
        if (!(event.getEntity() instanceof Mob mob))
            return;

        // Run only on the server
        if (mob.m_9236_().m_5776_())  // isClientSide()
            return;

        // Only apply logic to “possessed” mobs (check tag)
        if (!mob.m_19880_().contains("possessed"))
            return;

        // Retrieve the server world (ServerLevel for player lookups)
        ServerLevel world = (ServerLevel) mob.m_9236_();

        // Get the closest player within the radius (nullable)
        Player closestPlayer = world.m_45930_(
            mob,             // entity used as center
            SEARCH_RADIUS    // search radius
        );

        // If no player found nearby, do nothing
        if (closestPlayer == null) return;

        // Make the mob look toward the closest player
        mob.m_21563_().m_24960_(
            closestPlayer,   // LookControl looks toward this entity
            HORIZONTAL_SPEED,
            VERTICAL_SPEED
        );
    }
}
