// Stand-in for Minecraft's entity type: how to make the entity, its size, category and id. The vanilla types the
// mod names are registered under their ids when the class loads.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Salmon;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.entity.vehicle.MinecartTNT;

public class EntityType<T extends Entity> {
	public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6f, 1.8f)); // PLAYER
	public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
	public static final EntityType<Zombie> ZOMBIE = f_20501_;
	public static final EntityType<Skeleton> f_20524_ = register("skeleton", Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6f, 1.99f));
	public static final EntityType<Skeleton> SKELETON = f_20524_;
	public static final EntityType<Creeper> f_20558_ = register("creeper", Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6f, 1.7f));
	public static final EntityType<Creeper> CREEPER = f_20558_;
	public static final EntityType<Spider> f_20479_ = register("spider", Builder.<Spider>m_20704_(Spider::new, MobCategory.MONSTER).m_20699_(1.4f, 0.9f));
	public static final EntityType<Spider> SPIDER = f_20479_;
	public static final EntityType<CaveSpider> f_20554_ = register("cave_spider", Builder.<CaveSpider>m_20704_(CaveSpider::new, MobCategory.MONSTER).m_20699_(0.7f, 0.5f));
	public static final EntityType<CaveSpider> CAVE_SPIDER = f_20554_;
	public static final EntityType<EnderMan> f_20566_ = register("enderman", Builder.<EnderMan>m_20704_(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6f, 2.9f));
	public static final EntityType<EnderMan> ENDERMAN = f_20566_;
	public static final EntityType<Pillager> f_20513_ = register("pillager", Builder.<Pillager>m_20704_(Pillager::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
	public static final EntityType<Pillager> PILLAGER = f_20513_;
	public static final EntityType<Evoker> f_20568_ = register("evoker", Builder.<Evoker>m_20704_(Evoker::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
	public static final EntityType<Evoker> EVOKER = f_20568_;
	public static final EntityType<Vindicator> f_20493_ = register("vindicator", Builder.<Vindicator>m_20704_(Vindicator::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
	public static final EntityType<Vindicator> VINDICATOR = f_20493_;
	public static final EntityType<Illusioner> f_20459_ = register("illusioner", Builder.<Illusioner>m_20704_(Illusioner::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f)); // ILLUSIONER
	public static final EntityType<Ravager> f_20518_ = register("ravager", Builder.<Ravager>m_20704_(Ravager::new, MobCategory.MONSTER).m_20699_(1.95f, 2.2f));
	public static final EntityType<Ravager> RAVAGER = f_20518_;
	public static final EntityType<Vex> f_20491_ = register("vex", Builder.<Vex>m_20704_(Vex::new, MobCategory.MONSTER).m_20699_(0.4f, 0.8f).m_20719_());
	public static final EntityType<Vex> VEX = f_20491_;
	public static final EntityType<Piglin> f_20511_ = register("piglin", Builder.<Piglin>m_20704_(Piglin::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
	public static final EntityType<Piglin> PIGLIN = f_20511_;
	public static final EntityType<Strider> f_20482_ = register("strider", Builder.<Strider>m_20704_(Strider::new, MobCategory.CREATURE).m_20699_(0.9f, 1.7f).m_20719_());
	public static final EntityType<Strider> STRIDER = f_20482_;
	public static final EntityType<Hoglin> f_20456_ = register("hoglin", Builder.<Hoglin>m_20704_(Hoglin::new, MobCategory.MONSTER).m_20699_(1.3964844f, 1.4f));
	public static final EntityType<Hoglin> HOGLIN = f_20456_;
	public static final EntityType<Villager> f_20492_ = register("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));
	public static final EntityType<Villager> VILLAGER = f_20492_;
	public static final EntityType<WanderingTrader> f_20494_ = register("wandering_trader", Builder.<WanderingTrader>m_20704_(WanderingTrader::new, MobCategory.CREATURE).m_20699_(0.6f, 1.95f)); // WANDERING_TRADER
	public static final EntityType<Cow> f_20557_ = register("cow", Builder.<Cow>m_20704_(Cow::new, MobCategory.CREATURE).m_20699_(0.9f, 1.4f));
	public static final EntityType<Cow> COW = f_20557_;
	public static final EntityType<Pig> f_20510_ = register("pig", Builder.<Pig>m_20704_(Pig::new, MobCategory.CREATURE).m_20699_(0.9f, 0.9f));
	public static final EntityType<Pig> PIG = f_20510_;
	public static final EntityType<Sheep> f_20520_ = register("sheep", Builder.<Sheep>m_20704_(Sheep::new, MobCategory.CREATURE).m_20699_(0.9f, 1.3f));
	public static final EntityType<Sheep> SHEEP = f_20520_;
	public static final EntityType<Chicken> f_20555_ = register("chicken", Builder.<Chicken>m_20704_(Chicken::new, MobCategory.CREATURE).m_20699_(0.4f, 0.7f)); // CHICKEN
	public static final EntityType<Wolf> f_20499_ = register("wolf", Builder.<Wolf>m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6f, 0.85f));
	public static final EntityType<Wolf> WOLF = f_20499_;
	public static final EntityType<Cat> f_20553_ = register("cat", Builder.<Cat>m_20704_(Cat::new, MobCategory.CREATURE).m_20699_(0.6f, 0.7f));
	public static final EntityType<Cat> CAT = f_20553_;
	public static final EntityType<Parrot> f_20508_ = register("parrot", Builder.<Parrot>m_20704_(Parrot::new, MobCategory.CREATURE).m_20699_(0.5f, 0.9f)); // PARROT
	public static final EntityType<Bat> BAT = register("bat", Builder.<Bat>m_20704_(Bat::new, MobCategory.AMBIENT).m_20699_(0.5f, 0.9f));
	public static final EntityType<Horse> f_20457_ = register("horse", Builder.<Horse>m_20704_(Horse::new, MobCategory.CREATURE).m_20699_(1.3964844f, 1.6f)); // HORSE
	public static final EntityType<Llama> LLAMA = register("llama", Builder.<Llama>m_20704_(Llama::new, MobCategory.CREATURE).m_20699_(0.9f, 1.87f));
	public static final EntityType<IronGolem> f_20460_ = register("iron_golem", Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4f, 2.7f));
	public static final EntityType<IronGolem> IRON_GOLEM = f_20460_;
	public static final EntityType<Goat> f_147035_ = register("goat", Builder.<Goat>m_20704_(Goat::new, MobCategory.CREATURE).m_20699_(0.9f, 1.3f));
	public static final EntityType<Goat> GOAT = f_147035_;
	public static final EntityType<Squid> f_20480_ = register("squid", Builder.<Squid>m_20704_(Squid::new, MobCategory.WATER_CREATURE).m_20699_(0.8f, 0.8f));
	public static final EntityType<Squid> SQUID = f_20480_;
	public static final EntityType<Salmon> f_20519_ = register("salmon", Builder.<Salmon>m_20704_(Salmon::new, MobCategory.WATER_AMBIENT).m_20699_(0.7f, 0.4f));
	public static final EntityType<Salmon> SALMON = f_20519_;
	public static final EntityType<Fox> f_20452_ = register("fox", Builder.<Fox>m_20704_(Fox::new, MobCategory.CREATURE).m_20699_(0.6f, 0.7f)); // FOX
	public static final EntityType<Rabbit> f_20517_ = register("rabbit", Builder.<Rabbit>m_20704_(Rabbit::new, MobCategory.CREATURE).m_20699_(0.4f, 0.5f)); // RABBIT
	public static final EntityType<Bee> f_20550_ = register("bee", Builder.<Bee>m_20704_(Bee::new, MobCategory.CREATURE).m_20699_(0.7f, 0.6f)); // BEE
	public static final EntityType<Panda> f_20507_ = register("panda", Builder.<Panda>m_20704_(Panda::new, MobCategory.CREATURE).m_20699_(1.3f, 1.25f)); // PANDA
	public static final EntityType<Ocelot> f_20505_ = register("ocelot", Builder.<Ocelot>m_20704_(Ocelot::new, MobCategory.CREATURE).m_20699_(0.6f, 0.7f)); // OCELOT
	public static final EntityType<PolarBear> f_20514_ = register("polar_bear", Builder.<PolarBear>m_20704_(PolarBear::new, MobCategory.CREATURE).m_20699_(1.4f, 1.4f)); // POLAR_BEAR
	public static final EntityType<Axolotl> f_147039_ = register("axolotl", Builder.<Axolotl>m_20704_(Axolotl::new, MobCategory.AXOLOTLS).m_20699_(0.75f, 0.42f)); // AXOLOTL
	public static final EntityType<Frog> f_217012_ = register("frog", Builder.<Frog>m_20704_(Frog::new, MobCategory.CREATURE).m_20699_(0.5f, 0.5f)); // FROG
	public static final EntityType<Allay> f_217014_ = register("allay", Builder.<Allay>m_20704_(Allay::new, MobCategory.CREATURE).m_20699_(0.35f, 0.6f)); // ALLAY
	public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5f, 1.975f));
	public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
	public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", Builder.<ItemFrame>m_20704_(ItemFrame::new, MobCategory.MISC).m_20699_(0.5f, 0.5f));
	public static final EntityType<Painting> f_20506_ = register("painting", Builder.<Painting>m_20704_(Painting::new, MobCategory.MISC).m_20699_(0.5f, 0.5f)); // PAINTING
	public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98f, 0.98f));
	public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0f, 0.0f)); // LIGHTNING_BOLT
	public static final EntityType<Arrow> f_20548_ = register("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5f, 0.5f)); // ARROW
	public static final EntityType<Snowball> SNOWBALL = register("snowball", Builder.<Snowball>m_20704_(Snowball::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
	public static final EntityType<ThrownEnderpearl> ENDER_PEARL = register("ender_pearl", Builder.<ThrownEnderpearl>m_20704_(ThrownEnderpearl::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
	public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", Builder.<FishingHook>m_20704_(FishingHook::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
	public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", Builder.<EvokerFangs>m_20704_(EvokerFangs::new, MobCategory.MISC).m_20699_(0.5f, 0.8f));
	public static final EntityType<Boat> BOAT = register("boat", Builder.<Boat>m_20704_(Boat::new, MobCategory.MISC).m_20699_(1.375f, 0.5625f));
	public static final EntityType<Minecart> MINECART = register("minecart", Builder.<Minecart>m_20704_(Minecart::new, MobCategory.MISC).m_20699_(0.98f, 0.7f));
	public static final EntityType<MinecartChest> CHEST_MINECART = register("chest_minecart", Builder.<MinecartChest>m_20704_(MinecartChest::new, MobCategory.MISC).m_20699_(0.98f, 0.7f));
	public static final EntityType<MinecartTNT> TNT_MINECART = register("tnt_minecart", Builder.<MinecartTNT>m_20704_(MinecartTNT::new, MobCategory.MISC).m_20699_(0.98f, 0.7f));

	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;
	private final boolean fireImmune;

	public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune) {
		this.factory = factory;
		this.category = category;
		this.dimensions = dimensions;
		this.fireImmune = fireImmune;
	}

	private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, builder.m_20712_(id));
	}

	public static ResourceLocation m_20613_(EntityType<?> type) { // getKey
		return BuiltInRegistries.ENTITY_TYPE.getKey(type);
	}

	/** byString: the type registered under the id. */
	public static Optional<EntityType<?>> m_20632_(String id) { // byString
		ResourceLocation rl = ResourceLocation.m_135820_(id);
		return rl != null && BuiltInRegistries.ENTITY_TYPE.containsKey(rl) ? Optional.of(BuiltInRegistries.ENTITY_TYPE.get(rl)) : Optional.empty();
	}

	public Holder.Reference<EntityType<?>> m_204041_() { // builtInRegistryHolder
		return BuiltInRegistries.ENTITY_TYPE.getHolder(m_20613_(this)).orElseThrow();
	}

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	public float m_20678_() { // getWidth
		return dimensions.f_20377_;
	}

	public float m_20679_() { // getHeight
		return dimensions.f_20378_;
	}

	public MobCategory m_20674_() { // getCategory
		return category;
	}

	public boolean m_20672_() { // fireImmune
		return fireImmune;
	}

	public String m_20675_() { // getDescriptionId
		ResourceLocation id = m_20613_(this);
		return "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
	}

	public Component m_20676_() { // getDescription
		return Component.m_237115_(m_20675_());
	}

	public T m_20615_(Level level) { // create
		// Unlike the game's create, no feature-flag check is made before the factory runs. The
		// game gives null for a type that is not enabled in the level.
		return factory.create(this, level);
	}

	public T create(Level level) {
		return m_20615_(level);
	}

	/** Makes the entity at the bottom centre of the block, facing a random way, and adds it to the level. */
	public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) { // spawn
		T e = m_20615_(level);
		if (e == null)
			return null;
		// The yaw here is a raw 0 to 360 degrees, while the game wraps it to -180 to 180.
		e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.m_213780_().m_188501_() * 360f, 0f);
		if (e instanceof Mob mob) {
			mob.m_5616_(mob.m_146908_());
			mob.m_5618_(mob.m_146908_());
			// finalizeSpawn gets a new DifficultyInstance in this stub. The game passes the
			// level's difficulty at the spawn position.
			mob.m_6518_(level, new net.minecraft.world.DifficultyInstance(), reason, null, null);
		}
		// This stub adds the entity alone and returns null when the level refuses it. The game
		// adds it with its passengers and returns the entity either way.
		return level.m_7967_(e) ? e : null;
	}

	/** loadEntityRecursive: makes the entity named by the tag's "id" and loads it (with its passengers); not added. */
	public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoad) { // loadEntityRecursive
		Optional<EntityType<?>> type = m_20632_(tag.m_128461_("id"));
		Entity e = type.isPresent() ? type.get().m_20615_(level) : null;
		if (e == null)
			return null;
		// An exception thrown while loading passes up from here. The game catches a runtime
		// exception at this step, logs it and gives no entity.
		e.m_20258_(tag);
		e = onLoad.apply(e);
		if (e != null)
			for (net.minecraft.nbt.Tag t : tag.m_128437_("Passengers", net.minecraft.nbt.Tag.TAG_COMPOUND)) {
				Entity p = m_20645_((CompoundTag) t, level, onLoad);
				if (p != null)
					p.m_20329_(e);
			}
		return e;
	}

	@Override
	public String toString() {
		return "EntityType{" + m_20613_(this) + "}";
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);
		private boolean fireImmune;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { // of
			return new Builder<>(factory, category);
		}

		public Builder<T> m_20699_(float width, float height) { // sized
			dimensions = EntityDimensions.m_20395_(width, height);
			return this;
		}

		public Builder<T> m_20719_() { // fireImmune
			fireImmune = true;
			return this;
		}

		/**
		 * The value is dropped and the builder comes back unchanged, as with the two setters
		 * below. Forge's builder stores each of these values on the type it builds.
		 */
		public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
			return this;
		}

		public Builder<T> setTrackingRange(int range) {
			return this;
		}

		public Builder<T> setUpdateInterval(int interval) {
			return this;
		}

		/** Forge: the client makes the entity from its spawn message with this. */
		public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> customClientFactory) {
			// The factory is dropped in this stub, so the built type never holds it. Forge's
			// builder stores it on the built type.
			return this;
		}

		public EntityType<T> m_20712_(String id) { // build
			// The id is not used in this stub. The game's build looks it up among the data-fixer
			// types when the type is saved.
			return new EntityType<>(factory, category, dimensions, fireImmune);
		}
	}
}
