/*
 * Tells GeckoLib which geometry, animation and texture files to use when drawing the plush tile
 * entity. Each lookup ignores the entity passed in and checks GeckoLib's baked caches at call
 * time, trying a block folder, then an entity folder, and taking the flat path when neither is
 * baked. Model and animation are resolved separately, so they may come from different folders.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.DeidadPlushTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.model.GeoModel;

public class DeidadPlushBlockModel extends GeoModel<DeidadPlushTileEntity> {
	private static final ResourceLocation MODEL_BLOCK = new ResourceLocation("from_the_caves:geo/block/deidadplush.geo.json");
	private static final ResourceLocation ANIM_BLOCK = new ResourceLocation("from_the_caves:animations/block/deidadplush.animation.json");
	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/deidadplush.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/deidadplush.animation.json");
	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/deidadplush.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/deidadplush.animation.json");

	// Uses the first location that is baked, falling back to the flat path
	private static ResourceLocation resolveModel(ResourceLocation block, ResourceLocation entity, ResourceLocation flat) {
		// For example, if only the entity geometry was baked, the block check fails, the entity
		// check passes and that path is returned; the flat path is returned without being checked.
		return GeckoLibCache.getBakedModels().containsKey(block) ? block : GeckoLibCache.getBakedModels().containsKey(entity) ? entity : flat;
	}

	/**
	 * Same order as resolveModel, but checked against the baked animation map and independent of
	 * which model was chosen.
	 */
	private static ResourceLocation resolveAnim(ResourceLocation block, ResourceLocation entity, ResourceLocation flat) {
		return GeckoLibCache.getBakedAnimations().containsKey(block) ? block : GeckoLibCache.getBakedAnimations().containsKey(entity) ? entity : flat;
	}

	@Override
	public ResourceLocation getAnimationResource(DeidadPlushTileEntity entity) {
		return resolveAnim(ANIM_BLOCK, ANIM_ENTITY, ANIM_FLAT);
	}

	@Override
	public ResourceLocation getModelResource(DeidadPlushTileEntity entity) {
		return resolveModel(MODEL_BLOCK, MODEL_ENTITY, MODEL_FLAT);
	}

	@Override
	public ResourceLocation getTextureResource(DeidadPlushTileEntity entity) {
		return new ResourceLocation("from_the_caves:textures/block/deidad3.png");
	}
}
