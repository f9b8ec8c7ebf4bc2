/*
 * Renders a mob on the humanoid model at 0.4 scale with no shadow and a single fixed texture, with
 * no config check. It also overrides two boolean hooks of the base renderer, one always returning
 * false and one always returning true.
 */
package net.mcreator.fromthecaves.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESTORCHRenderer extends HumanoidMobRenderer<FROMTHECAVESTORCHEntity, HumanoidModel<FROMTHECAVESTORCHEntity>> {
	public FROMTHECAVESTORCHRenderer(EntityRendererProvider.Context context) {
		// A shadow radius of 0f means no shadow is drawn under this mob, unlike the 0.5f used by
		// the other renderers here.
		super(context, new HumanoidModel<FROMTHECAVESTORCHEntity>(context.m_174023_(ModelLayers.f_171162_)), 0f);
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * The scale is applied to the pose stack passed in by the base renderer, so the model and its
	 * layers drawn under that pose shrink too. For example, a part one block long is drawn 0.4
	 * blocks long.
	 */
	@Override
	protected void m_7546_(FROMTHECAVESTORCHEntity entity, PoseStack poseStack, float f) {
		poseStack.m_85841_(0.4f, 0.4f, 0.4f);
	}

	/**
	 * The same texture is returned for every entity, regardless of ConfigScreenConfiguration.
	 */
	@Override
	public ResourceLocation m_5478_(FROMTHECAVESTORCHEntity entity) {
		return new ResourceLocation("from_the_caves:textures/entities/invisible.png");
	}

	/**
	 * This hook returns false for every entity.
	 */
	@Override
	protected boolean m_5933_(FROMTHECAVESTORCHEntity entity) {
		return false;
	}

	/**
	 * This hook returns true for every entity.
	 */
	@Override
	protected boolean m_5936_(FROMTHECAVESTORCHEntity entity) {
		return true;
	}
}
