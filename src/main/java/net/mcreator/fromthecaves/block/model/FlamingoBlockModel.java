/*
 * Tells GeckoLib where the flamingo block entity's animation, geometry and texture are, each a
 * fixed from_the_caves path. FlamingoDisplayModel uses the same three paths, so the placed block
 * and its display item load identical files and the two should be edited together.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.FlamingoTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FlamingoBlockModel extends GeoModel<FlamingoTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(FlamingoTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/flamingo.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FlamingoTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/flamingo.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FlamingoTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/flamingo.png");
	}
}
