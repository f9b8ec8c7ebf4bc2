/*
 * Renders a mob on the humanoid model with an armor layer, skinned either with a tiled version of
 * the vanilla netherrack texture or with the mod's netherrack image, as a config flag decides.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.NetherrackEntityEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class NetherrackEntityRenderer extends HumanoidMobRenderer<NetherrackEntityEntity, HumanoidModel<NetherrackEntityEntity>> {
	public NetherrackEntityRenderer(EntityRendererProvider.Context context) {
		// The body model is baked once, and a 0.5f shadow is drawn under the mob.
		super(context, new HumanoidModel<NetherrackEntityEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// The armor layer holds two separate humanoid models, one per armor pass.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(NetherrackEntityEntity entity) {
		// The flag is re-read on every call, so the texture follows the current config.
		if(ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
			// When the flag is on, the skin comes from VanillaBlockTextureManager, built from the
			// vanilla netherrack texture.
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/netherrack.png"));
		}
		// When the flag is off, the mod's own texture is returned, with no else branch.
		return new ResourceLocation("from_the_caves:textures/entities/netherrackentity.png");
	}
}
