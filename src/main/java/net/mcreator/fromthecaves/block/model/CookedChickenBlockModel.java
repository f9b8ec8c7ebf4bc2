/*
 * Gives GeckoLib the animation, geometry and texture for the cooked chicken block entity. The geo
 * and animation share the chicken2n name while the texture is chickenrancio.png, so renaming
 * assets means editing each path separately.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.CookedChickenTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CookedChickenBlockModel extends GeoModel<CookedChickenTileEntity> {
	/**
	 * Returns the same file for every instance because the argument is unused.
	 */
	@Override
	public ResourceLocation getAnimationResource(CookedChickenTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/chicken2n.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CookedChickenTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/chicken2n.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CookedChickenTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/chickenrancio.png");
	}
}
