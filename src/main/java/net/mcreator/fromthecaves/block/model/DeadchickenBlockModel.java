/*
 * Maps the dead chicken block entity to its GeckoLib files: the deadckn geometry and animation,
 * and the chicken.png texture in textures/block.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.DeadchickenTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadchickenBlockModel extends GeoModel<DeadchickenTileEntity> {
	/**
	 * The paths are fixed strings and the argument is unused, so all instances share them.
	 */
	@Override
	public ResourceLocation getAnimationResource(DeadchickenTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadckn.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadchickenTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadckn.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DeadchickenTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/chicken.png");
	}
}
