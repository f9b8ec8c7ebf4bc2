// Stand-in for Minecraft's ModelLayers: the vanilla layers the mod's renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
	public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(new ResourceLocation("player"), "main"); // PLAYER
	public static final ModelLayerLocation f_171164_ = new ModelLayerLocation(new ResourceLocation("player"), "inner_armor"); // PLAYER_INNER_ARMOR
	public static final ModelLayerLocation f_171165_ = new ModelLayerLocation(new ResourceLocation("player"), "outer_armor"); // PLAYER_OUTER_ARMOR
	public static final ModelLayerLocation f_171166_ = new ModelLayerLocation(new ResourceLocation("player_slim"), "main"); // PLAYER_SLIM
	public static final ModelLayerLocation PLAYER = f_171162_, PLAYER_INNER_ARMOR = f_171164_, PLAYER_OUTER_ARMOR = f_171165_, PLAYER_SLIM = f_171166_;
}
