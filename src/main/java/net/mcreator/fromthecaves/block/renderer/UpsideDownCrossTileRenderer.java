/*
 * Gives GeckoLib's block-entity renderer its block model for UpsideDownCrossTileEntity and picks
 * the render type from the texture it resolves for each block entity.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.UpsideDownCrossTileEntity;
import net.mcreator.fromthecaves.block.model.UpsideDownCrossBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * GeckoLib block-entity renderer for {@link UpsideDownCrossTileEntity}.
 */
public class UpsideDownCrossTileRenderer extends GeoBlockRenderer<UpsideDownCrossTileEntity> {

    /**
     * A fresh block model is created per renderer and kept by the base class for drawing every
     * matching block entity.
     */
    public UpsideDownCrossTileRenderer() {
        super(new UpsideDownCrossBlockModel());
    }

    /**
     * Only the animatable is used: the texture parameter is ignored and
     * getTextureLocation(animatable) supplies the texture.
     */
    @Override
    public RenderType getRenderType(UpsideDownCrossTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
