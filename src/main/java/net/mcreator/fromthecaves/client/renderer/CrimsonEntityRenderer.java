/*
 * Draws CrimsonEntityEntity as a standard humanoid mob with a 0.5 shadow radius and an armor
 * layer, choosing its texture from a config switch each time one is asked for.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.CrimsonEntityEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class CrimsonEntityRenderer extends HumanoidMobRenderer<CrimsonEntityEntity, HumanoidModel<CrimsonEntityEntity>> {
	public CrimsonEntityRenderer(EntityRendererProvider.Context context) {
		super(context, new HumanoidModel<CrimsonEntityEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
		// The armor layer gets two humanoid models of its own, baked from ModelLayers.f_171164_
		// and f_171165_, plus context.m_266367_().
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(CrimsonEntityEntity entity) {
		// The switch is read on every call, so changing USE_VANILLA_BLOCK_TEXTURES swaps between
		// the tiled vanilla crimson_stem image and the mod's own texture without recreating the
		// renderer.
		if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get())
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/crimson_stem.png"));
		return new ResourceLocation("from_the_caves:textures/entities/crimson_entity.png");
	}
}
