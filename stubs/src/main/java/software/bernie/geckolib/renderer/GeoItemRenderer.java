// Stand-in for GeckoLib's GeoItemRenderer.
package software.bernie.geckolib.renderer;

public class GeoItemRenderer {}
