/*
 * Renders FROMTHECAVES3BUILDEntity with the same Modelphase3 layer as the BehindPhase3 renderers,
 * a 0.5 shadow radius and its own fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelphase3;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3BUILDEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVES3BUILDRenderer extends MobRenderer<FROMTHECAVES3BUILDEntity, Modelphase3<FROMTHECAVES3BUILDEntity>> {
	public FROMTHECAVES3BUILDRenderer(EntityRendererProvider.Context context) {
		super(context, new Modelphase3<FROMTHECAVES3BUILDEntity>(context.m_174023_(Modelphase3.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(FROMTHECAVES3BUILDEntity entity) {
		// Every entity gets the same path; a new ResourceLocation is built on each call.
		return new ResourceLocation("from_the_caves:textures/entities/fromthecaves_3_build.png");
	}
}
