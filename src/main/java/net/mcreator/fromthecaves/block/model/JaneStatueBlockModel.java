/*
 * Points GeckoLib at the Jane statue block entity's animation, geometry and texture, all fixed
 * paths in the from_the_caves namespace. JaneStatueDisplayModel returns the same three paths, so
 * the placed statue and its display item share every resource file.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.JaneStatueTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class JaneStatueBlockModel extends GeoModel<JaneStatueTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(JaneStatueTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/janestatue.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(JaneStatueTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/janestatue.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(JaneStatueTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/janestatue.png");
	}
}
