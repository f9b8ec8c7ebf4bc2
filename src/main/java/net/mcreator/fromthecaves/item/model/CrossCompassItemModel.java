/*
 * Supplies GeckoLib with the geometry, animation and texture locations for the cross compass item,
 * all under the from_the_caves namespace. Each getter ignores its argument and returns a fixed
 * path, so every cross compass renders and animates with the same assets.
 */
package net.mcreator.fromthecaves.item.model;

import net.mcreator.fromthecaves.item.CrossCompassItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrossCompassItemModel
    extends GeoModel<CrossCompassItem> {

  @Override
  public ResourceLocation getAnimationResource(final CrossCompassItem animatable) {
    return new ResourceLocation("from_the_caves", "animations/crosscompass.animation.json");
  }

  @Override
  public ResourceLocation getModelResource(final CrossCompassItem animatable) {
    return new ResourceLocation("from_the_caves", "geo/crosscompass.geo.json");
  }

  @Override
  public ResourceLocation getTextureResource(final CrossCompassItem animatable) {
    return new ResourceLocation("from_the_caves", "textures/item/hauntedcross.png");
  }
}
