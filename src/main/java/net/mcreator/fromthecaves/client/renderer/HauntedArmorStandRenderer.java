/*
 * Draws HauntedArmorStandEntity as a vanilla humanoid body with an armor layer, so armor it wears
 * shows on top of one fixed skin.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.HauntedArmorStandEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class HauntedArmorStandRenderer extends HumanoidMobRenderer<HauntedArmorStandEntity, HumanoidModel<HauntedArmorStandEntity>> {
	public HauntedArmorStandRenderer(EntityRendererProvider.Context context) {
		super(context, new HumanoidModel<HauntedArmorStandEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
		// Needs this renderer as its parent, so it must follow super; the inner and outer armor
		// pieces each get their own humanoid model from context.m_174023_.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * Builds a new location on every call; the single-string constructor yields namespace
	 * from_the_caves and path textures/entities/haunted_armor_stand.png.
	 */
	@Override
	public ResourceLocation m_5478_(HauntedArmorStandEntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/haunted_armor_stand.png");
	}
}
