/*
 * Renders a mob on the humanoid model with an armor layer, skinned either with a tiled version of
 * the vanilla glowstone texture or with the mod's glowstone image, depending on a config flag.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.GlowstoneEntityEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class GlowstoneEntityRenderer extends HumanoidMobRenderer<GlowstoneEntityEntity, HumanoidModel<GlowstoneEntityEntity>> {
	public GlowstoneEntityRenderer(EntityRendererProvider.Context context) {
		// The model is baked once at construction, and the shadow radius is 0.5f.
		super(context, new HumanoidModel<GlowstoneEntityEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// The armor layer owns two further humanoid models, one for each armor pass.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(GlowstoneEntityEntity entity) {
		// The config flag is checked on every texture request rather than cached.
		if(ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
			// When the flag is on, the location returned by VanillaBlockTextureManager for the
			// vanilla glowstone texture is used.
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/glowstone.png"));
		}
		// When the flag is off, the method falls through to the mod's own texture.
		return new ResourceLocation("from_the_caves:textures/entities/glowstoneentity.png");
	}
}
