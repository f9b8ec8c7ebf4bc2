/*
 * Tells GeckoLib which geometry, animation set and texture to draw for a PossessedVexEntity: the
 * vex geometry and vex animations in the from_the_caves namespace are fixed, while the texture is
 * chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedVexEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PossessedVexModel extends GeoModel<PossessedVexEntity>
{
	@Override
	public ResourceLocation getAnimationResource(PossessedVexEntity entity)
	{
		return new ResourceLocation("from_the_caves", "animations/vex.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedVexEntity entity)
	{
		return new ResourceLocation("from_the_caves", "geo/vex.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedVexEntity entity)
	{
		// A getTexture() value of "x" gives textures/entities/x.png, so the name must leave out
		// the .png suffix.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

}
