// Stand-in for Minecraft's Structure: a structure kind by its id, registered the first time a level is told of one,
// together with the vanilla structure tags it belongs to.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Structure {
	public static final MappedRegistry<Structure> REGISTRY = new MappedRegistry<>(Registries.f_256944_, null);
	/** The vanilla structure tags and their members. */
	private static final Map<String, List<String>> VANILLA_TAGS = Map.of("village", List.of("village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga"));

	/** The holder of the structure with this id, registered with its vanilla tags if it is new. */
	public static synchronized Holder.Reference<Structure> holder(ResourceLocation id) {
		if (!REGISTRY.containsKey(id)) {
			Holder.Reference<Structure> h = REGISTRY.register(id, new Structure());
			VANILLA_TAGS.forEach((tag, members) -> {
				if (id.m_135827_().equals("minecraft") && members.contains(id.m_135815_()))
					REGISTRY.bindTag(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation(tag)), h);
			});
		}
		return REGISTRY.getHolder(id).orElseThrow();
	}

	@Override
	public String toString() {
		return "Structure{" + REGISTRY.getKey(this) + "}";
	}
}
