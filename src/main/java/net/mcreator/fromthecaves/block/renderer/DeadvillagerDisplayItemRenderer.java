/*
 * Gives GeckoLib's item renderer its display model for DeadvillagerDisplayItem and chooses the
 * render type for that item from the texture this renderer resolves for it.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.DeadvillagerDisplayItem;
import net.mcreator.fromthecaves.block.model.DeadvillagerDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib display-item renderer for {@link DeadvillagerDisplayItem}.
 */
public class DeadvillagerDisplayItemRenderer extends GeoItemRenderer<DeadvillagerDisplayItem> {

    /**
     * The model passed to super is kept by the base renderer and used for every draw of this item
     * type.
     */
    public DeadvillagerDisplayItemRenderer() {
        super(new DeadvillagerDisplayModel());
    }

    /**
     * Ignores the passed texture and bufferSource and builds the render type from
     * getTextureLocation(animatable), so the item's own resolved texture decides it.
     */
    @Override
    public RenderType getRenderType(DeadvillagerDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
