/*
 * Renders FROMTHECAVESSHADOWEntity with GeckoLib, pairing it with a new FROMTHECAVESSHADOWModel
 * and building the render type from the renderer's texture lookup rather than from the texture
 * argument.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESSHADOWModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESSHADOWRenderer extends GeoEntityRenderer<FROMTHECAVESSHADOWEntity> {
	public FROMTHECAVESSHADOWRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESSHADOWModel());
		// Assigned after super, so this value of f_114477_ replaces the base constructor's.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESSHADOWEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Ignores the passed texture; getTextureLocation(animatable) is called afresh on each
		// call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
