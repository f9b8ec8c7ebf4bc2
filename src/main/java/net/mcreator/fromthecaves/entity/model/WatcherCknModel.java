/*
 * Tells GeckoLib which geometry, animation set and texture to draw for a WatcherCknEntity, using
 * the possessedckn geometry and animations in the from_the_caves namespace, with the texture
 * chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.WatcherCknEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WatcherCknModel extends GeoModel<WatcherCknEntity>
{
	@Override
	public ResourceLocation getAnimationResource(WatcherCknEntity entity)
	{
		return new ResourceLocation("from_the_caves", "animations/possessedckn.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(WatcherCknEntity entity)
	{
		return new ResourceLocation("from_the_caves", "geo/possessedckn.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(WatcherCknEntity entity)
	{
		// A getTexture() value of "x" gives textures/entities/x.png, so the name must leave out
		// the .png suffix.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

}
