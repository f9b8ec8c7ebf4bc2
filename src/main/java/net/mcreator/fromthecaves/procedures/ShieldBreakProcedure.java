package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ShieldBreakProcedure {
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingHurt(LivingHurtEvent event) {
        // A canceled hurt event returns early, so held items stay unchanged for a hit that will
        // not apply.
        if (event.isCanceled()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Player player)) {
            return;
        }

        // Check if the attacker is a mob from this mod
        Entity sourceEntity = event.getSource().m_7639_();
        // Sources without a LivingEntity return early, so nothing is changed for them.
        if (!(sourceEntity instanceof LivingEntity attacker)) {
            return;
        }

        ResourceLocation attackerKey = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());

        // A null key returns early; only the exact namespace "from_the_caves" passes.
        if (attackerKey == null || !attackerKey.m_135827_().equals("from_the_caves")) {
            return;
        }

        // Main hand: a held shield gets its damage value raised to at least 75
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() == Items.f_42740_) {
            // The value is raised, not added, so repeated hits leave it at 75 or above.
            mainHand.m_41721_(Math.max(mainHand.m_41773_(), 75));
        }

        // Off hand
        ItemStack offHand = player.m_21206_();
        // Each hand is checked on its own, so matching items in both hands are each set.
        if (offHand.m_41720_() == Items.f_42740_) {
            offHand.m_41721_(Math.max(offHand.m_41773_(), 75));
        }
    }
}
