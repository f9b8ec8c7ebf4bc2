/*
 * Declares a work-site point of interest built from every block state of the cross workbench, and
 * a priest profession tied to it. Both entries sit in deferred registers under the mod's namespace
 * and are created by their suppliers, not at class load.
 */
package net.mcreator.fromthecaves.init;

import com.google.common.collect.ImmutableSet;

import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FromTheCavesModVillagerProfessions {
	public static final DeferredRegister<PoiType> POI_TYPES = DeferredRegister.create(ForgeRegistries.POI_TYPES, "from_the_caves");
	public static final DeferredRegister<VillagerProfession> PROFESSIONS = DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "from_the_caves");
	// The priest works at the cross workbench (any of its states), with its own work sound.
	public static final RegistryObject<PoiType> PRIEST_POI = POI_TYPES.register("priest", () -> new PoiType(ImmutableSet.copyOf(FromTheCavesModBlocks.CROSS_WORKBENCH.get().m_49965_().m_61056_()), 1, 1));
	/**
	 * Both job-site predicates compare against PRIEST_POI. The two empty sets mean no requested
	 * items and no secondary work blocks, and the last argument is the work sound.
	 */
	public static final RegistryObject<VillagerProfession> PRIEST = PROFESSIONS.register("priest",
			() -> new VillagerProfession("priest", poi -> poi.m_203334_() == PRIEST_POI.get(), poi -> poi.m_203334_() == PRIEST_POI.get(), ImmutableSet.of(), ImmutableSet.of(), FromTheCavesModSounds.PRIESTWORKBENCH.get()));
}
