/*
 * A GeckoLib-animated hostile mob that adds a second synced string, ANIMATION, to the texture key.
 * Other code calls setAnimation to change ANIMATION. The data-update hook m_7350_ then sets
 * animationRestart. On the next evaluation, the "procedure" controller reads the flag, resets
 * itself and plays the named animation, and it stops when the name is empty. The flag is the only
 * state shared between the hook and the controller.
 */
package net.mcreator.fromthecaves.entity;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FROMTHECAVESTHROWEntity extends Monster implements GeoEntity {
	/**
	 * Starts as "throw" and is read by getTexture; nothing in this class changes it afterwards.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(FROMTHECAVESTHROWEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Holds the name of the animation to play; the empty string, set at start, makes the
	 * controller stop.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(FROMTHECAVESTHROWEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set by m_7350_ whenever ANIMATION changes and cleared by the controller once it has reset,
	 * so each change causes one reset.
	 */
	private boolean animationRestart;

	public FROMTHECAVESTHROWEntity(PlayMessages.SpawnEntity packet, Level world) {
		// The packet is ignored; the type is taken from FromTheCavesModEntities.
		this(FromTheCavesModEntities.FROMTHECAVESTHROW.get(), world);
	}

	public FROMTHECAVESTHROWEntity(EntityType<FROMTHECAVESTHROWEntity> type, Level world) {
		super(type, world);
	}

	@Override
	protected void m_8097_() { // defineSynchedData
		super.m_8097_();
		this.f_19804_.m_135372_(TEXTURE, "throw");
		// Starting with an empty name means the controller returns STOP until setAnimation is
		// first called.
		this.f_19804_.m_135372_(ANIMATION, "");
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/** Plays the named animation once on the client (the "procedure" controller below). */
	public void setAnimation(String animation) {
		// Writing "" first ensures the next write always changes the stored value, even if the
		// same name is requested twice in a row. For example, two calls with "swing" store "",
		// "swing", "", "swing" rather than one unchanged "swing".
		this.f_19804_.m_135381_(ANIMATION, "");
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void m_7350_(EntityDataAccessor<?> key) { // onSyncedDataUpdated
		super.m_7350_(key);
		// Only ANIMATION raises the flag; a change to TEXTURE or to any inherited entry leaves the
		// running animation alone.
		if (ANIMATION.equals(key))
			this.animationRestart = true;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// One controller named "procedure" with a transition length of 0; its handler runs each
		// time GeckoLib evaluates the controller.
		data.add(new AnimationController<>(this, "procedure", 0, state -> {
			String animation = this.f_19804_.m_135370_(ANIMATION);
			if (this.animationRestart) {
				this.animationRestart = false;
				// Clearing the flag before the reset means the reset happens once per change, not
				// on every evaluation.
				state.getController().forceAnimationReset();
			}
			// With a name such as "swing", this plays it through RawAnimation.thenPlay and
			// continues; with "" the controller stops.
			return animation.isEmpty() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenPlay(animation));
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Mob's base builder with five attributes set to 0.3, 10, 0, 3 and 16.
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 10).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22281_, 3)
				.m_22268_(Attributes.f_22277_, 16);
	}
}
