/*
 * Renders FROMTHECAVESHIDELEFTSHADOWOLDEntity with GeckoLib, pairing it with a new
 * FROMTHECAVESHIDELEFTSHADOWOLDModel and building the render type from the renderer's own texture
 * lookup rather than the texture argument.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDELEFTSHADOWOLDEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESHIDELEFTSHADOWOLDModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESHIDELEFTSHADOWOLDRenderer extends GeoEntityRenderer<FROMTHECAVESHIDELEFTSHADOWOLDEntity> {
	public FROMTHECAVESHIDELEFTSHADOWOLDRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESHIDELEFTSHADOWOLDModel());
		// Runs after super, so this value of f_114477_ is final once the constructor ends.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESHIDELEFTSHADOWOLDEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Ignores the texture parameter and calls getTextureLocation again, so an override there
		// would carry through.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
