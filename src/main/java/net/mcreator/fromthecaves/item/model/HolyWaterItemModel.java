/*
 * Points GeckoLib at the holy water item's geometry, animation and texture files under the
 * from_the_caves namespace. Each getter returns a fixed path whatever item is passed, so every
 * holy water instance shares one model, one animation set and one texture.
 */
package net.mcreator.fromthecaves.item.model;

import net.mcreator.fromthecaves.item.HolyWaterItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HolyWaterItemModel
    extends GeoModel<HolyWaterItem> {

  @Override
  public ResourceLocation getAnimationResource(final HolyWaterItem animatable) {
    return new ResourceLocation("from_the_caves", "animations/holywater.animation.json");
  }

  @Override
  public ResourceLocation getModelResource(final HolyWaterItem animatable) {
    return new ResourceLocation("from_the_caves", "geo/holywater.geo.json");
  }

  @Override
  public ResourceLocation getTextureResource(final HolyWaterItem animatable) {
    return new ResourceLocation("from_the_caves", "textures/item/holy_water_bottle.png");
  }
}
