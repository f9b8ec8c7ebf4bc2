/*
 * Gives GeckoLib's item renderer its display model for FlamingoDisplayItem and picks the render
 * type from the item's resolved texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.FlamingoDisplayItem;
import net.mcreator.fromthecaves.block.model.FlamingoDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib display-item renderer for {@link FlamingoDisplayItem}.
 */
public class FlamingoDisplayItemRenderer extends GeoItemRenderer<FlamingoDisplayItem> {

    /**
     * A new display model is built per renderer and stored by the base class for all draws.
     */
    public FlamingoDisplayItemRenderer() {
        super(new FlamingoDisplayModel());
    }

    /**
     * The texture argument is ignored; the render type is made from
     * getTextureLocation(animatable).
     */
    @Override
    public RenderType getRenderType(FlamingoDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
