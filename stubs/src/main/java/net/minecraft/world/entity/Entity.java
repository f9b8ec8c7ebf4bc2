// Stand-in for Minecraft's entity: position, rotation, motion, bounding box, persistent data, tags, riding,
// removal, saving and teleporting. Motion is applied as it is set (no collision or gravity: physics is not rebuilt).
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
	public boolean f_19864_; // hurtMarked
	public boolean f_19812_; // hasImpulse
	public boolean f_19794_; // noPhysics
	public boolean noPhysics; // Mojang name of f_19794_ (no collision here either way)
	public int f_19797_; // tickCount
	public int f_19802_; // invulnerableTime (ticks left after a hit)
	public int tickCount; // Mojang name of f_19797_, kept equal
	protected UUID uuid = UUID.randomUUID();
	private RemovalReason removalReason;
	private CompoundTag persistentData;
	private final Set<String> tags = new HashSet<>();
	private boolean noGravity, silent, invulnerable, invisible, shiftKeyDown, sprinting, swimming;
	private String customName;
	private Entity vehicle;
	private final List<Entity> passengers = new ArrayList<>();
	private Pose pose = Pose.STANDING;
	private EntityDimensions dimensions;
	private AABB bb;
	protected final SynchedEntityData f_19804_ = new SynchedEntityData(this); // entityData

	public Entity(EntityType<?> type, Level level) {
		super(Entity.class);
		this.type = type;
		this.level = level;
		this.dimensions = type.getDimensions();
		this.bb = makeBoundingBox();
		m_8097_();
		gatherCapabilities();
	}

	/** defineSynchedData: subclasses define their synched values here, in the constructor. */
	protected void m_8097_() { // defineSynchedData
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

	public MinecraftServer m_20194_() { // getServer
		return level == null ? null : level.m_7654_();
	}

	public MinecraftServer getServer() {
		return m_20194_();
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

	public int getId() {
		return m_19879_();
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

	public String m_20149_() { // getStringUUID
		return uuid.toString();
	}

	public String getStringUUID() {
		return m_20149_();
	}


	/** The level's random source, so tests steer every roll through one seed. */
	public RandomSource m_217043_() { // getRandom
		return level != null ? level.f_46441_ : RandomSource.create(id);
	}

	public RandomSource getRandom() {
		return m_217043_();
	}

	/** Forge: true while the entity is in its level's entity list. */
	public boolean isAddedToWorld() {
		return level != null && level.entityByUuid(uuid) == this;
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

	public ChunkPos m_146902_() { // chunkPosition
		return new ChunkPos(m_20183_());
	}

	public int m_146903_() { // getBlockX
		return Mth.m_14107_(x);
	}

	public int getBlockX() {
		return m_146903_();
	}

	public int m_146904_() { // getBlockY
		return Mth.m_14107_(y);
	}

	public int getBlockY() {
		return m_146904_();
	}

	public int m_146907_() { // getBlockZ
		return Mth.m_14107_(z);
	}

	public int getBlockZ() {
		return m_146907_();
	}

	/** Moves the entity; its box is made again around the new position. */
	public void m_6034_(double nx, double ny, double nz) { // setPos
		x = nx;
		y = ny;
		z = nz;
		bb = makeBoundingBox();
	}

	public void setPos(double nx, double ny, double nz) {
		m_6034_(nx, ny, nz);
	}

	public void m_20219_(Vec3 v) { // setPos
		m_6034_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	public void setPos(Vec3 v) {
		m_20219_(v);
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

	/** Head and body turn only on living entities. */
	public void m_5616_(float v) { // setYHeadRot
	}

	public float m_6080_() { // getYHeadRot
		return 0;
	}

	public void m_5618_(float v) { // setYBodyRot
	}

	public Direction m_6350_() { // getDirection
		return Direction.fromYRot(yRot);
	}

	public Direction getDirection() {
		return m_6350_();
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

	public void setDeltaMovement(double dx, double dy, double dz) {
		m_20334_(dx, dy, dz);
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

	/** move: no block stops it; horizontalCollision / verticalCollision tell whether the horizontal / vertical part of
	 * the move ran into a block with a collision shape. */
	public void m_6478_(MoverType mover, Vec3 v) { // move
		Vec3 at = new Vec3(x, y, z);
		f_19862_ = level != null && (v.f_82479_ != 0 || v.f_82481_ != 0) && clipBlocks(level, at, at.m_82520_(v.f_82479_, 0, v.f_82481_)) != null;
		f_19863_ = level != null && v.f_82480_ != 0 && clipBlocks(level, at, at.m_82520_(0, v.f_82480_, 0)) != null;
		x += v.f_82479_;
		y += v.f_82480_;
		z += v.f_82481_;
		bb = bb.move(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	public void move(MoverType mover, Vec3 v) {
		m_6478_(mover, v);
	}

	// ---- fluids (read from the block at the feet or eyes)

	public boolean m_20069_() { // isInWater
		return isWaterAt(m_20183_());
	}

	public boolean m_5842_() { // isUnderWater
		return isWaterAt(BlockPos.m_274561_(x, m_20188_(), z));
	}

	public boolean m_20077_() { // isInLava
		return level != null && level.m_8055_(m_20183_()).m_60734_() == Blocks.f_49991_;
	}

	private boolean isWaterAt(BlockPos pos) {
		return level != null && level.m_8055_(pos).m_60734_() == Blocks.f_49990_;
	}



	/** clearFire: nothing burns here (fire is not rebuilt). */
	public void m_20095_() { // clearFire
	}

	/**
	 * Falls by the gravity (unless NoGravity) and comes to rest on the first block below with a collision shape;
	 * the motion keeps the drag. True when it is resting on a block this tick. (No other collision is made.)
	 */
	protected boolean fallAndLand(double gravity, double drag) {
		Vec3 v = noGravity ? deltaMovement : deltaMovement.m_82520_(0, -gravity, 0);
		double nx = x + v.f_82479_, ny = y + v.f_82480_, nz = z + v.f_82481_;
		BlockPos below = BlockPos.m_274561_(nx, ny, nz);
		onGround = v.f_82480_ <= 0 && level != null && !level.m_8055_(below).m_60812_(level, below).m_83281_();
		if (onGround) {
			ny = below.m_123342_() + 1;
			v = new Vec3(v.f_82479_ * 0.6, 0, v.f_82481_ * 0.6);
		}
		m_6034_(nx, ny, nz);
		deltaMovement = v.m_82490_(drag);
		return onGround;
	}

	/**
	 * The first block with a collision shape that the segment passes through (walking the block positions in order),
	 * or null when the way is clear.
	 */
	protected static net.minecraft.world.phys.BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
		double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
		int bx = Mth.m_14107_(from.f_82479_), by = Mth.m_14107_(from.f_82480_), bz = Mth.m_14107_(from.f_82481_);
		int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
		double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
		double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? bx + 1 - from.f_82479_ : from.f_82479_ - bx);
		double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? by + 1 - from.f_82480_ : from.f_82480_ - by);
		double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? bz + 1 - from.f_82481_ : from.f_82481_ - bz);
		double t = 0;
		Direction face = dy > 0 ? Direction.DOWN : Direction.UP;
		for (int steps = 0; steps < 4096; steps++) {
			BlockPos pos = new BlockPos(bx, by, bz);
			if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_())
				return new net.minecraft.world.phys.BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t), face, pos, false);
			if (tx <= ty && tx <= tz) {
				t = tx;
				bx += sx;
				tx += tdx;
				face = sx > 0 ? Direction.WEST : Direction.EAST;
			} else if (ty <= tz) {
				t = ty;
				by += sy;
				ty += tdy;
				face = sy > 0 ? Direction.DOWN : Direction.UP;
			} else {
				t = tz;
				bz += sz;
				tz += tdz;
				face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
			}
			if (t > 1)
				return null;
		}
		return null;
	}

	// ---- size, eyes, looking

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	/** getDimensions: the size for a pose; subclasses may answer their own. */
	public EntityDimensions m_6972_(Pose pose) { // getDimensions
		return type.getDimensions();
	}

	public void m_6210_() { // refreshDimensions
		dimensions = m_6972_(pose);
		bb = makeBoundingBox();
	}

	protected AABB makeBoundingBox() {
		float halfWidth = dimensions.f_20377_ / 2f;
		return new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + dimensions.f_20378_, z + halfWidth);
	}

	public AABB m_20191_() { // getBoundingBox
		return bb;
	}

	public AABB getBoundingBox() {
		return m_20191_();
	}

	/** setBoundingBox: kept until the entity is next placed with setPos. */
	public void m_20011_(AABB box) { // setBoundingBox
		bb = box;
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

	public float getEyeHeight() {
		return m_20192_();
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

	/** lookAt: turns to face the point, from the eyes or the feet. */
	public void m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) { // lookAt
		Vec3 from = anchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? m_146892_() : new Vec3(x, y, z);
		double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
		m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
		m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
		m_5616_(m_146908_());
	}

	public Vec3 m_20252_(float partialTicks) { // getViewVector
		return Vec3.m_82498_(xRot, yRot);
	}

	public Vec3 getViewVector(float partialTicks) {
		return m_20252_(partialTicks);
	}

	public Vec3 m_20154_() { // getLookAngle
		return m_20252_(1.0f);
	}

	public Vec3 getLookAngle() {
		return m_20154_();
	}

	public Vec3 m_20156_() { // getForward
		return Vec3.m_82498_(xRot, yRot);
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

	public void setSilent(boolean v) {
		m_20225_(v);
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

	public void setInvisible(boolean v) {
		m_6842_(v);
	}

	public boolean m_6144_() { // isShiftKeyDown
		return shiftKeyDown;
	}

	public void m_20260_(boolean v) { // setShiftKeyDown
		shiftKeyDown = v;
	}

	public void setShiftKeyDown(boolean v) {
		m_20260_(v);
	}

	public boolean m_20142_() { // isSprinting
		return sprinting;
	}

	public boolean isSprinting() {
		return m_20142_();
	}

	public void m_6858_(boolean v) { // setSprinting
		sprinting = v;
	}

	public boolean m_6069_() { // isSwimming
		return swimming;
	}

	public void m_20282_(boolean v) { // setSwimming
		swimming = v;
	}

	public boolean isCrouching() {
		return pose == Pose.CROUCHING;
	}

	public boolean m_5833_() { // isSpectator
		return false;
	}

	// ---- names and messages

	public Component m_7755_() { // getName
		return customName != null ? Component.m_237113_(customName) : type.m_20676_();
	}

	public Component getName() {
		return m_7755_();
	}

	public Component m_5446_() { // getDisplayName
		return m_7755_();
	}

	public void m_6593_(Component name) { // setCustomName
		customName = name == null ? null : name.getString();
	}

	public boolean m_8077_() { // hasCustomName
		return customName != null;
	}

	/** sendSystemMessage: only players see it. */
	public void m_213846_(Component message) { // sendSystemMessage
	}

	public void sendSystemMessage(Component message) {
		m_213846_(message);
	}

	// ---- commands and permissions

	/** createCommandSourceStack: commands run as this entity, where it stands, with its permission level. */
	public CommandSourceStack createCommandSourceStack() {
		return CommandSourceStack.forEntity(this);
	}

	protected int m_8088_() { // getPermissionLevel
		return 0;
	}

	public boolean m_20310_(int level) { // hasPermissions
		return m_8088_() >= level;
	}

	// ---- sound

	public SoundSource m_5720_() { // getSoundSource
		return SoundSource.NEUTRAL;
	}

	/** onSyncedDataUpdated: a synched value changed; nothing by default. */
	public void m_7350_(EntityDataAccessor<?> key) { // onSyncedDataUpdated
	}

	/** playSound: heard by everyone near, unless the entity is silent. */
	public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
		if (!silent && level != null)
			level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
	}

	public void playSound(SoundEvent sound, float volume, float pitch) {
		m_5496_(sound, volume, pitch);
	}

	/** interact: a player's right click on the entity; nothing by default. */
	public InteractionResult m_6096_(Player player, InteractionHand hand) { // interact
		return InteractionResult.PASS;
	}

	/** playerTouch: a living player's box (grown by 1, 0.5, 1) overlaps this entity, each player tick. */
	public void m_6123_(Player player) { // playerTouch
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
		m_6034_(v.x, v.y + v.dimensions.f_20378_ * 0.75, v.z);
		return true;
	}

	public void m_8127_() { // stopRiding
		if (vehicle != null) {
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	public void m_20153_() { // ejectPassengers
		new ArrayList<>(passengers).forEach(Entity::m_8127_);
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

	/** tick: baseTick, then the motion is applied (the host's level ticks each entity once a game tick). */
	public void m_8119_() { // tick
		m_6075_();
		if (!deltaMovement.equals(Vec3.f_82478_))
			m_6478_(MoverType.SELF, deltaMovement);
		for (Entity p : passengers)
			p.m_6034_(x, y + dimensions.f_20378_ * 0.75, z);
	}


	public void m_6075_() { // baseTick
		f_19854_ = x;
		f_19855_ = y;
		f_19856_ = z;
		f_19859_ = yRot;
		f_19860_ = xRot;
		f_19797_++;
		tickCount = f_19797_;
		if (f_19802_ > 0)
			f_19802_--;
	}


	public DamageSources m_269291_() { // damageSources
		return level.m_269111_();
	}

	public DamageSources damageSources() {
		return m_269291_();
	}

	public boolean m_6469_(DamageSource source, float amount) { // hurt
		return false;
	}

	public boolean hurt(DamageSource source, float amount) {
		return m_6469_(source, amount);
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

	public RemovalReason getRemovalReason() {
		return m_146911_();
	}

	/** remove: the entity leaves its level at once (the level fires EntityLeaveLevelEvent). */
	public void m_142687_(RemovalReason reason) { // remove
		if (removalReason != null)
			return;
		removalReason = reason;
		m_8127_();
		m_20153_();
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
		if (invisible)
			tag.m_128379_("Invisible", true);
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
			f_19859_ = yRot;
			f_19860_ = xRot;
		}
		onGround = tag.m_128471_("OnGround");
		if (tag.m_128403_("UUID"))
			uuid = tag.m_128342_("UUID");
		customName = tag.m_128441_("CustomName") ? tag.m_128461_("CustomName") : null;
		silent = tag.m_128471_("Silent");
		noGravity = tag.m_128471_("NoGravity");
		invulnerable = tag.m_128471_("Invulnerable");
		invisible = tag.m_128471_("Invisible");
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

		public boolean shouldDestroy() {
			return m_146965_();
		}

		public boolean m_146966_() { // shouldSave
			return save;
		}
	}
}
