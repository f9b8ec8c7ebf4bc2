// Stand-in for Minecraft's mob: goals are held (not run), a target, a navigation that walks straight at its goal,
// look and jump controls, pathfinding maluses (kept), no-AI and persistence flags, and a plain melee attack.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
	public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
	public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
	public final GoalSelector goalSelector = f_21345_;
	public final GoalSelector targetSelector = f_21346_;
	protected PathNavigation f_21344_; // navigation
	protected LookControl f_21365_; // lookControl
	protected JumpControl f_21343_; // jumpControl
	private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
	private LivingEntity target;
	private boolean noAi;
	private boolean persistenceRequired;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		f_21344_ = new PathNavigation(this, level);
		f_21365_ = new LookControl(this);
		f_21343_ = new JumpControl(this);
		m_8099_();
	}

	/** createMobAttributes: living attributes plus follow range and attack knockback. */
	public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16).m_22266_(Attributes.f_22282_);
	}

	protected void m_8099_() { // registerGoals
	}

	/** finalizeSpawn: what a mob sets up as it is spawned (the host's spawn calls it before adding the mob). */
	public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
		return data;
	}

	public PathNavigation m_21573_() { // getNavigation
		return f_21344_;
	}

	public PathNavigation getNavigation() {
		return m_21573_();
	}

	public LookControl m_21563_() { // getLookControl
		return f_21365_;
	}

	public LookControl getLookControl() {
		return m_21563_();
	}

	public JumpControl m_21569_() { // getJumpControl
		return f_21343_;
	}

	public JumpControl getJumpControl() {
		return m_21569_();
	}

	public LivingEntity m_5448_() { // getTarget
		return target;
	}

	public LivingEntity getTarget() {
		return m_5448_();
	}

	/** setTarget: Forge's LivingChangeTargetEvent may cancel it or pick another target. */
	public void m_6710_(LivingEntity t) { // setTarget
		LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, t);
		if (MinecraftForge.EVENT_BUS.post(event))
			return;
		target = event.getNewTarget();
	}

	public void setTarget(LivingEntity t) {
		m_6710_(t);
	}

	public boolean m_21525_() { // isNoAi
		return noAi;
	}

	public void m_21557_(boolean v) { // setNoAi
		noAi = v;
	}

	public void setNoAi(boolean v) {
		m_21557_(v);
	}

	public void m_21530_() { // setPersistenceRequired
		persistenceRequired = true;
	}

	public void setPersistenceRequired() {
		m_21530_();
	}

	public boolean m_21532_() { // isPersistenceRequired
		return persistenceRequired;
	}

	public float m_21439_(BlockPathTypes type) { // getPathfindingMalus
		Float v = pathfindingMalus.get(type);
		return v != null ? v : 0f;
	}

	public void m_21441_(BlockPathTypes type, float malus) { // setPathfindingMalus
		pathfindingMalus.put(type, malus);
	}

	/** lookAt: turns body and head toward the entity's eyes, at most by the given degrees. */
	public void m_21391_(Entity e, float maxYaw, float maxPitch) { // lookAt
		double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
		double dy = e.m_20188_() - m_20188_();
		double horiz = Math.sqrt(dx * dx + dz * dz);
		float yaw = (float) (Mth.m_14136_(dz, dx) * (180 / Math.PI)) - 90f;
		float pitch = (float) -(Mth.m_14136_(dy, horiz) * (180 / Math.PI));
		m_146926_(rotlerp(m_146909_(), pitch, maxPitch));
		m_146922_(rotlerp(m_146908_(), yaw, maxYaw));
		m_5616_(m_146908_());
		m_5618_(m_146908_());
	}

	static float rotlerp(float from, float to, float max) {
		float d = Mth.m_14177_(to - from);
		return from + Math.max(-max, Math.min(max, d));
	}

	/** doHurtTarget: hits with the attack-damage attribute (a mob without one deals nothing). */
	public boolean m_7327_(Entity target) { // doHurtTarget
		float damage = m_21204_().m_22171_(Attributes.f_22281_) ? (float) m_21133_(Attributes.f_22281_) : 0f;
		m_6674_(InteractionHand.MAIN_HAND);
		return target.m_6469_(m_269291_().m_269333_(this), damage);
	}

	/** mobInteract: what a player's right click does to the mob; nothing by default. */
	protected InteractionResult m_6071_(Player player, InteractionHand hand) { // mobInteract
		return InteractionResult.PASS;
	}

	@Override
	public InteractionResult m_6096_(Player player, InteractionHand hand) { // interact
		return m_6071_(player, hand);
	}

	@Override
	public void m_8107_() { // aiStep
		super.m_8107_();
		if (!noAi) {
			f_21343_.m_8124_();
			f_21344_.m_7638_();
		}
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128379_("PersistenceRequired", persistenceRequired);
		if (noAi)
			tag.m_128379_("NoAI", true);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		persistenceRequired = tag.m_128471_("PersistenceRequired");
		noAi = tag.m_128471_("NoAI");
	}
}
