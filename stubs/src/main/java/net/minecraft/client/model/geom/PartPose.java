// Stand-in for Minecraft's PartPose: a part's offset and rotation.
package net.minecraft.client.model.geom;

public final class PartPose {
	public static final PartPose f_171404_ = new PartPose(0, 0, 0, 0, 0, 0); // ZERO
	public final float f_171405_, f_171406_, f_171407_, f_171408_, f_171409_, f_171410_; // x y z xRot yRot zRot

	private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
		f_171405_ = x;
		f_171406_ = y;
		f_171407_ = z;
		f_171408_ = xRot;
		f_171409_ = yRot;
		f_171410_ = zRot;
	}

	public static PartPose m_171419_(float x, float y, float z) { // offset
		return new PartPose(x, y, z, 0, 0, 0);
	}

	public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) { // offsetAndRotation
		return new PartPose(x, y, z, xRot, yRot, zRot);
	}
}
