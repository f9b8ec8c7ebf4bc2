// Stand-in for Minecraft's ItemStack: an item, a count and an NBT tag (damage, custom name, enchantments, the mod's data).
// Uses are passed to the item's hooks.
package net.minecraft.world.item;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class ItemStack {
	public static final ItemStack f_41583_ = new ItemStack((Item) null); // EMPTY
	public static final ItemStack EMPTY = f_41583_;
	@Nullable
	private final Item item;
	private int count;
	@Nullable
	private CompoundTag tag;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
		if (item != null && item.canBeDepleted())
			m_41721_(m_41773_());
	}

	public ItemStack(Block block) {
		this(block.m_5456_(), 1);
	}

	public ItemStack(Block block, int count) {
		this(block.m_5456_(), count);
	}

	public boolean m_41619_() { // isEmpty
		return item == null || item == Items.f_41852_ || count <= 0;
	}

	public boolean isEmpty() {
		return m_41619_();
	}

	public Item m_41720_() { // getItem
		return m_41619_() ? Items.f_41852_ : item;
	}

	public Item getItem() {
		return m_41720_();
	}

	public boolean is(Item other) {
		return m_41720_() == other;
	}

	public int m_41613_() { // getCount
		return m_41619_() ? 0 : count;
	}

	public void m_41764_(int count) { // setCount
		this.count = count;
	}

	public void grow(int n) {
		count += n;
	}

	public void m_41774_(int n) { // shrink
		count -= n;
	}

	public int getMaxStackSize() {
		return m_41720_().getMaxStackSize();
	}

	/** Takes up to n items off this stack into a new one. */
	public ItemStack split(int n) {
		int taken = Math.min(n, m_41613_());
		ItemStack part = m_41777_();
		part.m_41764_(taken);
		m_41774_(taken);
		return part;
	}

	public ItemStack m_41777_() { // copy
		if (m_41619_())
			return f_41583_;
		ItemStack copy = new ItemStack(item, count);
		copy.tag = tag == null ? null : tag.m_6426_();
		return copy;
	}

	public boolean m_41782_() { // hasTag
		return !m_41619_() && tag != null && !tag.m_128456_();
	}

	@Nullable
	public CompoundTag m_41783_() { // getTag
		return tag;
	}

	public CompoundTag m_41784_() { // getOrCreateTag
		if (tag == null)
			tag = new CompoundTag();
		return tag;
	}

	public CompoundTag getOrCreateTag() {
		return m_41784_();
	}

	public void m_41751_(@Nullable CompoundTag tag) { // setTag
		this.tag = tag;
		if (isDamageableItem())
			m_41721_(m_41773_());
	}

	public void setTag(@Nullable CompoundTag tag) {
		m_41751_(tag);
	}

	public CompoundTag getOrCreateTagElement(String key) {
		CompoundTag t = m_41784_();
		if (!t.m_128425_(key, Tag.TAG_COMPOUND))
			t.m_128365_(key, new CompoundTag());
		return t.m_128469_(key);
	}

	@Nullable
	public CompoundTag getTagElement(String key) {
		return tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
	}

	public boolean isDamageableItem() {
		return !m_41619_() && item.canBeDepleted() && (tag == null || !tag.m_128471_("Unbreakable"));
	}

	public boolean isDamaged() {
		return isDamageableItem() && m_41773_() > 0;
	}

	public int m_41773_() { // getDamageValue
		return tag == null ? 0 : tag.m_128451_("Damage");
	}

	public void m_41721_(int damage) { // setDamageValue
		m_41784_().m_128405_("Damage", Math.max(0, damage));
	}

	public int m_41776_() { // getMaxDamage
		return m_41720_().getMaxDamage();
	}

	/** Damages the stack (not in creative, not on a client); on breaking calls onBroken, then the stack loses one item. */
	public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
		// Applies the whole amount. Unlike Minecraft, Unbreaking enchantments never spare
		// durability here, and breaking awards no broken-item stat.
		if (!isDamageableItem() || entity.m_9236_().f_46443_ || entity instanceof Player p && p.m_150110_().f_35937_)
			return;
		int damage = m_41773_() + amount;
		m_41721_(damage);
		if (damage >= m_41776_()) {
			onBroken.accept(entity);
			m_41774_(1);
			m_41721_(0);
		}
	}

	public <T extends LivingEntity> void hurtAndBreak(int amount, T entity, Consumer<T> onBroken) {
		m_41622_(amount, entity, onBroken);
	}

	public ListTag m_41785_() { // getEnchantmentTags
		return tag != null ? tag.m_128437_("Enchantments", Tag.TAG_COMPOUND) : new ListTag();
	}

	public boolean isEnchanted() {
		return !m_41785_().isEmpty();
	}

	/** The custom name from display.Name (JSON text), else the item's name. */
	public Component m_41786_() { // getHoverName
		CompoundTag display = getTagElement("display");
		if (display != null && display.m_128425_("Name", Tag.TAG_STRING)) {
			try {
				Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
				// A name that parses to null stays in the tag here. Minecraft removes it, as it
				// does a name that fails to parse.
				if (name != null)
					return name;
			} catch (RuntimeException e) {
				display.m_128473_("Name");
			}
		}
		return m_41720_().m_7626_(this);
	}

	public ItemStack m_41714_(@Nullable Component name) { // setHoverName
		if (name == null) {
			CompoundTag display = getTagElement("display");
			if (display != null)
				display.m_128473_("Name");
		} else
			getOrCreateTagElement("display").m_128359_("Name", Component.Serializer.m_130703_(name));
		return this;
	}

	public boolean m_41788_() { // hasCustomHoverName
		CompoundTag display = getTagElement("display");
		return display != null && display.m_128425_("Name", Tag.TAG_STRING);
	}

	/** Writes id, Count and tag, as Minecraft saves a stack. */
	public CompoundTag m_41739_(CompoundTag out) { // save
		out.m_128359_("id", BuiltInRegistries.ITEM.getKey(m_41720_()).toString());
		out.m_128365_("Count", ByteTag.valueOf((byte) m_41613_()));
		// Forge's stack also writes a ForgeCaps entry when it holds capability data; this one
		// never does.
		if (tag != null)
			out.m_128365_("tag", tag.m_6426_());
		return out;
	}

	public static ItemStack m_41712_(CompoundTag in) { // of
		ResourceLocation id = ResourceLocation.tryParse(in.m_128461_("id"));
		Item item = id == null ? Items.f_41852_ : BuiltInRegistries.ITEM.get(id);
		ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
		if (in.m_128425_("tag", Tag.TAG_COMPOUND))
			stack.m_41751_(in.m_128469_("tag").m_6426_());
		return stack.m_41619_() ? f_41583_ : stack;
	}

	public CompoundTag serializeNBT() {
		return m_41739_(new CompoundTag());
	}

	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		return m_41720_().m_7203_(level, player, hand);
	}

	public InteractionResult useOn(UseOnContext context) {
		// Calls the item directly. Minecraft's stack first gives PASS when a player may not build
		// and the stack may not be placed on that block, and it counts a use stat on success.
		return m_41720_().m_6225_(context);
	}

	public ItemStack finishUsingItem(Level level, LivingEntity entity) {
		return m_41720_().m_5922_(this, level, entity);
	}

	public int getUseDuration() {
		return m_41720_().m_8105_(this);
	}

	public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
		return m_41720_().m_6880_(this, player, target, hand);
	}

	public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
		if (!m_41619_())
			m_41720_().m_6883_(this, level, entity, slot, selected);
	}

	public void hurtEnemy(LivingEntity target, Player attacker) {
		// The item's answer is dropped, while Minecraft awards an item-used stat when it is true.
		m_41720_().m_7579_(this, target, attacker);
	}

	@Override
	public String toString() {
		return m_41613_() + " " + m_41720_();
	}
}
