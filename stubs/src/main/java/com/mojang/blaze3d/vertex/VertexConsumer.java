// Stand-in for Minecraft's VertexConsumer: vertices go nowhere.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
	VertexConsumer NONE = new VertexConsumer() {
	};
}
