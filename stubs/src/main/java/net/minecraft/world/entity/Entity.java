// Stand-in for Minecraft's entity: position, rotation, motion, persistent data, tags, removal and saving.
// Motion is applied as it is set (no collision or gravity: physics is not rebuilt).
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
	private final EntityType<?> type;
	private int id = ENTITY_COUNTER.incrementAndGet();
	private Level level;
	private double x, y, z;
	public double f_19854_, f_19855_, f_19856_; // xo yo zo
	private float yRot, xRot;
	public float f_19859_, f_19860_; // yRotO xRotO
	private Vec3 deltaMovement = Vec3.f_82478_;
	private boolean onGround;
	public boolean f_19862_, f_19863_; // horizontalCollision verticalCollision
	public boolean f_19794_; // noPhysics
	public int f_19797_; // tickCount
	protected UUID uuid = UUID.randomUUID();
	private RemovalReason removalReason;
	private CompoundTag persistentData;
	private final Set<String> tags = new HashSet<>();
	private boolean noGravity, silent, invulnerable, invisible, shiftKeyDown, sprinting;
	private String customName;
	private Entity vehicle;
	private final List<Entity> passengers = new ArrayList<>();
	private Pose pose = Pose.STANDING;
	private EntityDimensions dimensions;

	public Entity(EntityType<?> type, Level level) {
		super(Entity.class);
		this.type = type;
		this.level = level;
		this.dimensions = type.getDimensions();
		gatherCapabilities();
	}

	public Level m_9236_() { // level
		return level;
	}

	public Level level() {
		return m_9236_();
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public EntityType<?> m_6095_() { // getType
		return type;
	}

	public EntityType<?> getType() {
		return m_6095_();
	}

	public int m_19879_() { // getId
		return id;
	}

	public UUID m_20148_() { // getUUID
		return uuid;
	}

	public UUID getUUID() {
		return m_20148_();
	}

	public void m_20084_(UUID id) { // setUUID
		uuid = id;
	}

	// ---- position and rotation

	public double m_20185_() { // getX
		return x;
	}

	public double m_20186_() { // getY
		return y;
	}

	public double m_20189_() { // getZ
		return z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vec3 m_20182_() { // position
		return new Vec3(x, y, z);
	}

	public Vec3 position() {
		return m_20182_();
	}

	public BlockPos m_20183_() { // blockPosition
		return BlockPos.m_274561_(x, y, z);
	}

	public BlockPos blockPosition() {
		return m_20183_();
	}

	public int m_146903_() { // getBlockX
		return Mth.m_14107_(x);
	}

	public void m_6034_(double nx, double ny, double nz) { // setPos
		x = nx;
		y = ny;
		z = nz;
	}

	public void setPos(double nx, double ny, double nz) {
		m_6034_(nx, ny, nz);
	}

	public void m_20219_(Vec3 v) { // setPos
		m_6034_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	public void m_7678_(double nx, double ny, double nz, float yaw, float pitch) { // moveTo
		m_6034_(nx, ny, nz);
		f_19854_ = nx;
		f_19855_ = ny;
		f_19856_ = nz;
		m_146922_(yaw);
		m_146926_(pitch);
		f_19859_ = yaw;
		f_19860_ = pitch;
	}

	public void moveTo(double nx, double ny, double nz, float yaw, float pitch) {
		m_7678_(nx, ny, nz, yaw, pitch);
	}

	public void m_6021_(double nx, double ny, double nz) { // teleportTo
		m_7678_(nx, ny, nz, yRot, xRot);
	}

	public void teleportTo(double nx, double ny, double nz) {
		m_6021_(nx, ny, nz);
	}

	public float m_146908_() { // getYRot
		return yRot;
	}

	public float getYRot() {
		return m_146908_();
	}

	public void m_146922_(float v) { // setYRot
		yRot = v;
	}

	public void setYRot(float v) {
		m_146922_(v);
	}

	public float m_146909_() { // getXRot
		return xRot;
	}

	public float getXRot() {
		return m_146909_();
	}

	public void m_146926_(float v) { // setXRot
		xRot = Math.max(-90, Math.min(90, v));
	}

	public void setXRot(float v) {
		m_146926_(v);
	}

	public Vec3 m_20184_() { // getDeltaMovement
		return deltaMovement;
	}

	public Vec3 getDeltaMovement() {
		return m_20184_();
	}

	public void m_20256_(Vec3 v) { // setDeltaMovement
		deltaMovement = v;
	}

	public void setDeltaMovement(Vec3 v) {
		m_20256_(v);
	}

	public void m_20334_(double dx, double dy, double dz) { // setDeltaMovement
		m_20256_(new Vec3(dx, dy, dz));
	}

	public boolean m_20096_() { // onGround
		return onGround;
	}

	public boolean onGround() {
		return m_20096_();
	}

	public void m_6853_(boolean v) { // setOnGround
		onGround = v;
	}

	public void m_6478_(MoverType mover, Vec3 v) { // move
		m_6034_(x + v.f_82479_, y + v.f_82480_, z + v.f_82481_);
	}

	// ---- size, eyes, looking

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	public AABB m_20191_() { // getBoundingBox
		float w = dimensions.f_20377_ / 2f;
		return new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
	}

	public AABB getBoundingBox() {
		return m_20191_();
	}

	public float m_20205_() { // getBbWidth
		return dimensions.f_20377_;
	}

	public float m_20206_() { // getBbHeight
		return dimensions.f_20378_;
	}

	public float getBbHeight() {
		return m_20206_();
	}

	public float m_20192_() { // getEyeHeight
		return dimensions.f_20378_ * 0.85f;
	}

	public double m_20188_() { // getEyeY
		return y + m_20192_();
	}

	public double getEyeY() {
		return m_20188_();
	}

	public Vec3 m_146892_() { // getEyePosition
		return new Vec3(x, m_20188_(), z);
	}

	public Vec3 m_20299_(float partialTicks) { // getEyePosition
		return m_146892_();
	}

	public Vec3 getEyePosition() {
		return m_146892_();
	}

	public Vec3 getEyePosition(float partialTicks) {
		return m_20299_(partialTicks);
	}

	public Vec3 m_20252_(float partialTicks) { // getViewVector
		return Vec3.m_82498_(xRot, yRot);
	}

	public Vec3 m_20154_() { // getLookAngle
		return m_20252_(1.0f);
	}

	public Vec3 getLookAngle() {
		return m_20154_();
	}

	public float m_20270_(Entity e) { // distanceTo
		return (float) Math.sqrt(m_20280_(e));
	}

	public float distanceTo(Entity e) {
		return m_20270_(e);
	}

	public double m_20280_(Entity e) { // distanceToSqr
		return m_20275_(e.x, e.y, e.z);
	}

	public double m_20275_(double px, double py, double pz) { // distanceToSqr
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_20238_(Vec3 v) { // distanceToSqr
		return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	public double distanceToSqr(Entity e) {
		return m_20280_(e);
	}

	public double distanceToSqr(double px, double py, double pz) {
		return m_20275_(px, py, pz);
	}

	public double distanceToSqr(Vec3 v) {
		return m_20238_(v);
	}

	public Pose m_20089_() { // getPose
		return pose;
	}

	public void m_20124_(Pose p) { // setPose
		pose = p;
	}

	// ---- flags

	public boolean m_20068_() { // isNoGravity
		return noGravity;
	}

	public void m_20242_(boolean v) { // setNoGravity
		noGravity = v;
	}

	public void setNoGravity(boolean v) {
		m_20242_(v);
	}

	public boolean m_20067_() { // isSilent
		return silent;
	}

	public void m_20225_(boolean v) { // setSilent
		silent = v;
	}

	public void m_20331_(boolean v) { // setInvulnerable
		invulnerable = v;
	}

	public boolean m_20147_() { // isInvulnerable
		return invulnerable;
	}

	public boolean m_20145_() { // isInvisible
		return invisible;
	}

	public void m_6842_(boolean v) { // setInvisible
		invisible = v;
	}

	public boolean m_6144_() { // isShiftKeyDown
		return shiftKeyDown;
	}

	public void m_20260_(boolean v) { // setShiftKeyDown
		shiftKeyDown = v;
	}

	public boolean m_20142_() { // isSprinting
		return sprinting;
	}

	public void m_6858_(boolean v) { // setSprinting
		sprinting = v;
	}

	public boolean isCrouching() {
		return pose == Pose.CROUCHING;
	}

	// ---- names

	public net.minecraft.network.chat.Component m_7755_() { // getName
		return customName != null ? net.minecraft.network.chat.Component.m_237113_(customName) : type.m_20676_();
	}

	public net.minecraft.network.chat.Component m_5446_() { // getDisplayName
		return m_7755_();
	}

	public void m_6593_(net.minecraft.network.chat.Component name) { // setCustomName
		customName = name == null ? null : name.getString();
	}

	public boolean m_8077_() { // hasCustomName
		return customName != null;
	}

	// ---- riding

	public Entity m_20202_() { // getVehicle
		return vehicle;
	}

	public boolean m_20159_() { // isPassenger
		return vehicle != null;
	}

	public boolean m_20160_() { // isVehicle
		return !passengers.isEmpty();
	}

	public List<Entity> m_20197_() { // getPassengers
		return List.copyOf(passengers);
	}

	public boolean m_20329_(Entity v) { // startRiding
		if (v == this || vehicle == v)
			return false;
		m_8127_();
		vehicle = v;
		v.passengers.add(this);
		return true;
	}

	public void m_8127_() { // stopRiding
		if (vehicle != null) {
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	// ---- data

	public CompoundTag getPersistentData() {
		if (persistentData == null)
			persistentData = new CompoundTag();
		return persistentData;
	}

	public Set<String> m_19880_() { // getTags
		return tags;
	}

	public Set<String> getTags() {
		return m_19880_();
	}

	public boolean m_20049_(String tag) { // addTag
		return tags.size() < 1024 && tags.add(tag);
	}

	public boolean addTag(String tag) {
		return m_20049_(tag);
	}

	public boolean m_20137_(String tag) { // removeTag
		return tags.remove(tag);
	}

	// ---- life

	public void m_8119_() { // tick
		m_6075_();
		if (!deltaMovement.equals(Vec3.f_82478_))
			m_6478_(MoverType.SELF, deltaMovement);
	}

	public void m_6075_() { // baseTick
		f_19854_ = x;
		f_19855_ = y;
		f_19856_ = z;
		f_19859_ = yRot;
		f_19860_ = xRot;
		f_19797_++;
	}

	public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { // hurt
		return false;
	}

	public boolean m_6084_() { // isAlive
		return !m_213877_();
	}

	public boolean isAlive() {
		return m_6084_();
	}

	public boolean m_213877_() { // isRemoved
		return removalReason != null;
	}

	public boolean isRemoved() {
		return m_213877_();
	}

	public RemovalReason m_146911_() { // getRemovalReason
		return removalReason;
	}

	public void m_142687_(RemovalReason reason) { // remove
		if (removalReason != null)
			return;
		removalReason = reason;
		m_8127_();
		new ArrayList<>(passengers).forEach(Entity::m_8127_);
		invalidateCaps();
		if (level != null)
			level.entityRemoved(this);
	}

	public void m_146870_() { // discard
		m_142687_(RemovalReason.DISCARDED);
	}

	public void discard() {
		m_146870_();
	}

	public void m_6074_() { // kill
		m_142687_(RemovalReason.KILLED);
	}

	/** Forge: the removed player object is made usable again for PlayerEvent.Clone. */
	public void revive() {
		removalReason = null;
		reviveCaps();
	}

	// ---- saving

	public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
		ListTag pos = new ListTag();
		pos.add(DoubleTag.valueOf(x));
		pos.add(DoubleTag.valueOf(y));
		pos.add(DoubleTag.valueOf(z));
		tag.m_128365_("Pos", pos);
		ListTag motion = new ListTag();
		motion.add(DoubleTag.valueOf(deltaMovement.f_82479_));
		motion.add(DoubleTag.valueOf(deltaMovement.f_82480_));
		motion.add(DoubleTag.valueOf(deltaMovement.f_82481_));
		tag.m_128365_("Motion", motion);
		ListTag rot = new ListTag();
		rot.add(FloatTag.valueOf(yRot));
		rot.add(FloatTag.valueOf(xRot));
		tag.m_128365_("Rotation", rot);
		tag.m_128379_("OnGround", onGround);
		tag.m_128362_("UUID", uuid);
		if (customName != null)
			tag.m_128359_("CustomName", customName);
		if (silent)
			tag.m_128379_("Silent", true);
		if (noGravity)
			tag.m_128379_("NoGravity", true);
		if (invulnerable)
			tag.m_128379_("Invulnerable", true);
		if (!tags.isEmpty()) {
			ListTag t = new ListTag();
			tags.forEach(s -> t.add(StringTag.valueOf(s)));
			tag.m_128365_("Tags", t);
		}
		if (persistentData != null)
			tag.m_128365_("ForgeData", persistentData.m_6426_());
		tag.m_128365_("ForgeCaps", serializeCaps());
		m_7380_(tag);
		return tag;
	}

	public void m_20258_(CompoundTag tag) { // load
		ListTag pos = tag.m_128437_("Pos", Tag.TAG_DOUBLE);
		if (pos.size() == 3)
			m_6034_(((DoubleTag) pos.get(0)).value(), ((DoubleTag) pos.get(1)).value(), ((DoubleTag) pos.get(2)).value());
		ListTag motion = tag.m_128437_("Motion", Tag.TAG_DOUBLE);
		if (motion.size() == 3)
			m_20334_(((DoubleTag) motion.get(0)).value(), ((DoubleTag) motion.get(1)).value(), ((DoubleTag) motion.get(2)).value());
		ListTag rot = tag.m_128437_("Rotation", Tag.TAG_FLOAT);
		if (rot.size() == 2) {
			m_146922_(((FloatTag) rot.get(0)).value());
			m_146926_(((FloatTag) rot.get(1)).value());
		}
		onGround = tag.m_128471_("OnGround");
		if (tag.m_128403_("UUID"))
			uuid = tag.m_128342_("UUID");
		customName = tag.m_128441_("CustomName") ? tag.m_128461_("CustomName") : null;
		silent = tag.m_128471_("Silent");
		noGravity = tag.m_128471_("NoGravity");
		invulnerable = tag.m_128471_("Invulnerable");
		tags.clear();
		tag.m_128437_("Tags", Tag.TAG_STRING).forEach(t -> tags.add(t.getAsString()));
		if (tag.m_128441_("ForgeData"))
			persistentData = tag.m_128469_("ForgeData").m_6426_();
		deserializeCaps(tag.m_128469_("ForgeCaps"));
		m_7378_(tag);
	}

	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
	}

	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", x) + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
	}

	public enum RemovalReason {
		KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

		private final boolean destroy, save;

		RemovalReason(boolean destroy, boolean save) {
			this.destroy = destroy;
			this.save = save;
		}

		public boolean m_146965_() { // shouldDestroy
			return destroy;
		}
	}
}
