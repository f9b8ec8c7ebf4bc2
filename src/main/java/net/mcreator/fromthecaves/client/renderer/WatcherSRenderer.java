/*
 * Draws WatcherSEntity with the mod's Modelsheep_possesed model and one fixed texture, adding no
 * extra layers.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelsheep_possesed;
import net.mcreator.fromthecaves.entity.WatcherSEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WatcherSRenderer extends MobRenderer<WatcherSEntity, Modelsheep_possesed<WatcherSEntity>> {
	public WatcherSRenderer(EntityRendererProvider.Context context) {
		// The model is baked from the LAYER_LOCATION that Modelsheep_possesed declares; 0.5f
		// follows the model.
		super(context, new Modelsheep_possesed<WatcherSEntity>(context.m_174023_(Modelsheep_possesed.LAYER_LOCATION)), 0.5f);
	}

	/**
	 * Ignores the entity, so every instance shares this texture.
	 */
	@Override
	public ResourceLocation m_5478_(WatcherSEntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/watcher_s.png");
	}
}
