// Stand-in for Minecraft's damage sources of a level: the kinds the mod and the host deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources here carry only message ids and entities, with no damage types or tags behind them.
 */
public class DamageSources {
	private final DamageSource generic = new DamageSource("generic", null, null);
	private final DamageSource magic = new DamageSource("magic", null, null);
	private final DamageSource freeze = new DamageSource("freeze", null, null);
	private final DamageSource lightning = new DamageSource("lightningBolt", null, null);
	private final DamageSource fall = new DamageSource("fall", null, null);

	public DamageSource m_269264_() { // generic
		return generic;
	}

	public DamageSource m_269425_() { // magic
		return magic;
	}

	public DamageSource magic() {
		return m_269425_();
	}

	public DamageSource m_269109_() { // freeze
		return freeze;
	}

	public DamageSource lightningBolt() {
		return lightning;
	}

	public DamageSource m_269333_(LivingEntity attacker) { // mobAttack
		return new DamageSource("mob", attacker, attacker);
	}

	public DamageSource mobAttack(LivingEntity attacker) {
		return m_269333_(attacker);
	}

	public DamageSource m_269075_(Player attacker) { // playerAttack
		return new DamageSource("player", attacker, attacker);
	}

	public DamageSource arrow(Entity arrow, Entity owner) {
		return new DamageSource("arrow", arrow, owner);
	}

	public DamageSource thrown(Entity projectile, Entity owner) {
		return new DamageSource("thrown", projectile, owner);
	}

	public DamageSource fall() {
		return fall;
	}

	/**
	 * Always "explosion"; the game uses its player-explosion type when both entities are given.
	 */
	public DamageSource explosion(Entity direct, Entity causing) {
		return new DamageSource("explosion", direct, causing);
	}
}
