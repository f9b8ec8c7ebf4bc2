/*
 * Supplies GeckoLib with the deadvill animation, geometry and texture for the dead villager block
 * entity, all under the from_the_caves namespace.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.DeadvillagerTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadvillagerBlockModel extends GeoModel<DeadvillagerTileEntity> {
	/**
	 * All three paths share the deadvill base name, unlike Deadvillager2BlockModel, whose texture
	 * is crossedvill.png.
	 */
	@Override
	public ResourceLocation getAnimationResource(DeadvillagerTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadvill.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadvillagerTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadvill.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DeadvillagerTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/deadvill.png");
	}
}
