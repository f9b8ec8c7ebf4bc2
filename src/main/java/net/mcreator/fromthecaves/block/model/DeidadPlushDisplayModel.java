/*
 * Supplies GeckoLib with geometry, animation and texture for the plush display item, trying the
 * same three baked locations as the block model before an item-folder path. Each getter reads the
 * baked caches on every call and ignores its argument, so results follow whatever GeckoLib has
 * loaded at that moment.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.DeidadPlushDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.model.GeoModel;

public class DeidadPlushDisplayModel extends GeoModel<DeidadPlushDisplayItem> {
	private static final ResourceLocation MODEL_BLOCK = new ResourceLocation("from_the_caves:geo/block/deidadplush.geo.json");
	private static final ResourceLocation ANIM_BLOCK = new ResourceLocation("from_the_caves:animations/block/deidadplush.animation.json");
	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/deidadplush.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/deidadplush.animation.json");
	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/deidadplush.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/deidadplush.animation.json");
	/**
	 * The item paths are the last resort and are returned without checking whether they are baked.
	 */
	private static final ResourceLocation MODEL_ITEM = new ResourceLocation("from_the_caves:geo/item/deidadplush.geo.json");
	private static final ResourceLocation ANIM_ITEM = new ResourceLocation("from_the_caves:animations/item/deidadplush.animation.json");

	@Override
	public ResourceLocation getModelResource(DeidadPlushDisplayItem entity) {
		// Order matters: if both block and item geometry are baked, the block file wins, so the
		// item file is used only when none of the first three exist.
		if (GeckoLibCache.getBakedModels().containsKey(MODEL_BLOCK))
			return MODEL_BLOCK;
		if (GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY))
			return MODEL_ENTITY;
		if (GeckoLibCache.getBakedModels().containsKey(MODEL_FLAT))
			return MODEL_FLAT;
		return MODEL_ITEM;
	}

	@Override
	public ResourceLocation getAnimationResource(DeidadPlushDisplayItem entity) {
		if (GeckoLibCache.getBakedAnimations().containsKey(ANIM_BLOCK))
			return ANIM_BLOCK;
		if (GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY))
			return ANIM_ENTITY;
		if (GeckoLibCache.getBakedAnimations().containsKey(ANIM_FLAT))
			return ANIM_FLAT;
		return ANIM_ITEM;
	}

	@Override
	public ResourceLocation getTextureResource(DeidadPlushDisplayItem entity) {
		// Same fixed block texture as the block model, whatever geometry was picked.
		return new ResourceLocation("from_the_caves:textures/block/deidad3.png");
	}
}
