/*
 * Renders WoodenCrossItem through GeckoLib's GeoItemRenderer, using WoodenCrossItemModel for its
 * model.
 */
package net.mcreator.fromthecaves.item.renderer;

import net.mcreator.fromthecaves.item.WoodenCrossItem;
import net.mcreator.fromthecaves.item.model.WoodenCrossItemModel;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class WoodenCrossItemRenderer extends GeoItemRenderer<WoodenCrossItem> {
	public WoodenCrossItemRenderer() {
		super(new WoodenCrossItemModel());
	}
}
