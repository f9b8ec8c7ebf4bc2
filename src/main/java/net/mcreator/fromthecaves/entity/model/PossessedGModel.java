/*
 * Tells GeckoLib which geometry, animation set and texture to draw for a PossessedGEntity: the
 * goat geometry and goat animations in the from_the_caves namespace are fixed, while the texture
 * is chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedGEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PossessedGModel extends GeoModel<PossessedGEntity>
{
	@Override
	public ResourceLocation getAnimationResource(PossessedGEntity entity)
	{
		return new ResourceLocation("from_the_caves", "animations/goat.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedGEntity entity)
	{
		return new ResourceLocation("from_the_caves", "geo/goat.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedGEntity entity)
	{
		// A getTexture() value of "x" gives textures/entities/x.png, so the name must leave out
		// the .png suffix.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

}
