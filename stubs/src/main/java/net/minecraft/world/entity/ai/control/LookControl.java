// Stand-in for Minecraft's look control: setLookAt turns the mob's head and body (yaw) and pitch toward the point
// at once, by at most the given degrees.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
	protected final Mob mob;
	protected double wantedX, wantedY, wantedZ;

	public LookControl(Mob mob) {
		this.mob = mob;
	}

	/**
	 * Turns at once and sets body and entity yaw too, unlike Minecraft's, whose setLookAt only
	 * stores the point for tick() to turn the head stepwise.
	 */
	public void m_24950_(double x, double y, double z, float maxYaw, float maxPitch) { // setLookAt
		wantedX = x;
		wantedY = y;
		wantedZ = z;
		double dx = x - mob.m_20185_(), dy = y - mob.m_20188_(), dz = z - mob.m_20189_();
		double horiz = Math.sqrt(dx * dx + dz * dz);
		if (horiz > 1.0E-5) {
			float yaw = (float) (Mth.m_14136_(dz, dx) * (180 / Math.PI)) - 90f;
			float head = turn(mob.m_6080_(), yaw, maxYaw);
			mob.m_5616_(head);
			mob.m_5618_(head);
			mob.m_146922_(head);
		}
		float pitch = (float) -(Mth.m_14136_(dy, horiz) * (180 / Math.PI));
		mob.m_146926_(turn(mob.m_146909_(), pitch, maxPitch));
	}

	public void setLookAt(double x, double y, double z, float maxYaw, float maxPitch) {
		m_24950_(x, y, z, maxYaw, maxPitch);
	}

	public void m_24946_(double x, double y, double z) { // setLookAt
		m_24950_(x, y, z, 10f, 40f);
	}

	public void m_24964_(Vec3 v) { // setLookAt
		m_24946_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	public void setLookAt(Vec3 v) {
		m_24964_(v);
	}

	public void m_24960_(Entity e, float maxYaw, float maxPitch) { // setLookAt
		m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_(), maxYaw, maxPitch);
	}

	public void setLookAt(Entity e, float maxYaw, float maxPitch) {
		m_24960_(e, maxYaw, maxPitch);
	}

	public void m_148051_(Entity e) { // setLookAt
		m_24960_(e, 10f, 40f);
	}

	public void setLookAt(Entity e) {
		m_148051_(e);
	}

	private static float turn(float from, float to, float max) {
		float d = Mth.m_14177_(to - from);
		return from + Math.max(-max, Math.min(max, d));
	}
}
