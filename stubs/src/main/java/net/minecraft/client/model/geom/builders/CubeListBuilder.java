// Stand-in for Minecraft's CubeListBuilder: the boxes of a part (kept only as a count).
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
	private int texU, texV;
	private boolean mirror;
	int cubes;

	public static CubeListBuilder m_171558_() { // create
		return new CubeListBuilder();
	}

	public CubeListBuilder m_171514_(int u, int v) { // texOffs
		texU = u;
		texV = v;
		return this;
	}

	public CubeListBuilder m_171555_(boolean m) { // mirror
		mirror = m;
		return this;
	}

	public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) { // addBox
		cubes++;
		return this;
	}

	public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) { // addBox
		return m_171488_(x, y, z, w, h, d, CubeDeformation.f_171458_);
	}
}
