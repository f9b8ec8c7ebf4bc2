/*
 * Gives GeckoLib's item renderer its display model for UpsideDownCrossDisplayItem and picks which
 * render type draws that item, keyed to the texture it resolves.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.UpsideDownCrossDisplayItem;
import net.mcreator.fromthecaves.block.model.UpsideDownCrossDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib display-item renderer for {@link UpsideDownCrossDisplayItem}.
 */
public class UpsideDownCrossDisplayItemRenderer extends GeoItemRenderer<UpsideDownCrossDisplayItem> {

    /**
     * Each renderer creates its own display model and hands it to the base class, which reuses it
     * for every draw of this item.
     */
    public UpsideDownCrossDisplayItemRenderer() {
        super(new UpsideDownCrossDisplayModel());
    }

    /**
     * The passed texture and bufferSource are unused; the render type is built from
     * getTextureLocation(animatable) for the item being drawn.
     */
    @Override
    public RenderType getRenderType(UpsideDownCrossDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
