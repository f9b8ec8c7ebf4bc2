/*
 * Gives GeckoLib's block-entity renderer its block model for DeadvillagerTileEntity and chooses
 * its render type from the texture resolved for the rendered block entity.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.DeadvillagerTileEntity;
import net.mcreator.fromthecaves.block.model.DeadvillagerBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * GeckoLib block-entity renderer for {@link DeadvillagerTileEntity}.
 */
public class DeadvillagerTileRenderer extends GeoBlockRenderer<DeadvillagerTileEntity> {

    /**
     * The model passed to super is kept by the base class and used to draw every matching block
     * entity.
     */
    public DeadvillagerTileRenderer() {
        super(new DeadvillagerBlockModel());
    }

    /**
     * Only the animatable matters here: the texture parameter is ignored in favour of
     * getTextureLocation(animatable).
     */
    @Override
    public RenderType getRenderType(DeadvillagerTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
