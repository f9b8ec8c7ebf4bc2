// Stand-in for Minecraft's StructureTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Given no members here; game tags come from data.
 */
public final class StructureTags {
	public static final TagKey<Structure> f_215889_ = TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("village")); // VILLAGE
	public static final TagKey<Structure> VILLAGE = f_215889_;
}
