// Stand-in for Minecraft's ModelPart: pose (offset, rotation, visibility), its cubes' count and named children.
// A part baked for a vanilla layer (no definition here) makes children on demand.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
	public float f_104200_, f_104201_, f_104202_; // x y z
	public float f_104203_, f_104204_, f_104205_; // xRot yRot zRot
	public boolean visible = true;
	private final int cubes;
	private final Map<String, ModelPart> children;
	private final boolean lenient;

	public ModelPart(int cubes, Map<String, ModelPart> children, boolean lenient) {
		this.cubes = cubes;
		this.children = new LinkedHashMap<>(children);
		this.lenient = lenient;
	}

	public ModelPart m_171324_(String name) { // getChild
		ModelPart child = children.get(name);
		if (child == null && lenient)
			children.put(name, child = new ModelPart(0, Map.of(), true));
		if (child == null)
			throw new NoSuchElementException("Can't find part " + name);
		return child;
	}

	public int cubes() {
		return cubes;
	}

	public void m_171322_(PartPose pose) { // loadPose
		f_104200_ = pose.f_171405_;
		f_104201_ = pose.f_171406_;
		f_104202_ = pose.f_171407_;
		f_104203_ = pose.f_171408_;
		f_104204_ = pose.f_171409_;
		f_104205_ = pose.f_171410_;
	}

	public void m_104306_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) { // render
	}

	public void m_104301_(PoseStack pose, VertexConsumer buffer, int light, int overlay) { // render
	}
}
