/*
 * Removes this mod's entities on the server while the central spawn toggle is off. Join events in
 * the from_the_caves namespace are discarded and cancelled, and a post-tick check discards living
 * ones already in a level, so switching the toggle off also clears existing mobs.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME)
public class SpawnBlockProcedure {
	
	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		// Skips client-side joins so removal is decided on the server.
		if (event.getLevel().isClientSide()) return;
		
		// Verificar toggle central do mod
		boolean allSpawnsEnabled = FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled();
		
		if (!allSpawnsEnabled) {
			var entity = event.getEntity();
			var entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
			
			// Cancelar apenas entidades do namespace do mod
			if (entityId != null && "from_the_caves".equals(entityId.getNamespace())) {
				entity.discard();
				// Cancelling as well as discarding stops the join itself.
				event.setCanceled(true);
			}
		}
	}
	
	@SubscribeEvent
	public static void onLivingTick(EntityTickEvent.Post event) {
		// Non-living entities are skipped here and are caught only at join.
		if (!(event.getEntity() instanceof LivingEntity entity)) return;
		if (entity.level().isClientSide()) return;
		
		// Verificar toggle central do mod
		boolean allSpawnsEnabled = FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled();
		
		if (!allSpawnsEnabled) {
			// Verificar se é entidade do mod
			var entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
			// The namespace "from_the_caves" matches, while minecraft:zombie does not.
			if (entityId != null && "from_the_caves".equals(entityId.getNamespace())) {
				// Remover APENAS entidades do mod quando desligado
				entity.discard();
			}
		}
	}
}
