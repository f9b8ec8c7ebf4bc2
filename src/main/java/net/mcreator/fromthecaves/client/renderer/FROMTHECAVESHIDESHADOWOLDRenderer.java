/*
 * Renders FROMTHECAVESHIDESHADOWOLDEntity with GeckoLib, giving it a new
 * FROMTHECAVESHIDESHADOWOLDModel and a render type built from the renderer's texture lookup rather
 * than the passed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDESHADOWOLDEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESHIDESHADOWOLDModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESHIDESHADOWOLDRenderer extends GeoEntityRenderer<FROMTHECAVESHIDESHADOWOLDEntity> {
	public FROMTHECAVESHIDESHADOWOLDRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESHIDESHADOWOLDModel());
		// After super returns, so 0.5f overrides whatever the base class left in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESHIDESHADOWOLDEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Ignores the incoming texture and repeats the lookup, keeping the render type tied to
		// getTextureLocation.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
