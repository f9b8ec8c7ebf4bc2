/*
 * Renders IronCrossItem through GeckoLib's GeoItemRenderer, using IronCrossItemModel for its
 * model.
 */
package net.mcreator.fromthecaves.item.renderer;

import net.mcreator.fromthecaves.item.IronCrossItem;
import net.mcreator.fromthecaves.item.model.IronCrossItemModel;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class IronCrossItemRenderer extends GeoItemRenderer<IronCrossItem> {
	public IronCrossItemRenderer() {
		super(new IronCrossItemModel());
	}
}
