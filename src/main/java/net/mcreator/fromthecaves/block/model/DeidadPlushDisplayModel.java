package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.DeidadPlushDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.model.GeoModel;

public class DeidadPlushDisplayModel extends GeoModel<DeidadPlushDisplayItem> {
	private static final ResourceLocation M_B = new ResourceLocation("from_the_caves:geo/block/deidadplush.geo.json");
	private static final ResourceLocation A_B = new ResourceLocation("from_the_caves:animations/block/deidadplush.animation.json");
	private static final ResourceLocation M_E = new ResourceLocation("from_the_caves:geo/entity/deidadplush.geo.json");
	private static final ResourceLocation A_E = new ResourceLocation("from_the_caves:animations/entity/deidadplush.animation.json");
	private static final ResourceLocation M_F = new ResourceLocation("from_the_caves:geo/deidadplush.geo.json");
	private static final ResourceLocation A_F = new ResourceLocation("from_the_caves:animations/deidadplush.animation.json");
	private static final ResourceLocation M_ITEM = new ResourceLocation("from_the_caves:geo/item/deidadplush.geo.json");
	private static final ResourceLocation A_ITEM = new ResourceLocation("from_the_caves:animations/item/deidadplush.animation.json");

	@Override
	public ResourceLocation getModelResource(DeidadPlushDisplayItem entity) {
		if (GeckoLibCache.getBakedModels().containsKey(M_B))
			return M_B;
		if (GeckoLibCache.getBakedModels().containsKey(M_E))
			return M_E;
		if (GeckoLibCache.getBakedModels().containsKey(M_F))
			return M_F;
		return M_ITEM;
	}

	@Override
	public ResourceLocation getAnimationResource(DeidadPlushDisplayItem entity) {
		if (GeckoLibCache.getBakedAnimations().containsKey(A_B))
			return A_B;
		if (GeckoLibCache.getBakedAnimations().containsKey(A_E))
			return A_E;
		if (GeckoLibCache.getBakedAnimations().containsKey(A_F))
			return A_F;
		return A_ITEM;
	}

	@Override
	public ResourceLocation getTextureResource(DeidadPlushDisplayItem entity) {
		return new ResourceLocation("from_the_caves:textures/block/deidad3.png");
	}
}
