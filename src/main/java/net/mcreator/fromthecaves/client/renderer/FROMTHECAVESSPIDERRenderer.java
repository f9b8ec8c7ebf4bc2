/*
 * Draws FROMTHECAVESSPIDEREntity as a plain mob with a ModelftcSPIDER model and one fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.ModelftcSPIDER;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPIDEREntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESSPIDERRenderer extends MobRenderer<FROMTHECAVESSPIDEREntity, ModelftcSPIDER<FROMTHECAVESSPIDEREntity>> {
	public FROMTHECAVESSPIDERRenderer(EntityRendererProvider.Context context) {
		// The model is baked from ModelftcSPIDER.LAYER_LOCATION by context.m_174023_, and 0.5f
		// goes to the MobRenderer base constructor.
		super(context, new ModelftcSPIDER<FROMTHECAVESSPIDEREntity>(context.m_174023_(ModelftcSPIDER.LAYER_LOCATION)), 0.5f);
	}

	/**
	 * Each call builds a new ResourceLocation; the single-string form splits at the colon into
	 * namespace from_the_caves and a path under textures/entities.
	 */
	@Override
	public ResourceLocation m_5478_(FROMTHECAVESSPIDEREntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/fromthecavesspider.png");
	}
}
