/*
 * Renders FROMTHECAVES2WALLEntity with the Modelphase2remake layer shared by the other phase-two
 * renderers, a 0.5 shadow radius and its own fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelphase2remake;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WALLEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVES2WALLRenderer extends MobRenderer<FROMTHECAVES2WALLEntity, Modelphase2remake<FROMTHECAVES2WALLEntity>> {
	public FROMTHECAVES2WALLRenderer(EntityRendererProvider.Context context) {
		super(context, new Modelphase2remake<FROMTHECAVES2WALLEntity>(context.m_174023_(Modelphase2remake.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(FROMTHECAVES2WALLEntity entity) {
		// Every entity gets the same path; a new ResourceLocation is built on each call.
		return new ResourceLocation("from_the_caves:textures/entities/fromthecaves_2_wall.png");
	}
}
