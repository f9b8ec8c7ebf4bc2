// Stand-in for Minecraft's fishing hook: a projectile whose player owner holds it as its line (Player.fishing).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class FishingHook extends Projectile {
	public FishingHook(EntityType<? extends FishingHook> type, Level level) {
		super(type, level);
	}

	/**
	 * Luck and lure speed are ignored and the hook starts still at the player's eyes, while
	 * Minecraft throws it along the player's view.
	 */
	public FishingHook(Player player, Level level, int luck, int lureSpeed) {
		this(EntityType.FISHING_BOBBER, level);
		m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());
		m_5602_(player);
	}

	@Override
	public void m_5602_(Entity owner) { // setOwner
		super.m_5602_(owner);
		if (owner instanceof Player p)
			p.f_36083_ = p.fishing = this;
	}

	public Player m_37168_() { // getPlayerOwner
		return m_19749_() instanceof Player p ? p : null;
	}

	public Player getPlayerOwner() {
		return m_37168_();
	}

	@Override
	protected void m_8060_(BlockHitResult hit) { // onHitBlock
		m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
	}

	@Override
	public void m_142687_(RemovalReason reason) { // remove
		Player p = m_37168_();
		if (p != null && p.f_36083_ == this)
			p.f_36083_ = p.fishing = null;
		super.m_142687_(reason);
	}
}
