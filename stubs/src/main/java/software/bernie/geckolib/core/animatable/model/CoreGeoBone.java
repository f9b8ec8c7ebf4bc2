// Stand-in for GeckoLib's CoreGeoBone: a named bone's rotation, position, scale and visibility.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
	String getName();

	float getRotX();

	float getRotY();

	float getRotZ();

	void setRotX(float v);

	void setRotY(float v);

	void setRotZ(float v);

	void setHidden(boolean hidden);

	boolean isHidden();
}
