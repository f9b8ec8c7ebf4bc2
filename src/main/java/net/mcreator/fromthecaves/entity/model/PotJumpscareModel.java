/*
 * Tells GeckoLib which geometry, animation set and texture to draw for a PotJumpscareEntity: the
 * potjumpscare geometry and animations in the from_the_caves namespace are fixed, while the
 * texture is chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PotJumpscareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PotJumpscareModel extends GeoModel<PotJumpscareEntity>
{
	@Override
	public ResourceLocation getAnimationResource(PotJumpscareEntity entity)
	{
		return new ResourceLocation("from_the_caves", "animations/potjumpscare.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PotJumpscareEntity entity)
	{
		return new ResourceLocation("from_the_caves", "geo/potjumpscare.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PotJumpscareEntity entity)
	{
		// A getTexture() value of "x" gives textures/entities/x.png, so the name must leave out
		// the .png suffix.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

}
