/*
 * Draws FROMTHECAVESEYESEntity with the vanilla MobRenderer and the Modelphase1 model, always
 * using one fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelphase1;
import net.mcreator.fromthecaves.entity.FROMTHECAVESEYESEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESEYESRenderer extends MobRenderer<FROMTHECAVESEYESEntity, Modelphase1<FROMTHECAVESEYESEntity>> {
	public FROMTHECAVESEYESRenderer(EntityRendererProvider.Context context) {
		// Modelphase1 is baked from its own LAYER_LOCATION through context.m_174023_ once per
		// renderer; 0.5f goes to MobRenderer.
		super(context, new Modelphase1<FROMTHECAVESEYESEntity>(context.m_174023_(Modelphase1.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(FROMTHECAVESEYESEntity entity) {
		// Fixed texture for every entity; a new ResourceLocation is made per call.
		return new ResourceLocation("from_the_caves:textures/entities/fromthecaveseyes.png");
	}
}
