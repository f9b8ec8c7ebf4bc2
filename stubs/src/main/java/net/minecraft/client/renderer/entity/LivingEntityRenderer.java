// Stand-in for Minecraft's LivingEntityRenderer: its model and layers; render poses the model (setupAnim and
// the scale hook) but draws nothing.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
	protected M model;
	protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers

	public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
		super(context);
		this.model = model;
		this.f_114477_ = shadowRadius;
	}

	public final boolean m_115326_(RenderLayer<T, M> layer) { // addLayer
		return f_115291_.add(layer);
	}

	public final boolean addLayer(RenderLayer<T, M> layer) {
		return m_115326_(layer);
	}

	@Override
	public M m_7200_() { // getModel
		return model;
	}

	public List<RenderLayer<T, M>> layers() {
		return f_115291_;
	}

	@Override
	public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
		pose.m_85836_();
		m_7546_(entity, pose, partialTick);
		// Limb swing, swing amount and head yaw stay zero and no layer runs, unlike Minecraft,
		// which takes them from the entity's motion and rotation.
		model.m_6973_(entity, 0, 0, entity.f_19797_ + partialTick, 0, entity.m_146909_());
		pose.m_85849_();
	}

	protected void m_7546_(T entity, PoseStack pose, float partialTick) { // scale
	}

	protected boolean m_5933_(T entity) { // shouldShowName
		return false;
	}

	protected boolean m_5936_(T entity) { // isShaking
		return false;
	}
}
