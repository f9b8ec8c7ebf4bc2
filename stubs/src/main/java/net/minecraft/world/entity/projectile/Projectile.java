// Stand-in for Minecraft's projectile: an owner, and a flight that falls by its gravity and stops at the first
// entity or block with a collision shape on its way; Forge's ProjectileImpactEvent may cancel the hit, else onHit.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
	private UUID ownerUUID;
	private Entity cachedOwner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public void m_5602_(Entity owner) { // setOwner
		cachedOwner = owner;
		ownerUUID = owner == null ? null : owner.m_20148_();
	}

	public void setOwner(Entity owner) {
		m_5602_(owner);
	}

	public Entity m_19749_() { // getOwner
		if (cachedOwner == null && ownerUUID != null && m_9236_() != null)
			cachedOwner = m_9236_().entityByUuid(ownerUUID);
		return cachedOwner;
	}

	public Entity getOwner() {
		return m_19749_();
	}

	/** shoot: flies the given way at the velocity, spread by the inaccuracy, facing where it flies. */
	public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) { // shoot
		RandomSource r = m_217043_();
		double spread = 0.0075 * inaccuracy;
		Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(r.m_188583_() * spread, r.m_188583_() * spread, r.m_188583_() * spread).m_82490_(velocity);
		m_20256_(v);
		m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180 / Math.PI));
		m_146926_((float) (Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_)) * 180 / Math.PI));
	}

	protected float getGravity() {
		return 0.03f;
	}

	@Override
	public void m_8119_() { // tick
		m_6075_();
		Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
		HitResult hit = clipBlocks(m_9236_(), from, to);
		if (hit != null)
			to = hit.m_82450_();
		EntityHitResult entityHit = findHitEntity(from, to);
		if (entityHit != null)
			hit = entityHit;
		if (hit != null) {
			if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)))
				m_6532_(hit);
			if (m_213877_())
				return;
		}
		m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
		if (!m_20068_())
			m_20256_(m_20184_().m_82490_(0.99).m_82520_(0, -getGravity(), 0));
	}

	/** The nearest living-or-not entity (not the owner in its first ticks, not itself) whose box the segment crosses. */
	protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
		Entity best = null;
		double bestT = Double.MAX_VALUE;
		for (Entity e : m_9236_().allEntities()) {
			if (e == this || !e.m_6084_() || e.m_5833_() || e == m_19749_() && f_19797_ < 5 || e instanceof Projectile)
				continue;
			double t = clipBox(e.m_20191_().m_82400_(0.3), from, to);
			if (t < bestT) {
				bestT = t;
				best = e;
			}
		}
		return best == null ? null : new EntityHitResult(best, from.m_82549_(to.m_82546_(from).m_82490_(bestT)));
	}

	/** Where (0..1 along the segment) it first enters the box; MAX_VALUE when it misses. */
	static double clipBox(AABB b, Vec3 from, Vec3 to) {
		double t0 = 0, t1 = 1;
		double[] o = { from.f_82479_, from.f_82480_, from.f_82481_ }, d = { to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_ };
		double[] min = { b.f_82288_, b.f_82289_, b.f_82290_ }, max = { b.f_82291_, b.f_82292_, b.f_82293_ };
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1.0E-9) {
				if (o[i] < min[i] || o[i] > max[i])
					return Double.MAX_VALUE;
				continue;
			}
			double a = (min[i] - o[i]) / d[i], c = (max[i] - o[i]) / d[i];
			t0 = Math.max(t0, Math.min(a, c));
			t1 = Math.min(t1, Math.max(a, c));
			if (t0 > t1)
				return Double.MAX_VALUE;
		}
		return t0;
	}

	/** onHit: to onHitEntity or onHitBlock. */
	protected void m_6532_(HitResult hit) { // onHit
		if (hit instanceof EntityHitResult e)
			m_5790_(e);
		else if (hit instanceof BlockHitResult b)
			m_8060_(b);
	}

	protected void m_5790_(EntityHitResult hit) { // onHitEntity
	}

	protected void m_8060_(BlockHitResult hit) { // onHitBlock
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		if (ownerUUID != null)
			tag.m_128362_("Owner", ownerUUID);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
		cachedOwner = null;
	}
}
