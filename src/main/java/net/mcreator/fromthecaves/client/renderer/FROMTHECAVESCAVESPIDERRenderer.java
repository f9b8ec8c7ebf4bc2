/*
 * Draws FROMTHECAVESCAVESPIDEREntity with the vanilla MobRenderer and the ModelftcSPIDER model
 * baked from that model's LAYER_LOCATION, always giving it a single fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.ModelftcSPIDER;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCAVESPIDEREntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESCAVESPIDERRenderer extends MobRenderer<FROMTHECAVESCAVESPIDEREntity, ModelftcSPIDER<FROMTHECAVESCAVESPIDEREntity>> {
	public FROMTHECAVESCAVESPIDERRenderer(EntityRendererProvider.Context context) {
		// The model is built from context.m_174023_ at construction, so each renderer owns one
		// model instance; 0.5f goes to MobRenderer.
		super(context, new ModelftcSPIDER<FROMTHECAVESCAVESPIDEREntity>(context.m_174023_(ModelftcSPIDER.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(FROMTHECAVESCAVESPIDEREntity entity) {
		// The same texture serves every entity, and a new ResourceLocation is created on each
		// call.
		return new ResourceLocation("from_the_caves:textures/entities/fromthecavescavespider.png");
	}
}
