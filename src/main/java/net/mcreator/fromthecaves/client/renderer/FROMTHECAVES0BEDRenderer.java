/*
 * Renders FROMTHECAVES0BEDEntity with the same Modelphase1 layer that BehindPhase1Renderer uses, a
 * 0.5 shadow radius and its own fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelphase1;
import net.mcreator.fromthecaves.entity.FROMTHECAVES0BEDEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVES0BEDRenderer extends MobRenderer<FROMTHECAVES0BEDEntity, Modelphase1<FROMTHECAVES0BEDEntity>> {
	public FROMTHECAVES0BEDRenderer(EntityRendererProvider.Context context) {
		super(context, new Modelphase1<FROMTHECAVES0BEDEntity>(context.m_174023_(Modelphase1.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(FROMTHECAVES0BEDEntity entity) {
		// Every entity gets the same path; a new ResourceLocation is built on each call.
		return new ResourceLocation("from_the_caves:textures/entities/fromthecaves_0_bed.png");
	}
}
