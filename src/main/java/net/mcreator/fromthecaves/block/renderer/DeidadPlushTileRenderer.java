/*
 * Gives GeckoLib's block-entity renderer its block model for DeidadPlushTileEntity and picks the
 * render type from the texture it resolves for that block entity.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.DeidadPlushTileEntity;
import net.mcreator.fromthecaves.block.model.DeidadPlushBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * GeckoLib block-entity renderer for {@link DeidadPlushTileEntity}.
 */
public class DeidadPlushTileRenderer extends GeoBlockRenderer<DeidadPlushTileEntity> {

    /**
     * The base renderer keeps this model and uses it for every block entity of this type.
     */
    public DeidadPlushTileRenderer() {
        super(new DeidadPlushBlockModel());
    }

    /**
     * The render type is derived from getTextureLocation(animatable), not from the texture
     * argument.
     */
    @Override
    public RenderType getRenderType(DeidadPlushTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
