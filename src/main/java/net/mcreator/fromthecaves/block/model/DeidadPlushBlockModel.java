package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.DeidadPlushTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.model.GeoModel;

public class DeidadPlushBlockModel extends GeoModel<DeidadPlushTileEntity> {
	private static final ResourceLocation M_B = new ResourceLocation("from_the_caves:geo/block/deidadplush.geo.json");
	private static final ResourceLocation A_B = new ResourceLocation("from_the_caves:animations/block/deidadplush.animation.json");
	private static final ResourceLocation M_E = new ResourceLocation("from_the_caves:geo/entity/deidadplush.geo.json");
	private static final ResourceLocation A_E = new ResourceLocation("from_the_caves:animations/entity/deidadplush.animation.json");
	private static final ResourceLocation M_F = new ResourceLocation("from_the_caves:geo/deidadplush.geo.json");
	private static final ResourceLocation A_F = new ResourceLocation("from_the_caves:animations/deidadplush.animation.json");

	// Uses the first location that is baked, falling back to the flat path
	private static ResourceLocation resolveModel(ResourceLocation block, ResourceLocation entity, ResourceLocation flat) {
		return GeckoLibCache.getBakedModels().containsKey(block) ? block : GeckoLibCache.getBakedModels().containsKey(entity) ? entity : flat;
	}

	private static ResourceLocation resolveAnim(ResourceLocation block, ResourceLocation entity, ResourceLocation flat) {
		return GeckoLibCache.getBakedAnimations().containsKey(block) ? block : GeckoLibCache.getBakedAnimations().containsKey(entity) ? entity : flat;
	}

	@Override
	public ResourceLocation getAnimationResource(DeidadPlushTileEntity entity) {
		return resolveAnim(A_B, A_E, A_F);
	}

	@Override
	public ResourceLocation getModelResource(DeidadPlushTileEntity entity) {
		return resolveModel(M_B, M_E, M_F);
	}

	@Override
	public ResourceLocation getTextureResource(DeidadPlushTileEntity entity) {
		return new ResourceLocation("from_the_caves:textures/block/deidad3.png");
	}
}
