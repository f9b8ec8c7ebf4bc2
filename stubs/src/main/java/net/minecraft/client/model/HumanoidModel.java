// Stand-in for Minecraft's HumanoidModel: head, hat, body, arms and legs taken from the baked root part.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
	public final ModelPart f_102808_, hat, f_102810_; // head hat body
	public final ModelPart f_102811_, f_102812_, f_102813_, f_102814_; // rightArm leftArm rightLeg leftLeg

	public HumanoidModel(ModelPart root) {
		f_102808_ = root.m_171324_("head");
		hat = root.m_171324_("hat");
		f_102810_ = root.m_171324_("body");
		f_102811_ = root.m_171324_("right_arm");
		f_102812_ = root.m_171324_("left_arm");
		f_102813_ = root.m_171324_("right_leg");
		f_102814_ = root.m_171324_("left_leg");
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Only the head follows yaw and pitch. Minecraft also swings the arms and legs and poses
		// crouching and riding.
		f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
		f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
	}

	@Override
	public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
	}
}
