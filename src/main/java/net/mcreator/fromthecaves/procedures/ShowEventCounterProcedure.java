/*
 * Tells a player in chat how many ticks remain until the next event, using the count from
 * EventCounterProcedure, along with a minutes-and-seconds estimate. A negative count means there
 * is no active counter, and an inactive message is shown instead.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Показывает игроку оставшиеся тики до следующего события
 * Показывает в чате: "Next event in: X ticks (approx Ym Zs)"
 */
public class ShowEventCounterProcedure {
    public static void execute(Entity entity) {
        if (entity == null)
            return;
        if (entity instanceof Player player) {
            long remaining = EventCounterProcedure.getRemainingTicks(player);
            if (remaining < 0) {
                player.m_5661_(Component.m_237113_("Counter System is inactive or no counter exists for you."), false);
            } else {
                // This assumes 20 ticks per second and truncates, so 2450 ticks gives 122 s, shown
                // as 2m 2s.
                long seconds = remaining / 20;
                long minutes = seconds / 60;
                long remSec = seconds % 60;
                player.m_5661_(Component.m_237113_(
                        String.format("Next event in: %d ticks (approx %dm %ds)", remaining, minutes, remSec)),
                        false);
            }
        }
    }
}
