// Stand-in for GeckoLib's EntityModelData.
package software.bernie.geckolib.model.data;

public class EntityModelData {}
