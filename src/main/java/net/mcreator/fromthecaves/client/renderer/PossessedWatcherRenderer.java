/*
 * Draws PossessedWatcherEntity with the mod's Modelcow_possesed model and one fixed texture,
 * adding no extra render layers.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelcow_possesed;
import net.mcreator.fromthecaves.entity.PossessedWatcherEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PossessedWatcherRenderer extends MobRenderer<PossessedWatcherEntity, Modelcow_possesed<PossessedWatcherEntity>> {
	public PossessedWatcherRenderer(EntityRendererProvider.Context context) {
		// The model is baked from the LAYER_LOCATION that Modelcow_possesed declares; 0.5f is
		// MobRenderer's float after the model.
		super(context, new Modelcow_possesed<PossessedWatcherEntity>(context.m_174023_(Modelcow_possesed.LAYER_LOCATION)), 0.5f);
	}

	/**
	 * The entity is unused, so every instance gets this texture.
	 */
	@Override
	public ResourceLocation m_5478_(PossessedWatcherEntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/possessed_watcher.png");
	}
}
