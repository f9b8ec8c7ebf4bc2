// Stand-in for Minecraft's client particle: position, motion with gravity and friction (no collision), age
// and lifetime; removed when its age reaches its lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
	protected final ClientLevel f_107208_; // level
	protected double f_107209_, f_107210_, f_107211_; // xo yo zo
	protected double f_107212_, f_107213_, f_107214_; // x y z
	protected double f_107215_, f_107216_, f_107217_; // xd yd zd
	protected boolean f_107218_, f_107219_ = true, f_107220_; // onGround hasPhysics removed
	protected float f_107221_ = 0.6F, f_107222_ = 1.8F; // bbWidth bbHeight
	protected final RandomSource f_107223_ = RandomSource.m_216327_(); // random
	protected int f_107224_, f_107225_; // age lifetime
	protected float f_107226_, f_107227_ = 1, f_107228_ = 1, f_107229_ = 1, f_107230_ = 1; // gravity rCol gCol bCol alpha
	protected float f_107231_, f_107204_; // roll oRoll
	protected float f_172258_ = 0.98F; // friction

	protected Particle(ClientLevel level, double x, double y, double z) {
		this.f_107208_ = level;
		m_107264_(x, y, z);
		f_107209_ = x;
		f_107210_ = y;
		f_107211_ = z;
		f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
	}

	public Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
		this(level, x, y, z);
		f_107215_ = dx;
		f_107216_ = dy;
		f_107217_ = dz;
	}

	public void m_5989_() { // tick
		f_107209_ = f_107212_;
		f_107210_ = f_107213_;
		f_107211_ = f_107214_;
		if (f_107224_++ >= f_107225_) {
			m_107274_();
			return;
		}
		f_107216_ -= 0.04 * f_107226_;
		m_6257_(f_107215_, f_107216_, f_107217_);
		f_107215_ *= f_172258_;
		f_107216_ *= f_172258_;
		f_107217_ *= f_172258_;
	}

	public void m_6257_(double dx, double dy, double dz) { // move
		m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
	}

	public void m_107264_(double x, double y, double z) { // setPos
		f_107212_ = x;
		f_107213_ = y;
		f_107214_ = z;
	}

	protected void m_107250_(float width, float height) { // setSize
		f_107221_ = width;
		f_107222_ = height;
	}

	public void m_107257_(int lifetime) { // setLifetime
		f_107225_ = lifetime;
	}

	public int m_107273_() { // getLifetime
		return f_107225_;
	}

	public void m_107253_(float r, float g, float b) { // setColor
		f_107227_ = r;
		f_107228_ = g;
		f_107229_ = b;
	}

	protected void m_107271_(float alpha) { // setAlpha
		f_107230_ = alpha;
	}

	public Particle m_6569_(float scale) { // scale
		m_107250_(0.2F * scale, 0.2F * scale);
		return this;
	}

	public void m_107274_() { // remove
		f_107220_ = true;
	}

	public boolean m_107276_() { // isAlive
		return !f_107220_;
	}

	public abstract ParticleRenderType m_7556_(); // getRenderType

	@Override
	public String toString() {
		return getClass().getSimpleName() + String.format(" %.2f %.2f %.2f age %d/%d", f_107212_, f_107213_, f_107214_, f_107224_, f_107225_);
	}
}
