// Stand-in for Minecraft's MultiBufferSource: every buffer takes vertices nowhere.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	MultiBufferSource NONE = type -> VertexConsumer.NONE;

	VertexConsumer m_6299_(RenderType type); // getBuffer
}
