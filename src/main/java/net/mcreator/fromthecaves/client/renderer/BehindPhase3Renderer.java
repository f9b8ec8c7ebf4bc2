/*
 * Renders BehindPhase3Entity with a Modelphase3 baked from its LAYER_LOCATION, a 0.5 shadow radius
 * and one fixed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.model.Modelphase3;
import net.mcreator.fromthecaves.entity.BehindPhase3Entity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class BehindPhase3Renderer extends MobRenderer<BehindPhase3Entity, Modelphase3<BehindPhase3Entity>> {
	public BehindPhase3Renderer(EntityRendererProvider.Context context) {
		super(context, new Modelphase3<BehindPhase3Entity>(context.m_174023_(Modelphase3.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation m_5478_(BehindPhase3Entity entity) {
		// Every entity gets the same path; a new ResourceLocation is built on each call.
		return new ResourceLocation("from_the_caves:textures/entities/behind_phase_3.png");
	}
}
