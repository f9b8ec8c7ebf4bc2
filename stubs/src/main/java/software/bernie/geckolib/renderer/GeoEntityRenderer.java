// Stand-in for GeckoLib's GeoEntityRenderer: an entity renderer holding its GeoModel.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
	protected final GeoModel<T> model;
	/**
	 * Kept but never applied, since nothing is drawn here; GeckoLib's renderer scales the model by
	 * them.
	 */
	protected float scaleWidth = 1, scaleHeight = 1;

	public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
		super(context);
		this.model = model;
	}

	@Override
	public GeoModel<T> getGeoModel() {
		return model;
	}

	@Override
	public ResourceLocation m_5478_(T entity) { // getTextureLocation
		return getTextureLocation(entity);
	}

	@Override
	public ResourceLocation getTextureLocation(T entity) {
		return GeoRenderer.super.getTextureLocation(entity);
	}
}
