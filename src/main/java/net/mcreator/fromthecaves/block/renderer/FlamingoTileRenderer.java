/*
 * Gives GeckoLib's block-entity renderer its block model for FlamingoTileEntity and picks its
 * render type from the texture resolved for the block entity.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.FlamingoTileEntity;
import net.mcreator.fromthecaves.block.model.FlamingoBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * GeckoLib block-entity renderer for {@link FlamingoTileEntity}.
 */
public class FlamingoTileRenderer extends GeoBlockRenderer<FlamingoTileEntity> {

    /**
     * The base class keeps this model and draws every matching block entity with it.
     */
    public FlamingoTileRenderer() {
        super(new FlamingoBlockModel());
    }

    /**
     * The passed texture is unused; getTextureLocation(animatable) feeds the render type instead.
     */
    @Override
    public RenderType getRenderType(FlamingoTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
