// Stand-in for Minecraft's MerchantOffer: one trade of a villager (costs, result, uses, xp, price multiplier).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
	private final ItemStack baseCostA, costB, result;
	private final int maxUses, xp;
	private final float priceMultiplier;
	private int uses;

	public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
		this.baseCostA = baseCostA;
		this.costB = costB;
		this.result = result;
		this.maxUses = maxUses;
		this.xp = xp;
		this.priceMultiplier = priceMultiplier;
	}

	public ItemStack getBaseCostA() {
		return baseCostA;
	}

	public ItemStack getCostB() {
		return costB;
	}

	public ItemStack getResult() {
		return result;
	}

	public int getUses() {
		return uses;
	}

	public void increaseUses() {
		uses++;
	}

	public int getMaxUses() {
		return maxUses;
	}

	public boolean isOutOfStock() {
		return uses >= maxUses;
	}

	public int getXp() {
		return xp;
	}

	public float getPriceMultiplier() {
		return priceMultiplier;
	}

	/**
	 * Minecraft's MerchantOffer keeps Object's toString; this stub prints cost A, then cost B
	 * unless it is empty, the result, uses out of max uses and xp.
	 */
	@Override
	public String toString() {
		return baseCostA + (costB.m_41619_() ? "" : " + " + costB) + " -> " + result + " (" + uses + "/" + maxUses + ", " + xp + " xp)";
	}
}
