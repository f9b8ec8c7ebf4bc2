// Stand-in for Minecraft's EntityRenderer: holds the shadow size and answers the texture; nothing is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
	protected float f_114477_, f_114478_ = 1.0F; // shadowRadius shadowStrength

	protected EntityRenderer(EntityRendererProvider.Context context) {
	}

	// A renderer overrides one of the two names; each answers through the other.
	public ResourceLocation m_5478_(T entity) { // getTextureLocation
		return getTextureLocation(entity);
	}

	public ResourceLocation getTextureLocation(T entity) {
		return m_5478_(entity);
	}

	public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) { // render
		render(entity, yaw, partialTick, pose, buffers, light);
	}

	public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
	}
}
