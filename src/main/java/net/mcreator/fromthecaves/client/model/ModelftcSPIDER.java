/*
 * Defines a four-part entity model and its animation. createBodyLayer builds a mesh with root
 * children Head, Body, RightA and LeftA, and the constructor looks up those same children by name
 * from the baked root. m_7695_ draws the four parts in turn. m_6973_ rewrites the arm and head
 * rotations from movement and look angles each time it is called.
 */
package net.mcreator.fromthecaves.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public class ModelftcSPIDER<T extends Entity> extends EntityModel<T> {
	/**
	 * Key for this model's layer, built from the namespace and path shown plus the layer name
	 * "main".
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			new ResourceLocation("from_the_caves", "modelfromthecaves_spider"), "main");
	public final ModelPart Head;
	public final ModelPart Body;
	public final ModelPart RightA;
	public final ModelPart LeftA;

	/**
	 * The root must contain children named exactly as in createBodyLayer; a renamed part would
	 * fail this lookup.
	 */
	public ModelftcSPIDER(ModelPart root) {
		this.Head = root.m_171324_("Head");
		this.Body = root.m_171324_("Body");
		this.RightA = root.m_171324_("RightA");
		this.LeftA = root.m_171324_("LeftA");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		 // Head carries all nine boxes directly and keeps a fixed tilt of -0.1047 rad about x and
		 // 0.0873 rad about y, which m_6973_ later replaces with the look angles.
		 partdefinition.m_171599_("Head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.9962F, 6.9269F, -2.5188F, 4.0F, 8.0F, 8.0F, new CubeDeformation(0.0F))
        .m_171514_(4, 0).m_171488_(0.9962F, 6.9087F, -2.3454F, 4.0F, 8.0F, 8.0F, new CubeDeformation(0.0F))
        .m_171514_(36, 1).m_171488_(-1.0F, 7.9452F, 0.0453F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(36, 1).m_171488_(-1.0F, 10.9288F, 0.3589F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(36, 1).m_171488_(-0.8257F, 11.137F, -1.6226F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(36, 1).m_171488_(-0.9128F, 9.0439F, -0.8409F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(36, 1).m_171488_(-1.1743F, 8.7315F, 2.1313F, 2.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
        .m_171514_(37, 2).m_171488_(-1.1743F, 8.737F, 3.0268F, 2.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
        .m_171514_(37, 2).m_171488_(-0.7385F, 13.2357F, -1.5088F, 2.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.1047F, 0.0873F, 0.0F));
		
		// Body is an empty pivot at the origin; its only cube sits on child Body_r1, offset to (0,
		// 19, 27) and pitched 1.3963 rad about x.
		PartDefinition Body = partdefinition.m_171599_("Body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
		 Body.m_171599_("Body_r1", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4.0F, -24.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 19.0F, 27.0F, 1.3963F, 0.0F, 0.0F));
		
		 // Each arm is an empty pivot whose x rotation m_6973_ rewrites, so the starting -0.1745
		 // here is overwritten; the box and its fixed z roll sit on the child, so swinging turns
		 // the already rolled arm.
		 PartDefinition RightA = partdefinition.m_171599_("RightA", CubeListBuilder.m_171558_(), PartPose.m_171423_(-5.0F, 2.0F, 0.0F, -0.1745F, 0.0F, 0.0F));
		 RightA.m_171599_("RightArm_r1", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(3.1487F, -14.3086F, 0.6047F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-14.0F, 17.0F, 6.0F, 0.0F, 0.0F, 0.8552F));
		
		 PartDefinition LeftA = partdefinition.m_171599_("LeftA", CubeListBuilder.m_171558_(), PartPose.m_171423_(5.0F, 2.0F, 0.0F, 0.2094F, 0.0F, 0.0F));
		 LeftA.m_171599_("LeftArm_r1", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-3.8834F, -11.6256F, -5.1187F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(8.0F, 22.0F, 7.0F, 0.0F, 0.0F, -0.5672F));
		
		// Texture offsets above are read against this 64 by 64 texture size.
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green,
			float blue, float alpha) {
		// Children such as Body_r1 are drawn through their parent, so only these four parts are
		// drawn here.
		Head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		Body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		RightA.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		LeftA.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Adding PI puts the right arm half a cycle out of step with the left, and limbSwingAmount
		// scales the swing, so a zero amount holds both arms at rotation zero.
		this.RightA.f_104203_=Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * limbSwingAmount;
		// Dividing by 180/PI turns degrees into radians, so a 90 degree yaw becomes about 1.5708.
		this.Head.f_104204_=netHeadYaw / (180F / (float)Math.PI);
		this.Head.f_104203_=headPitch / (180F / (float)Math.PI);
		this.LeftA.f_104203_=Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
	}
}
