/*
 * Draws PossessedSpEntity as a vanilla humanoid body with an armor layer, using one fixed texture
 * for all instances.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedSpEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class PossessedSpRenderer extends HumanoidMobRenderer<PossessedSpEntity, HumanoidModel<PossessedSpEntity>> {
	public PossessedSpRenderer(EntityRendererProvider.Context context) {
		super(context, new HumanoidModel<PossessedSpEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
		// Created after super since it takes this renderer as its parent; the two armor pieces get
		// humanoid models baked from separate layers.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * Each call builds a new location with namespace from_the_caves and path
	 * textures/entities/possessed_sp.png; a bad character would throw here.
	 */
	@Override
	public ResourceLocation m_5478_(PossessedSpEntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/possessed_sp.png");
	}
}
