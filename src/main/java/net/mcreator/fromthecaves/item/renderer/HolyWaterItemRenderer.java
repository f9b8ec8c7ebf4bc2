/*
 * Renders HolyWaterItem through GeckoLib's GeoItemRenderer, using HolyWaterItemModel for its
 * model.
 */
package net.mcreator.fromthecaves.item.renderer;

import net.mcreator.fromthecaves.item.HolyWaterItem;
import net.mcreator.fromthecaves.item.model.HolyWaterItemModel;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class HolyWaterItemRenderer extends GeoItemRenderer<HolyWaterItem> {
	public HolyWaterItemRenderer() {
		super(new HolyWaterItemModel());
	}
}
