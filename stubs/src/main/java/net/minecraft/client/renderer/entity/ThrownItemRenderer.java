// Stand-in for Minecraft's ThrownItemRenderer: draws a projectile as the item it supplies (from the block atlas).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
	public ThrownItemRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public ResourceLocation m_5478_(T entity) { // getTextureLocation
		return new ResourceLocation("textures/atlas/blocks.png");
	}
}
