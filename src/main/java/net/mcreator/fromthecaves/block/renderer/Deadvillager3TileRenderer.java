/*
 * Gives GeckoLib's block-entity renderer its block model for Deadvillager3TileEntity and picks the
 * render type, keyed to the texture this renderer resolves for that block entity.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.Deadvillager3TileEntity;
import net.mcreator.fromthecaves.block.model.Deadvillager3BlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * GeckoLib block-entity renderer for {@link Deadvillager3TileEntity}.
 */
public class Deadvillager3TileRenderer extends GeoBlockRenderer<Deadvillager3TileEntity> {

    /**
     * A fresh model is created per renderer instance and handed to the base class, which uses it
     * for every block entity drawn.
     */
    public Deadvillager3TileRenderer() {
        super(new Deadvillager3BlockModel());
    }

    /**
     * The incoming texture and bufferSource are unused; the render type comes from
     * getTextureLocation for the animatable itself.
     */
    @Override
    public RenderType getRenderType(Deadvillager3TileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
