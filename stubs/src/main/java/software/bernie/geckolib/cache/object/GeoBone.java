// Stand-in for GeckoLib's GeoBone: a plain bone holding what is set on it.
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
	private final String name;
	private float rotX, rotY, rotZ;
	private boolean hidden;

	public GeoBone(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public float getRotX() {
		return rotX;
	}

	@Override
	public float getRotY() {
		return rotY;
	}

	@Override
	public float getRotZ() {
		return rotZ;
	}

	@Override
	public void setRotX(float v) {
		rotX = v;
	}

	@Override
	public void setRotY(float v) {
		rotY = v;
	}

	@Override
	public void setRotZ(float v) {
		rotZ = v;
	}

	/**
	 * Sets only this bone's own flag, whereas GeckoLib's GeoBone also hides its child bones.
	 */
	@Override
	public void setHidden(boolean h) {
		hidden = h;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}
}
