// Stand-in for Minecraft's villager profession: a registry value naming the job sites it takes and its work sound.
package net.minecraft.world.entity.npc;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableSet;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public record VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite, Predicate<Holder<PoiType>> acquirableJobSite, ImmutableSet<Item> requestedItems, ImmutableSet<Block> secondaryPoi, @Nullable SoundEvent workSound) {
	/**
	 * NONE accepts no acquirable job site here, while Minecraft's none profession takes every
	 * acquirable job site.
	 */
	public static final VillagerProfession NONE = Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, "none", new VillagerProfession("none", h -> false, h -> false, ImmutableSet.of(), ImmutableSet.of(), null));

	@Override
	public String toString() {
		return name;
	}
}
