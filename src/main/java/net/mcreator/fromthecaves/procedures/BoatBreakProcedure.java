/*
 * On every living-entity tick, a rider of a Boat whose entity type is registered under the
 * "from_the_caves" namespace, except boat_guy, hits that boat with the largest float as damage and
 * then makes one further call on itself; other riders and other vehicles are ignored.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BoatBreakProcedure {
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity ent = event.getEntity();
		if (ent.m_9236_().f_46443_) return;
		if (ent.m_20202_() instanceof Boat boat) {
			
			ResourceLocation mobID = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
			// Mobs of this mod, except the boat guy, break any boat they ride
			if (mobID != null && "from_the_caves".equals(mobID.m_135827_())) {
				if(mobID.m_135815_().equals("boat_guy")){
					return;
				}
				// The damage source is built from the rider itself, and the amount is
				// Float.MAX_VALUE.
				boat.m_6469_(ent.m_269291_().m_269333_(ent), Float.MAX_VALUE);
				
				ent.m_8127_();
				return;
			}
			
		}
	}
}
