/*
 * Gives GeckoLib's block-entity renderer the block model for its block entity type and picks the
 * render type from the texture resolved for each block entity.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.JaneStatueTileEntity;
import net.mcreator.fromthecaves.block.model.JaneStatueBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * GeckoLib block-entity renderer for {@link JaneStatueTileEntity}.
 */
public class JaneStatueTileRenderer extends GeoBlockRenderer<JaneStatueTileEntity> {

    /**
     * The block model created here is kept by the base class for drawing each block entity of this
     * type.
     */
    public JaneStatueTileRenderer() {
        super(new JaneStatueBlockModel());
    }

    /**
     * The texture argument is ignored; the render type comes from getTextureLocation(animatable).
     */
    @Override
    public RenderType getRenderType(JaneStatueTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
