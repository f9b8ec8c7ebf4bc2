/*
 * Draws WatcherWEntity with the mod's Modelwolf_possesed model and one fixed texture, adding no
 * extra layers.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelwolf_possesed;
import net.mcreator.fromthecaves.entity.WatcherWEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WatcherWRenderer extends MobRenderer<WatcherWEntity, Modelwolf_possesed<WatcherWEntity>> {
	public WatcherWRenderer(EntityRendererProvider.Context context) {
		// The model is baked from the LAYER_LOCATION that Modelwolf_possesed declares; 0.5f
		// follows the model.
		super(context, new Modelwolf_possesed<WatcherWEntity>(context.m_174023_(Modelwolf_possesed.LAYER_LOCATION)), 0.5f);
	}

	/**
	 * The entity is unused, so every instance gets this texture.
	 */
	@Override
	public ResourceLocation m_5478_(WatcherWEntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/watcher_w.png");
	}
}
