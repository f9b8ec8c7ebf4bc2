/*
 * Binds each of the mod's animated block entity types to the renderer that draws it, while the
 * client collects block entity renderers at startup. Forge finds the class through its subscriber
 * annotation and calls the single static handler with the registration event. The handler makes
 * fourteen registrations, one per type. Each factory lambda builds a fresh renderer and never
 * reads the context it is given.
 */
package net.mcreator.fromthecaves.block.listener;

import net.mcreator.fromthecaves.block.renderer.BillyStatueTileRenderer;
import net.mcreator.fromthecaves.block.renderer.CookedChickenTileRenderer;
import net.mcreator.fromthecaves.block.renderer.CrimsonChestTileRenderer;
import net.mcreator.fromthecaves.block.renderer.CrimsonUpsideDownCrossTileRenderer;
import net.mcreator.fromthecaves.block.renderer.DeadchickenTileRenderer;
import net.mcreator.fromthecaves.block.renderer.DeadpigTileRenderer;
import net.mcreator.fromthecaves.block.renderer.DeadsheepTileRenderer;
import net.mcreator.fromthecaves.block.renderer.Deadvillager2TileRenderer;
import net.mcreator.fromthecaves.block.renderer.Deadvillager3TileRenderer;
import net.mcreator.fromthecaves.block.renderer.DeadvillagerTileRenderer;
import net.mcreator.fromthecaves.block.renderer.DeidadPlushTileRenderer;
import net.mcreator.fromthecaves.block.renderer.FlamingoTileRenderer;
import net.mcreator.fromthecaves.block.renderer.JaneStatueTileRenderer;
import net.mcreator.fromthecaves.block.renderer.UpsideDownCrossTileRenderer;
import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The renderer registration event is posted on the mod bus for this mod id, which is what routes
 * it here. Moving the class to the game bus would leave every block entity below without a
 * renderer.
 */
@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientListener {
	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// Each get() reads a block entity type already registered by the time this event fires. A
		// type left out of this list gets no renderer.
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.DEADPIG.get(), context -> new DeadpigTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.UPSIDE_DOWN_CROSS.get(), context -> new UpsideDownCrossTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.DEADCHICKEN.get(), context -> new DeadchickenTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.DEADVILLAGER.get(), context -> new DeadvillagerTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.DEADSHEEP.get(), context -> new DeadsheepTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.DEADVILLAGER_2.get(), context -> new Deadvillager2TileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.JANE_STATUE.get(), context -> new JaneStatueTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.BILLY_STATUE.get(), context -> new BillyStatueTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.FLAMINGO.get(), context -> new FlamingoTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.DEADVILLAGER_3.get(), context -> new Deadvillager3TileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.COOKED_CHICKEN.get(), context -> new CookedChickenTileRenderer());
		// The FLAMY_PLUSH type is paired with DeidadPlushTileRenderer. The two names differ, so
		// renaming either one must keep this pairing.
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.FLAMY_PLUSH.get(), context -> new DeidadPlushTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.CRIMSON_CHEST.get(), context -> new CrimsonChestTileRenderer());
		event.registerBlockEntityRenderer(FromTheCavesModBlockEntities.CRIMSON_UPSIDE_DOWN_CROSS.get(), context -> new CrimsonUpsideDownCrossTileRenderer());
	}
}
