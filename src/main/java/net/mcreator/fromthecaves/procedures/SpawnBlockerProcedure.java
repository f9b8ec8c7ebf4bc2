package net.mcreator.fromthecaves.procedures;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * While spawns are disabled, removes every entity whose type is registered under the
 * "from_the_caves" namespace, both on join and on each tick.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnBlockerProcedure {

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return; // only server

        // If global config says allow, skip blocking
        if (FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) return;

        Entity entity = event.getEntity();

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // Types with no registry key are left alone.
        if (key == null) return;

        // Only remove mobs from the "from_the_caves" namespace
        if (!"from_the_caves".equals(key.m_135827_())) return;

        // discard the entity if allSpawnsEnabled == false
        entity.m_146870_();
    }

    /**
     * Also catches entities already in the level when spawns were turned off, which the join
     * handler never sees.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null) return;
        if (entity.m_9236_().m_5776_()) return; // only server

        // If global config says allow, skip any safety actions
        if (FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) return;

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (key == null) return;

        if (!"from_the_caves".equals(key.m_135827_())) return;

        // If spawns are disabled, remove any entities that appeared
        entity.m_146870_();
    }
}
