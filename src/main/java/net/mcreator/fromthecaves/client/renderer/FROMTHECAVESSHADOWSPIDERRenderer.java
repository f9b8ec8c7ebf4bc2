/*
 * Draws FROMTHECAVESSHADOWSPIDEREntity with the vanilla MobRenderer and the same ModelftcSPIDER
 * model class the cave spider renderer uses, told apart from it only by the fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.ModelftcSPIDER;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWSPIDEREntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESSHADOWSPIDERRenderer extends MobRenderer<FROMTHECAVESSHADOWSPIDEREntity, ModelftcSPIDER<FROMTHECAVESSHADOWSPIDEREntity>> {
	public FROMTHECAVESSHADOWSPIDERRenderer(EntityRendererProvider.Context context) {
		// The model is baked from ModelftcSPIDER.LAYER_LOCATION through context.m_174023_, one
		// instance per renderer; 0.5f goes to MobRenderer.
		super(context, new ModelftcSPIDER<FROMTHECAVESSHADOWSPIDEREntity>(context.m_174023_(ModelftcSPIDER.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(FROMTHECAVESSHADOWSPIDEREntity entity) {
		// This texture is the one difference from the cave spider renderer, and every entity gets
		// it.
		return new ResourceLocation("from_the_caves:textures/entities/fromthecavesshadowspider.png");
	}
}
