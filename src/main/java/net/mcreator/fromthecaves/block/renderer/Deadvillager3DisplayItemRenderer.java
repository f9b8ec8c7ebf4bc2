/*
 * Gives GeckoLib's item renderer its display model for Deadvillager3DisplayItem and decides which
 * render type draws that item, keyed to the texture this renderer resolves for the item.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.Deadvillager3DisplayItem;
import net.mcreator.fromthecaves.block.model.Deadvillager3DisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib display-item renderer for {@link Deadvillager3DisplayItem}.
 */
public class Deadvillager3DisplayItemRenderer extends GeoItemRenderer<Deadvillager3DisplayItem> {

    /**
     * Each renderer builds its own model instance here, and the base renderer keeps it for every
     * later draw of this item.
     */
    public Deadvillager3DisplayItemRenderer() {
        super(new Deadvillager3DisplayModel());
    }

    /**
     * The texture argument is ignored; the render type is built from
     * getTextureLocation(animatable) instead.
     */
    @Override
    public RenderType getRenderType(Deadvillager3DisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
