/*
 * Renders BehindPhase1Entity with a Modelphase1 baked from its LAYER_LOCATION, a 0.5 shadow radius
 * and one fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelphase1;
import net.mcreator.fromthecaves.entity.BehindPhase1Entity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class BehindPhase1Renderer extends MobRenderer<BehindPhase1Entity, Modelphase1<BehindPhase1Entity>> {
	public BehindPhase1Renderer(EntityRendererProvider.Context context) {
		super(context, new Modelphase1<BehindPhase1Entity>(context.m_174023_(Modelphase1.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(BehindPhase1Entity entity) {
		// Every entity gets the same path; a new ResourceLocation is built on each call.
		return new ResourceLocation("from_the_caves:textures/entities/behind_phase_1.png");
	}
}
