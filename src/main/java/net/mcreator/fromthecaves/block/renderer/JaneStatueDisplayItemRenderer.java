/*
 * Gives GeckoLib's item renderer the display model for its display item type and picks the render
 * type from the texture this renderer resolves for the item.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.JaneStatueDisplayItem;
import net.mcreator.fromthecaves.block.model.JaneStatueDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib display-item renderer for {@link JaneStatueDisplayItem}.
 */
public class JaneStatueDisplayItemRenderer extends GeoItemRenderer<JaneStatueDisplayItem> {

    /**
     * The display model created here is stored by the base renderer and used for each draw of the
     * item.
     */
    public JaneStatueDisplayItemRenderer() {
        super(new JaneStatueDisplayModel());
    }

    /**
     * Ignores the texture and bufferSource arguments; the render type is built from
     * getTextureLocation for this animatable.
     */
    @Override
    public RenderType getRenderType(JaneStatueDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
