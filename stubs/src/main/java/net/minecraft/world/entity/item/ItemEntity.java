// Stand-in for Minecraft's item entity: an item stack lying in the level. It falls and rests on blocks, ages
// (gone after 6000 ticks) and is picked up by a player standing on it once its pickup delay is over.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.f_41583_;
	private int age, pickupDelay;
	private UUID thrower;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
		this(EntityType.ITEM, level);
		m_6034_(x, y, z);
		m_20334_(dx, dy, dz);
		m_32045_(stack);
	}

	public ItemStack m_32055_() { // getItem
		return item;
	}

	public ItemStack getItem() {
		return m_32055_();
	}

	public void m_32045_(ItemStack stack) { // setItem
		item = stack;
	}

	public int m_32059_() { // getAge
		return age;
	}

	public void m_32010_(int ticks) { // setPickUpDelay
		pickupDelay = ticks;
	}

	public void m_32060_() { // setDefaultPickUpDelay
		pickupDelay = 10;
	}

	public void m_32061_() { // setNoPickUpDelay
		pickupDelay = 0;
	}

	public boolean m_32063_() { // hasPickUpDelay
		return pickupDelay > 0;
	}

	public void setThrower(UUID id) {
		thrower = id;
	}

	@Override
	public void m_8119_() { // tick
		if (item.m_41619_()) {
			m_146870_();
			return;
		}
		m_6075_();
		fallAndLand(0.04, 0.98);
		if (pickupDelay > 0 && pickupDelay != 32767)
			pickupDelay--;
		if (age != -32768 && ++age >= 6000) {
			m_146870_();
			return;
		}
		if (pickupDelay == 0)
			for (Entity e : m_9236_().allEntities())
				if (e instanceof Player p && p.m_6084_() && !p.m_5833_() && p.m_20191_().m_82377_(1, 0.5, 1).m_82381_(m_20191_())) {
					int before = item.m_41613_();
					p.m_150109_().m_36054_(item);
					if (item.m_41613_() < before)
						host.Console.record("pickup", p.m_7755_().getString() + " picked up " + (before - item.m_41613_()) + " " + item.m_41720_());
					if (item.m_41619_()) {
						m_146870_();
						return;
					}
				}
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		// Age and PickupDelay are saved as ints; Minecraft writes them as shorts.
		tag.m_128405_("Age", age);
		tag.m_128405_("PickupDelay", pickupDelay);
		if (thrower != null)
			tag.m_128362_("Thrower", thrower);
		if (!item.m_41619_())
			tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		age = tag.m_128451_("Age");
		pickupDelay = tag.m_128451_("PickupDelay");
		thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
		item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
	}
}
