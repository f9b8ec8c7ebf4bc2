// Stand-in for Minecraft's TieredItem: a tool whose durability comes from its tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
	private final Tier tier;

	public TieredItem(Tier tier, Item.Properties properties) {
		super(properties.m_41499_(tier.m_6609_()));
		this.tier = tier;
	}

	public Tier getTier() {
		return tier;
	}
}
