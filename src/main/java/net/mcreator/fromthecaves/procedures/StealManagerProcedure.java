/*
 * Keeps one bed position per dimension and a queue of delayed item returns. scheduleReturn queues
 * only wooden cross stacks, and each END-phase server level tick drops that level's due items
 * above its last recorded bed. Both collections are static, shared across all levels and held only
 * in memory.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class StealManagerProcedure {

    /**
     * 20 ticks times 60 times 2 gives 2400 ticks.
     */
    private static final long RETURN_DELAY_TICKS = 20L * 60L * 2L; // 2 minutes

    /**
     * Keyed by dimension, so a later bed in the same dimension overwrites the earlier one.
     */
    private static final Map<ResourceKey<Level>, BlockPos> lastBedMap = new HashMap<>();

    private static class ReturnTask {
        ResourceKey<Level> dimension;
        ItemStack stack;
        long returnTick;
    }

    private static final List<ReturnTask> returnQueue = new ArrayList<>();

    public static void recordBed(ResourceKey<Level> dim, BlockPos pos) {
        lastBedMap.put(dim, pos);
    }

    public static void scheduleReturn(ResourceKey<Level> dim, ItemStack stolen, long now) {
        // Any other item is ignored and never queued.
        if (stolen.m_41720_() != FromTheCavesModItems.WOODEN_CROSS.get())
            return;

    ReturnTask task = new ReturnTask();
    task.dimension = dim;
    task.stack = stolen.m_41777_();
    // For example, a task scheduled at now 1000 becomes due at 3400.
    task.returnTick = now + RETURN_DELAY_TICKS;
    returnQueue.add(task);
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;
        if (ev.level instanceof ServerLevel sl) {
            long now = sl.m_46467_();
            ResourceKey<Level> dim = sl.m_46472_();

            Iterator<ReturnTask> it = returnQueue.iterator();
            while (it.hasNext()) {
                ReturnTask t = it.next();
                // Each level's tick handles only tasks for its own dimension.
                if (!t.dimension.equals(dim))
                    continue;
                if (now >= t.returnTick) {
                    BlockPos bed = lastBedMap.get(dim);
                    if (bed != null) {
                        // Places the drop at the centre of the bed block, one block above its
                        // base.
                        ItemEntity drop = new ItemEntity(
                                sl,
                                bed.m_123341_() + 0.5, bed.m_123342_() + 1.0, bed.m_123343_() + 0.5,
                                t.stack);
                        sl.m_7967_(drop);
                    }
                    // A due task is removed even when no bed is known, so its item is never
                    // spawned.
                    it.remove();
                }
            }
        }
    }
}
