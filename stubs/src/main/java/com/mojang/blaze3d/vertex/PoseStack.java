// Stand-in for Minecraft's PoseStack: a stack of joml matrices (translate, scale, rotate), nothing drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	private final Deque<Matrix4f> stack = new ArrayDeque<>();

	public PoseStack() {
		stack.push(new Matrix4f());
	}

	public void m_85836_() { // pushPose
		stack.push(new Matrix4f(stack.peek()));
	}

	public void m_85849_() { // popPose
		stack.pop();
	}

	public void m_85837_(double x, double y, double z) { // translate
		stack.peek().translate((float) x, (float) y, (float) z);
	}

	public void m_85841_(float x, float y, float z) { // scale
		stack.peek().scale(x, y, z);
	}

	public void m_252781_(Quaternionf rotation) { // mulPose
		stack.peek().rotate(rotation);
	}

	public Matrix4f pose() {
		return stack.peek();
	}
}
