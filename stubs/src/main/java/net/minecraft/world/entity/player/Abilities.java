// Stand-in for Minecraft's player abilities (set by the game mode) and walking/flying speeds.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
	public boolean f_35934_; // invulnerable
	public boolean f_35935_; // flying
	public boolean f_35936_; // mayfly
	public boolean f_35937_; // instabuild
	public boolean f_35938_ = true; // mayBuild
	private float flyingSpeed = 0.05f, walkingSpeed = 0.1f;

	public float m_35942_() { // getFlyingSpeed
		return flyingSpeed;
	}

	public void m_35943_(float v) { // setFlyingSpeed
		flyingSpeed = v;
	}

	public float m_35947_() { // getWalkingSpeed
		return walkingSpeed;
	}

	public void m_35948_(float v) { // setWalkingSpeed
		walkingSpeed = v;
	}

	public void m_35945_(CompoundTag tag) { // addSaveData
		CompoundTag t = new CompoundTag();
		t.m_128379_("invulnerable", f_35934_);
		t.m_128379_("flying", f_35935_);
		t.m_128379_("mayfly", f_35936_);
		t.m_128379_("instabuild", f_35937_);
		t.m_128379_("mayBuild", f_35938_);
		t.m_128350_("flySpeed", flyingSpeed);
		t.m_128350_("walkSpeed", walkingSpeed);
		tag.m_128365_("abilities", t);
	}

	public void m_35950_(CompoundTag tag) { // loadSaveData
		if (!tag.m_128441_("abilities"))
			return;
		CompoundTag t = tag.m_128469_("abilities");
		f_35934_ = t.m_128471_("invulnerable");
		f_35935_ = t.m_128471_("flying");
		f_35936_ = t.m_128471_("mayfly");
		f_35937_ = t.m_128471_("instabuild");
		// Minecraft reads the speeds only when flySpeed is present, and mayBuild only when it is
		// stored; here a missing key gives 0 or false.
		f_35938_ = t.m_128471_("mayBuild");
		flyingSpeed = t.m_128457_("flySpeed");
		walkingSpeed = t.m_128457_("walkSpeed");
	}
}
