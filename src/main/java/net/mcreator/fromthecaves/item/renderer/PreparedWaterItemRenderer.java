/*
 * Renders PreparedWaterItem through GeckoLib's GeoItemRenderer, using PreparedWaterItemModel for
 * its model.
 */
package net.mcreator.fromthecaves.item.renderer;

import net.mcreator.fromthecaves.item.PreparedWaterItem;
import net.mcreator.fromthecaves.item.model.PreparedWaterItemModel;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class PreparedWaterItemRenderer extends GeoItemRenderer<PreparedWaterItem> {
	public PreparedWaterItemRenderer() {
		super(new PreparedWaterItemModel());
	}
}
