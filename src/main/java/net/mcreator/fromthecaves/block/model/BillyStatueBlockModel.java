/*
 * Supplies GeckoLib with the animation, geometry and texture files for the Billy statue block
 * entity, all under the from_the_caves namespace, which Minecraft resolves under
 * assets/from_the_caves/.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.BillyStatueTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BillyStatueBlockModel extends GeoModel<BillyStatueTileEntity> {

	/**
	 * The animatable argument is ignored, so every placed statue shares these files.
	 */
	@Override
	public ResourceLocation getAnimationResource(BillyStatueTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/billystatue.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BillyStatueTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/billystatue.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BillyStatueTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/billystatue1.png");
	}
}
