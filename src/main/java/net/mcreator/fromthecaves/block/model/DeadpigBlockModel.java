/*
 * Gives GeckoLib the deadpig2 animation and geometry and the pigdead.png texture for the dead pig
 * block entity, resolved under assets/from_the_caves/.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.DeadpigTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadpigBlockModel extends GeoModel<DeadpigTileEntity> {
	/**
	 * Each getter ignores its argument and builds a new ResourceLocation on every call.
	 */
	@Override
	public ResourceLocation getAnimationResource(DeadpigTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadpig2.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadpigTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadpig2.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DeadpigTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/pigdead.png");
	}
}
