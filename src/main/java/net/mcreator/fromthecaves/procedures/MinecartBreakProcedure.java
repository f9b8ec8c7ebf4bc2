package net.mcreator.fromthecaves.procedures;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every from_the_caves entity except the mod's own minecart entity breaks any AbstractMinecart it
 * rides.
 */
@Mod.EventBusSubscriber(
    bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class MinecartBreakProcedure {
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
		// This runs for every living entity on every tick. The cheaper checks come before the
		// registry lookup.
		LivingEntity ent = ev.getEntity();

		// If a from_the_caves entity is riding a minecart,
		// break the minecart and make the entity dismount.
		if (ent.m_9236_().f_46443_)
			return;

		// Only AbstractMinecart vehicles are affected. Other vehicles are left alone.
		if (ent.m_20202_() instanceof AbstractMinecart cart) {
			ResourceLocation entId = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
			if (entId != null && "from_the_caves".equals(entId.m_135827_())) {
				String path = entId.m_135815_();

				// The mod's own minecart entity is exempt.
				if (path.equals("fromthecavesminecart"))
					return;

				// Float.MAX_VALUE makes a single hit exceed any remaining health. The cart is
				// damaged first and the rider dismounted after.
				cart.m_6469_(ent.m_269291_().m_269333_(ent), Float.MAX_VALUE);
				ent.m_8127_();
			}
		}
	}
}
