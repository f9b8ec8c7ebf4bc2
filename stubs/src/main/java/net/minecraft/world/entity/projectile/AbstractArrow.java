// Stand-in for Minecraft's arrow base: it hurts what it hits by its speed times its base damage (2), then is gone;
// hitting a block it sticks there (and is gone after a minute).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
	private double baseDamage = 2.0;
	private boolean critArrow, inGround;
	private int life;

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
		super(type, level);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
		this(type, level);
		m_6034_(x, y, z);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
		this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
		m_5602_(shooter);
	}

	public void m_36762_(boolean v) { // setCritArrow
		critArrow = v;
	}

	public void setCritArrow(boolean v) {
		m_36762_(v);
	}

	public boolean m_36792_() { // isCritArrow
		return critArrow;
	}

	public double m_36789_() { // getBaseDamage
		return baseDamage;
	}

	public void m_36781_(double v) { // setBaseDamage
		baseDamage = v;
	}

	@Override
	protected float getGravity() {
		return 0.05f;
	}

	@Override
	public void m_8119_() { // tick
		// Once in ground the arrow stays there, while Minecraft's arrow falls again when its block
		// is gone.
		if (inGround) {
			m_6075_();
			if (++life >= 1200)
				m_146870_();
			return;
		}
		super.m_8119_();
	}

	@Override
	protected void m_5790_(EntityHitResult hit) { // onHitEntity
		int damage = (int) Math.ceil(Math.min(m_20184_().m_82553_() * baseDamage, Integer.MAX_VALUE));
		if (critArrow)
			damage += m_217043_().m_188503_(damage / 2 + 2);
		if (hit.m_82443_().m_6469_(m_269291_().arrow(this, m_19749_() == null ? this : m_19749_()), damage) && hit.m_82443_() instanceof LivingEntity living) {
			living.m_21317_(living.m_21234_() + 1);
			m_7761_(living);
		}
		// The arrow is removed even when the hurt failed, while Minecraft's arrow bounces back at
		// a tenth of its speed.
		m_146870_();
	}

	/** doPostHurtEffects: after the arrow hurt a living entity (subclasses add effects). */
	protected void m_7761_(LivingEntity target) { // doPostHurtEffects
		doPostHurtEffects(target);
	}

	protected void doPostHurtEffects(LivingEntity target) {
	}

	@Override
	protected void m_8060_(BlockHitResult hit) { // onHitBlock
		Vec3 at = hit.m_82450_();
		m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
		m_20256_(Vec3.f_82478_);
		// The crit flag stays set here, while Minecraft clears it when the arrow lands in a block.
		inGround = true;
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128347_("damage", baseDamage);
		tag.m_128379_("crit", critArrow);
		tag.m_128379_("inGround", inGround);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		if (tag.m_128441_("damage"))
			baseDamage = tag.m_128459_("damage");
		critArrow = tag.m_128471_("crit");
		inGround = tag.m_128471_("inGround");
	}
}
