// Stand-in for Minecraft's Item (with the hooks of Forge's IForgeItem that the mod overrides).
// Subclasses override the hooks; ItemStack passes each use to its item.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item {
	private final int maxStackSize;
	private final int maxDamage;
	private final Rarity rarity;
	private final boolean fireResistant;
	@Nullable
	private final FoodProperties foodProperties;

	public Item(Item.Properties properties) {
		this.maxStackSize = properties.maxStackSize;
		this.maxDamage = properties.maxDamage;
		this.rarity = properties.rarity;
		this.fireResistant = properties.fireResistant;
		this.foodProperties = properties.foodProperties;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public int getMaxDamage() {
		return maxDamage;
	}

	public boolean canBeDepleted() {
		return maxDamage > 0;
	}

	public Rarity getRarity(ItemStack stack) {
		if (!stack.isEnchanted())
			return rarity;
		return switch (rarity) {
			case COMMON, UNCOMMON -> Rarity.RARE;
			default -> Rarity.EPIC;
		};
	}

	public boolean isFireResistant() {
		return fireResistant;
	}

	public boolean m_41472_() { // isEdible
		return foodProperties != null;
	}

	@Nullable
	public FoodProperties m_41473_() { // getFoodProperties
		return foodProperties;
	}

	/** "item.<namespace>.<path>" from the item's registry id. */
	public String m_5524_() { // getDescriptionId
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
		return "item." + id.getNamespace() + "." + id.getPath();
	}

	public String getDescriptionId(ItemStack stack) {
		return m_5524_();
	}

	public Component m_7626_(ItemStack stack) { // getName
		return Component.m_237115_(getDescriptionId(stack));
	}

	/** Food starts being eaten (when the player may eat); anything else passes. */
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
		ItemStack stack = player.m_21120_(hand);
		if (!m_41472_())
			return InteractionResultHolder.m_19098_(stack);
		if (!foodProperties.m_38746_() && !player.m_7500_() && !player.m_36324_().m_38721_())
			return InteractionResultHolder.m_19100_(stack);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	public InteractionResult m_6225_(UseOnContext context) { // useOn
		return InteractionResult.PASS;
	}

	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { // interactLivingEntity
		return InteractionResult.PASS;
	}

	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
		return m_41472_() ? entity.m_5584_(level, stack) : stack;
	}

	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { // releaseUsing
	}

	public int m_8105_(ItemStack stack) { // getUseDuration
		return !m_41472_() ? 0 : foodProperties.m_38748_() ? 16 : 32;
	}

	public UseAnim m_6164_(ItemStack stack) { // getUseAnimation
		return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
	}

	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { // inventoryTick
	}

	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { // hurtEnemy
		return false;
	}

	public boolean m_5812_(ItemStack stack) { // isFoil
		return stack.isEnchanted();
	}

	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { // appendHoverText
	}

	public boolean m_142522_(ItemStack stack) { // isBarVisible
		return stack.isDamaged();
	}

	public int m_142158_(ItemStack stack) { // getBarWidth
		return Math.round(13.0F - stack.m_41773_() * 13.0F / maxDamage);
	}

	public int m_142159_(ItemStack stack) { // getBarColor
		float f = Math.max(0.0F, (maxDamage - stack.m_41773_()) / (float) maxDamage);
		// A straight red-to-green blend: half wear gives 0x7F7F00 here, where Minecraft picks the
		// hue in HSV and shows full yellow 0xFFFF00.
		return (int) ((1.0F - f) * 255) << 16 | (int) (f * 255) << 8;
	}

	/** Forge's IForgeItem hook: the item's client extensions (a custom renderer); the client host calls it once per item. */
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
	}

	@Override
	public String toString() {
		return BuiltInRegistries.ITEM.getKey(this).getPath();
	}

	public static class Properties {
		int maxStackSize = 64;
		int maxDamage;
		Rarity rarity = Rarity.COMMON;
		boolean fireResistant;
		FoodProperties foodProperties;

		public Properties m_41487_(int size) { // stacksTo
			if (maxDamage > 0)
				throw new RuntimeException("Unable to have damage AND stack.");
			maxStackSize = size;
			return this;
		}

		public Properties m_41503_(int damage) { // durability
			maxDamage = damage;
			maxStackSize = 1;
			return this;
		}

		public Properties m_41499_(int damage) { // defaultDurability
			return maxDamage == 0 ? m_41503_(damage) : this;
		}

		public Properties m_41497_(Rarity r) { // rarity
			rarity = r;
			return this;
		}

		public Properties m_41489_(FoodProperties food) { // food
			foodProperties = food;
			return this;
		}

		public Properties m_41486_() { // fireResistant
			fireResistant = true;
			return this;
		}
	}
}
