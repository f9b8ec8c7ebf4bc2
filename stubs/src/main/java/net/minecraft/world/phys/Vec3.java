// Stand-in for Minecraft's double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
	public static final Vec3 f_82478_ = new Vec3(0, 0, 0); // ZERO
	public static final Vec3 ZERO = f_82478_;
	public final double f_82479_; // x
	public final double f_82480_; // y
	public final double f_82481_; // z
	public final double x, y, z; // the same three, under their Mojang names

	public Vec3(double x, double y, double z) {
		this.x = f_82479_ = x;
		this.y = f_82480_ = y;
		this.z = f_82481_ = z;
	}

	public static Vec3 m_82512_(Vec3i p) { // atCenterOf
		return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5);
	}

	public static Vec3 atCenterOf(Vec3i p) { return m_82512_(p); }

	public static Vec3 m_82539_(Vec3i p) { // atBottomCenterOf
		return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
	}

	public static Vec3 atBottomCenterOf(Vec3i p) { return m_82539_(p); }

	/**
	 * Uses double-precision Math.cos and Math.sin, while Minecraft uses float angles and the
	 * table-based Mth.sin and Mth.cos, so results can differ slightly.
	 */
	public static Vec3 m_82498_(float xRot, float yRot) { // directionFromRotation
		float f = (float) Math.cos(-yRot * (Math.PI / 180) - Math.PI);
		float f1 = (float) Math.sin(-yRot * (Math.PI / 180) - Math.PI);
		float f2 = (float) -Math.cos(-xRot * (Math.PI / 180));
		float f3 = (float) Math.sin(-xRot * (Math.PI / 180));
		return new Vec3(f1 * f2, f3, f * f2);
	}

	@Override
	public double m_7096_() {
		return f_82479_;
	}

	@Override
	public double m_7098_() {
		return f_82480_;
	}

	@Override
	public double m_7094_() {
		return f_82481_;
	}

	public Vec3 m_82520_(double x, double y, double z) { // add
		return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
	}

	public Vec3 add(double x, double y, double z) { return m_82520_(x, y, z); }

	public Vec3 m_82549_(Vec3 v) { // add
		return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	public Vec3 add(Vec3 v) { return m_82549_(v); }

	public Vec3 m_82492_(double x, double y, double z) { // subtract
		return m_82520_(-x, -y, -z);
	}

	public Vec3 m_82546_(Vec3 v) { // subtract
		return m_82492_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	public Vec3 subtract(Vec3 v) { return m_82546_(v); }

	public Vec3 m_82490_(double s) { // scale
		return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s);
	}

	public Vec3 scale(double s) { return m_82490_(s); }

	public Vec3 m_82541_() { // normalize
		double len = m_82553_();
		return len < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
	}

	public Vec3 normalize() { return m_82541_(); }

	public double m_82526_(Vec3 v) { // dot
		return f_82479_ * v.f_82479_ + f_82480_ * v.f_82480_ + f_82481_ * v.f_82481_;
	}

	public double dot(Vec3 v) { return m_82526_(v); }

	public double m_82556_() { // lengthSqr
		return m_82526_(this);
	}

	public double lengthSqr() { return m_82556_(); }

	public double m_82553_() { // length
		return Math.sqrt(m_82556_());
	}

	public double length() { return m_82553_(); }

	public double m_82557_(Vec3 v) { // distanceToSqr
		return m_82546_(v).m_82556_();
	}

	public double distanceToSqr(Vec3 v) { return m_82557_(v); }

	public double m_82554_(Vec3 v) { // distanceTo
		return Math.sqrt(m_82557_(v));
	}

	public double distanceTo(Vec3 v) { return m_82554_(v); }

	public Vec3 lerp(Vec3 to, double t) {
		return new Vec3(f_82479_ + (to.f_82479_ - f_82479_) * t, f_82480_ + (to.f_82480_ - f_82480_) * t, f_82481_ + (to.f_82481_ - f_82481_) * t);
	}

	@Override
	public boolean equals(Object o) {
		// Compares components with ==, so 0.0 equals -0.0 and a NaN component never equals itself;
		// Minecraft's Vec3 compares with Double.compare, which gives the opposite result in both
		// cases.
		return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_);
	}

	@Override
	public String toString() {
		return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
	}
}
