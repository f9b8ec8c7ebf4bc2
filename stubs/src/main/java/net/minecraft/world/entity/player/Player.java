// Stand-in for Minecraft's player: profile, inventory (the hands are its selected slot and offhand), abilities, food,
// the open menu, sleeping in a bed, attacking, dropping items, and messages shown to the player. Its tick fires
// Forge's PlayerTickEvent START and END around the living tick.
package net.minecraft.world.entity.player;

import java.util.Optional;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final FoodData foodData = new FoodData();
	public AbstractContainerMenu f_36096_; // containerMenu (null while no menu is open)
	public AbstractContainerMenu containerMenu; // Mojang name of f_36096_ (see syncMenu)
	public AbstractContainerMenu f_36095_; // inventoryMenu: none is made here, so a closed menu is null
	private AbstractContainerMenu lastMenu;
	public FishingHook f_36083_; // fishing
	public FishingHook fishing; // Mojang name of f_36083_, set together
	private int sleepCounter;
	private int containerCounter;

	public Player(Level level, GameProfile profile) {
		super(EntityType.f_20532_, level);
		this.gameProfile = profile;
		this.uuid = profile.getId();
	}

	/** createAttributes: living attributes plus attack damage 1, movement speed 0.1, attack speed and luck. */
	public static AttributeSupplier.Builder m_36340_() { // createAttributes
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
	}

	public GameProfile m_36316_() { // getGameProfile
		return gameProfile;
	}

	@Override
	public Component m_7755_() { // getName
		return Component.m_237113_(gameProfile.getName());
	}

	/** Chat, or the action bar when overlay is set. */
	public void m_5661_(Component message, boolean overlay) { // displayClientMessage
		host.Console.out(overlay ? "actionbar" : "chat", (m_9236_() != null && m_9236_().m_5776_() ? "(client) " : "") + message.getString());
	}

	public void displayClientMessage(Component message, boolean overlay) {
		m_5661_(message, overlay);
	}

	@Override
	public void m_213846_(Component message) { // sendSystemMessage
		m_5661_(message, false);
	}

	// ---- game mode (the server player answers from its ServerPlayerGameMode)

	public boolean m_7500_() { // isCreative
		return false;
	}

	public boolean isCreative() {
		return m_7500_();
	}

	@Override
	public boolean m_5833_() { // isSpectator
		return false;
	}

	public Abilities m_150110_() { // getAbilities
		return abilities;
	}

	public void m_6885_() { // onUpdateAbilities
	}

	// ---- inventory and hands

	public Inventory m_150109_() { // getInventory
		return inventory;
	}

	public Inventory getInventory() {
		return m_150109_();
	}

	@Override
	public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
		return switch (slot) {
		case MAINHAND -> inventory.m_36056_();
		case OFFHAND -> inventory.m_8020_(Inventory.SLOT_OFFHAND);
		default -> inventory.armor(slot.m_20749_());
		};
	}

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
		switch (slot) {
		case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
		case OFFHAND -> inventory.m_6836_(Inventory.SLOT_OFFHAND, stack);
		default -> inventory.m_6836_(Inventory.INVENTORY_SIZE + slot.m_20749_(), stack);
		}
	}

	/** drop: the stack is thrown in front of the player as an item entity (Forge's ItemTossEvent may cancel it). */
	public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop
		if (stack.m_41619_())
			return null;
		ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
		item.m_32010_(40);
		if (includeThrowerName)
			item.setThrower(m_20148_());
		item.m_20256_(m_20154_().m_82490_(0.3));
		if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this)))
			return null;
		m_9236_().m_7967_(item);
		return item;
	}

	public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
		return m_36176_(stack, includeThrowerName);
	}

	// ---- food

	public FoodData m_36324_() { // getFoodData
		return foodData;
	}

	@Override
	public ItemStack m_5584_(Level level, ItemStack food) { // eat
		FoodProperties props = food.m_41720_().m_41473_();
		if (props != null)
			foodData.m_38707_(props.m_38744_(), props.m_38745_());
		return super.m_5584_(level, food);
	}

	// ---- menus

	/** The open menu under either of its field names: the one written last wins. */
	protected AbstractContainerMenu syncMenu() {
		if (containerMenu != lastMenu)
			f_36096_ = containerMenu;
		else
			containerMenu = f_36096_;
		return lastMenu = f_36096_;
	}

	protected void setMenu(AbstractContainerMenu menu) {
		f_36096_ = containerMenu = lastMenu = menu;
	}

	public int m_9217_() { // nextContainerCounter
		containerCounter = containerCounter % 100 + 1;
		return containerCounter;
	}

	/** openMenu: the provider makes the menu, which becomes the open one. */
	public OptionalInt m_5893_(MenuProvider provider) { // openMenu
		if (provider == null)
			return OptionalInt.empty();
		if (syncMenu() != null)
			m_6915_();
		int id = m_9217_();
		AbstractContainerMenu menu = provider.m_7208_(id, inventory, this);
		if (menu == null)
			return OptionalInt.empty();
		setMenu(menu);
		host.Console.out("screen", "open " + provider.m_5446_().getString());
		return OptionalInt.of(id);
	}

	public void m_6915_() { // closeContainer
		AbstractContainerMenu menu = syncMenu();
		if (menu != null) {
			menu.m_6877_(this);
			host.Console.out("screen", "closed");
		}
		setMenu(null);
	}

	public void closeContainer() {
		m_6915_();
	}

	// ---- combat

	/** attack: hits with the attack-damage attribute (the host posts Forge's AttackEntityEvent before calling it). */
	public void m_5706_(Entity target) { // attack
		if (target == null || !target.m_6084_())
			return;
		// A held sword adds its damage (in Minecraft, through its attribute modifier) and is worn by a hit.
		ItemStack held = m_21205_();
		float damage = (float) m_21133_(Attributes.f_22281_) + (held.m_41720_() instanceof net.minecraft.world.item.SwordItem sword ? sword.getDamage() : 0);
		if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity living)
			held.m_41720_().m_7579_(held, living, this);
	}

	// ---- sleeping

	/**
	 * Lies down in the bed at pos. Forge's PlayerSleepInBedEvent may answer a problem first; then the bed must be
	 * within reach, it must be night and no monster may be near (creative players ignore monsters). Empty when asleep.
	 * (Minecraft answers an Either of the problem or Unit.)
	 */
	public Optional<BedSleepingProblem> startSleepInBed(BlockPos pos) {
		PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.of(pos));
		MinecraftForge.EVENT_BUS.post(event);
		if (event.getResultStatus() != null)
			return Optional.of(event.getResultStatus());
		if (m_5803_() || !m_6084_())
			return Optional.of(BedSleepingProblem.OTHER_PROBLEM);
		if (Math.abs(m_20185_() - (pos.m_123341_() + 0.5)) > 3 || Math.abs(m_20186_() - pos.m_123342_()) > 2 || Math.abs(m_20189_() - (pos.m_123343_() + 0.5)) > 3)
			return Optional.of(BedSleepingProblem.TOO_FAR_AWAY);
		long time = m_9236_().m_46468_() % 24000L;
		if (time < 12542 || time >= 23460)
			return Optional.of(BedSleepingProblem.NOT_POSSIBLE_NOW);
		if (!m_7500_()) {
			AABB near = new AABB(pos.m_123341_() - 8, pos.m_123342_() - 5, pos.m_123343_() - 8, pos.m_123341_() + 9, pos.m_123342_() + 6, pos.m_123343_() + 9);
			if (m_9236_().m_6443_(Monster.class, near, m -> m.m_6084_()).size() > 0)
				return Optional.of(BedSleepingProblem.NOT_SAFE);
		}
		bedChosen(pos);
		m_5802_(pos);
		sleepCounter = 0;
		host.Console.record("sleep", m_7755_().getString() + " sleeps at " + pos);
		return Optional.empty();
	}

	/** Called when a bed is slept in (the server player makes it the respawn point). */
	protected void bedChosen(BlockPos pos) {
	}

	/** stopSleepInBed: Forge's PlayerWakeUpEvent first, then the player stands up. */
	public void m_6145_(boolean wakeImmediately, boolean updateLevel) { // stopSleepInBed
		MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
		m_5796_();
		sleepCounter = wakeImmediately ? 0 : 100;
		host.Console.record("sleep", m_7755_().getString() + " woke up");
	}

	public boolean m_36317_() { // isSleepingLongEnough
		return m_5803_() && sleepCounter >= 100;
	}

	public int m_36318_() { // getSleepTimer
		return sleepCounter;
	}

	// ---- life

	/** aiStep: then the player touches each entity its box (grown by 1, 0.5, 1) overlaps. */
	@Override
	public void m_8107_() { // aiStep
		super.m_8107_();
		if (m_21223_() > 0 && !m_5833_())
			for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(1, 0.5, 1), e -> !e.m_213877_()))
				e.m_6123_(this);
	}

	@Override
	protected float viewYRot() {
		return m_146908_();
	}

	/** tick: PlayerTickEvent START, the living tick (the sleep timer runs), PlayerTickEvent END. */
	@Override
	public void m_8119_() { // tick
		syncMenu();
		if (fishing != f_36083_)
			f_36083_ = fishing;
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
		super.m_8119_();
		if (m_5803_()) {
			if (sleepCounter < 100)
				sleepCounter++;
		} else if (sleepCounter > 0 && ++sleepCounter >= 110)
			sleepCounter = 0;
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
		tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
		tag.m_128405_("SleepTimer", sleepCounter);
		abilities.m_35945_(tag);
		foodData.m_38715_(tag);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		inventory.m_36035_(tag.m_128437_("Inventory", Tag.TAG_COMPOUND));
		inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
		sleepCounter = tag.m_128451_("SleepTimer");
		abilities.m_35950_(tag);
		foodData.m_38716_(tag);
	}

	public enum BedSleepingProblem {
		NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE
	}
}
