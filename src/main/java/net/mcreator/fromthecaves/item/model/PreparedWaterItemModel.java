/*
 * Tells GeckoLib which geometry, animation and texture files draw the prepared water item. The
 * model and animation lookups each check GeckoLib's baked cache in a fixed order: the item folder
 * first, then the entity folder. They return the first path found there and otherwise fall back to
 * the root-folder path without checking it. The texture is one fixed path.
 */
package net.mcreator.fromthecaves.item.model;

import net.mcreator.fromthecaves.item.PreparedWaterItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.model.GeoModel;

public class PreparedWaterItemModel extends GeoModel<PreparedWaterItem> {

	private static final ResourceLocation MODEL_ITEM = new ResourceLocation("from_the_caves:geo/item/prepared_bottle.geo.json");
	private static final ResourceLocation ANIM_ITEM = new ResourceLocation("from_the_caves:animations/item/prepared_bottle.animation.json");

	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/prepared_bottle.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/prepared_bottle.animation.json");

	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/prepared_bottle.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/prepared_bottle.animation.json");

	@Override
	public ResourceLocation getModelResource(PreparedWaterItem animatable) {
		// If both item and entity geometry are baked, the item path wins because it is tested
		// first; the cache is read again on every call.
		if (GeckoLibCache.getBakedModels().containsKey(MODEL_ITEM))
			return MODEL_ITEM;
		if (GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY))
			return MODEL_ENTITY;
		return MODEL_FLAT;
	}

	@Override
	public ResourceLocation getAnimationResource(PreparedWaterItem animatable) {
		// Resolved separately from the model, so geometry and animations can come from different
		// folders if only some files are baked.
		if (GeckoLibCache.getBakedAnimations().containsKey(ANIM_ITEM))
			return ANIM_ITEM;
		if (GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY))
			return ANIM_ENTITY;
		return ANIM_FLAT;
	}

	@Override
	public ResourceLocation getTextureResource(PreparedWaterItem animatable) {
		// A new location object is built on every call, unlike the cached constants above.
		return new ResourceLocation("from_the_caves:textures/item/preparedbottlev3.png");
	}
}
