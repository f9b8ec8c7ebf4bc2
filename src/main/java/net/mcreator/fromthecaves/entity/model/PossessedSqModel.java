/*
 * Tells GeckoLib which geometry, animation set and texture to draw for a PossessedSqEntity: the
 * squid geometry and squid animations in the from_the_caves namespace are fixed, while the texture
 * is chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedSqEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PossessedSqModel extends GeoModel<PossessedSqEntity>
{
	@Override
	public ResourceLocation getAnimationResource(PossessedSqEntity entity)
	{
		return new ResourceLocation("from_the_caves", "animations/squid.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedSqEntity entity)
	{
		return new ResourceLocation("from_the_caves", "geo/squid.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedSqEntity entity)
	{
		// A getTexture() value of "x" gives textures/entities/x.png, so the name must leave out
		// the .png suffix.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

}
