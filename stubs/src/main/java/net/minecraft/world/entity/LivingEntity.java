// Stand-in for Minecraft's living entity: health and attributes, effects, equipment, hurt, knockback and death with
// Forge's living events, line of sight through the level's blocks, sleeping, swinging, and the tick that fires
// LivingTickEvent.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public abstract class LivingEntity extends Entity {
	private final AttributeMap attributes;
	protected final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	public float f_20883_, f_20884_; // yBodyRot yBodyRotO
	public float f_20885_, f_20886_; // yHeadRot yHeadRotO
	public float yBodyRot, yHeadRot; // Mojang names of f_20883_ and f_20885_, kept equal (see syncRotations)
	private float lastBodyRot, lastHeadRot;
	public float f_20900_, f_20901_, f_20902_; // xxa yya zza
	public int f_20919_; // deathTime
	protected boolean dead;
	protected boolean f_20899_; // jumping
	protected float f_20898_; // lastHurt (the amount of the hit that started the invulnerable time)
	private LivingEntity lastHurtByMob;
	private int arrowCount;
	private int lastHurtByMobTimestamp;
	private BlockPos sleepingPos;
	public boolean f_20911_; // swinging
	public InteractionHand f_20912_; // swingingArm
	private ItemStack useItem = ItemStack.f_41583_;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	private int useItemRemaining;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
		health = m_21233_();
	}

	/** createLivingAttributes: what every living entity has. */
	public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
		return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
	}

	// ---- attributes and health

	public AttributeMap m_21204_() { // getAttributes
		return attributes;
	}

	public AttributeInstance m_21051_(Attribute attribute) { // getAttribute
		return attributes.m_22146_(attribute);
	}

	public AttributeInstance getAttribute(Attribute attribute) {
		return m_21051_(attribute);
	}

	public double m_21133_(Attribute attribute) { // getAttributeValue
		return attributes.m_22181_(attribute);
	}

	public float m_21223_() { // getHealth
		return health;
	}

	public void m_21153_(float v) { // setHealth
		health = Math.max(0, Math.min(v, m_21233_()));
	}

	public float m_21233_() { // getMaxHealth
		return (float) attributes.m_22181_(Attributes.f_22276_);
	}

	public void m_5634_(float amount) { // heal
		if (health > 0)
			m_21153_(health + amount);
	}

	public boolean m_21224_() { // isDeadOrDying
		return health <= 0;
	}

	@Override
	public boolean m_6084_() { // isAlive
		return !m_213877_() && health > 0;
	}

	// ---- rotations (head and body; the Mojang-named fields follow whichever name was written last)

	protected void syncRotations() {
		if (yHeadRot != lastHeadRot)
			f_20885_ = yHeadRot;
		else
			yHeadRot = f_20885_;
		if (yBodyRot != lastBodyRot)
			f_20883_ = yBodyRot;
		else
			yBodyRot = f_20883_;
		lastHeadRot = f_20885_;
		lastBodyRot = f_20883_;
	}

	@Override
	public float m_6080_() { // getYHeadRot
		syncRotations();
		return f_20885_;
	}

	@Override
	public void m_5616_(float v) { // setYHeadRot
		f_20885_ = yHeadRot = lastHeadRot = v;
	}

	@Override
	public void m_5618_(float v) { // setYBodyRot
		f_20883_ = yBodyRot = lastBodyRot = v;
	}

	/** The way a living entity looks is where its head points. */
	@Override
	public Vec3 m_20252_(float partialTicks) { // getViewVector
		return Vec3.m_82498_(m_146909_(), viewYRot());
	}

	protected float viewYRot() {
		return m_6080_();
	}

	public int m_21234_() { // getArrowCount
		return arrowCount;
	}

	public int getArrowCount() {
		return m_21234_();
	}

	public void m_21317_(int count) { // setArrowCount
		arrowCount = count;
	}

	public void setArrowCount(int count) {
		m_21317_(count);
	}

	// ---- effects

	/** addEffect: kept (a stronger or longer one of the same effect takes over) and shown to the player. */
	public boolean m_7292_(MobEffectInstance effect) { // addEffect
		return m_147207_(effect, null);
	}

	public boolean addEffect(MobEffectInstance effect) {
		return m_7292_(effect);
	}

	public boolean m_147207_(MobEffectInstance effect, Entity source) { // addEffect
		MobEffectInstance old = activeEffects.get(effect.m_19544_());
		boolean changed;
		if (old == null) {
			activeEffects.put(effect.m_19544_(), new MobEffectInstance(effect.m_19544_(), effect.m_19557_(), effect.m_19564_(), effect.m_19571_(), effect.m_19572_()));
			changed = true;
		} else
			changed = old.m_19558_(effect);
		if (changed)
			host.Console.out("effect", m_7755_().getString() + " " + activeEffects.get(effect.m_19544_()));
		return changed;
	}

	public MobEffectInstance m_21124_(MobEffect effect) { // getEffect
		return activeEffects.get(effect);
	}

	public boolean m_21023_(MobEffect effect) { // hasEffect
		return activeEffects.containsKey(effect);
	}

	public Collection<MobEffectInstance> m_21220_() { // getActiveEffects
		return activeEffects.values();
	}

	public boolean m_21195_(MobEffect effect) { // removeEffect
		boolean removed = activeEffects.remove(effect) != null;
		if (removed)
			host.Console.out("effect", m_7755_().getString() + " lost " + effect);
		return removed;
	}

	public boolean m_21219_() { // removeAllEffects
		if (activeEffects.isEmpty())
			return false;
		new ArrayList<>(activeEffects.keySet()).forEach(this::m_21195_);
		return true;
	}

	// ---- equipment and hands

	public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
		return equipment.getOrDefault(slot, ItemStack.f_41583_);
	}

	public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
		equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		m_8061_(slot, stack);
	}

	public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
		return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return m_21120_(hand);
	}

	public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
		m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		m_21008_(hand, stack);
	}

	public ItemStack m_21205_() { // getMainHandItem
		return m_6844_(EquipmentSlot.MAINHAND);
	}

	public ItemStack getMainHandItem() {
		return m_21205_();
	}

	public ItemStack m_21206_() { // getOffhandItem
		return m_6844_(EquipmentSlot.OFFHAND);
	}

	public ItemStack getOffhandItem() {
		return m_21206_();
	}

	/** broadcastBreakEvent: the held item broke (a particle and sound others would see). */
	public void m_21190_(InteractionHand hand) { // broadcastBreakEvent
		host.Console.record("break_item", this + " " + hand);
	}

	public void broadcastBreakEvent(InteractionHand hand) {
		m_21190_(hand);
	}

	public void m_6674_(InteractionHand hand) { // swing
		f_20911_ = true;
		f_20912_ = hand;
		host.Console.record("swing", this + " " + hand);
	}

	public void swing(InteractionHand hand) {
		m_6674_(hand);
	}

	// ---- using items (eating, drinking...) over the item's use duration

	/** startUsingItem: the item in the hand is used for its use duration, then finished (food is eaten then). */
	public void m_6672_(InteractionHand hand) { // startUsingItem
		ItemStack stack = m_21120_(hand);
		if (stack.m_41619_() || m_6117_())
			return;
		useItem = stack;
		usedHand = hand;
		useItemRemaining = stack.getUseDuration();
	}

	public boolean m_6117_() { // isUsingItem
		return !useItem.m_41619_();
	}

	public ItemStack m_21211_() { // getUseItem
		return useItem;
	}

	public int m_21212_() { // getUseItemRemainingTicks
		return useItemRemaining;
	}

	public void stopUsingItem() {
		useItem = ItemStack.f_41583_;
		useItemRemaining = 0;
	}

	private void tickUsingItem() {
		if (!m_6117_())
			return;
		if (m_21120_(usedHand) != useItem) {
			stopUsingItem();
			return;
		}
		if (--useItemRemaining <= 0) {
			ItemStack result = useItem.finishUsingItem(m_9236_(), this);
			stopUsingItem();
			m_21008_(usedHand, result);
		}
	}

	// ---- eating

	/** eat: a food item is used up (Player also fills its food data first). */
	public ItemStack m_5584_(Level level, ItemStack food) { // eat
		host.Console.record("eat", this + " " + food);
		food.m_41774_(1);
		return food;
	}

	// ---- sight

	/** hasLineOfSight: eye to eye through the level's blocks; any block with a collision shape in the way blocks it. */
	public boolean m_142582_(Entity other) { // hasLineOfSight
		if (other.m_9236_() != m_9236_())
			return false;
		Vec3 from = m_146892_(), to = other.m_146892_();
		return from.m_82554_(to) <= 128 && clipBlocks(m_9236_(), from, to) == null;
	}

	public boolean hasLineOfSight(Entity other) {
		return m_142582_(other);
	}

	// ---- life

	/** tick: LivingTickEvent (cancelable), the entity tick, air drag on the motion (no gravity), then aiStep. */
	@Override
	public void m_8119_() { // tick
		if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this)))
			return;
		syncRotations();
		f_20884_ = f_20883_;
		f_20886_ = f_20885_;
		super.m_8119_();
		Vec3 v = m_20184_();
		if (!v.equals(Vec3.f_82478_)) {
			v = new Vec3(v.f_82479_ * 0.91, v.f_82480_ * 0.98, v.f_82481_ * 0.91);
			m_20256_(v.m_82556_() < 1.0E-5 ? Vec3.f_82478_ : v);
		}
		if (m_6084_() || health > 0)
			m_8107_();
		if (sleepingPos != null)
			m_20124_(Pose.SLEEPING);
		if (health <= 0 && !m_213877_())
			f_20919_++;
	}

	/** aiStep: effects count down, a jump is taken (recorded only: there is no gravity to come back down). */
	public void m_8107_() { // aiStep
		for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext();) {
			MobEffectInstance e = it.next();
			if (!e.tickDown())
				it.remove();
		}
		tickUsingItem();
		if (f_20899_) {
			f_20899_ = false;
			host.Console.record("jump", toString());
		}
		f_20911_ = false;
	}

	public void m_6862_(boolean jumping) { // setJumping
		f_20899_ = jumping;
	}

	public LivingEntity m_21188_() { // getLastHurtByMob
		return lastHurtByMob;
	}

	public void m_6703_(LivingEntity mob) { // setLastHurtByMob
		lastHurtByMob = mob;
		lastHurtByMobTimestamp = f_19797_;
	}

	public int m_21213_() { // getLastHurtByMobTimestamp
		return lastHurtByMobTimestamp;
	}

	/**
	 * hurt, in Forge's order: LivingAttackEvent, then (as Minecraft's invulnerable time: for 10 ticks after a hit only
	 * the part of a stronger hit above it counts) LivingHurtEvent, LivingDamageEvent, then the health drops; the
	 * attacker is remembered and knocks the entity back; at 0 health the entity dies. (No armour or effects lessen it.)
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) { // hurt
		if (m_20147_() || m_213877_() || health <= 0)
			return false;
		if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount)))
			return false;
		if (m_5803_())
			m_5796_();
		boolean fresh = f_19802_ <= 10;
		if (!fresh) {
			if (amount <= f_20898_)
				return false;
			float extra = amount - f_20898_;
			f_20898_ = amount;
			amount = extra;
		} else {
			f_20898_ = amount;
			f_19802_ = 20;
		}
		LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
		if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0)
			return false;
		LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
		if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0)
			return false;
		m_21153_(health - damage.getAmount());
		host.Console.record("hurt", this + " " + source.m_19385_() + " " + damage.getAmount());
		f_19864_ = true;
		if (source.m_7639_() instanceof LivingEntity attacker)
			m_6703_(attacker);
		Entity direct = source.m_7640_();
		if (direct != null && fresh) {
			double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
			if (dx * dx + dz * dz < 1.0E-4) {
				dx = (m_217043_().m_188500_() - m_217043_().m_188500_()) * 0.01;
				dz = (m_217043_().m_188500_() - m_217043_().m_188500_()) * 0.01;
			}
			m_147240_(0.4, dx, dz);
		}
		if (health <= 0)
			m_6667_(source);
		return true;
	}

	/** knockback: Forge's LivingKnockBackEvent may cancel or change it; resistance lessens it. */
	public void m_147240_(double strength, double ratioX, double ratioZ) { // knockback
		LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, ratioX, ratioZ);
		if (MinecraftForge.EVENT_BUS.post(event))
			return;
		strength = event.getStrength() * (1 - m_21133_(Attributes.f_22278_));
		if (strength <= 0)
			return;
		f_19812_ = true;
		Vec3 old = m_20184_();
		Vec3 push = new Vec3(event.getRatioX(), 0, event.getRatioZ()).m_82541_().m_82490_(strength);
		m_20334_(old.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2 + strength) : old.f_82480_, old.f_82481_ / 2 - push.f_82481_);
	}

	/** causeFallDamage: Forge's LivingFallEvent may cancel or change it; the first 3 blocks are free. (Nothing falls by
	 * itself here; the host or a test calls this.) */
	public boolean m_142535_(float distance, float multiplier, DamageSource source) { // causeFallDamage
		LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
		if (MinecraftForge.EVENT_BUS.post(event))
			return false;
		int damage = (int) Math.ceil((event.getDistance() - 3) * event.getDamageMultiplier());
		return damage > 0 && m_6469_(source, damage);
	}

	/** die: LivingDeathEvent, cancelable; a non-player is then removed (a player stays until it respawns). */
	public void m_6667_(DamageSource source) { // die
		if (dead)
			return;
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
			if (health <= 0)
				health = 1;
			return;
		}
		dead = true;
		m_20124_(Pose.DYING);
		host.Console.out("entity", "died " + this + " (" + source.m_19385_() + ")");
		if (!(this instanceof net.minecraft.world.entity.player.Player))
			m_142687_(RemovalReason.KILLED);
	}

	// ---- sleeping

	public boolean m_5803_() { // isSleeping
		return sleepingPos != null;
	}

	public Optional<BlockPos> m_21257_() { // getSleepingPos
		return Optional.ofNullable(sleepingPos);
	}

	/** startSleeping: lies down on the bed's block (pose SLEEPING). */
	public void m_5802_(BlockPos pos) { // startSleeping
		if (m_20159_())
			m_8127_();
		sleepingPos = pos;
		m_20124_(Pose.SLEEPING);
		m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
		m_20256_(Vec3.f_82478_);
	}

	/** stopSleeping: stands up on top of the bed's block. */
	public void m_5796_() { // stopSleeping
		if (sleepingPos != null)
			m_6034_(sleepingPos.m_123341_() + 0.5, sleepingPos.m_123342_() + 1, sleepingPos.m_123343_() + 0.5);
		sleepingPos = null;
		m_20124_(Pose.STANDING);
	}

	// ---- saving

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128350_("Health", health);
		tag.m_128365_("Attributes", attributes.m_22180_());
		if (!activeEffects.isEmpty()) {
			ListTag effects = new ListTag();
			activeEffects.values().forEach(e -> effects.add(e.m_19555_(new CompoundTag())));
			tag.m_128365_("ActiveEffects", effects);
		}
		if (!(this instanceof net.minecraft.world.entity.player.Player) && !equipment.isEmpty()) {
			CompoundTag items = new CompoundTag();
			equipment.forEach((slot, stack) -> {
				if (!stack.m_41619_())
					items.m_128365_(slot.name(), stack.m_41739_(new CompoundTag()));
			});
			tag.m_128365_("Equipment", items);
		}
		if (sleepingPos != null) {
			tag.m_128405_("SleepingX", sleepingPos.m_123341_());
			tag.m_128405_("SleepingY", sleepingPos.m_123342_());
			tag.m_128405_("SleepingZ", sleepingPos.m_123343_());
		}
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		if (tag.m_128441_("Attributes"))
			attributes.m_22168_(tag.m_128437_("Attributes", Tag.TAG_COMPOUND));
		if (tag.m_128441_("Health"))
			m_21153_(tag.m_128457_("Health"));
		activeEffects.clear();
		for (Tag t : tag.m_128437_("ActiveEffects", Tag.TAG_COMPOUND)) {
			MobEffectInstance e = MobEffectInstance.m_19560_((CompoundTag) t);
			if (e != null)
				activeEffects.put(e.m_19544_(), e);
		}
		CompoundTag items = tag.m_128469_("Equipment");
		for (EquipmentSlot slot : EquipmentSlot.values())
			if (items.m_128441_(slot.name()))
				equipment.put(slot, ItemStack.m_41712_(items.m_128469_(slot.name())));
		if (tag.m_128441_("SleepingX"))
			sleepingPos = new BlockPos(tag.m_128451_("SleepingX"), tag.m_128451_("SleepingY"), tag.m_128451_("SleepingZ"));
	}
}
