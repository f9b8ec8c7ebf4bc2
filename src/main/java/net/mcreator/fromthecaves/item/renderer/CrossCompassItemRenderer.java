/*
 * Renders CrossCompassItem through GeckoLib's GeoItemRenderer, using CrossCompassItemModel for its
 * model.
 */
package net.mcreator.fromthecaves.item.renderer;

import net.mcreator.fromthecaves.item.CrossCompassItem;
import net.mcreator.fromthecaves.item.model.CrossCompassItemModel;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CrossCompassItemRenderer extends GeoItemRenderer<CrossCompassItem> {
	public CrossCompassItemRenderer() {
		super(new CrossCompassItemModel());
	}
}
