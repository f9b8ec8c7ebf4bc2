/*
 * Draws WatcherPEntity with the mod's Modelpig_possesed model and one fixed texture, adding no
 * extra layers.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelpig_possesed;
import net.mcreator.fromthecaves.entity.WatcherPEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WatcherPRenderer extends MobRenderer<WatcherPEntity, Modelpig_possesed<WatcherPEntity>> {
	public WatcherPRenderer(EntityRendererProvider.Context context) {
		// The model is baked from the LAYER_LOCATION that Modelpig_possesed declares; 0.5f follows
		// the model.
		super(context, new Modelpig_possesed<WatcherPEntity>(context.m_174023_(Modelpig_possesed.LAYER_LOCATION)), 0.5f);
	}

	/**
	 * The entity is unused, so every instance gets this texture.
	 */
	@Override
	public ResourceLocation m_5478_(WatcherPEntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/watcher_p.png");
	}
}
